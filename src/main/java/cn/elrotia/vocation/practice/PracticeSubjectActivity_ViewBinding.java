/*
 * Connects PracticeSubjectActivity to its layout. The constructor finds the swipe layout, recycler
 * and select view by id, fails fast if any is missing or of the wrong type, and routes debounced
 * clicks on the select view to onClickSelect. unbind reverses this: it nulls the activity's view
 * fields and removes the click listener.
 */
package cn.elrotia.vocation.practice;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class PracticeSubjectActivity_ViewBinding implements Unbinder {
    private PracticeSubjectActivity target;

    private View viewSubjectSelect;

    @UiThread
    public PracticeSubjectActivity_ViewBinding(PracticeSubjectActivity target) {
        // Uses the window's decor view as the root to search for the ids.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PracticeSubjectActivity_ViewBinding(final PracticeSubjectActivity target, View source) {
        this.target = target;

        View view;
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.info_recycler, "field 'mRecyclerView'", RecyclerView.class);
        // The select view serves both as a field and as a click target, so it is kept in
        // viewSubjectSelect for unbind to detach.
        view = Utils.findRequiredView(source, R.id.subject_select, "field 'mSubjectView' and method 'onClickSelect'");
        target.mSubjectView = Utils.castView(view, R.id.subject_select, "field 'mSubjectView'", TextView.class);
        viewSubjectSelect = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickSelect();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PracticeSubjectActivity target = this.target;
        // A second unbind throws, because the target has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSwipeRefreshLayout = null;
        target.mRecyclerView = null;
        target.mSubjectView = null;

        // The listener is removed so the view no longer holds a reference back to the activity.
        viewSubjectSelect.setOnClickListener(null);
        viewSubjectSelect = null;
    }
}
