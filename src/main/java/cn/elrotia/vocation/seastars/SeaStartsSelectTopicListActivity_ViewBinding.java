/*
 * Attaches SeaStartsSelectTopicListActivity's list, swipe layout, top bar, search icon and title,
 * and wires debounced clicks on the search and back images to onSearchClick and onClickBack. The
 * clickable views are kept in fields so that unbind can remove their listeners after nulling the
 * activity's view fields. A second unbind call throws.
 */
package cn.elrotia.vocation.seastars;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class SeaStartsSelectTopicListActivity_ViewBinding implements Unbinder {
  private SeaStartsSelectTopicListActivity target;

  /**
   * This holds the same view as target.search_img, but survives so that its listener can be
   * detached after that field is nulled.
   */
  private View searchView;

  private View backView;

  @UiThread
  public SeaStartsSelectTopicListActivity_ViewBinding(SeaStartsSelectTopicListActivity target) {
    // Lookups start from the decor view, so the ids can be anywhere in the window's layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SeaStartsSelectTopicListActivity_ViewBinding(final SeaStartsSelectTopicListActivity target,
                                                      View source) {
    this.target = target;

    target.mSeaStartsTopicRecycle = Utils.findRequiredViewAsType(source, R.id.sea_starts_topic_recycle, "field 'mSeaStartsTopicRecycle'", RecyclerView.class);
    target.mSeaStartsTopicSwipe = Utils.findRequiredViewAsType(source, R.id.sea_starts_topic_swipe, "field 'mSeaStartsTopicSwipe'", SwipeRefreshLayout.class);
    target.mSeaStatusTop = Utils.findRequiredViewAsType(source, R.id.sea_starts_top, "field 'mSeaStatusTop'", RelativeLayout.class);
    View view;
    // A missing search_img view makes this lookup throw, even when onCreate would later hide the
    // view.
    view = Utils.findRequiredView(source, R.id.search_img, "field 'search_img' and method 'onSearchClick'");
    target.search_img = Utils.castView(view, R.id.search_img, "field 'search_img'", ImageView.class);
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchClick();
      }
    });
    target.title_tv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'title_tv'", TextView.class);
    // back_img is bound only for its click, and the activity has no field for it.
    view = Utils.findRequiredView(source, R.id.back_img, "method 'onClickBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SeaStartsSelectTopicListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSeaStartsTopicRecycle = null;
    target.mSeaStartsTopicSwipe = null;
    target.mSeaStatusTop = null;
    target.search_img = null;
    target.title_tv = null;

    // Both listeners are detached, so a late click after unbind cannot reach the finished
    // activity.
    searchView.setOnClickListener(null);
    searchView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
