/*
 * Binds MessageFabulousSettingActivity's icons and rows to its fields by id, and wires taps on
 * four_cl and five_cl to onClick4 and onClick5. The two clickable views are also kept in fields of
 * their own, so unbind can remove their listeners after clearing the activity's fields. unbind
 * works once and throws if called again.
 */
package cn.elrotia.vocation.user;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class MessageFabulousSettingActivity_ViewBinding implements Unbinder {
  private MessageFabulousSettingActivity target;

  /**
   * Held only so unbind can detach the click listener from the four_cl row; fiveClickView does the
   * same for five_cl.
   */
  private View fourClickView;

  private View fiveClickView;

  @UiThread
  public MessageFabulousSettingActivity_ViewBinding(MessageFabulousSettingActivity target) {
    // When no root view is given, lookups start at the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MessageFabulousSettingActivity_ViewBinding(final MessageFabulousSettingActivity target, View source) {
    this.target = target;

    // A missing id or a view of another type throws with the field name in the message.
    target.four_iv = Utils.findRequiredViewAsType(source, R.id.four_iv, "field 'four_iv'", ImageView.class);
    target.five_iv = Utils.findRequiredViewAsType(source, R.id.five_iv, "field 'five_iv'", ImageView.class);
    target.one_cl = Utils.findRequiredViewAsType(source, R.id.one_cl, "field 'one_cl'", ConstraintLayout.class);
    target.two_cl = Utils.findRequiredViewAsType(source, R.id.two_cl, "field 'two_cl'", ConstraintLayout.class);
    target.three_cl = Utils.findRequiredViewAsType(source, R.id.three_cl, "field 'three_cl'", ConstraintLayout.class);
    target.userFollowBody = Utils.findRequiredViewAsType(source, R.id.user_follow_body, "field 'userFollowBody'", ConstraintLayout.class);
    View view;
    // A single lookup serves both the four_cl field and its click binding, and castView checks the
    // view's type.
    view = Utils.findRequiredView(source, R.id.four_cl, "field 'four_cl' and method 'onClick4'");
    target.four_cl = Utils.castView(view, R.id.four_cl, "field 'four_cl'", ConstraintLayout.class);
    fourClickView = view;
    // DebouncingOnClickListener filters repeated taps that arrive close together before it calls
    // onClick4.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick4();
      }
    });
    view = Utils.findRequiredView(source, R.id.five_cl, "field 'five_cl' and method 'onClick5'");
    target.five_cl = Utils.castView(view, R.id.five_cl, "field 'five_cl'", ConstraintLayout.class);
    fiveClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick5();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageFabulousSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.four_iv = null;
    target.five_iv = null;
    target.one_cl = null;
    target.two_cl = null;
    target.three_cl = null;
    target.userFollowBody = null;
    target.four_cl = null;
    target.five_cl = null;

    // Listeners are removed after the fields are cleared, so the two rows no longer call back into
    // the activity.
    fourClickView.setOnClickListener(null);
    fourClickView = null;
    fiveClickView.setOnClickListener(null);
    fiveClickView = null;
  }
}
