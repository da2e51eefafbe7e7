/*
 * Binds a BottomCommentDialog's views into its fields in the ButterKnife style: a constructor
 * looks up each required view by id and assigns it, and unbind clears those fields so the dialog
 * no longer holds them.
 */
package cn.elrotia.vocation.course.widget;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class BottomCommentDialog_ViewBinding implements Unbinder {
    private BottomCommentDialog target;

    @UiThread
    public BottomCommentDialog_ViewBinding(BottomCommentDialog target) {
        // With no source view given, lookups run against the dialog window's decor view, so the
        // window must exist when this binding is built.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BottomCommentDialog_ViewBinding(BottomCommentDialog target, View source) {
        this.target = target;

        target.mSendComment = Utils.findRequiredViewAsType(source, R.id.contents, "field 'mSendComment'", TextView.class);
        target.mCommentEt = Utils.findRequiredViewAsType(source, R.id.dialog_comment_bottom_et, "field 'mCommentEt'", EditText.class);

    }

    @Override
    @CallSuper
    public void unbind() {
        BottomCommentDialog target = this.target;
        // A second unbind fails here instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSendComment = null;
        target.mCommentEt = null;
    }
}
