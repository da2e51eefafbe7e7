/*
 * Connects MessageSettingActivity's switch and two summary texts to its layout and sends taps on
 * the comment and fabulous rows to onClickUserComment and onClickUserFabulous. unbind clears the
 * fields and the row listeners and forgets the target.
 */
package cn.elrotia.vocation.user;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class MessageSettingActivity_ViewBinding implements Unbinder {
  private MessageSettingActivity target;

  /**
   * The two rows have no fields in the activity, so these references are the only way unbind can
   * reach them.
   */
  private View viewCommentCl;

  private View viewFabulousCl;

  @UiThread
  public MessageSettingActivity_ViewBinding(MessageSettingActivity target) {
    // Searches the window's decor view, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MessageSettingActivity_ViewBinding(final MessageSettingActivity target, View source) {
    this.target = target;

    View view;
    target.mOnlineAllow = Utils.findRequiredViewAsType(source, R.id.mobile_allow_switch, "field 'mOnlineAllow'", SwitchCompat.class);
    target.right_text = Utils.findRequiredViewAsType(source, R.id.right_text, "field 'right_text'", TextView.class);
    target.right_2_text = Utils.findRequiredViewAsType(source, R.id.right_2_text, "field 'right_2_text'", TextView.class);
    // Only a click handler is bound here; the message names the method so a missing id points to
    // it.
    view = Utils.findRequiredView(source, R.id.comment_cl, "method 'onClickUserComment'");
    viewCommentCl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickUserComment();
      }
    });
    view = Utils.findRequiredView(source, R.id.fabulous_cl, "method 'onClickUserFabulous'");
    viewFabulousCl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickUserFabulous();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageSettingActivity target = this.target;
    // A second unbind throws because the target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mOnlineAllow = null;
    target.right_text = null;
    target.right_2_text = null;

    // The listeners hold the final target, so they are removed to drop that reference.
    viewCommentCl.setOnClickListener(null);
    viewCommentCl = null;
    viewFabulousCl.setOnClickListener(null);
    viewFabulousCl = null;
  }
}
