/*
 * Connects TaskCourseDownloadsActivity's fields to its layout views and routes clicks on the left
 * and right views to onClickDownload and onClickDownloadList. The constructor looks up each
 * required view by id, and unbind undoes all of this once; a second call throws.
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

public class TaskCourseDownloadsActivity_ViewBinding implements Unbinder {
    private TaskCourseDownloadsActivity target;

    private View viewLeft;

    private View viewRight;

    @UiThread
    public TaskCourseDownloadsActivity_ViewBinding(TaskCourseDownloadsActivity target) {
        // Uses the window's decor view as the lookup root, so the activity's content must be set
        // before this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TaskCourseDownloadsActivity_ViewBinding(final TaskCourseDownloadsActivity target, View source) {
        this.target = target;

        View view;
        target.mCourseRecycler = Utils.findRequiredViewAsType(source, R.id.pay_index_list, "field 'mCourseRecycler'", RecyclerView.class);
        // findRequiredView throws when the id is missing from the layout, and the message names
        // the field and the method.
        view = Utils.findRequiredView(source, R.id.left, "field 'left' and method 'onClickDownload'");
        target.left = Utils.castView(view, R.id.left, "field 'left'", TextView.class);
        viewLeft = view;
        // DebouncingOnClickListener is ButterKnife's listener that drops rapid repeated clicks, so
        // a quick double tap does not run the handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickDownload();
            }
        });
        target.lin = Utils.findRequiredView(source, R.id.lin, "field 'lin'");
        view = Utils.findRequiredView(source, R.id.right, "field 'right' and method 'onClickDownloadList'");
        target.right = Utils.castView(view, R.id.right, "field 'right'", TextView.class);
        viewRight = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickDownloadList();
            }
        });
        target.no_task_page = Utils.findRequiredViewAsType(source, R.id.is_show, "field 'no_task_page'", ConstraintLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TaskCourseDownloadsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared first, so a repeated call hits the exception above instead of clearing
        // the fields again.
        this.target = null;

        target.mCourseRecycler = null;
        target.left = null;
        target.lin = null;
        target.right = null;
        target.no_task_page = null;

        // Detaches the listeners from the stored views so that they no longer reach the activity.
        viewLeft.setOnClickListener(null);
        viewLeft = null;
        viewRight.setOnClickListener(null);
        viewRight = null;
    }
}
