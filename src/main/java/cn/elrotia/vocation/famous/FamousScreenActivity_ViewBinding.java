/*
 * Binds the views of a FamousScreenActivity layout into the activity's fields and sends clicks on
 * seven of them to the activity's single onClick(View) handler. The constructor finds each view by
 * resource id under the given root and casts it to the field's type; ButterKnife's Utils throws if
 * a required view is missing or has another type. Each clickable view is also kept in a private
 * field of this class. unbind() uses those fields to detach the listeners after it has nulled the
 * activity's fields. unbind() may run once; a second call throws IllegalStateException.
 */
package cn.elrotia.vocation.famous;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class FamousScreenActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled; unbind() sets this to null, which marks the binding as
   * cleared.
   */
  private FamousScreenActivity target;

  /**
   * Views that carry click listeners, held here because unbind() nulls the activity's own fields
   * before it removes the listeners.
   */
  private View typeUnfoldView;
  private View demandUnfoldView;
  private View screenAddressUnfoldView;
  private View typeAnastoleView;
  private View addressAnastoleView;
  private View demandAnastoleView;

  private View screenSumView;

  /**
   * Searches the whole activity window, so the content view must already be set or every required
   * lookup below fails.
   */
  @UiThread
  public FamousScreenActivity_ViewBinding(FamousScreenActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * source is the root searched for every id; target is final because the anonymous listeners
   * below capture it.
   */
  @UiThread
  public FamousScreenActivity_ViewBinding(final FamousScreenActivity target, View source) {
    this.target = target;

    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.screen_scrollView, "field 'mScrollView'", NestedScrollView.class);
    target.mWorkRecycler = Utils.findRequiredViewAsType(source, R.id.screen_workplace_recycler, "field 'mWorkRecycler'", RecyclerView.class);
    target.mTypeRecycler = Utils.findRequiredViewAsType(source, R.id.screen_type_recycler, "field 'mTypeRecycler'", RecyclerView.class);
    target.mDemandRecycler = Utils.findRequiredViewAsType(source, R.id.screen_demand_recycler, "field 'mDemandRecycler'", RecyclerView.class);
    // view is reused for each clickable lookup: it is found once as a plain View, then cast into
    // the field, kept in a private field and given the listener.
    View view;
    view = Utils.findRequiredView(source, R.id.type_unfold, "field 'mTypeUnfold' and method 'onClick'");
    target.mTypeUnfold = Utils.castView(view, R.id.type_unfold, "field 'mTypeUnfold'", TextView.class);
    typeUnfoldView = view;
    // Every clickable view calls the same target.onClick(View), so the activity must tell them
    // apart by the view passed in. DebouncingOnClickListener ignores a click that comes right
    // after another.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    view = Utils.findRequiredView(source, R.id.demand_unfold, "field 'mDemandUnfold' and method 'onClick'");
    target.mDemandUnfold = Utils.castView(view, R.id.demand_unfold, "field 'mDemandUnfold'", TextView.class);
    demandUnfoldView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    view = Utils.findRequiredView(source, R.id.screen_address_unfold, "field 'mScreenAddressUnfold' and method 'onClick'");
    target.mScreenAddressUnfold = Utils.castView(view, R.id.screen_address_unfold, "field 'mScreenAddressUnfold'", TextView.class);
    screenAddressUnfoldView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    view = Utils.findRequiredView(source, R.id.screen_type_anastole, "field 'mTypeAnastole' and method 'onClick'");
    target.mTypeAnastole = Utils.castView(view, R.id.screen_type_anastole, "field 'mTypeAnastole'", TextView.class);
    typeAnastoleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    view = Utils.findRequiredView(source, R.id.screen_address_anastole, "field 'mAddressAnastole' and method 'onClick'");
    target.mAddressAnastole = Utils.castView(view, R.id.screen_address_anastole, "field 'mAddressAnastole'", TextView.class);
    addressAnastoleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    view = Utils.findRequiredView(source, R.id.screen_demand_anastole, "field 'mDemandAnastole' and method 'onClick'");
    target.mDemandAnastole = Utils.castView(view, R.id.screen_demand_anastole, "field 'mDemandAnastole'", TextView.class);
    demandAnastoleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    // Views without listeners only need the typed lookup and are not kept here.
    target.mScreenWorkplaceGroup = Utils.findRequiredViewAsType(source, R.id.screen_workplace_group, "field 'mScreenWorkplaceGroup'", ConstraintLayout.class);
    target.mScreenTypeGroup = Utils.findRequiredViewAsType(source, R.id.screen_type_group, "field 'mScreenTypeGroup'", ConstraintLayout.class);
    target.mScreenDemandGroup = Utils.findRequiredViewAsType(source, R.id.screen_demand_group, "field 'mScreenDemandGroup'", ConstraintLayout.class);
    target.mRecyclerLable = Utils.findRequiredViewAsType(source, R.id.recycler_lable, "field 'mRecyclerLable'", RecyclerView.class);
    // The sum view is clickable too and goes to the same onClick(View) as the unfold and anastole
    // views.
    view = Utils.findRequiredView(source, R.id.screen_sum, "field 'mScreenSum' and method 'onClick'");
    target.mScreenSum = Utils.castView(view, R.id.screen_sum, "field 'mScreenSum'", TextView.class);
    screenSumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    target.mWorkplaceTitle = Utils.findRequiredViewAsType(source, R.id.screen_workplace_title, "field 'mWorkplaceTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FamousScreenActivity target = this.target;
    // A second call stops here, before it can touch listener fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so any later call sees the binding as already cleared.
    this.target = null;

    target.mScrollView = null;
    target.mWorkRecycler = null;
    target.mTypeRecycler = null;
    target.mDemandRecycler = null;
    target.mTypeUnfold = null;
    target.mDemandUnfold = null;
    target.mScreenAddressUnfold = null;
    target.mTypeAnastole = null;
    target.mAddressAnastole = null;
    target.mDemandAnastole = null;
    target.mScreenWorkplaceGroup = null;
    target.mScreenTypeGroup = null;
    target.mScreenDemandGroup = null;
    target.mRecyclerLable = null;
    target.mScreenSum = null;
    target.mWorkplaceTitle = null;

    // Removing the listeners drops the view references to the anonymous listeners, which hold the
    // activity.
    typeUnfoldView.setOnClickListener(null);
    typeUnfoldView = null;
    demandUnfoldView.setOnClickListener(null);
    demandUnfoldView = null;
    screenAddressUnfoldView.setOnClickListener(null);
    screenAddressUnfoldView = null;
    typeAnastoleView.setOnClickListener(null);
    typeAnastoleView = null;
    addressAnastoleView.setOnClickListener(null);
    addressAnastoleView = null;
    demandAnastoleView.setOnClickListener(null);
    demandAnastoleView = null;
    screenSumView.setOnClickListener(null);
    screenSumView = null;
  }
}
