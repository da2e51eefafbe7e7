/*
 * The outer list shows one header per root. Each child row builds a fresh
 * ClassroomIndexPointAdapter for a single knowledge point, keyed to itself in groupMap, and that
 * adapter draws the point header and its entries. groupList is the list this adapter was created
 * with; it is read only to decide which nested point starts expanded.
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

/**
 * Grouped layout. Groups are the roots. Each child row hosts a one-group PointAdapter for that
 * point, whose own child row lists the point's entries.
 */
class ClassroomIndexKnowledgePointAdapter extends BaseExpandableAdapter<FamousService.NewContainer, FamousService.NewContainer> {
	
	/**
	 * Nested point adapters reach the fragment's gate state and play methods through this field.
	 */
	final ClassroomIndexFragment fragment;
	/**
	 * Used only to find the first point. If its first item has no children, no point is
	 * expanded.
	 */
	final List groupList;

	/**
	 * The raw list's items are cast to NewContainer wherever they are read.
	 */
	ClassroomIndexKnowledgePointAdapter(ClassroomIndexFragment fragment, List list) {
		this.fragment = fragment;
		groupList = list;
	}

	@Override
	public int getGroupLayoutId(int viewType) {
		return R.layout.adapter_course_detail_classroom_index_group_item;
	}

	@Override
	public int getChildLayoutId(int viewType) {
		return R.layout.knowledge_point_item;
	}

	@Override
	public void onBindChild(ListViewHolder<FamousService.NewContainer> holder, int groupPosition, int childPosition) {
		// The child item is one knowledge point. It becomes the only group of the nested adapter
		// and its own only child.
		FamousService.NewContainer children = holder.getItem();
		List<FamousService.NewContainer> childrens = new ArrayList<>();
		childrens.add(children);
		Map<FamousService.NewContainer, List<FamousService.NewContainer>> groupMap = new HashMap<>();
		groupMap.put(children, childrens);
		RecyclerView pointview = holder.getView(R.id.knowledge_point_view);
		pointview.setLayoutManager(new LinearLayoutManager(fragment.getContext()));
		// A new nested adapter is built on every bind, so nothing from an earlier bind of this row
		// carries over beyond what this method sets.
		ClassroomIndexPointAdapter pointAdapter = new ClassroomIndexPointAdapter(this);
		pointAdapter.setData(childrens, groupMap);
		pointview.setAdapter(pointAdapter);
		// Expand the first point of the first group
		if (!((FamousService.NewContainer) groupList.get(0)).children.isEmpty()
				&& childrens.contains(((FamousService.NewContainer) groupList.get(0)).children.get(0))) {
			// groupList must be non-empty and its first item's children non-null. Because
			// childrens holds only this row's point, a match by equals always expands nested group
			// 0.
			pointAdapter.expandGroup(childrens.indexOf(((FamousService.NewContainer) groupList.get(0)).children.get(0)));
		}
	}

	@Override
	public void onBindGroup(ListViewHolder<FamousService.NewContainer> holder, int groupPosition) {
		FamousService.NewContainer container = holder.getItem();
		holder.setText(R.id.pay_index_group_name, container.name);
		ImageView imageView = holder.getView(R.id.pay_index_group_arrow);
		View line = holder.getView(R.id.line);
		// The try badge shows on a free root only while goodsId is not among the purchased ids.
		if (container.free && !fragment.purchasedGoodsIds.contains(fragment.goodsId)) {
			holder.setVisible(R.id.pay_index_group_try, true);
		} else {
			holder.setVisible(R.id.pay_index_group_try, false);
		}
		// Arrow and divider reflect the expanded state at bind time.
		if (isGroupExpanded(groupPosition)) {
			imageView.setImageResource(R.drawable.icon_course_arrow_up);
			line.setVisibility(View.INVISIBLE);
		} else {
			imageView.setImageResource(R.drawable.icon_course_arrow_down);
			line.setVisibility(View.VISIBLE);
		}

	}
	
}
