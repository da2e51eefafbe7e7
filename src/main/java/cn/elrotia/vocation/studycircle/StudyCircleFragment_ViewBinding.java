/*
 * Binds StudyCircleFragment's list, create button and refresh layout from a given root view and
 * forwards create-button clicks to onClickCreate; unbind undoes it and may run once.
 */
package cn.elrotia.vocation.studycircle;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class StudyCircleFragment_ViewBinding implements Unbinder {
    private StudyCircleFragment target;

    private View viewCreate;

    @UiThread
    public StudyCircleFragment_ViewBinding(final StudyCircleFragment target, View source) {
        this.target = target;

        target.mScRv = Utils.findRequiredViewAsType(source, R.id.study_circle_rv, "field 'mScRv'", RecyclerView.class);

        View view;
        // The create button is needed as both a field and a click target, so the raw view is kept
        // in viewCreate for unbinding.
        view = Utils.findRequiredView(source, R.id.study_circle_create, "field 'mScCreate' and method 'onClickCreate'");
        target.mScCreate = Utils.castView(view, R.id.study_circle_create, "field 'mScCreate'", ImageView.class);
        viewCreate = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickCreate();
            }
        });
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        StudyCircleFragment target = this.target;
        // Throws on a second call; clearing target marks the bindings as released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mScRv = null;
        target.mScCreate = null;
        target.mRefreshLayout = null;

        viewCreate.setOnClickListener(null);
        viewCreate = null;
    }
}
