/*
 * Connects SuperTrainingActivity's annotated fields and its retry handler to views in the given
 * root. Construction looks up the tab layout, pager, error panel and retry button by id and fails
 * if any is missing. unbind reverses this by clearing the fields and the click listener.
 */
package cn.elrotia.vocation.famous;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

import com.google.android.material.tabs.TabLayout;

public class SuperTrainingActivity_ViewBinding implements Unbinder {
    private SuperTrainingActivity target;

    private View loadRetryView;

    @UiThread
    public SuperTrainingActivity_ViewBinding(SuperTrainingActivity target) {
        // Uses the window's decor view as the root for every lookup.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SuperTrainingActivity_ViewBinding(final SuperTrainingActivity target, View source) {
        this.target = target;

        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.classroom_tab, "field 'mTabLayout'", TabLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
        target.appErrorBody = Utils.findRequiredView(source, R.id.app_error_body, "field 'appErrorBody'");

        // The retry view is kept so that unbind can detach its listener later.
        View view = Utils.findRequiredView(source, R.id.load_retry, "method 'retryLoad'");

        loadRetryView = view;
        // Routes taps through a debouncing listener, so rapid repeated taps are collapsed before
        // retryLoad is called.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.retryLoad();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SuperTrainingActivity target = this.target;
        // A second unbind throws because target has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        this.target = null;

        target.mTabLayout = null;
        target.mViewPager = null;
        target.appErrorBody = null;


        loadRetryView.setOnClickListener(null);
        loadRetryView = null;


    }

}
