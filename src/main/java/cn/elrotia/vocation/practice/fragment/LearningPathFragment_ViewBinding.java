/*
 * Connects LearningPathFragment's mWebView field to the web_view view of an inflated layout, and
 * clears it again on unbind.
 */
package cn.elrotia.vocation.practice.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

import com.tencent.smtt.sdk.WebView;

public class LearningPathFragment_ViewBinding implements Unbinder {
    private LearningPathFragment target;

    @UiThread
    public LearningPathFragment_ViewBinding(LearningPathFragment target, View source) {
        this.target = target;

        target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", WebView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LearningPathFragment target = this.target;
        // Nulling target first makes a second unbind throw instead of clearing twice; clearing
        // mWebView is what lets the fragment's null check see that the view is gone.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mWebView = null;
    }
}
