/*
 * Handles a tap on a PointAdapter group. PointAdapter passes its isAllLive value as hasLive,
 * stored as allLive. When it is true the point toggles open to show its live list; otherwise all
 * its children go to playVideoContainer with the point as parent, which keeps types 2 and 11.
 */
package cn.elrotia.vocation.famous;

import android.view.View;

import cn.elrotia.vocation.famous.api.FamousService;

import java.util.List;

class PointClickListener implements View.OnClickListener {
    final PointAdapter pointAdapter;
    final boolean allLive;
    final int position;
    final FamousService.NewContainer group;

    PointClickListener(PointAdapter adapter, boolean hasLive, int position, FamousService.NewContainer pointData) {
        this.pointAdapter = adapter;
        this.allLive = hasLive;
        this.position = position;
        this.group = pointData;
    }

    @Override
    public void onClick(View view) {
        if (allLive) {
            if (!pointAdapter.isGroupExpanded(position)) {
                pointAdapter.expandGroup(position);
            } else {
                pointAdapter.collapseGroup(position);
            }
        } else {
            List<FamousService.NewContainer> containers = group.children;
            pointAdapter.knowledgeAdapter.fragment.playVideoContainer(containers, group);
        }
    }
}
