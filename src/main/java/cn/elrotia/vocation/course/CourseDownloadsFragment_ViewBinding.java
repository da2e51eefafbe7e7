/*
 * Connects CourseDownloadsFragment to its layout. The constructor looks up four views in the
 * inflated layout, assigns them to the fragment's fields, and sends clicks on left and right to
 * onClickDownload and onClickDownloadList. unbind reverses all of this; the fragment calls it in
 * onDestroyView.
 */
package cn.elrotia.vocation.course;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class CourseDownloadsFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which marks the bindings as cleared.
     */
    private CourseDownloadsFragment target;

    /**
     * Kept so that unbind can remove the click listeners it set.
     */
    private View leftView;
    private View rightView;

    @UiThread
    public CourseDownloadsFragment_ViewBinding(final CourseDownloadsFragment target, View source) {
        this.target = target;

        // findRequired lookups throw when the id is absent from the layout, naming the field in
        // the message.
        target.mCourseRecycler = Utils.findRequiredViewAsType(source, R.id.pay_index_list, "field 'mCourseRecycler'", RecyclerView.class);
        View view = Utils.findRequiredView(source, R.id.left, "field 'left' and method 'onClickDownload'");
        target.left = Utils.castView(view, R.id.left, "field 'left'", TextView.class);
        leftView = view;
        // DebouncingOnClickListener drops a click that arrives too soon after the previous one.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickDownload();
            }
        });
        view = Utils.findRequiredView(source, R.id.right, "field 'right' and method 'onClickDownloadList'");
        target.right = Utils.castView(view, R.id.right, "field 'right'", TextView.class);
        rightView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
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
        CourseDownloadsFragment target = this.target;
        // A second call to unbind throws instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCourseRecycler = null;
        target.left = null;
        target.right = null;
        target.noe_data_cl = null;

        // Removing the listeners stops the views from holding on to the fragment after unbind.
        leftView.setOnClickListener(null);
        leftView = null;
        rightView.setOnClickListener(null);
        rightView = null;
    }
}
