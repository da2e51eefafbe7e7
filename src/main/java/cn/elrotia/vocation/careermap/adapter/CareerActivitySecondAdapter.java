/*
 * Middle level of the activity list. Each programme row shows its name, its duration in
 * parentheses, and an icon that cycles through four drawables by position. It also nests a
 * CareerActivityThirdAdapter for the row's own programmeList.
 */
package cn.elrotia.vocation.careermap.adapter;

import androidx.recyclerview.widget.RecyclerView;

import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.careermap.model.CareerMapInfo;

import java.util.List;

public class CareerActivitySecondAdapter extends BaseListAdapter2<CareerMapInfo.ProgrammeItem> {

    public CareerActivitySecondAdapter() {
        super(R.layout.item_career_activity_second, false);
    }

    @Override
    public void onBindItem(ListViewHolder<CareerMapInfo.ProgrammeItem> h, int position) {
        CareerMapInfo.ProgrammeItem item = getItem(position);
        if (item == null) {
            return;
        }
        h.setText(R.id.task_title, item.name);
        // For example, a duration of "2h" is shown as "(2h)".
        h.setText(R.id.task_time, "(" + item.duration + ")");
        // The icon repeats every four rows: positions 0, 4 and 8 use left_1, positions 1 and 5 use
        // left_2, and so on. Positions are never negative, so exactly one branch applies.
        if (position % 4 == 0) {
            h.setBackgroundRes(R.id.task_img, R.mipmap.ic_career_task_left_1);
        } else if (position % 4 == 1) {
            h.setBackgroundRes(R.id.task_img, R.mipmap.ic_career_task_left_2);
        } else if (position % 4 == 2) {
            h.setBackgroundRes(R.id.task_img, R.mipmap.ic_career_task_left_3);
        } else if (position % 4 == 3) {
            h.setBackgroundRes(R.id.task_img, R.mipmap.ic_career_task_left_4);
        }

        List<CareerMapInfo.ProgrammeItem> list = item.programmeList;
        // The nested list is hidden when the sub-list is null or empty.
        h.setVisible(R.id.career_ability_recycler, list != null && list.size() > 0);

        // A new adapter is made per bind so no data carries over from a recycled row.
        CareerActivityThirdAdapter tabAdapter = new CareerActivityThirdAdapter();
        RecyclerView recyclerView = h.getView(R.id.career_ability_recycler);
        //禁用滑动
        recyclerView.setNestedScrollingEnabled(false);
        if (item.programmeList!=null && item.programmeList.size()>0){
            tabAdapter.setData(item.programmeList);
        }
        recyclerView.setAdapter(tabAdapter);
    }
}
