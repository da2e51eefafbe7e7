/*
 * Binds the industry type list, where exactly one row is shown as selected. Selection is stored in
 * each IndustryInfo's isSelect flag. A tap on an unselected row clears the flag on all rows, marks
 * the tapped one, redraws the list and reports the position through OnTypeSelectListener.
 * Unselected rows take their background from whether the owning activity reports them as its first
 * or last position.
 */
package cn.elrotia.vocation.masterMatrix.adapter;

import android.view.View;

import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.masterMatrix.SpaceTimeListActivity;
import cn.elrotia.vocation.masterMatrix.model.IndustryInfo;

/**
 * 行业类型列表
 */

public class SpaceTimeTypeAdapter extends BaseListAdapter2<IndustryInfo> {

    /**
     * Asked on every bind for the first and last positions, which get different background
     * drawables.
     */
    private SpaceTimeListActivity activity;
    private OnTypeSelectListener typeListener;

    public SpaceTimeTypeAdapter(SpaceTimeListActivity activity) {
        super(R.layout.adapter_space_time_list_type, false);

        this.activity = activity;

    }

    public void setOnTypeSelectListener(OnTypeSelectListener listener) {
        this.typeListener = listener;
    }

    /**
     * Only resets the flags. The caller must call notifyDataSetChanged for the list to redraw.
     */
    public void clearSelection() {
        for (IndustryInfo typeInfo : getData()) {
            typeInfo.isSelect = false;
        }
    }

    @Override
    public void onBindItem(ListViewHolder<IndustryInfo> holder, final int position) {

        holder.setText(R.id.name_tv, this.getItem(position).industryName);

        if (getItem(position).isSelect) {//选中的item背景是白色

            holder.setTextColor(R.id.name_tv, holder.getItemView().getResources().getColor(R.color.color_ca4b61));
            holder.setBackgroundColor(R.id.calendarLayout, holder.getItemView().getResources().getColor(R.color.white));
            holder.setVisible(R.id.flag_iv,true);

        } else {//未选中的item，首尾两项使用圆角背景

                holder.setTextColor(R.id.name_tv, holder.getItemView().getResources().getColor(R.color.gray_800));
            // The first-position check runs before the last-position check. So when one row is
            // both first and last, it gets the first row's background.
            if (activity.getFirstPosition() == position) {
                holder.setBackgroundRes(R.id.calendarLayout, R.drawable.f7f7f8_ban_right_yuan_bottom_8);
                holder.setVisible(R.id.flag_iv,false);
            } else if (activity.getLastPosition()==position) {
                holder.setBackgroundRes(R.id.calendarLayout, R.drawable.f7f7f8_ban_right_yuan_8);
                holder.setVisible(R.id.flag_iv,false);
            } else {
                holder.setBackgroundColor(R.id.calendarLayout, holder.getItemView().getResources().getColor(R.color.color_f7f7f8));
                holder.setVisible(R.id.flag_iv,false);
            }
        }

        // Tapping a row that is already selected does nothing. The listener is called without a
        // null check, so setOnTypeSelectListener must be called before any row can be tapped.
        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!getItem(position).isSelect) {
                    clearSelection();
                    getItem(position).isSelect=true;
                    notifyDataSetChanged();
                    typeListener.onTypeSelected(position);
                }
            }
        });


    }

    public interface OnTypeSelectListener {//行业的回调接口
        void onTypeSelected(int pos);
    }
}
