/*
 * Binds CourseListHomeOneCourseFragment's RecyclerView: the constructor, run by ButterKnife.bind,
 * finds the required view by id and stores it in mClassroomChildRv, and unbind clears that field.
 */
package cn.elrotia.vocation.course;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

/**
 * 视图绑定
 */
public class CourseListHomeOneCourseFragment_ViewBinding implements Unbinder {
    private CourseListHomeOneCourseFragment target;

    @UiThread
    public CourseListHomeOneCourseFragment_ViewBinding(final CourseListHomeOneCourseFragment target, View source) {
        this.target = target;

        target.mClassroomChildRv = Utils.findRequiredViewAsType(source, R.id.classroom_child_rv, "field 'mClassroomChildRv'", RecyclerView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        CourseListHomeOneCourseFragment target = this.target;
        // A second unbind throws, because the first call clears target before nulling the view
        // field.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mClassroomChildRv = null;
    }
}
