/*
 * Attaches SeaStartsFragment's list, header controls, message dot and refresh layout from an
 * inflated view. The create, message and back views get debounced click listeners that call the
 * fragment's handlers. Those three views are kept in fields so that unbind can remove their
 * listeners after nulling the fragment's view fields. unbind may run only once.
 */
package cn.elrotia.vocation.seastars;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class SeaStartsFragment_ViewBinding implements Unbinder {
  private SeaStartsFragment target;

  /**
   * These hold the clickable views only so that unbind can detach their listeners. The fragment
   * does not see them.
   */
  private View createView;

  private View msgView;

  private View backView;

  @UiThread
  public SeaStartsFragment_ViewBinding(final SeaStartsFragment target, View source) {
    this.target = target;

    target.mScRv = Utils.findRequiredViewAsType(source, R.id.study_circle_rv, "field 'mScRv'", RecyclerView.class);
    View view;
    // The raw View is looked up first and then cast, because the same View is needed both for the
    // typed field and for attaching the listener.
    view = Utils.findRequiredView(source, R.id.study_circle_create, "field 'mScCreate' and method 'onClickCreate'");
    target.mScCreate = Utils.castView(view, R.id.study_circle_create, "field 'mScCreate'", ImageView.class);
    createView = view;
    // DebouncingOnClickListener drops a repeat click that arrives right after the first, so one
    // rapid double tap calls onClickCreate once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCreate();
      }
    });
    view = Utils.findRequiredView(source, R.id.study_circle_msg, "field 'mScMsg' and method 'onClickMsg'");
    target.mScMsg = Utils.castView(view, R.id.study_circle_msg, "field 'mScMsg'", ImageView.class);
    msgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMsg();
      }
    });
    target.mMsgDot = Utils.findRequiredViewAsType(source, R.id.study_circle_msg_dot, "field 'mMsgDot'", TextView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mTitleLayout = Utils.findRequiredViewAsType(source, R.id.study_circle_title_layout, "field 'mTitleLayout'", ConstraintLayout.class);
    // The back view has only a click handler and no field on the fragment, so backView is the only
    // reference to it.
    view = Utils.findRequiredView(source, R.id.study_circle_back, "method 'back'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SeaStartsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mScRv = null;
    target.mScCreate = null;
    target.mScMsg = null;
    target.mMsgDot = null;
    target.mRefreshLayout = null;
    target.mTitleLayout = null;

    // Listeners are removed before the references are dropped, so a detached view no longer calls
    // back into the fragment.
    createView.setOnClickListener(null);
    createView = null;
    msgView.setOnClickListener(null);
    msgView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
