/*
 * Top level of a three-level activity list. Each ActivityItem row shows its name and a duration
 * line, and nests a CareerActivitySecondAdapter for its programmeList, which in turn nests
 * CareerActivityThirdAdapter. A tap on the tip area sends the item's text to ActivityTipListener
 * unless it is a fast repeat.
 */
package cn.elrotia.vocation.careermap.adapter;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import cn.elrotia.common.base.BaseApplication;
import cn.elrotia.common.util.ClickUtils;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.careermap.model.CareerMapInfo;

import java.util.List;

public class CareerActivityFirstAdapter extends BaseListAdapter2<CareerMapInfo.ActivityItem> {

    /**
     * May be null. Tip taps are then ignored.
     */
    private ActivityTipListener tipListener;

    public CareerActivityFirstAdapter() {
        super(R.layout.item_career_activity_first, false);
    }

    public void setTipListener(ActivityTipListener tipListener) {
        this.tipListener = tipListener;
    }

    @Override
    public void onBindItem(ListViewHolder<CareerMapInfo.ActivityItem> h, int position) {
        final CareerMapInfo.ActivityItem item = getItem(position);
        if (item == null) {
            return;
        }
        h.setText(R.id.career_title_tv, item.name);
        // The duration is appended directly after the header string with no separator, and the
        // string comes from the application context.
        h.setText(R.id.career_time_tv, BaseApplication.getContext().getString(R.string.career_time_header) + item.duration);

        LinearLayout gradeLayout = h.getView(R.id.career_activity_tip);
        gradeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastClick()) {
                    return;
                }
                if (tipListener != null) {
                    tipListener.onTipClick(item.text);
                }
            }
        });

        List<CareerMapInfo.ProgrammeItem> list = item.programmeList;
        h.setVisible(R.id.career_task_recycler, list != null && list.size() > 0);

        // A new inner adapter is made on each bind, so a recycled row never shows the previous
        // activity's programmes.
        CareerActivitySecondAdapter tabAdapter = new CareerActivitySecondAdapter();
        RecyclerView recyclerView = h.getView(R.id.career_task_recycler);
        //禁用滑动
        recyclerView.setNestedScrollingEnabled(false);
        // With a null or empty list, the inner adapter gets no data and its recycler is hidden
        // above.
        if (item.programmeList!=null && item.programmeList.size()>0){
            tabAdapter.setData(item.programmeList);
        }
        recyclerView.setAdapter(tabAdapter);
    }

    public interface ActivityTipListener {
        void onTipClick(String text);
    }
}
