/*
 * Binds SplashActivity's two annotated fields to views found by id under a given root, and sends
 * clicks on the open_main view to onClickInto through ButterKnife's debouncing listener. unbind
 * undoes all of this and may be called only once.
 */
package cn.elrotia.vocation.account;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

import com.youth.banner.Banner;

public class SplashActivity_ViewBinding implements Unbinder {
    private SplashActivity target;
    private View openMainView;

    @UiThread
    public SplashActivity_ViewBinding(SplashActivity splashActivity) {
        // Uses the window's decor view as the root for the view lookups.
        this(splashActivity, splashActivity.getWindow().getDecorView());
    }

    @UiThread
    public SplashActivity_ViewBinding(final SplashActivity splashActivity, View source) {
        this.target = splashActivity;
        splashActivity.loginBanner = Utils.findRequiredViewAsType(source, R.id.login_banner, "field 'loginBanner'", Banner.class);
        // One lookup serves both the field and the click handler; findRequiredView throws when the
        // id is missing from the layout.
        View view = Utils.findRequiredView(source, R.id.open_main, "field 'mIntoApp' and method 'onClickInto'");
        splashActivity.mIntoApp = Utils.castView(view, R.id.open_main, "field 'mIntoApp'", TextView.class);
        this.openMainView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                splashActivity.onClickInto();
            }
        });
    }

    @CallSuper
    @Override // butterknife.Unbinder
    public void unbind() {
        SplashActivity splashActivity = this.target;
        // A second unbind throws, because the first one sets target to null.
        if (splashActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        splashActivity.loginBanner = null;
        splashActivity.mIntoApp = null;
        // Removing the listener stops the view from calling into the activity after unbinding.
        this.openMainView.setOnClickListener(null);
        this.openMainView = null;
    }
}
