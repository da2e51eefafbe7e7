/*
 * Binds MyCourseListActivity's view fields and click handlers from a root view, and undoes that in
 * unbind. The constructor looks up each required id through ButterKnife's Utils, which fails with
 * the quoted field description when a view is missing or has the wrong type. It attaches
 * debouncing listeners that forward to onClickActivityGo and onClickBack. The clicked views are
 * kept in fields so unbind can detach their listeners. unbind may run once; a second call finds
 * target cleared and throws.
 */
package cn.elrotia.vocation.course;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class MyCourseListActivity_ViewBinding implements Unbinder {
    private MyCourseListActivity target;
    private View activityGoView;
    private View backView;

    @UiThread
    public MyCourseListActivity_ViewBinding(MyCourseListActivity target) {
        // Searches the window's decor view, so every id is looked up across the whole activity
        // layout.
        this(target, target.getWindow()
                           .getDecorView());
    }

    @UiThread
    public MyCourseListActivity_ViewBinding(final MyCourseListActivity target, View source) {
        this.target = target;

        target.mTitleLayout = Utils.findRequiredViewAsType(source, R.id.my_classroom_title_layout, "field 'mTitleLayout'", ConstraintLayout.class);
        target.mCourseMyRecycle = Utils.findRequiredViewAsType(source, R.id.course_my_recycle, "field 'mCourseMyRecycle'", RecyclerView.class);
        target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
        target.activityName = Utils.findRequiredViewAsType(source, R.id.activity_name, "field 'activityName'", TextView.class);
        View view;
        // activity_go is both a field and a click target, so it is found once, cast for the field
        // and kept in activityGoView for unbinding.
        view = Utils.findRequiredView(source, R.id.activity_go, "field 'activityGo' and method 'onClickActivityGo'");
        target.activityGo = Utils.castView(view, R.id.activity_go, "field 'activityGo'", TextView.class);
        activityGoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickActivityGo();
            }
        });
        target.activityBody = Utils.findRequiredViewAsType(source, R.id.activity_body, "field 'activityBody'", LinearLayout.class);
        // back_img has no field on the activity. It is looked up only to attach the click
        // forwarding to onClickBack.
        view = Utils.findRequiredView(source, R.id.back_img, "method 'onClickBack'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickBack();
            }

        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Reading and then nulling target means a repeat unbind hits the null check and throws
        // instead of clearing the fields again.
        MyCourseListActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mTitleLayout = null;
        target.mCourseMyRecycle = null;
        target.mSwipeRefresh = null;
        target.activityName = null;
        target.activityGo = null;
        target.activityBody = null;

        // Detaches the listeners so the views no longer hold the debouncing callbacks, which
        // reference the activity.
        activityGoView.setOnClickListener(null);
        activityGoView = null;

        backView.setOnClickListener(null);
        backView = null;
    }
}
