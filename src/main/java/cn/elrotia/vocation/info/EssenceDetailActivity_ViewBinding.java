/*
 * Binds the activity's annotated view fields and the error-bar back click when constructed, and
 * clears them again in unbind. The click goes through a debouncing listener to onClickBack.
 */
package cn.elrotia.vocation.info;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

import com.github.lzyzsd.jsbridge.BridgeWebView;

public class EssenceDetailActivity_ViewBinding implements Unbinder {
    private EssenceDetailActivity target;

    private View errorTitleBackView;

    @UiThread
    public EssenceDetailActivity_ViewBinding(EssenceDetailActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public EssenceDetailActivity_ViewBinding(final EssenceDetailActivity target, View source) {
        this.target = target;

        View view;
        // findRequired* throws when an id is missing from the layout, so the activity fields are
        // never left null after binding.
        target.appErrorBody = Utils.findRequiredView(source, R.id.app_error_body, "field 'appErrorBody'");
        target.errorTitleBody = Utils.findRequiredViewAsType(source, R.id.error_title_body, "field 'errorTitleBody'", RelativeLayout.class);
        target.errorTitleTop = Utils.findRequiredViewAsType(source, R.id.error_title_top, "field 'errorTitleTop'", TextView.class);
        target.mBridgeWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mBridgeWebView'", BridgeWebView.class);
        view = Utils.findRequiredView(source, R.id.error_title_back, "method 'onClickBack'");
        errorTitleBackView = view;
        // The debouncing listener ignores a second click that comes straight after the first.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickBack();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        EssenceDetailActivity target = this.target;
        // A second unbind throws because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.appErrorBody = null;
        target.errorTitleBody = null;
        target.errorTitleTop = null;
        target.mBridgeWebView = null;

        // Removes the click listener so the button no longer points at the activity.
        errorTitleBackView.setOnClickListener(null);
        errorTitleBackView = null;
    }
}
