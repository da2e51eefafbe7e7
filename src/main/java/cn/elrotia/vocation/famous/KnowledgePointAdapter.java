/*
 * Builds the chapter list used for three-level trees. Each group row is a chapter with its name, a
 * try badge and an arrow that follows the expansion state. Each child row is a point holding its
 * own RecyclerView with a one-point PointAdapter, so the point can in turn expand to show its
 * elements. The fragment supplies the purchase state and currentSection, and containers, the
 * chapter list bound by setupPayIndexList, decides which point opens by default.
 */
package cn.elrotia.vocation.famous;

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

class KnowledgePointAdapter extends BaseExpandableAdapter<FamousService.NewContainer,FamousService.NewContainer> {

    /**
     * The chapters given by setupPayIndexList; only the first chapter is read, to find the default
     * point.
     */
    final List containers;
    /**
     * Source of the purchase state and currentSection; PointAdapter and the point click listeners
     * also reach the fragment through this field.
     */
    final ClassroomPlayFragment fragment;

    KnowledgePointAdapter(ClassroomPlayFragment classroomPlayFragment, List list) {
        this.fragment = classroomPlayFragment;
        this.containers = list;
    }

    @Override
    public int getChildLayoutId(int i) {
        return R.layout.knowledge_point_item;
    }

    @Override
    public int getGroupLayoutId(int i) {
        return R.layout.adapter_course_detail_classroom_index_group_item;
    }

    /**
     * The nested list has one entry, so indexOf gives 0 or -1. It opens when the point is
     * currentSection; otherwise only the first point of the first chapter opens.
     * When containers.get(0).children is empty, no point opens.
     */
    @Override
    public void onBindChild(ListViewHolder<FamousService.NewContainer> listViewHolder, int groupPosition, int childPosition) {
        FamousService.NewContainer item = listViewHolder.getItem();
        List<FamousService.NewContainer> list = new ArrayList<>();
        list.add(item);
        Map<FamousService.NewContainer, List<FamousService.NewContainer>> liveListMap = new HashMap<>();
        liveListMap.put(item, list);
        RecyclerView rv = (RecyclerView) listViewHolder.getView(R.id.knowledge_point_view);
        // A fresh layout manager and PointAdapter are created on every bind, so the expansion is
        // set again by the checks below each time the row binds.
        rv.setLayoutManager(new LinearLayoutManager(fragment.getContext()));
        PointAdapter pointAdapter = new PointAdapter(this, list);
        pointAdapter.setData(list, liveListMap);
        rv.setAdapter(pointAdapter);
        if (fragment.currentSection != null && list.contains(fragment.currentSection)) {
            pointAdapter.expandGroup(list.indexOf(fragment.currentSection));
        } else if (!((FamousService.NewContainer) containers.get(0)).children.isEmpty()
                && list.contains(((FamousService.NewContainer) containers.get(0)).children.get(0))) {
            pointAdapter.expandGroup(list.indexOf(((FamousService.NewContainer) containers.get(0)).children.get(0)));
        }
    }

    /**
     * The try badge shows for a free chapter while goodsId is not in purchasedGoodsIds; haveBought
     * is not consulted. An expanded chapter shows the up arrow and hides its divider.
     */
    @Override
    public void onBindGroup(ListViewHolder<FamousService.NewContainer> listViewHolder, int groupPosition) {
        FamousService.NewContainer item = listViewHolder.getItem();
        listViewHolder.setText(R.id.pay_index_group_name, item.name);
        ImageView imageView = (ImageView) listViewHolder.getView(R.id.pay_index_group_arrow);
        View line = listViewHolder.getView(R.id.line);
        if (item.free && !(fragment.purchasedGoodsIds.contains(fragment.goodsId))) {
            listViewHolder.setVisible(R.id.pay_index_group_try, true);
        } else {
            listViewHolder.setVisible(R.id.pay_index_group_try, false);
        }
        if (isGroupExpanded(groupPosition)) {
            imageView.setImageResource(R.drawable.icon_course_arrow_up);
            line.setVisibility(View.INVISIBLE);
        } else {
            imageView.setImageResource(R.drawable.icon_course_arrow_down);
            line.setVisibility(View.VISIBLE);
        }
    }
}
