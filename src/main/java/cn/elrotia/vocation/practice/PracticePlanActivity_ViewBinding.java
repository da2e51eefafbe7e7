/*
 * Binds PracticePlanActivity's swipe layout, list and more-course view from the window's decor
 * view. The more-course view gets a debouncing click listener that calls onClickFunction. unbind
 * nulls those fields, detaches the listener, and works only once per binding.
 */
package cn.elrotia.vocation.practice;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class PracticePlanActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; null afterwards marks the binding as released.
     */
    private PracticePlanActivity target;

    private View moreCourseView;

    @UiThread
    public PracticePlanActivity_ViewBinding(PracticePlanActivity target) {
        // Uses the decor view as the root to search for the bound ids.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PracticePlanActivity_ViewBinding(final PracticePlanActivity target, View source) {
        this.target = target;

        View view;
        target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
        target.mRecycleView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'mRecycleView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.csl_more_course, "field 'mCslMoreCourse' and method 'onClickFunction'");
        target.mCslMoreCourse = view;
        // Kept separately so unbind can detach its listener after the target field is nulled.
        moreCourseView = view;
        // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
        // opens one course screen.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickFunction();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PracticePlanActivity target = this.target;
        // A second unbind call throws instead of silently passing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mSwipeRefresh = null;
        target.mRecycleView = null;
        target.mCslMoreCourse = null;

        // Detaching the listener stops the view from holding the activity through the anonymous
        // class.
        moreCourseView.setOnClickListener(null);
        moreCourseView = null;
    }
}
