/*
 * Single-choice list of topic categories shown inside SeaStartsSelectTopicActivity. Its Context is
 * cast to that activity during binding. A selected row is drawn in white with a colour and a flag.
 * Unselected rows get one background for the activity's first position, another for its last, and
 * a plain colour otherwise. Clicking an unselected row, after the login check, clears every
 * selection, marks that row, redraws the list and passes the position to the listener.
 */
package cn.elrotia.vocation.seastars.adapter;

import android.content.Context;
import android.view.View;

import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.seastars.SeaStartsSelectTopicActivity;
import cn.elrotia.vocation.seastars.model.TopicFilterItem;
import cn.elrotia.vocation.util.LoginUtils;

public class TypeAdapter extends BaseListAdapter2<TopicFilterItem> {
    private Context context;
    /**
     * Must be set before the first click, because onClick calls it without a null check.
     */
    private OnTopicSelectListener selectListener;

    public TypeAdapter(Context context) {
        super(R.layout.adapter_topic_tyoe, false);
        this.context = context;
    }

    public void setSelectListener(OnTopicSelectListener listener) {
        this.selectListener = listener;
    }

    /**
     * Only resets the flags and does not notify the adapter, so callers must refresh the views
     * themselves, as onClick does with notifyDataSetChanged.
     */
    public void clearSelection() {
        for (TopicFilterItem topic : getData()) {
            topic.selected = false;
        }
    }

    @Override
    public void onBindItem(ListViewHolder<TopicFilterItem> holder, final int position) {
        // The constructor's Context must be a SeaStartsSelectTopicActivity; any other type throws
        // ClassCastException on the first bind.
        SeaStartsSelectTopicActivity topicActivity = (SeaStartsSelectTopicActivity) context;
        holder.setText(R.id.name_tv, getItem(position).topicTypeName);
        if (getItem(position).selected) {
            holder.setTextColor(R.id.name_tv, holder.getItemView().getResources().getColor(R.color.color_ca4b61));
            holder.setBackgroundColor(R.id.calendarLayout, holder.getItemView().getResources().getColor(R.color.white));
            holder.setVisible(R.id.flag_iv, true);
        } else {
            // The first and last positions come from the activity at bind time, so a change to
            // them shows only after the rows are rebound.
            if(topicActivity.getFirstPosition() == position){
                holder.setTextColor(R.id.name_tv, holder.getItemView().getResources().getColor(R.color.gray_800));
                holder.setBackgroundRes(R.id.calendarLayout, R.drawable.f7f7f8_ban_right_yuan_bottom_topic_8);
                holder.setVisible(R.id.flag_iv, false);
            }else if(topicActivity.getLastPosition() == position){
                holder.setTextColor(R.id.name_tv, holder.getItemView().getResources().getColor(R.color.gray_800));
                holder.setBackgroundRes(R.id.calendarLayout, R.drawable.f7f7f8_ban_right_yuan_topic_8);
                holder.setVisible(R.id.flag_iv, false);
            }else {
                holder.setTextColor(R.id.name_tv, holder.getItemView().getResources().getColor(R.color.gray_800));
                holder.setBackgroundColor(R.id.calendarLayout, holder.getItemView().getResources().getColor(R.color.color_f7f7f8));
                holder.setVisible(R.id.flag_iv, false);
            }
        }
        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection requires passing the login check; when it fails, the flags and the
                // listener are left untouched.
                if (!LoginUtils.ensureLoggedInAndOnline(context)) {
                    return;
                }
                // Tapping the row that is already selected does nothing, so the listener is not
                // called again for the same choice.
                if (getItem(position).selected) {
                    return;
                }
                clearSelection();
                getItem(position).selected = true;
                // A full refresh is needed because the row that was selected before must also be
                // redrawn without its highlight.
                notifyDataSetChanged();
                // Receives the position captured when this row was bound.
                selectListener.onTopicSelected(position);
            }
        });
    }


    public interface OnTopicSelectListener {
        void onTopicSelected(int value);
    }
}
