/*
 * Binds BottomCommentDialog's view fields by looking up each id under a root view, and clears them
 * again in unbind.
 */
package cn.elrotia.vocation.studycircle;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class BottomCommentDialog_ViewBinding implements Unbinder {
    /**
     * Held only until unbind, which sets it to null.
     */
    private BottomCommentDialog target;

    @UiThread
    public BottomCommentDialog_ViewBinding(BottomCommentDialog target) {
        // Uses the window's decor view as the root, so the dialog's content view must already be
        // set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BottomCommentDialog_ViewBinding(BottomCommentDialog target, View source) {
        this.target = target;

        // findRequiredViewAsType throws with the quoted field name when the id is missing or has a
        // different view type.
        target.mSendComment = Utils.findRequiredViewAsType(source, R.id.contents, "field 'mSendComment'", TextView.class);
        target.mCommentEt = Utils.findRequiredViewAsType(source, R.id.dialog_comment_bottom_et, "field 'mCommentEt'", EditText.class);
        target.mImageChoose = Utils.findRequiredViewAsType(source, R.id.dialog_comment_image, "field 'mImageChoose'", ImageView.class);
        target.mImageShow = Utils.findRequiredViewAsType(source, R.id.dialog_comment_image_show, "field 'mImageShow'", ImageView.class);
        target.mImageClear = Utils.findRequiredViewAsType(source, R.id.dialog_comment_image_clear, "field 'mImageClear'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BottomCommentDialog target = this.target;
        // target is cleared first, so a second unbind reaches this check and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSendComment = null;
        target.mCommentEt = null;
        target.mImageChoose = null;
        target.mImageShow = null;
        target.mImageClear = null;
    }
}
