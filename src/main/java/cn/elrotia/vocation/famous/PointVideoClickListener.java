/*
 * Handles the video button of a PointAdapter child row: it hands the point's entries and group to
 * playVideoContainer, which keeps types 2 and 11 and plays one or offers a choice.
 */
package cn.elrotia.vocation.famous;

import android.view.View;

import java.util.List;

class PointVideoClickListener implements View.OnClickListener {
    final PointAdapter pointAdapter;
    final List containers;
    final int groupPosition;

    PointVideoClickListener(PointAdapter adapter, List list, int groupPosition) {
        this.pointAdapter = adapter;
        this.containers = list;
        this.groupPosition = groupPosition;
    }

    @Override
    public void onClick(View view) {
        pointAdapter.knowledgeAdapter.fragment.playVideoContainer(containers, pointAdapter.getGroup(groupPosition));
    }
}
