package cn.elrotia.vocation.course;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.a1;
import androidx.annotation.i_2;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.c.c_2;
import butterknife.c.g_2;

import cn.elrotia.vocation.R;

/**
 * Binds the activity's views by id and routes clicks on the left and right buttons to
 * onClickDownload and onClickDownloadList.
 */
public class TaskCourseDownloadsActivity_ViewBinding implements Unbinder {
    private TaskCourseDownloadsActivity target;

    private View viewLeft;

    private View viewRight;

    @a1
    public TaskCourseDownloadsActivity_ViewBinding(TaskCourseDownloadsActivity target) {
        // Binds against the window's decor view, so the content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @a1
    public TaskCourseDownloadsActivity_ViewBinding(final TaskCourseDownloadsActivity target, View source) {
        this.target = target;

        View view;
        target.mCourseRecycler = g_2.f(source, R.id.pay_index_list, "field 'mCourseRecycler'", RecyclerView.class);
        view = g_2.e(source, R.id.left, "field 'left' and method 'onClickDownload'");
        target.left = g_2.c(view, R.id.left, "field 'left'", TextView.class);
        viewLeft = view;
        view.setOnClickListener(new c_2() {
            @Override
            public void a(View v) {
                target.onClickDownload();
            }
        });
        target.lin = g_2.e(source, R.id.lin, "field 'lin'");
        view = g_2.e(source, R.id.right, "field 'right' and method 'onClickDownloadList'");
        target.right = g_2.c(view, R.id.right, "field 'right'", TextView.class);
        viewRight = view;
        view.setOnClickListener(new c_2() {
            @Override
            public void a(View v) {
                target.onClickDownloadList();
            }
        });
        target.no_task_page = g_2.f(source, R.id.is_show, "field 'no_task_page'", ConstraintLayout.class);
    }

    @Override
    @i_2
    public void unbind() {
        TaskCourseDownloadsActivity target = this.target;
        // A second unbind throws, because target is cleared on the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCourseRecycler = null;
        target.left = null;
        target.lin = null;
        target.right = null;
        target.no_task_page = null;

        // The click listeners are removed so the views no longer reference the activity.
        viewLeft.setOnClickListener(null);
        viewLeft = null;
        viewRight.setOnClickListener(null);
        viewRight = null;
    }
}
