/*
 * Wires SuperCourseDetailsActivity's annotated fields and click handlers to views under a given
 * root. The constructor looks up each id, assigns the activity's fields, and installs listeners on
 * the mLlWechat row and on img_back that call onWechatClick and onBackClick. unbind reverses this
 * by clearing the fields and listeners, and each binding accepts only one unbind.
 */
package cn.elrotia.vocation.supercourse;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

import com.google.android.material.appbar.AppBarLayout;

public class SuperCourseDetailsActivity_ViewBinding implements Unbinder {
  private SuperCourseDetailsActivity target;

  /**
   * wechatView and backView are kept only so unbind can remove their click listeners.
   */
  private View wechatView;

  private View backView;

  @UiThread
  public SuperCourseDetailsActivity_ViewBinding(SuperCourseDetailsActivity target) {
    // Uses the activity window's decor view as the root, so ids are searched across the whole
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SuperCourseDetailsActivity_ViewBinding(final SuperCourseDetailsActivity target,
      View source) {
    this.target = target;

    View view;
    target.mConstraintLayout = Utils.findRequiredViewAsType(source, R.id.constraint_layout, "field 'mConstraintLayout'", LinearLayout.class);
    target.mAppbar = Utils.findRequiredViewAsType(source, R.id.association_bar, "field 'mAppbar'", AppBarLayout.class);
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar_view, "field 'mToolBar'", Toolbar.class);
    // One lookup serves both the field and the click handler; the view is cast to LinearLayout for
    // the field and kept untyped in wechatView.
    view = Utils.findRequiredView(source, R.id.ll_wechat, "field 'mLlWechat' and method 'onWechatClick'");
    target.mLlWechat = Utils.castView(view, R.id.ll_wechat, "field 'mLlWechat'", LinearLayout.class);
    wechatView = view;
    // DebouncingOnClickListener filters rapid repeat clicks before it calls the activity method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWechatClick();
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_node, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mTvChapter = Utils.findRequiredViewAsType(source, R.id.tv_chapter, "field 'mTvChapter'", TextView.class);
    target.mTvNode = Utils.findRequiredViewAsType(source, R.id.tv_node, "field 'mTvNode'", TextView.class);
    target.mTvSubNode = Utils.findRequiredViewAsType(source, R.id.tv_sub_node, "field 'mTvSubNode'", TextView.class);
    // img_back gets only a click handler and has no field.
    view = Utils.findRequiredView(source, R.id.img_back, "method 'onBackClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SuperCourseDetailsActivity target = this.target;
    // A second unbind finds target already null and throws, so each binding is unbound at most
    // once.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing target before the field resets makes the check above take effect even if a later
    // step fails.
    this.target = null;

    target.mConstraintLayout = null;
    target.mAppbar = null;
    target.mToolBar = null;
    target.mLlWechat = null;
    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
    target.mTvChapter = null;
    target.mTvNode = null;
    target.mTvSubNode = null;

    // Removing the listeners stops these views from keeping references to the activity.
    wechatView.setOnClickListener(null);
    wechatView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
