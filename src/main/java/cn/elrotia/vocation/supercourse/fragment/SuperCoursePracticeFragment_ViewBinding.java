/*
 * Connects a SuperCoursePracticeFragment to its inflated layout. The constructor finds each
 * required view under source and assigns it to the matching fragment field. It also attaches
 * debounced click listeners that forward to the fragment's invite, retry and function handlers.
 * unbind reverses this by nulling the fragment's fields and detaching the listeners, and it can be
 * called only once per binding.
 */
package cn.elrotia.vocation.supercourse.fragment;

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

public class SuperCoursePracticeFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind runs. Once it is null the binding counts as cleared, so a second unbind
   * throws.
   */
  private SuperCoursePracticeFragment target;

  /**
   * The clickable views are kept here so unbind can detach their listeners after it has nulled the
   * fragment's own fields.
   */
  private View appErrorBodyView;

  private View practiceInviteView;

  /**
   * app_function_icon has no fragment field, so this is the binding's only reference to it.
   */
  private View functionIconView;

  @UiThread
  public SuperCoursePracticeFragment_ViewBinding(final SuperCoursePracticeFragment target,
      View source) {
    this.target = target;

    View view;
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    // One lookup serves both the field and the click handler, and the description names both uses
    // so a missing view reports each of them.
    view = Utils.findRequiredView(source, R.id.practice_invite, "field 'mPracticeInvite' and method 'onClickInvite'");
    target.mPracticeInvite = Utils.castView(view, R.id.practice_invite, "field 'mPracticeInvite'", ImageView.class);
    practiceInviteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickInvite();
      }
    });
    target.mPracticeTopBody = Utils.findRequiredViewAsType(source, R.id.practice_top_body, "field 'mPracticeTopBody'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.app_error_body, "field 'appErrorBody' and method 'onClickRetry'");
    target.appErrorBody = view;
    appErrorBodyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickRetry();
      }
    });
    target.appErrorRetry = Utils.findRequiredViewAsType(source, R.id.load_retry, "field 'appErrorRetry'", TextView.class);
    // This view is bound only for its click handler, and the fragment gets no field for it.
    view = Utils.findRequiredView(source, R.id.app_function_icon, "method 'onClickFunction'");
    functionIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickFunction();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SuperCoursePracticeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a repeated call fails at the check above rather than working on fields
    // that are already null.
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.mRecyclerView = null;
    target.mPracticeInvite = null;
    target.mPracticeTopBody = null;
    target.appErrorBody = null;
    target.appErrorRetry = null;

    // Removing the listeners means the views no longer hold the anonymous listeners that reference
    // the fragment.
    practiceInviteView.setOnClickListener(null);
    practiceInviteView = null;
    appErrorBodyView.setOnClickListener(null);
    appErrorBodyView = null;
    functionIconView.setOnClickListener(null);
    functionIconView = null;
  }
}
