/*
 * Binds the two views of a UserClubFragment's inflated layout into its fields and clears them
 * again. The constructor looks up the recycler and the swipe-refresh layout by id and fails if
 * either is missing or of another type; unbind nulls both fields and the stored target.
 */
package cn.elrotia.vocation.user.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;
import cn.elrotia.vocation.masterMatrix.widget.OnlyVerticalSwipeRefreshLayout;
import cn.elrotia.vocation.seastars.widget.BetterRecyclerView;

public class UserClubFragment_ViewBinding implements Unbinder {
  private UserClubFragment target;

  @UiThread
  public UserClubFragment_ViewBinding(UserClubFragment target, View source) {
    this.target = target;

    target.mAssociationTopic = Utils.findRequiredViewAsType(source, R.id.info_more_recycler, "field 'mAssociationTopic'", BetterRecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefreshLayout, "field 'mRefreshLayout'", OnlyVerticalSwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserClubFragment target = this.target;
    // A null target means unbind already ran, so a second call throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAssociationTopic = null;
    target.mRefreshLayout = null;
  }
}
