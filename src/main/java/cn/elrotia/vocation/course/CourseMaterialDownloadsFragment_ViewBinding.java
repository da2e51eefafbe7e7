/*
 * Binds CourseMaterialDownloadsFragment to its inflated view: the constructor, run by
 * ButterKnife.bind, stores the body layout and keyword text view in the fragment's fields and
 * wires the save and copy views to onClickSave and onClickCopy. unbind reverses each of these
 * steps.
 */
package cn.elrotia.vocation.course;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

/**
 * 视图绑定
 */
public class CourseMaterialDownloadsFragment_ViewBinding implements Unbinder {
    private CourseMaterialDownloadsFragment target;

    /**
     * Kept so that unbind can remove the click listeners, which hold a reference to the fragment.
     */
    private View saveView;
    private View copyView;

    @UiThread
    public CourseMaterialDownloadsFragment_ViewBinding(final CourseMaterialDownloadsFragment target, View source) {
        this.target = target;

        target.mCourseDataBody = Utils.findRequiredViewAsType(source, R.id.course_data_body, "field 'mCourseDataBody'", ConstraintLayout.class);
        target.course_data_key = Utils.findRequiredViewAsType(source, R.id.course_data_key, "field 'course_data_key'", TextView.class);

        View view;
        view = Utils.findRequiredView(source, R.id.course_data_save, "method 'onClickSave'");
        saveView = view;
        // DebouncingOnClickListener ignores further clicks until its re-enable task, posted to the
        // main thread, has run, so a quick double tap calls onClickSave once.
        view.setOnClickListener(new DebouncingOnClickListener () {
            @Override
            public void doClick(View v) {
                target.onClickSave();
            }
        });
        view = Utils.findRequiredView(source, R.id.course_data_copy, "method 'onClickCopy'");
        copyView = view;
        view.setOnClickListener(new DebouncingOnClickListener () {
            @Override
            public void doClick(View v) {
                target.onClickCopy();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        CourseMaterialDownloadsFragment target = this.target;
        // A second unbind throws, because the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCourseDataBody = null;
        target.course_data_key = null;

        saveView.setOnClickListener(null);
        saveView = null;
        copyView.setOnClickListener(null);
        copyView = null;
    }
}
