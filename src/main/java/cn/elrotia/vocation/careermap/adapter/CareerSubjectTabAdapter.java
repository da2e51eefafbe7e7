/*
 * Single-selection tab strip over target items. selectTab marks one item selected and redraws the
 * strip. Each bind draws a selected tab as white text on a filled background, and any other tab as
 * gray text on white.
 */
package cn.elrotia.vocation.careermap.adapter;

import android.content.Context;

import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.careermap.model.TargetGroup;

public class CareerSubjectTabAdapter extends BaseListAdapter2<TargetGroup.TargetItem> {
    private Context context;

    public CareerSubjectTabAdapter(Context context) {
        super(R.layout.item_career_book_tab, false);
        this.context = context;
    }

    /**
     * The selected flag is stored on the items themselves. A position outside 0 to size-1 leaves
     * no tab selected.
     */
    public void selectTab(int position) {
        for (int i = 0; i < getData().size(); i++) {
            getData().get(i).selected = i == position;
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindItem(ListViewHolder<TargetGroup.TargetItem> h, int position) {
        TargetGroup.TargetItem item = getItem(position);
        if (item == null) {
            return;
        }
        // Concatenating with "" shows a null targetName as the text "null" rather than failing.
        h.setText(R.id.tab_content, "" + item.targetName);
        if (item.selected) {
            h.setTextColor(R.id.tab_content, context.getResources().getColor(R.color.color_ffffff));
            h.setBackgroundRes(R.id.tab_content, R.drawable.rectangle_round_c84d63_4);
        } else {
            h.setTextColor(R.id.tab_content, context.getResources().getColor(R.color.color_666666));
            h.setBackgroundRes(R.id.tab_content, R.drawable.rectangle_round_ffffff_4);
        }
    }
}
