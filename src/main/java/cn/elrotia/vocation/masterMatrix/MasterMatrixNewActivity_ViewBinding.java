/*
 * Binds the views of MasterMatrixNewActivity for ButterKnife. Six views are found by id and
 * written into the activity's fields: toolbar, RecyclerView, SwipeRefreshLayout, ConstraintLayout,
 * a FrameLayout and a TextView. Three views get debouncing click listeners:
 * classroom_pay_title_back calls payBackOnclick, message_fl calls messageOnclick and add_img calls
 * addOnclick. Those three are kept only in this class, so unbind can remove their listeners after
 * nulling the six fields. A second unbind throws IllegalStateException.
 */
package cn.elrotia.vocation.masterMatrix;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class MasterMatrixNewActivity_ViewBinding implements Unbinder {
  private MasterMatrixNewActivity target;

  /**
   * Unlike the details screen, the back image here is only a click target and is never written
   * into an activity field.
   */
  private View titleBackView;

  private View messageFlView;

  private View addImgView;

  @UiThread
  public MasterMatrixNewActivity_ViewBinding(MasterMatrixNewActivity target) {
    // Searches from the window's decor view, so the whole window's hierarchy is covered.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MasterMatrixNewActivity_ViewBinding(final MasterMatrixNewActivity target, View source) {
    this.target = target;

    View view;
    // Each findRequiredViewAsType throws if its id is absent or the view is not of the expected
    // class, so binding fails at once when the layout changes.
    target.mClassroomToolbar = Utils.findRequiredViewAsType(source, R.id.classroom_toolbar, "field 'mClassroomToolbar'", Toolbar.class);
    target.contentRecyclerView = Utils.findRequiredViewAsType(source, R.id.info_more_recycler, "field 'contentRecyclerView'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefreshLayout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.constraintLayout = Utils.findRequiredViewAsType(source, R.id.constraint_layout, "field 'constraintLayout'", ConstraintLayout.class);
    target.noRedFl = Utils.findRequiredViewAsType(source, R.id.no_red_fl, "field 'noRedFl'", FrameLayout.class);
    target.noRedTv = Utils.findRequiredViewAsType(source, R.id.no_red_tv, "field 'noRedTv'", TextView.class);
    // The one local variable view is reused for each click target; its value is copied into the
    // matching field before being overwritten.
    view = Utils.findRequiredView(source, R.id.classroom_pay_title_back, "method 'payBackOnclick'");
    titleBackView = view;
    // Debouncing means a fast double tap calls payBackOnclick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.payBackOnclick();
      }
    });
    view = Utils.findRequiredView(source, R.id.message_fl, "method 'messageOnclick'");
    messageFlView = view;
    // Clicks on the message FrameLayout go to messageOnclick, debounced in the same way.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.messageOnclick();
      }
    });
    view = Utils.findRequiredView(source, R.id.add_img, "method 'addOnclick'");
    addImgView = view;
    // The add image calls addOnclick, with the same debouncing.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addOnclick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MasterMatrixNewActivity target = this.target;
    // Clearing target before the cleanup turns a second unbind into an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mClassroomToolbar = null;
    target.contentRecyclerView = null;
    target.mRefreshLayout = null;
    target.constraintLayout = null;
    target.noRedFl = null;
    target.noRedTv = null;

    // Each stored click view has its listener removed and its reference dropped, so nothing keeps
    // the activity reachable.
    titleBackView.setOnClickListener(null);
    titleBackView = null;
    messageFlView.setOnClickListener(null);
    messageFlView = null;
    addImgView.setOnClickListener(null);
    addImgView = null;
  }
}
