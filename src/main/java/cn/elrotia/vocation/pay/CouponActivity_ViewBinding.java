/*
 * Connects CouponActivity's list, code field, delete icon and commit button to its fields, and its
 * delete, commit and disabled views to deleteEdit, checkCode and disabledCoupon. The one-argument
 * constructor searches the window's decor view. unbind reverses every field assignment, removes
 * all three listeners, and throws if it is called twice.
 */
package cn.elrotia.vocation.pay;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class CouponActivity_ViewBinding implements Unbinder {
  private CouponActivity target;

  /**
   * Each clickable view is kept so that unbind can remove its listener.
   */
  private View deleteView;
  private View commitView;
  private View disabledView;

  @UiThread
  public CouponActivity_ViewBinding(CouponActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CouponActivity_ViewBinding(final CouponActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.coupon_list, "field 'mRecyclerView'", RecyclerView.class);
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.code_view, "field 'mEditText'", EditText.class);
    View view;
    // The delete view is both a field and a click target, so one lookup is cast to ImageView for
    // mDeleteView and also receives the listener.
    view = Utils.findRequiredView(source, R.id.delete, "field 'mDeleteView' and method 'deleteEdit'");
    target.mDeleteView = Utils.castView(view, R.id.delete, "field 'mDeleteView'", ImageView.class);
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deleteEdit();
      }
    });
    // The commit view works the same way: it is cast to TextView for mCommitView, whose enabled
    // state the text watcher toggles, and its clicks go to checkCode.
    view = Utils.findRequiredView(source, R.id.commit, "field 'mCommitView' and method 'checkCode'");
    target.mCommitView = Utils.castView(view, R.id.commit, "field 'mCommitView'", TextView.class);
    commitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkCode();
      }
    });
    // The disabled view is only a click target and has no matching field in the activity.
    view = Utils.findRequiredView(source, R.id.disabled, "method 'disabledCoupon'");
    disabledView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.disabledCoupon();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CouponActivity target = this.target;
    // target is cleared before anything else, which makes any later unbind call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears each field the constructor assigned, so the activity no longer holds its views.
    target.mRecyclerView = null;
    target.mEditText = null;
    target.mDeleteView = null;
    target.mCommitView = null;

    // Removes each listener before dropping the reference, so the views no longer call back into
    // the activity.
    deleteView.setOnClickListener(null);
    deleteView = null;
    commitView.setOnClickListener(null);
    commitView = null;
    disabledView.setOnClickListener(null);
    disabledView = null;
  }
}
