/*
 * Connects PracticeFragment's five view fields (three header TextViews, the RecyclerView and the
 * SwipeRefreshLayout) to their ids in an inflated layout, and clears them on unbind.
 */
package cn.elrotia.vocation.practice.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class PracticeFragment_ViewBinding implements Unbinder {
    private PracticeFragment target;

    @UiThread
    public PracticeFragment_ViewBinding(PracticeFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when an id is missing from the layout or has a different
        // view type, so the layout must contain all five views.
        target.practice_task_progress = Utils.findRequiredViewAsType(source, R.id.practice_task_progress, "field 'practice_task_progress'", TextView.class);
        target.practice_team_member = Utils.findRequiredViewAsType(source, R.id.practice_team_member, "field 'practice_team_member'", TextView.class);
        target.practice_personal_points = Utils.findRequiredViewAsType(source, R.id.practice_personal_points, "field 'practice_personal_points'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.swipe_refresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipe_refresh'", SwipeRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PracticeFragment target = this.target;
        // A second unbind throws because target is nulled before the fields are cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The nulled fields are what PracticeFragment's null checks in loadProgress and
        // scrollToPosition rely on to skip responses that arrive late.
        target.practice_task_progress = null;
        target.practice_team_member = null;
        target.practice_personal_points = null;
        target.recyclerView = null;
        target.swipe_refresh = null;
    }
}
