/*
 * Binds AssociationListActivity's top bar, title, list and refresh layout into its fields. It
 * routes back_img and right_img clicks to onClickBack and onClickSearch through debounced
 * listeners. unbind nulls the four fields, detaches both listeners, and throws if called a second
 * time.
 */
package cn.elrotia.vocation.association;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;
import cn.elrotia.vocation.seastars.widget.BetterRecyclerView;

public class AssociationListActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; null means already unbound.
   */
  private AssociationListActivity target;

  /**
   * Both view* fields are kept only so unbind can remove the listeners attached here.
   */
  private View viewBackImg;

  private View viewRightImg;

  @UiThread
  public AssociationListActivity_ViewBinding(AssociationListActivity target) {
    // Searches the decor view, so this must run after the content layout is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AssociationListActivity_ViewBinding(final AssociationListActivity target, View source) {
    this.target = target;

    target.mAssociationBody = Utils.findRequiredView(source, R.id.association_top_body, "field 'mAssociationBody'");
    target.mAssociationTitle = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mAssociationTitle'", TextView.class);
    // The list must be a BetterRecyclerView, or the typed lookup throws.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", BetterRecyclerView.class);
    target.mSwipeLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mSwipeLayout'", SwipeRefreshLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.back_img, "method 'onClickBack'");
    viewBackImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.right_img, "method 'onClickSearch'");
    viewRightImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSearch();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AssociationListActivity target = this.target;
    // Fails fast if unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAssociationBody = null;
    target.mAssociationTitle = null;
    target.mRecyclerView = null;
    target.mSwipeLayout = null;

    // Each listener captures the activity, so it is removed before the reference is dropped.
    viewBackImg.setOnClickListener(null);
    viewBackImg = null;
    viewRightImg.setOnClickListener(null);
    viewRightImg = null;
  }
}
