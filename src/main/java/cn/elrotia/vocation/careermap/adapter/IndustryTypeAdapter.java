/*
 * Industry list with single selection, stored in each IndustryInfo's isSelect flag. A tap on an
 * unselected row clears all flags, selects that row, redraws the list, and reports the position
 * and industry id to IndustrySelectListener. Unselected rows take their background from the owning
 * CareerMapListActivity. The rows at its first and last positions get rounded drawables, and the
 * rest get a flat color.
 */
package cn.elrotia.vocation.careermap.adapter;

import android.view.View;

import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.careermap.CareerMapListActivity;
import cn.elrotia.vocation.masterMatrix.model.IndustryInfo;

public class IndustryTypeAdapter extends BaseListAdapter2<IndustryInfo> {

    /**
     * Asked on every bind for getFirstPosition and getLastPosition.
     */
    private CareerMapListActivity activity;
    private IndustrySelectListener selectListener;

    public IndustryTypeAdapter(CareerMapListActivity activity) {
        super(R.layout.adapter_industry_type_item, false);
        this.activity = activity;
    }

    public void setSelectListener(IndustrySelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Only resets the flags. The caller must call notifyDataSetChanged to redraw, as onClick does.
     */
    public void clearSelection() {
        for (IndustryInfo item : getData()) {
            item.isSelect = false;
        }
    }

    @Override
    public void onBindItem(ListViewHolder<IndustryInfo> h, final int position) {
        h.setText(R.id.name_tv, getItem(position).industryName);
        // The selected style takes priority over first and last styling: white background and a
        // visible flag.
        if (getItem(position).isSelect) {
            h.setTextColor(R.id.name_tv, h.getItemView().getResources().getColor(R.color.color_ca4b61));
            h.setBackgroundColor(R.id.calendarLayout, h.getItemView().getResources().getColor(R.color.white));
            h.setVisible(R.id.flag_iv, true);
        } else {
            // First is checked before last, so when both equal this position the first-position
            // drawable is used.
            if (activity.getFirstPosition() == position) {
                h.setTextColor(R.id.name_tv, h.getItemView().getResources().getColor(R.color.gray_800));
                h.setBackgroundRes(R.id.calendarLayout, R.drawable.f7f7f8_ban_right_yuan_bottom_8);
                h.setVisible(R.id.flag_iv, false);
            } else if (activity.getLastPosition() == position) {
                h.setTextColor(R.id.name_tv, h.getItemView().getResources().getColor(R.color.gray_800));
                h.setBackgroundRes(R.id.calendarLayout, R.drawable.f7f7f8_ban_right_yuan_8);
                h.setVisible(R.id.flag_iv, false);
            } else {
                h.setTextColor(R.id.name_tv, h.getItemView().getResources().getColor(R.color.gray_800));
                h.setBackgroundColor(R.id.calendarLayout, h.getItemView().getResources().getColor(R.color.color_f7f7f8));
                h.setVisible(R.id.flag_iv, false);
            }
        }

        h.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row that is already selected does nothing and does not call the
                // listener again.
                if (getItem(position).isSelect) {
                    return;
                }
                // Order matters: flags are cleared, this row is set, the list is redrawn, and only
                // then is the listener called, so it sees the updated flags.
                clearSelection();
                getItem(position).isSelect = true;
                notifyDataSetChanged();
                if (selectListener != null) {
                    selectListener.onSelect(position, getItem(position).id);
                }
            }
        });
    }

    /**
     * Receives the list position and the IndustryInfo id of the newly selected row.
     */
    public interface IndustrySelectListener {
        void onSelect(int position, String id);
    }
}
