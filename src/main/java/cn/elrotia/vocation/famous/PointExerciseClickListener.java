/*
 * Handles the exercise button of a PointAdapter child row: it hands the point's entries and group
 * to playExerciseContainer, which keeps type 6 entries and runs the expiry, login and purchase
 * checks.
 */
package cn.elrotia.vocation.famous;

import android.view.View;

import java.util.List;

class PointExerciseClickListener implements View.OnClickListener {
    final PointAdapter pointAdapter;
    final List containers;
    final int groupPosition;

    PointExerciseClickListener(PointAdapter adapter, List list, int groupPosition) {
        this.pointAdapter = adapter;
        this.containers = list;
        this.groupPosition = groupPosition;
    }

    @Override
    public void onClick(View view) {
        pointAdapter.knowledgeAdapter.fragment.playExerciseContainer(containers, pointAdapter.getGroup(groupPosition));
    }
}
