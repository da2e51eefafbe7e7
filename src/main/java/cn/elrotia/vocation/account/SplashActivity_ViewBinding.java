package cn.elrotia.vocation.account;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.a1;
import androidx.annotation.i_2;

import butterknife.Unbinder;
import butterknife.c.c_2;
import butterknife.c.g_2;

import cn.elrotia.vocation.R;

import com.youth.banner.Banner;

public class SplashActivity_ViewBinding implements Unbinder {
    private SplashActivity target;
    private View openMainView;

    @a1
    public SplashActivity_ViewBinding(SplashActivity splashActivity) {
        this(splashActivity, splashActivity.getWindow().getDecorView());
    }

    @a1
    public SplashActivity_ViewBinding(final SplashActivity splashActivity, View source) {
        this.target = splashActivity;
        splashActivity.loginBanner = g_2.f(source, R.id.login_banner, "field 'loginBanner'", Banner.class);
        View view = g_2.e(source, R.id.open_main, "field 'mIntoApp' and method 'onClickInto'");
        splashActivity.mIntoApp = g_2.c(view, R.id.open_main, "field 'mIntoApp'", TextView.class);
        // Kept so unbind can remove the click listener it set.
        this.openMainView = view;
        view.setOnClickListener(new c_2() {
            @Override
            public void a(View v) {
                splashActivity.onClickInto();
            }
        });
    }

    @i_2
    @Override // butterknife.Unbinder
    public void unbind() {
        SplashActivity splashActivity = this.target;
        // A second unbind throws, because target is cleared on the first one.
        if (splashActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        splashActivity.loginBanner = null;
        splashActivity.mIntoApp = null;
        // Clearing the listener drops the reference it holds to the activity.
        this.openMainView.setOnClickListener(null);
        this.openMainView = null;
    }
}
