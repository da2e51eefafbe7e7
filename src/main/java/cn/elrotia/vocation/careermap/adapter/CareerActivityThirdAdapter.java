/*
 * Innermost level of the activity list, showing each programme's name and its duration in
 * parentheses.
 */
package cn.elrotia.vocation.careermap.adapter;

import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.careermap.model.CareerMapInfo;

public class CareerActivityThirdAdapter extends BaseListAdapter2<CareerMapInfo.ProgrammeItem> {

    public CareerActivityThirdAdapter() {
        super(R.layout.item_career_activity_third, false);
    }

    @Override
    public void onBindItem(ListViewHolder<CareerMapInfo.ProgrammeItem> h, int position) {
        CareerMapInfo.ProgrammeItem item = getItem(position);
        if (item == null) {
            return;
        }
        h.setText(R.id.task_title, item.name);
        h.setText(R.id.task_time, "(" + item.duration + ")");
        // The divider is hidden only on the final row. For example, with three items it shows
        // under positions 0 and 1.
        h.setVisible(R.id.career_bottom_line, position != getData().size() - 1);
    }
}
