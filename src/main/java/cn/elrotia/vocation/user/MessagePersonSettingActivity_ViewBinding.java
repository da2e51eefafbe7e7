/*
 * Connects MessagePersonSettingActivity's bound fields and click methods to the views of its
 * layout. The constructor finds each view by id, casts it into its field, and gives the four
 * clickable rows listeners that call onClickAll, onClickBig, onClickNo or onClickFollow. unbind
 * reverses this: it clears the fields, removes the listeners and forgets the target, which makes a
 * second call fail.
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

public class MessagePersonSettingActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; setting it to null there is what marks the bindings as cleared.
   */
  private MessagePersonSettingActivity target;

  /**
   * The clickable views are kept here as well, so unbind can remove their listeners after the
   * target's fields have been cleared.
   */
  private View viewOneCl;

  private View viewTwoCl;

  private View viewThreeCl;

  private View viewUserFollowBody;

  @UiThread
  public MessagePersonSettingActivity_ViewBinding(MessagePersonSettingActivity target) {
    // Uses the window's decor view as the search root, so the layout must already be set on the
    // activity.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MessagePersonSettingActivity_ViewBinding(final MessagePersonSettingActivity target,
      View source) {
    this.target = target;

    View view;
    // Throws, with the quoted field name in the message, if the id is missing or the view is not
    // an ImageView.
    target.all_iv = Utils.findRequiredViewAsType(source, R.id.all_iv, "field 'all_iv'", ImageView.class);
    target.big_iv = Utils.findRequiredViewAsType(source, R.id.big_iv, "field 'big_iv'", ImageView.class);
    target.no_all_iv = Utils.findRequiredViewAsType(source, R.id.no_all_iv, "field 'no_all_iv'", ImageView.class);
    target.mUserFollowIv = Utils.findRequiredViewAsType(source, R.id.user_follow_iv, "field 'mUserFollowIv'", ImageView.class);
    // For clickable rows the view is looked up once, cast for the field and kept for unbind; the
    // message names both the field and the handler.
    view = Utils.findRequiredView(source, R.id.one_cl, "field 'one_cl' and method 'onClickAll'");
    target.one_cl = Utils.castView(view, R.id.one_cl, "field 'one_cl'", ConstraintLayout.class);
    viewOneCl = view;
    // ButterKnife's debouncing listener drops a click that arrives before the previous click has
    // been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickAll();
      }
    });
    view = Utils.findRequiredView(source, R.id.two_cl, "field 'two_cl' and method 'onClickBig'");
    target.two_cl = Utils.castView(view, R.id.two_cl, "field 'two_cl'", ConstraintLayout.class);
    viewTwoCl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBig();
      }
    });
    view = Utils.findRequiredView(source, R.id.three_cl, "field 'three_cl' and method 'onClickNo'");
    target.three_cl = Utils.castView(view, R.id.three_cl, "field 'three_cl'", ConstraintLayout.class);
    viewThreeCl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickNo();
      }
    });
    view = Utils.findRequiredView(source, R.id.user_follow_body, "field 'mUserFollowBody' and method 'onClickFollow'");
    target.mUserFollowBody = Utils.castView(view, R.id.user_follow_body, "field 'mUserFollowBody'", ConstraintLayout.class);
    viewUserFollowBody = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickFollow();
      }
    });
    // These two rows get no listener; the activity hides them.
    target.four_cl = Utils.findRequiredViewAsType(source, R.id.four_cl, "field 'four_cl'", ConstraintLayout.class);
    target.five_cl = Utils.findRequiredViewAsType(source, R.id.five_cl, "field 'five_cl'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessagePersonSettingActivity target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.all_iv = null;
    target.big_iv = null;
    target.no_all_iv = null;
    target.mUserFollowIv = null;
    target.one_cl = null;
    target.two_cl = null;
    target.three_cl = null;
    target.mUserFollowBody = null;
    target.four_cl = null;
    target.five_cl = null;

    // The anonymous listeners hold the final target, so they are removed to drop that reference.
    viewOneCl.setOnClickListener(null);
    viewOneCl = null;
    viewTwoCl.setOnClickListener(null);
    viewTwoCl = null;
    viewThreeCl.setOnClickListener(null);
    viewThreeCl = null;
    viewUserFollowBody.setOnClickListener(null);
    viewUserFollowBody = null;
  }
}
