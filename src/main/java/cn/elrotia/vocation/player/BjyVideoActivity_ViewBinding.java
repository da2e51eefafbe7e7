/*
 * Generated view binding for the video activity: it looks up the tab bar, pager, toolbar, title
 * and "next" views in the layout and stores them in the activity's fields, and attaches click
 * listeners that call the activity's next, back and videoView methods. The constructor does all
 * binding at once. unbind reverses it by nulling the fields and detaching the listeners, and it
 * may run only once. Each required lookup throws if the id is missing or the view has the wrong
 * type.
 */
package cn.elrotia.vocation.player;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

import com.google.android.material.tabs.TabLayout;

public class BjyVideoActivity_ViewBinding implements Unbinder {
  private BjyVideoActivity target;

  /**
   * The clicked views are kept here only so unbind can remove their listeners. Those listeners
   * hold the activity.
   */
  private View nextView;

  private View backView;

  private View videoViewContainer;

  @UiThread
  public BjyVideoActivity_ViewBinding(BjyVideoActivity target) {
    // With no explicit root, the search starts from the window's decor view, so the activity's
    // content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BjyVideoActivity_ViewBinding(final BjyVideoActivity target, View source) {
    this.target = target;

    View view;
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.video_tab, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.video_viewpage, "field 'mViewPager'", ViewPager.class);
    target.mVideoToolbar = Utils.findRequiredViewAsType(source, R.id.video_toolbar, "field 'mVideoToolbar'", Toolbar.class);
    // A single lookup serves both the mNext field and its click handler. The description string
    // names both, for the lookup's error message.
    view = Utils.findRequiredView(source, R.id.next, "field 'mNext' and method 'next'");
    target.mNext = Utils.castView(view, R.id.next, "field 'mNext'", TextView.class);
    nextView = view;
    // The debouncing listener drops rapid repeat clicks, so next runs at most once per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.next();
      }
    });
    target.mToolbarTitle = Utils.findRequiredViewAsType(source, R.id.video_title, "field 'mToolbarTitle'", TextView.class);
    // back and video_view have no fields. They are looked up only to attach click handlers.
    view = Utils.findRequiredView(source, R.id.back, "method 'back'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.video_view, "method 'videoView'");
    videoViewContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.videoView();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BjyVideoActivity target = this.target;
    // A second unbind throws rather than silently passing, because target is nulled on the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mViewPager = null;
    target.mVideoToolbar = null;
    target.mNext = null;
    target.mToolbarTitle = null;

    // Removing the listeners drops their captured reference to the activity before the cached
    // views are released.
    nextView.setOnClickListener(null);
    nextView = null;
    backView.setOnClickListener(null);
    backView = null;
    videoViewContainer.setOnClickListener(null);
    videoViewContainer = null;
  }
}
