/*
 * Binds the course outline when the tree is three levels deep. Each group row is a top-level
 * container whose children are knowledge points (see setupPointList). Each child row hosts its own
 * RecyclerView with a PointAdapter that holds just that one point, and the point's own child row
 * lists its elements. The group row only switches the arrow icon and the divider with the expanded
 * state. courses keeps the full top-level list so that onBindChild can fall back to the first
 * point of the first container.
 */
package cn.elrotia.vocation.myclassroom;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrotia.common.list.BaseExpandableAdapter;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.famous.api.FamousService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ContainerAdapter extends BaseExpandableAdapter<FamousService.NewContainer, FamousService.NewContainer> {
    ContainerAdapter(CourseListActivity courseListActivity, List<FamousService.NewContainer> containers) {
        super();
        this.courseListActivity = courseListActivity;
        this.courses = containers;
    }

    /**
     * The same list setupPointList passes to setData; it is read here only for the default
     * expansion.
     */
    final List<FamousService.NewContainer> courses;
    final CourseListActivity courseListActivity;

    @Override
    public int getChildLayoutId(int groupPosition) {
        return R.layout.knowledge_point_item;
    }

    @Override
    public int getGroupLayoutId(int groupPosition) {
        return R.layout.adapter_course_detail_classroom_index_group_item;
    }

    @Override
    public void onBindChild(ListViewHolder<FamousService.NewContainer> holder, int groupPosition, int childPosition) {


        FamousService.NewContainer container = holder.getItem();
        // The nested adapter gets a one-group list in which the point is both the group and its
        // only child, matching how PointAdapter reads elements from the child item's children.
        List<FamousService.NewContainer> pointRecords = new ArrayList<>();
        pointRecords.add(container);
        Map<FamousService.NewContainer, List<FamousService.NewContainer>> relations = new HashMap<>();
        relations.put(container, pointRecords);


        RecyclerView mRecyclerViewPoint = (RecyclerView) holder.getView(R.id.knowledge_point_view);
        // 创建RecyclerView适配器
        mRecyclerViewPoint.setLayoutManager(new LinearLayoutManager(courseListActivity));
        PointAdapter pointAdapter = new PointAdapter(this);
        pointAdapter.setData(pointRecords, relations);
        mRecyclerViewPoint.setAdapter(pointAdapter);
        // With a located chapter, the point is expanded only if it equals currentPoint. With none,
        // only the first point of the first top container is expanded. Example: currentChapter is
        // null and this row holds courses[0].children[0]; the list has one item, so indexOf gives
        // 0 and that group opens.
        if (courseListActivity.currentChapter != null && pointRecords.contains(courseListActivity.currentPoint)) {
            // 展开最近学习的知识点
            pointAdapter.expandGroup(pointRecords.indexOf(courseListActivity.currentPoint));
        }else if(courseListActivity.currentChapter ==null && courses.get(0).children != null && !courses.get(0).children.isEmpty()
                && pointRecords.contains(courses.get(0).children.get(0))){
            pointAdapter.expandGroup(pointRecords.indexOf(courses.get(0).children.get(0)));
        }
    }

    @Override
    public void onBindGroup(ListViewHolder<FamousService.NewContainer> holder, int groupPosition) {
        FamousService.NewContainer pointContainer = holder.getItem();
        holder.setText(R.id.pay_index_group_name, pointContainer.name);

        ImageView arrow = (ImageView) holder.getView(R.id.pay_index_group_arrow);
        View line = holder.getView(R.id.line);

        // INVISIBLE keeps the divider's space in the layout, so the header height stays the same
        // in both states.
        if (isGroupExpanded(groupPosition)) {
            arrow.setImageResource(R.drawable.icon_course_arrow_up);
            line.setVisibility(View.INVISIBLE);
        } else {
            arrow.setImageResource(R.drawable.icon_course_arrow_down);
            line.setVisibility(View.VISIBLE);
        }
    }
}
