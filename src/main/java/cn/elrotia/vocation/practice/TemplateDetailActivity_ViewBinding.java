/*
 * Connects TemplateDetailActivity to its layout. The constructor looks up the web view and the
 * save button by id, writes the web view into the activity's field and routes button clicks to
 * onClickSave; unbind undoes both.
 */
package cn.elrotia.vocation.practice;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

import com.tencent.smtt.sdk.WebView;

public class TemplateDetailActivity_ViewBinding implements Unbinder {
    private TemplateDetailActivity target;

    private View saveTemplateView;

    @UiThread
    public TemplateDetailActivity_ViewBinding(TemplateDetailActivity target) {
        // Uses the window's decor view as the search root, so both ids are looked up across the
        // whole activity content.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TemplateDetailActivity_ViewBinding(final TemplateDetailActivity target, View source) {
        this.target = target;

        View view;
        target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", WebView.class);
        view = Utils.findRequiredView(source, R.id.save_template, "method 'onClickSave'");
        saveTemplateView = view;
        // DebouncingOnClickListener drops clicks that arrive right after one it just handled, so a
        // quick double tap starts one permission request.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickSave();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        TemplateDetailActivity target = this.target;
        // A second unbind fails fast instead of clearing fields that are already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mWebView = null;

        // Removing the listener stops the button from keeping the activity reachable through the
        // anonymous class.
        saveTemplateView.setOnClickListener(null);
        saveTemplateView = null;
    }
}
