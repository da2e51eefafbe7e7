/*
 * Handles the text button of a PointAdapter child row: it hands the point's entries and group to
 * playTextContainer, which keeps type 5 entries and opens the book page.
 */
package cn.elrotia.vocation.famous;

import android.view.View;

import java.util.List;

class PointTextClickListener implements View.OnClickListener {
    final PointAdapter pointAdapter;
    final List containers;
    final int groupPosition;

    PointTextClickListener(PointAdapter adapter, List list, int groupPosition) {
        this.pointAdapter = adapter;
        this.containers = list;
        this.groupPosition = groupPosition;
    }

    @Override
    public void onClick(View view) {
        pointAdapter.knowledgeAdapter.fragment.playTextContainer(containers, pointAdapter.getGroup(groupPosition));
    }
}
