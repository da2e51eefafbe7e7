/*
 * Connects SuperCourseLearningPathFragment to its inflated layout. The constructor finds the web
 * view, the parent layout and the back button by id, throwing if one is missing or has the wrong
 * type. It stores the first two in the fragment's fields and sends back-button clicks to
 * onClickBack through a debouncing listener that drops quick repeat taps. unbind undoes all of
 * this and may run only once; a second call throws IllegalStateException.
 */
package cn.elrotia.vocation.supercourse.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

import com.tencent.smtt.sdk.WebView;

public class SuperCourseLearningPathFragment_ViewBinding implements Unbinder {
    private SuperCourseLearningPathFragment target;
    private View view;

    @UiThread
    public SuperCourseLearningPathFragment_ViewBinding(final SuperCourseLearningPathFragment fragment, View view) {
        this.target = fragment;
        fragment.mWebView = Utils.findRequiredViewAsType(view, R.id.web_view, "field 'mWebView'", WebView.class);
        fragment.parent_layout = Utils.findRequiredViewAsType(view, R.id.parent_layout, "field 'parent_layout'", ConstraintLayout.class);
        View backView = Utils.findRequiredView(view, R.id.back_img, "method 'onClickBack'");
        this.view = backView;
        backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onClickBack();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SuperCourseLearningPathFragment fragment = this.target;
        if (fragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        fragment.mWebView = null;
        fragment.parent_layout = null;
        // With the listener removed, a late tap can no longer reach the released fragment.
        this.view.setOnClickListener(null);
        this.view = null;
    }
}
