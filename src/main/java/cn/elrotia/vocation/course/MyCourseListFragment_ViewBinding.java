/*
 * Binds MyCourseListFragment's list, swipe-refresh and activity-row fields from the inflated root,
 * and forwards debounced activity_go clicks to onClickActivityGo. unbind clears those fields and
 * the listener and may run only once; a second call throws because target is already null. The
 * fragment calls it from onDestroyView, after which its null checks on activityBody skip late
 * banner updates.
 */
package cn.elrotia.vocation.course;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class MyCourseListFragment_ViewBinding implements Unbinder {
    private MyCourseListFragment target;
    private View activityGoView;

    @UiThread
    public MyCourseListFragment_ViewBinding(final MyCourseListFragment target, View source) {
        this.target = target;
        target.mCourseMyRecycle = Utils.findRequiredViewAsType(source, R.id.course_my_recycle, "field 'mCourseMyRecycle'", RecyclerView.class);
        target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
        target.activityBody = Utils.findRequiredViewAsType(source, R.id.activity_body, "field 'activityBody'", LinearLayout.class);
        View view;
        // activity_go has no field on the fragment. The view is kept only so unbind can detach its
        // listener.
        view = Utils.findRequiredView(source, R.id.activity_go, "method 'onClickActivityGo'");
        activityGoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickActivityGo();
            }

        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // A null target means unbind already ran, so the call fails instead of clearing the fields
        // twice.
        MyCourseListFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mCourseMyRecycle = null;
        target.mSwipeRefresh = null;
        target.activityBody = null;

        // Removes the listener so the view stops holding the callback that references the
        // fragment.
        activityGoView.setOnClickListener(null);
        activityGoView = null;
    }
}
