/*
 * Handles the exercise button of a PayIndexGroupAdapter child row: it hands the row's entries and
 * its group to playExerciseContainer, which keeps type 6 entries and runs the expiry, login and
 * purchase checks.
 */
package cn.elrotia.vocation.famous;

import android.view.View;

import java.util.List;

class ExerciseClickListener implements View.OnClickListener {
    final PayIndexGroupAdapter adapter;
    final List containers;
    final int groupPosition;

    ExerciseClickListener(PayIndexGroupAdapter payIndexGroupAdapter, List list, int groupPosition) {
        this.adapter = payIndexGroupAdapter;
        this.containers = list;
        this.groupPosition = groupPosition;
    }

    @Override
    public void onClick(View view) {
        this.adapter.fragment.playExerciseContainer(this.containers, this.adapter.getGroup(this.groupPosition));
    }
}
