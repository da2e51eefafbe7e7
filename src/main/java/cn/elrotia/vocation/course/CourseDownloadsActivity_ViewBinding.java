/*
 * Connects CourseDownloadsActivity's layout to its fields and click handlers. Each required view
 * is found by id under the source view and cast to its field's type. The left and right views get
 * listeners that call onClickDownload and onClickDownloadList, and unbind() undoes all of it.
 */
package cn.elrotia.vocation.course;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class CourseDownloadsActivity_ViewBinding implements Unbinder {

    private CourseDownloadsActivity activity;

    private View leftView;
    private View rightView;

    /**
     * Searches from the window's decor view, so the activity's content must already be set.
     */
    @UiThread
    public CourseDownloadsActivity_ViewBinding(CourseDownloadsActivity activity) {
        this(activity, activity.getWindow().getDecorView());
    }

    @UiThread
    public CourseDownloadsActivity_ViewBinding(CourseDownloadsActivity target, View source) {
        this.activity = target;

        target.mCourseRecycler = Utils.findRequiredViewAsType(source, R.id.pay_index_list, "field 'mCourseRecycler'", RecyclerView.class);

        View leftView = Utils.findRequiredView(source, R.id.left, "field 'left' and method 'onClickDownload'");

        target.left = Utils.castView(leftView, R.id.left, "field 'left'", TextView.class);

        this.leftView = leftView;

        // DebouncingOnClickListener ignores a click that follows another too quickly, which keeps
        // a fast double tap from running onClickDownload twice.
        leftView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickDownload();
            }
        });

        final View rightView = Utils.findRequiredView(source, R.id.right, "field 'right' and method 'onClickDownloadList'");

        target.right = Utils.castView(rightView, R.id.right, "field 'right'", TextView.class);

        this.rightView = rightView;

        rightView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickDownloadList();
            }
        });

        target.noe_data_cl = Utils.findRequiredViewAsType(source, R.id.noe_data_cl, "field 'noe_data_cl'", ConstraintLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CourseDownloadsActivity target = activity;

        // A second unbind throws, because the first one sets activity to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        activity = null;

        target.mCourseRecycler = null;
        target.left = null;
        target.right = null;
        target.noe_data_cl = null;

        // Removing the listeners stops the views from keeping the activity referenced after
        // unbind.
        leftView.setOnClickListener(null);
        leftView = null;

        rightView.setOnClickListener(null);
        rightView = null;
    }
}
