/*
 * Connects a RecruitScreenActivity to its layout. The constructor finds two recycler views, two
 * text views, a top view and a constraint layout by id and stores them in the activity's fields.
 * It also attaches click listeners that call the activity's onClick, onClickSubmit, onClickFinish
 * and onClickReset. The four clickable views are kept here so unbind can detach their listeners.
 * unbind runs after the constructor, may run only once, and clears both the fields and the
 * listeners.
 */
package cn.elrotia.vocation.dreamland.recruit;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class RecruitScreenActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null here is how a repeated unbind is detected.
   */
  private RecruitScreenActivity target;

  private View typeAnastoleView;

  private View screenSumView;

  private View closeView;

  private View resetView;

  @UiThread
  public RecruitScreenActivity_ViewBinding(RecruitScreenActivity target) {
    // Uses the activity window's decor view as the search root, so every id must exist somewhere
    // in the activity's full view tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RecruitScreenActivity_ViewBinding(final RecruitScreenActivity target, View source) {
    this.target = target;

    View view;
    target.mTypeRecycler = Utils.findRequiredViewAsType(source, R.id.screen_type_recycler, "field 'mTypeRecycler'", RecyclerView.class);
    target.mDemandRecycler = Utils.findRequiredViewAsType(source, R.id.screen_demand_recycler, "field 'mDemandRecycler'", RecyclerView.class);
    // The description string goes into the error raised when the id is missing, naming both the
    // field and the handler that need this view.
    view = Utils.findRequiredView(source, R.id.screen_type_anastole, "field 'mTypeAnastole' and method 'onClick'");
    target.mTypeAnastole = Utils.castView(view, R.id.screen_type_anastole, "field 'mTypeAnastole'", TextView.class);
    typeAnastoleView = view;
    // Passes the clicked view on, so onClick can tell which view was pressed; the other three
    // handlers take no argument.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.recruit_select_number, "field 'mScreenSum' and method 'onClickSubmit'");
    target.mScreenSum = Utils.castView(view, R.id.recruit_select_number, "field 'mScreenSum'", TextView.class);
    screenSumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickSubmit();
      }
    });
    target.mTopView = Utils.findRequiredView(source, R.id.top_view, "field 'mTopView'");
    target.mRecruitBody = Utils.findRequiredViewAsType(source, R.id.recruit_body, "field 'mRecruitBody'", ConstraintLayout.class);
    // The close and reset views are looked up only to attach handlers; the activity has no field
    // for them.
    view = Utils.findRequiredView(source, R.id.recruit_close, "method 'onClickFinish'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickFinish();
      }
    });
    view = Utils.findRequiredView(source, R.id.recruit_reset, "method 'onClickReset'");
    resetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickReset();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RecruitScreenActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before anything else, so a repeated call stops at the null check above.
    this.target = null;

    target.mTypeRecycler = null;
    target.mDemandRecycler = null;
    target.mTypeAnastole = null;
    target.mScreenSum = null;
    target.mTopView = null;
    target.mRecruitBody = null;

    // Removing each listener drops its reference to the activity, so these views no longer keep
    // the activity reachable.
    typeAnastoleView.setOnClickListener(null);
    typeAnastoleView = null;
    screenSumView.setOnClickListener(null);
    screenSumView = null;
    closeView.setOnClickListener(null);
    closeView = null;
    resetView.setOnClickListener(null);
    resetView = null;
  }
}
