/*
 * Looks up the activity's views by id, stores them in its fields, and routes clicks on eight views
 * to the activity's handler methods. Either constructor must run on the UI thread after the
 * activity's layout is set, because every lookup is required and a missing id or wrong view type
 * throws. The one-argument constructor searches the window's decor view; the two-argument one
 * searches any root the caller passes. The view references kept here exist only so unbind can
 * later detach their click listeners. unbind must be called at most once.
 */
package cn.elrotia.vocation.masterMatrix;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;
import cn.elrotia.vocation.course.widget.CoverImageView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

public class MasterMatrixListActivity_ViewBinding implements Unbinder {
  /**
   * Set to the bound activity and reset to null in unbind; that null is how a second unbind is
   * detected.
   */
  private MasterMatrixListActivity target;

  /**
   * Each clickable view is stored here even when the activity also keeps it in a field, because
   * unbind clears the activity's fields first and still needs these to remove the listeners.
   */
  private View viewBackImg;

  private View viewMore2;

  private View viewTopImageView;

  private View viewAppFunctionIcon;

  private View viewRlBackToFirst;

  private View viewMore;

  private View viewMessageLl;

  private View viewAddImg;

  @UiThread
  public MasterMatrixListActivity_ViewBinding(MasterMatrixListActivity target) {
    // The decor view contains the whole window, so this form works only once setContentView has
    // run; before that, the first required lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MasterMatrixListActivity_ViewBinding(final MasterMatrixListActivity target, View source) {
    this.target = target;

    View view;
    // The description text is used only in the exception message when back_img is absent, naming
    // both the field and the click method that depend on it.
    view = Utils.findRequiredView(source, R.id.back_img, "field 'backImg' and method 'back'");
    // castView checks that the view is an ImageView; any other class fails here instead of later
    // at a use site.
    target.backImg = Utils.castView(view, R.id.back_img, "field 'backImg'", ImageView.class);
    viewBackImg = view;
    // The debouncing listener drops further clicks until the current one has been handled, so a
    // quick double tap calls back() only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
    // Bound as a plain View with no cast, so any widget type under title_lin is accepted.
    target.titleLin = Utils.findRequiredView(source, R.id.title_lin, "field 'titleLin'");
    target.noRedTv = Utils.findRequiredViewAsType(source, R.id.study_circle_msg_dot, "field 'noRedTv'", TextView.class);
    target.headerBgLayout = Utils.findRequiredViewAsType(source, R.id.header_bg_layout, "field 'headerBgLayout'", ConstraintLayout.class);
    target.headerBg2Layout = Utils.findRequiredViewAsType(source, R.id.header_2_bg_layout, "field 'headerBg2Layout'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.more_2, "field 'more2Tv' and method 'more2Click'");
    target.more2Tv = Utils.castView(view, R.id.more_2, "field 'more2Tv'", TextView.class);
    viewMore2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.more2Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.top_image_view, "field 'topImageView' and method 'topImageViewClick'");
    // The view must be the app's own CoverImageView, not just any ImageView, or the cast fails.
    target.topImageView = Utils.castView(view, R.id.top_image_view, "field 'topImageView'", CoverImageView.class);
    viewTopImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.topImageViewClick();
      }
    });
    target.mAppbar = Utils.findRequiredViewAsType(source, R.id.pay_appbar, "field 'mAppbar'", AppBarLayout.class);
    target.mClassroomToolbar = Utils.findRequiredViewAsType(source, R.id.classroom_toolbar, "field 'mClassroomToolbar'", Toolbar.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.master_tab, "field 'mTabLayout'", TabLayout.class);
    target.fl = Utils.findRequiredViewAsType(source, R.id.fl, "field 'fl'", FrameLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.master_vp, "field 'mViewPager'", ViewPager.class);
    target.topRecyclerView = Utils.findRequiredViewAsType(source, R.id.top_recycler_view, "field 'topRecyclerView'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.app_function_icon, "field 'appFunctionIcon' and method 'onClickFunction'");
    target.appFunctionIcon = Utils.castView(view, R.id.app_function_icon, "field 'appFunctionIcon'", TextView.class);
    viewAppFunctionIcon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickFunction();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_back_to_first, "field 'rlBackToFirst' and method 'backToFirst'");
    target.rlBackToFirst = Utils.castView(view, R.id.rl_back_to_first, "field 'rlBackToFirst'", RelativeLayout.class);
    viewRlBackToFirst = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.backToFirst();
      }
    });
    // The activity has no field for this view, so only the listener is attached and the reference
    // is kept solely for unbind.
    view = Utils.findRequiredView(source, R.id.more, "method 'moreClick'");
    viewMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.moreClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.message_ll, "method 'messageOnclick'");
    viewMessageLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.messageOnclick();
      }
    });
    view = Utils.findRequiredView(source, R.id.add_img, "method 'addOnclick'");
    viewAddImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addOnclick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MasterMatrixListActivity target = this.target;
    // A second call finds target already null and throws instead of touching fields that are gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field resets so that the guard above holds even if a later line throws.
    this.target = null;

    // Each view field the constructor assigned is reset, so the activity no longer holds views
    // after unbind; only the handler-only views have no field to clear.
    target.backImg = null;
    target.titleLin = null;
    target.noRedTv = null;
    target.headerBgLayout = null;
    target.headerBg2Layout = null;
    target.more2Tv = null;
    target.topImageView = null;
    target.mAppbar = null;
    target.mClassroomToolbar = null;
    target.mTabLayout = null;
    target.fl = null;
    target.mViewPager = null;
    target.topRecyclerView = null;
    target.mRefreshLayout = null;
    target.appFunctionIcon = null;
    target.rlBackToFirst = null;

    // Removing each listener drops the anonymous callbacks that capture target, so the views stop
    // referring to the activity.
    viewBackImg.setOnClickListener(null);
    viewBackImg = null;
    viewMore2.setOnClickListener(null);
    viewMore2 = null;
    viewTopImageView.setOnClickListener(null);
    viewTopImageView = null;
    viewAppFunctionIcon.setOnClickListener(null);
    viewAppFunctionIcon = null;
    viewRlBackToFirst.setOnClickListener(null);
    viewRlBackToFirst = null;
    viewMore.setOnClickListener(null);
    viewMore = null;
    viewMessageLl.setOnClickListener(null);
    viewMessageLl = null;
    viewAddImg.setOnClickListener(null);
    viewAddImg = null;
  }
}
