/*
 * Fills the fragment's RecyclerView field from the inflated view on construction and clears it on
 * unbind. The refresh layout is not bound here.
 */
package cn.elrotia.vocation.course;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class CourseListFragment_ViewBinding implements Unbinder {

    private CourseListFragment target;

    @UiThread
    public CourseListFragment_ViewBinding(CourseListFragment courseListFragment, View source) {
        this.target = courseListFragment;

        courseListFragment.mClassroomChildRv = Utils.findRequiredViewAsType(source, R.id.classroom_child_rv, "field 'mClassroomChildRv'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CourseListFragment courseListFragment = this.target;
        // A second unbind throws, because the first one sets target to null.
        if (courseListFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            courseListFragment.mClassroomChildRv = null;
        }
    }
}
