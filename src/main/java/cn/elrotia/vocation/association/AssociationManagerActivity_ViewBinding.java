/*
 * Wires AssociationManagerActivity's annotated fields and click handlers to views found under a
 * root view, and undoes that wiring in unbind. The one-argument constructor uses the window's
 * decor view as that root. Each required lookup fails with an exception if the id is missing,
 * instead of leaving a null field. Views that get listeners are kept in the view fields, so unbind
 * can detach the listeners and drop the references.
 */
package cn.elrotia.vocation.association;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class AssociationManagerActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private AssociationManagerActivity target;

  private View view2131297920;

  private View view2131296454;

  private View view2131296488;

  @UiThread
  public AssociationManagerActivity_ViewBinding(AssociationManagerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AssociationManagerActivity_ViewBinding(final AssociationManagerActivity target, View source) {
    this.target = target;

    View view;
    target.mAssociationBody = Utils.findRequiredView(source, R.id.association_top_body, "field 'mAssociationBody'");
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    // right_tv is both the rightTv field and the onClickUpdateInfo target, so one lookup serves
    // both and the cast to TextView happens afterward.
    view = Utils.findRequiredView(source, R.id.right_tv, "field 'rightTv' and method 'onClickUpdateInfo'");
    target.rightTv = Utils.castView(view, R.id.right_tv, "field 'rightTv'", TextView.class);
    view2131297920 = view;
    // DebouncingOnClickListener forwards to doClick but drops a click that arrives right after
    // another one, so a double tap does not fire the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickUpdateInfo();
      }
    });
    target.rightImg = Utils.findRequiredViewAsType(source, R.id.right_img, "field 'rightImg'", ImageView.class);
    target.mRecycleView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'mRecycleView'", RecyclerView.class);
    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.back_img, "method 'onClickBack'");
    view2131296454 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.bottom_tv, "method 'onClickAddDepartment'");
    view2131296488 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAddDepartment();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AssociationManagerActivity target = this.target;
    // Calling unbind a second time throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAssociationBody = null;
    target.titleTv = null;
    target.rightTv = null;
    target.rightImg = null;
    target.mRecycleView = null;
    target.swipeRefresh = null;

    // Listeners are cleared before the references are dropped, so the views no longer hold the
    // anonymous listeners that reference target.
    view2131297920.setOnClickListener(null);
    view2131297920 = null;
    view2131296454.setOnClickListener(null);
    view2131296454 = null;
    view2131296488.setOnClickListener(null);
    view2131296488 = null;
  }
}
