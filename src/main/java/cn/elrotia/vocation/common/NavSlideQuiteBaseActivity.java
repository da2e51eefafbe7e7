/*
 * Toolbar-framed activity built on SlideQuitBaseActivity. initLayout runs the parent setup,
 * installs the lazily found toolbar as the support action bar, hides the built-in title, and
 * inflates the subclass layout into the base content stub. onCreate initialises the analytics SDK
 * from manifest meta-data on every creation. Both title setters write the custom title view and
 * keep input focus on it.
 */
package cn.elrotia.vocation.common;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import cn.elrotia.common.base.SlideQuitBaseActivity;
import cn.elrotia.common.util.KeyboardUtils;
import cn.elrotia.vocation.R;
import com.zhuge.analysis.stat.ZhugeSDK;

/**
 * 封装了toolbar的activity父类
 */
public abstract class NavSlideQuiteBaseActivity extends SlideQuitBaseActivity {
    /**
     * Cached by getToolBar, together with titleView.
     */
    private Toolbar toolbar;
    private TextView titleView;

    /**
     * Uses the same stub-or-layout lookup as NavBaseActivity.getToolBar, but finds only the title
     * view. After inflation the stub is gone, and the cache keeps this lookup from running again.
     */
    public Toolbar getToolBar() {
        if (toolbar == null) {
            ViewStub viewStub = findViewById(R.id.appbar_view_stub);
            if (viewStub != null && getToolbarLayoutRes() > 0) {
                viewStub.setLayoutResource(this.getToolbarLayoutRes());
                View inflated = viewStub.inflate();
                if (inflated instanceof Toolbar) {
                    toolbar = (Toolbar) inflated;
                } else {
                    toolbar = inflated.findViewById(R.id.toolbar);
                }
            } else {
                toolbar = findViewById(R.id.toolbar);
            }
            this.titleView = findViewById(R.id.toolbar_title);
        }

        return toolbar;
    }

    protected int getContentLayoutRes() {
        return 0;
    }

    @Override
    protected int getBaseLayoutRes() {
        return R.layout.base_nav_content;
    }

    protected int getToolbarLayoutRes() {
        return R.layout.appbar_base;
    }

    @Override
    protected void initLayout() {
        // The parent setup runs first, so the stub lookups below happen after it.
        super.initLayout();
        //初始化toolbar
        setupToolbar();

        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        //注入ContentView
        ViewStub stub = findViewById(R.id.base_content_stub);
        // A subclass returning 0 from getContentLayoutRes leaves the stub uninflated.
        if (null != stub && getContentLayoutRes() > 0) {
            stub.setLayoutResource(getContentLayoutRes());
            stub.inflate();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        try {
            // Keys are read from manifest meta-data with null as the default. Any exception is
            // only logged, so the screen still opens.
            String appKey = KeyboardUtils.getMetaString(this, "ZHUGE_APPKEY", null);
            String channel = KeyboardUtils.getMetaString(this, "ZHUGE_CHANNEL", null);
            ZhugeSDK.getInstance().init(getApplicationContext(), appKey, channel, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected Toolbar setupToolbar() {
        Toolbar toolbar = getToolBar();
        setSupportActionBar(toolbar);
        return toolbar;
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (null != titleView) {
            // Focus is requested now, and the listener requests it back whenever the view loses
            // it. Each call replaces the listener, so only one is active.
            titleView.requestFocus();
            titleView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (!b && null != titleView) {
                        titleView.requestFocus();
                    }
                }
            });
            titleView.setText(title);
        }
    }

    @Override
    public void setTitle(int title) {
        // Resource-id variant with the same focus handling as the CharSequence setter.
        super.setTitle(title);
        if (null != titleView) {
            titleView.requestFocus();
            titleView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (!b && null != titleView) {
                        titleView.requestFocus();
                    }
                }
            });
            titleView.setText(title);
        }
    }
}
