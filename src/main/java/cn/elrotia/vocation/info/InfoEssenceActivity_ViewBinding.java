/*
 * Binds an InfoEssenceActivity's list, error body and swipe-refresh layout into its fields, and
 * routes clicks on the retry view to its retryLoad method. Unbind reverses all of this and may run
 * only once. The one-argument constructor searches the window's decor view, so the content layout
 * must already be set when it runs.
 */
package cn.elrotia.vocation.info;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class InfoEssenceActivity_ViewBinding implements Unbinder {
  private InfoEssenceActivity target;

  /**
   * Kept only so unbind can detach the click listener from it.
   */
  private View loadRetryView;

  @UiThread
  public InfoEssenceActivity_ViewBinding(InfoEssenceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InfoEssenceActivity_ViewBinding(final InfoEssenceActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws an error naming the field if the id is absent; the typed form also fails
    // when the view is not of the given class.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.info_recycler, "field 'mRecyclerView'", RecyclerView.class);
    target.appErrorBody = Utils.findRequiredView(source, R.id.app_error_body, "field 'appErrorBody'");
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.load_retry, "method 'retryLoad'");
    loadRetryView = view;
    // Butterknife's debouncing listener collapses rapid repeat taps, so one burst of taps calls
    // retryLoad once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.retryLoad();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    InfoEssenceActivity target = this.target;
    // A second unbind fails here, because the target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.appErrorBody = null;
    target.mRefreshLayout = null;

    // Removing the listener drops the anonymous class, which holds the activity as its captured
    // target.
    loadRetryView.setOnClickListener(null);
    loadRetryView = null;
  }
}
