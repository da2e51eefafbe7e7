/*
 * Connects QuestionAnsweringListActivity's RecyclerView, toolbar and title fields, plus debounced
 * back and search click handlers, to views found under a root view, and unbind undoes all of it.
 * The one-argument constructor uses the window's decor view as root, so the content layout must
 * already be set. Each required lookup throws if its id is missing, quoting the field or method it
 * was meant for.
 */
package cn.elrotia.vocation.masterMatrix;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class QuestionAnsweringListActivity_ViewBinding implements Unbinder {

    private QuestionAnsweringListActivity target;
    /**
     * Kept so unbind can detach their click listeners.
     */
    private View backView,searchView;

    @UiThread
    public QuestionAnsweringListActivity_ViewBinding(QuestionAnsweringListActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public QuestionAnsweringListActivity_ViewBinding(QuestionAnsweringListActivity target, View source) {
        this.target = target;

        target.mClassroomChildRv = Utils.findRequiredViewAsType(source, R.id.classroom_child_rv, "field 'mClassroomChildRv'", RecyclerView.class);
        target.mClassroomToolbar = Utils.findRequiredViewAsType(source, R.id.study_circle_toolbar, "field 'mClassroomToolbar'", Toolbar.class);
        target.title_tv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'title_tv'", TextView.class);

        backView = Utils.findRequiredView(source, R.id.back_img, "method 'payBackOnclick'");
        // DebouncingOnClickListener drops taps that arrive while an earlier tap is still pending,
        // so a double tap calls finish only once.
        backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.payBackOnclick();
            }
        });

        searchView = Utils.findRequiredView(source, R.id.search_img, "method 'searchOnclick'");
        searchView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.searchOnclick();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        QuestionAnsweringListActivity target = this.target;
        // The target is cleared right after this check, so a second unbind always throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mClassroomChildRv = null;
        target.mClassroomToolbar = null;
        target.title_tv = null;

        // Listeners are removed before the references are dropped, so the views no longer call
        // into the activity.
        backView.setOnClickListener(null);
        backView = null;

        searchView.setOnClickListener(null);
        searchView = null;
    }
}
