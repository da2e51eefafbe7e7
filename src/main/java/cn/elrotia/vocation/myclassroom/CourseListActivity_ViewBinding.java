/*
 * Binds CourseListActivity's view fields and click handlers to views in its layout, and undoes
 * that binding. The constructor looks up each required id under a root view and casts it to the
 * field's type. For clickable views it keeps the view in a private field and attaches a
 * DebouncingOnClickListener that calls the matching activity method. unbind clears the activity's
 * fields and those listeners, and may run only once; a second call throws IllegalStateException.
 */
package cn.elrotia.vocation.myclassroom;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;

public class CourseListActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; null afterwards marks the binding as cleared.
     */
    private CourseListActivity target;

    /**
     * Views that received click listeners, kept so unbind can remove them. The first three are
     * also assigned to activity fields; the others only carry handlers.
     */
    private View qqLayoutClick;
    private View detailLayoutClick;
    private View courseDataClick;
    private View retryView;
    private View backView;
    private View courseDetailView;
    private View downloadView;
    private View courseDetailButton;
    private View closeView;
    @UiThread
    public CourseListActivity_ViewBinding(CourseListActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @CallSuper
    @Override
    public void unbind() {
        // Copies target to a local and nulls the field before clearing, so a second unbind reaches
        // the exception.
        CourseListActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls the activity's view fields so the activity no longer holds the views after
        // unbinding.
        target.mCourseMark = null;
        target.mCourseNameText = null;
        target.mCourseValidity = null;
        target.mCourseTime = null;
        target.mTeacherRecycler = null;
        target.mCourseRecycler = null;
        target.mQQLayout = null;
        target.mViewCourseDetailLayout = null;
        target.mCollapsingToolbarLayout = null;
        target.mTabLayout = null;
        target.mViewPager = null;
        target.mToolbar = null;
        target.mCourseCover = null;
        target.mCourseData = null;
        target.appErrorBody = null;
        target.errorTitleBody = null;
        target.errorTitleTop = null;

        // Listeners are removed too, because each anonymous listener captures the activity as
        // target.
        qqLayoutClick.setOnClickListener(null);
        qqLayoutClick = null;
        detailLayoutClick.setOnClickListener(null);
        detailLayoutClick = null;
        courseDataClick.setOnClickListener(null);
        courseDataClick = null;
        retryView.setOnClickListener(null);
        retryView = null;
        backView.setOnClickListener(null);
        backView = null;
        courseDetailView.setOnClickListener(null);
        courseDetailView = null;
        downloadView.setOnClickListener(null);
        downloadView = null;
        courseDetailButton.setOnClickListener(null);
        courseDetailButton = null;
        closeView.setOnClickListener(null);
        closeView = null;
    }

    @UiThread
    public CourseListActivity_ViewBinding(final CourseListActivity target, View source) {
        // Required lookups throw when an id is missing, with a message naming the field or method.
        // A layout lacking any of these ids therefore cannot be bound.
        this.target = target;

        target.mCourseMark = Utils.findRequiredViewAsType(source, R.id.course_mark, "field 'mCourseMark'", TextView.class);
        target.mCourseNameText = Utils.findRequiredViewAsType(source, R.id.course_name, "field 'mCourseNameText'", TextView.class);
        target.mCourseValidity = Utils.findRequiredViewAsType(source, R.id.course_validity, "field 'mCourseValidity'", TextView.class);
        target.mCourseTime = Utils.findRequiredViewAsType(source, R.id.course_time, "field 'mCourseTime'", TextView.class);
        target.mTeacherRecycler = Utils.findRequiredViewAsType(source, R.id.course_teacher_recycler, "field 'mTeacherRecycler'", RecyclerView.class);
        target.mCourseRecycler = Utils.findRequiredViewAsType(source, R.id.recycler_listview, "field 'mCourseRecycler'", RecyclerView.class);
        View view;
        // For a view that is both a field and a click target, the view is found once, cast for the
        // field, and the same object gets the listener.
        view = Utils.findRequiredView(source, R.id.qq_layout, "field 'mQQLayout' and method 'showQQ'");
        target.mQQLayout = Utils.castView(view, R.id.qq_layout, "field 'mQQLayout'", ConstraintLayout.class);
        qqLayoutClick = view;
        // The debouncing listener drops a click that arrives while an earlier click is still being
        // handled, so a rapid double tap calls showQQ once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showQQ();
            }
        });
        view = Utils.findRequiredView(source, R.id.view_course_detail_layout, "field 'mViewCourseDetailLayout' and method 'dismiss'");
        target.mViewCourseDetailLayout = Utils.castView(view, R.id.view_course_detail_layout, "field 'mViewCourseDetailLayout'", ConstraintLayout.class);
        detailLayoutClick = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.dismiss();
            }
        });
        target.mCollapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar_layout, "field 'mCollapsingToolbarLayout'", CollapsingToolbarLayout.class);
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.course_tab, "field 'mTabLayout'", TabLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.course_list_activity_toolbar, "field 'mToolbar'", Toolbar.class);
        target.mCourseCover = Utils.findRequiredViewAsType(source, R.id.course_cover, "field 'mCourseCover'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.course_list_data, "field 'mCourseData' and method 'onClickCourseData'");
        target.mCourseData = Utils.castView(view, R.id.course_list_data, "field 'mCourseData'", TextView.class);
        courseDataClick = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickCourseData();
            }
        });
        // appErrorBody is bound as a plain View, with no cast.
        target.appErrorBody = Utils.findRequiredView(source, R.id.app_error_body, "field 'appErrorBody'");
        target.errorTitleBody = Utils.findRequiredViewAsType(source, R.id.error_title_body, "field 'errorTitleBody'", RelativeLayout.class);
        target.errorTitleTop = Utils.findRequiredViewAsType(source, R.id.error_title_top, "field 'errorTitleTop'", TextView.class);
        // From here on, views are bound only for clicks; the activity keeps no field for them.
        view = Utils.findRequiredView(source, R.id.load_retry, "method 'retryLoad'");
        retryView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.retryLoad();
            }
        });
        view = Utils.findRequiredView(source, R.id.error_title_back, "method 'onClickBack'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickBack();
            }
        });
        view = Utils.findRequiredView(source, R.id.view_course_detail, "method 'viewCourseDetail'");
        courseDetailView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viewCourseDetail();
            }
        });
        view = Utils.findRequiredView(source, R.id.download, "method 'download'");
        downloadView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.download();
            }
        });
        view = Utils.findRequiredView(source, R.id.course_detail, "method 'courseDetail'");
        courseDetailButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.courseDetail();
            }
        });
        // classroom_pay_title_back calls close, which differs from error_title_back, which calls
        // onClickBack.
        view = Utils.findRequiredView(source, R.id.classroom_pay_title_back, "method 'close'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.close();
            }
        });
    }
}
