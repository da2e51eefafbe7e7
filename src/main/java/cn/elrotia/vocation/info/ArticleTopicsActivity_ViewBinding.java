/*
 * Binds ArticleTopicsActivity's annotated fields and click handlers to views in a layout and
 * undoes this in unbind. The constructor looks up each view by id, sets the activity's fields, and
 * attaches listeners that forward clicks to retryLoad or onFilterClick. It keeps the clicked views
 * so unbind can detach those listeners. unbind may run only once and clears both the activity's
 * fields and its own references.
 */
package cn.elrotia.vocation.info;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class ArticleTopicsActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; unbind sets it to null, which is how a second unbind is detected.
   */
  private ArticleTopicsActivity target;

  /**
   * Views that received click listeners are kept so unbind can remove them.
   */
  private View loadRetryView;

  private View filterOneView;

  private View filterTwoView;

  private View filterThreeView;

  @UiThread
  public ArticleTopicsActivity_ViewBinding(ArticleTopicsActivity target) {
    // Without a given root, lookups search the activity window's whole decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ArticleTopicsActivity_ViewBinding(final ArticleTopicsActivity target, View source) {
    this.target = target;

    View view;
    // Each findRequired call fails if the id is absent or, in the typed form, if the view has the
    // wrong class; the quoted text names the field or method for that error.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.article_topics_recycler, "field 'mRecyclerView'", RecyclerView.class);
    target.appErrorBody = Utils.findRequiredView(source, R.id.app_error_body, "field 'appErrorBody'");
    target.llFilter = Utils.findRequiredViewAsType(source, R.id.ll_filter, "field 'llFilter'", LinearLayout.class);
    target.tvFilterOne = Utils.findRequiredViewAsType(source, R.id.tv_filter_one, "field 'tvFilterOne'", TextView.class);
    target.ivFilterOne = Utils.findRequiredViewAsType(source, R.id.iv_filter_one, "field 'ivFilterOne'", ImageView.class);
    target.tvFilterTwo = Utils.findRequiredViewAsType(source, R.id.tv_filter_two, "field 'tvFilterTwo'", TextView.class);
    target.ivFilterTwo = Utils.findRequiredViewAsType(source, R.id.iv_filter_two, "field 'ivFilterTwo'", ImageView.class);
    target.tvFilterThree = Utils.findRequiredViewAsType(source, R.id.tv_filter_three, "field 'tvFilterThree'", TextView.class);
    target.ivFilterThree = Utils.findRequiredViewAsType(source, R.id.iv_filter_three, "field 'ivFilterThree'", ImageView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.load_retry, "method 'retryLoad'");
    loadRetryView = view;
    // Debouncing listeners drop a repeat click that arrives before the previous one has been
    // handled, then forward to the activity method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.retryLoad();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_filter_one, "method 'onFilterClick'");
    filterOneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on so onFilterClick can tell the three headers apart by id.
        target.onFilterClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_filter_two, "method 'onFilterClick'");
    filterTwoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFilterClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_filter_three, "method 'onFilterClick'");
    filterThreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFilterClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ArticleTopicsActivity target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.appErrorBody = null;
    target.llFilter = null;
    target.tvFilterOne = null;
    target.ivFilterOne = null;
    target.tvFilterTwo = null;
    target.ivFilterTwo = null;
    target.tvFilterThree = null;
    target.ivFilterThree = null;
    target.mRefreshLayout = null;

    // Detaching listeners releases the anonymous classes' hold on the activity.
    loadRetryView.setOnClickListener(null);
    loadRetryView = null;
    filterOneView.setOnClickListener(null);
    filterOneView = null;
    filterTwoView.setOnClickListener(null);
    filterTwoView = null;
    filterThreeView.setOnClickListener(null);
    filterThreeView = null;
  }
}
