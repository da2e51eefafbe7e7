/*
 * Connects VideoScreenActivity's annotated fields to views found under a root view and wires the
 * next and back click handlers. It looks up each required view by id and type, and unbind clears
 * both the fields and the listeners.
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

import cn.elrotia.player.PlayerView;
import cn.elrotia.vocation.R;

import com.google.android.material.tabs.TabLayout;

public class VideoScreenActivity_ViewBinding implements Unbinder {
  private VideoScreenActivity target;

  private View viewNext;

  private View viewBack;

  @UiThread
  public VideoScreenActivity_ViewBinding(VideoScreenActivity target) {
    // Uses the activity window's decor view as the root, so every bound id must exist in the
    // activity's content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoScreenActivity_ViewBinding(final VideoScreenActivity target, View source) {
    this.target = target;

    View view;
    target.mPlayerView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mPlayerView'", PlayerView.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.video_tab, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.video_viewpage, "field 'mViewPager'", ViewPager.class);
    // The next view is both stored in mNext and given a debouncing click listener that calls
    // next().
    view = Utils.findRequiredView(source, R.id.next, "field 'mNext' and method 'next'");
    target.mNext = Utils.castView(view, R.id.next, "field 'mNext'", TextView.class);
    viewNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.next();
      }
    });
    target.mToolbarTitle = Utils.findRequiredViewAsType(source, R.id.video_title, "field 'mToolbarTitle'", TextView.class);
    target.mVideoToolbar = Utils.findRequiredViewAsType(source, R.id.video_toolbar, "field 'mVideoToolbar'", Toolbar.class);
    // The back view is not stored in a field; it is kept only as viewBack so unbind can clear its
    // listener.
    view = Utils.findRequiredView(source, R.id.back, "method 'back'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoScreenActivity target = this.target;
    // A second unbind throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPlayerView = null;
    target.mTabLayout = null;
    target.mViewPager = null;
    target.mNext = null;
    target.mToolbarTitle = null;
    target.mVideoToolbar = null;

    // Removing the listeners stops the views from keeping the activity reachable through their
    // click callbacks.
    viewNext.setOnClickListener(null);
    viewNext = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
