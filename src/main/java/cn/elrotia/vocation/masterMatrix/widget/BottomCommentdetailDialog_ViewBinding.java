/*
 * Binds five fields of BottomCommentdetailDialog to views found by id, by default under the dialog
 * window's decor view, and clears them in unbind. Each lookup fails if the view is missing or has
 * another type. The single-argument constructor needs the dialog's window to exist, and the views
 * are under the decor view only after the content layout has been set. Unbind nulls its target
 * first, so a second call throws.
 */
package cn.elrotia.vocation.masterMatrix.widget;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class BottomCommentdetailDialog_ViewBinding implements Unbinder {
  private BottomCommentdetailDialog target;

  @UiThread
  public BottomCommentdetailDialog_ViewBinding(BottomCommentdetailDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BottomCommentdetailDialog_ViewBinding(BottomCommentdetailDialog target, View source) {
    this.target = target;

    target.mSendComment = Utils.findRequiredViewAsType(source, R.id.contents, "field 'mSendComment'", TextView.class);
    target.mCommentEt = Utils.findRequiredViewAsType(source, R.id.dialog_comment_bottom_et, "field 'mCommentEt'", EditText.class);
    target.mImageChoose = Utils.findRequiredViewAsType(source, R.id.dialog_comment_image, "field 'mImageChoose'", ImageView.class);
    target.mImageShow = Utils.findRequiredViewAsType(source, R.id.dialog_comment_image_show, "field 'mImageShow'", ImageView.class);
    target.mImageClear = Utils.findRequiredViewAsType(source, R.id.dialog_comment_image_clear, "field 'mImageClear'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BottomCommentdetailDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSendComment = null;
    target.mCommentEt = null;
    target.mImageChoose = null;
    target.mImageShow = null;
    target.mImageClear = null;
  }
}
