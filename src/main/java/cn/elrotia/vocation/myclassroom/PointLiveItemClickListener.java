/*
 * Handles a tap in a point's nested live list: the tapped element and the point at groupPosition
 * go to openLive through the ContainerAdapter's activity.
 */
package cn.elrotia.vocation.myclassroom;

import android.view.View;

import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.famous.api.FamousService;

// 直播列表点击
class PointLiveItemClickListener implements ListViewHolder.OnItemClickListener {
    final PointAdapter pointAdapter;
    final BaseListAdapter2<FamousService.NewContainer> liveAdapter;
    final int groupPosition;

    PointLiveItemClickListener(PointAdapter pointAdapter, BaseListAdapter2<FamousService.NewContainer> liveAdapter, int groupPosition) {
        this.pointAdapter = pointAdapter;
        this.liveAdapter = liveAdapter;
        this.groupPosition = groupPosition;
    }

    @Override
    public void onItemClick(View view, int position) {
        // position indexes the filtered live list of this adapter, not the point's full element
        // list.
        FamousService.NewContainer live = liveAdapter.getItem(position);
        // The point is read at tap time and passed as the parent, whose name goes into the
        // tracking event.
        pointAdapter.containerAdapter.courseListActivity.openLive(live, pointAdapter.getGroup(groupPosition));
    }
}
