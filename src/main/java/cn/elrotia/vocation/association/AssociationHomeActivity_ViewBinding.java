/*
 * Binds AssociationHomeActivity's header, banner, two RecyclerViews, refresh layout and app bar
 * into its fields. It also wires six views purely as click targets that forward to handler
 * methods. The constructor does all lookups and listener registration, and unbind nulls the fields
 * and detaches the listeners. Unbinding twice throws.
 */
package cn.elrotia.vocation.association;

import android.view.View;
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
import com.youth.banner.Banner;

import com.google.android.material.appbar.AppBarLayout;

public class AssociationHomeActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; null means the binding has already been cleared.
   */
  private AssociationHomeActivity target;

  /**
   * The six view* fields exist only so unbind can remove their listeners. None of them is exposed
   * on the activity.
   */
  private View viewAssociationBack;

  private View viewAppFunctionIcon;

  private View viewAssociationMsg;

  private View viewMore;

  private View viewAssociationMy;

  private View viewAssociationCreate;

  @UiThread
  public AssociationHomeActivity_ViewBinding(AssociationHomeActivity target) {
    // Looks up views from the window's decor view, so the activity's content must be set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AssociationHomeActivity_ViewBinding(final AssociationHomeActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has a different type.
    target.mTitleLayout = Utils.findRequiredViewAsType(source, R.id.association_top_title_body, "field 'mTitleLayout'", ConstraintLayout.class);
    target.mCircleMsgDot = Utils.findRequiredViewAsType(source, R.id.circle_msg_dot, "field 'mCircleMsgDot'", TextView.class);
    target.mAssociationTitle = Utils.findRequiredViewAsType(source, R.id.association_title, "field 'mAssociationTitle'", TextView.class);
    target.mBannerBody = Utils.findRequiredView(source, R.id.association_banner_body, "field 'mBannerBody'");
    target.mBannerView = Utils.findRequiredViewAsType(source, R.id.banner_view, "field 'mBannerView'", Banner.class);
    target.mHotAssociationRecycle = Utils.findRequiredViewAsType(source, R.id.top_recycler_view, "field 'mHotAssociationRecycle'", RecyclerView.class);
    // The topic list is found through the generic recyclerView id, separate from the hot list
    // under top_recycler_view.
    target.mAssociationTopic = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mAssociationTopic'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mAppbar = Utils.findRequiredViewAsType(source, R.id.association_bar, "field 'mAppbar'", AppBarLayout.class);
    View view;
    // The remaining lookups are method-only bindings: the view is found, remembered for unbind,
    // and given a debounced listener.
    view = Utils.findRequiredView(source, R.id.association_back, "method 'onClickBack'");
    viewAssociationBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.app_function_icon, "method 'onClickFunction'");
    viewAppFunctionIcon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickFunction();
      }
    });
    view = Utils.findRequiredView(source, R.id.association_msg, "method 'onClickMsg'");
    viewAssociationMsg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickMsg();
      }
    });
    // The view with id more opens the full association list through onClickAllAssociation.
    view = Utils.findRequiredView(source, R.id.more, "method 'onClickAllAssociation'");
    viewMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickAllAssociation();
      }
    });
    view = Utils.findRequiredView(source, R.id.association_my, "method 'onClickMyAssociation'");
    viewAssociationMy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickMyAssociation();
      }
    });
    view = Utils.findRequiredView(source, R.id.association_create, "method 'onClickCreateAssociation'");
    viewAssociationCreate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCreateAssociation();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AssociationHomeActivity target = this.target;
    // Calling unbind a second time fails fast here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the activity drop its references to the torn-down views.
    target.mTitleLayout = null;
    target.mCircleMsgDot = null;
    target.mAssociationTitle = null;
    target.mBannerBody = null;
    target.mBannerView = null;
    target.mHotAssociationRecycle = null;
    target.mAssociationTopic = null;
    target.mRefreshLayout = null;
    target.mAppbar = null;

    // Listeners are detached before the references are dropped, because each listener holds the
    // activity.
    viewAssociationBack.setOnClickListener(null);
    viewAssociationBack = null;
    viewAppFunctionIcon.setOnClickListener(null);
    viewAppFunctionIcon = null;
    viewAssociationMsg.setOnClickListener(null);
    viewAssociationMsg = null;
    viewMore.setOnClickListener(null);
    viewMore = null;
    viewAssociationMy.setOnClickListener(null);
    viewAssociationMy = null;
    viewAssociationCreate.setOnClickListener(null);
    viewAssociationCreate = null;
  }
}
