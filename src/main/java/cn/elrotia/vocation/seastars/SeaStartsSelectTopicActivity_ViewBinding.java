/*
 * Attaches SeaStartsSelectTopicActivity's view fields and click handlers to its layout and
 * detaches them. The constructor fills six fields and sends debounced taps on the search icon to
 * onSearchClick and on the back icon to onClickBack. The back icon gets a handler but no field.
 * unbind nulls the fields first, then clears both click listeners through references this object
 * keeps, and can run only once.
 */
package cn.elrotia.vocation.seastars;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class SeaStartsSelectTopicActivity_ViewBinding implements Unbinder {
  private SeaStartsSelectTopicActivity target;

  private View searchImgView;

  private View backImgView;

  @UiThread
  public SeaStartsSelectTopicActivity_ViewBinding(SeaStartsSelectTopicActivity target) {
    // Without an explicit root, the window's decor view is searched, so the content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SeaStartsSelectTopicActivity_ViewBinding(final SeaStartsSelectTopicActivity target,
      View source) {
    this.target = target;

    View view;
    // Each lookup fails with the quoted description if the id is missing from the layout or the
    // view has another type.
    target.title_tv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'title_tv'", TextView.class);
    target.mSeaStartsTopicRecycleLeft = Utils.findRequiredViewAsType(source, R.id.sea_starts_topic_recycle_left, "field 'mSeaStartsTopicRecycleLeft'", RecyclerView.class);
    target.mSeaStartsTopicRecycleRight = Utils.findRequiredViewAsType(source, R.id.sea_starts_topic_recycle_right, "field 'mSeaStartsTopicRecycleRight'", RecyclerView.class);
    target.mSeaStatusTop = Utils.findRequiredViewAsType(source, R.id.sea_starts_top, "field 'mSeaStatusTop'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.search_img, "field 'search_img' and method 'onSearchClick'");
    target.search_img = Utils.castView(view, R.id.search_img, "field 'search_img'", ImageView.class);
    searchImgView = view;
    // Debouncing drops rapid repeat taps, so a burst of clicks starts search once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchClick();
      }
    });
    target.view = Utils.findRequiredView(source, R.id.view, "field 'view'");
    // The back icon is kept only in backImgView, so unbind can still remove its listener.
    view = Utils.findRequiredView(source, R.id.back_img, "method 'onClickBack'");
    backImgView = view;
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
    SeaStartsSelectTopicActivity target = this.target;
    // A second unbind throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title_tv = null;
    target.mSeaStartsTopicRecycleLeft = null;
    target.mSeaStartsTopicRecycleRight = null;
    target.mSeaStatusTop = null;
    target.search_img = null;
    target.view = null;

    // Listeners are removed so the views no longer reference the activity through their click
    // handlers.
    searchImgView.setOnClickListener(null);
    searchImgView = null;
    backImgView.setOnClickListener(null);
    backImgView = null;
  }
}
