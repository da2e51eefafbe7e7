/*
 * ButterKnife view binding for CourseInfoFragment. The constructor finds each required view under
 * the given source view and assigns it to the fragment's fields, the video, price, player and tab
 * views. It also attaches debounced click listeners that forward to the fragment's handlers.
 * unbind() nulls those fields and detaches every listener. There is only the two-argument
 * constructor, so the caller must supply the root view to search.
 */
package cn.elrotia.vocation.course;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.player.PlayerView;
import cn.elrotia.vocation.R;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

public class CourseInfoFragment_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, which is how a second unbind is detected.
   */
  private CourseInfoFragment target;

  /**
   * Each clickable view is kept here so unbind can remove its listener even after the fragment's
   * own field is cleared.
   */
  private View videoImageViewPauseView;

  private View addWxView;

  private View purchaseView;

  private View studyView;

  private View downloadView;

  private View studyNewView;

  private View courseCouponView;

  /**
   * shape_tv has no fragment field, so this is the only reference to it.
   */
  private View shapeView;

  @UiThread
  public CourseInfoFragment_ViewBinding(final CourseInfoFragment target, View source) {
    this.target = target;

    View view;
    // Every findRequiredViewAsType throws if the id is missing from the layout or the view has
    // another type, naming the field in the message, so a layout change fails here rather than
    // later with a null.
    target.bottom_ll = Utils.findRequiredViewAsType(source, R.id.bottom_ll, "field 'bottom_ll'", LinearLayout.class);
    target.bottom_cl = Utils.findRequiredViewAsType(source, R.id.bottom_cl, "field 'bottom_cl'", LinearLayout.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.pay_appbar, "field 'appBarLayout'", AppBarLayout.class);
    target.mPlayerView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mPlayerView'", PlayerView.class);
    target.mVideoImageView = Utils.findRequiredViewAsType(source, R.id.video_image_view, "field 'mVideoImageView'", ImageView.class);
    target.mVideoImageViewBg = Utils.findRequiredViewAsType(source, R.id.video_image_view_bg, "field 'mVideoImageViewBg'", ImageView.class);
    // Views that are both a field and a click target are found once, cast for the field, kept raw
    // for unbind, and then given a listener. The lookup message names both uses so a failure
    // points at each of them.
    view = Utils.findRequiredView(source, R.id.video_image_view_pause, "field 'video_image_view_pause' and method 'onClickVideoImageViewPause'");
    target.video_image_view_pause = Utils.castView(view, R.id.video_image_view_pause, "field 'video_image_view_pause'", ImageView.class);
    videoImageViewPauseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickVideoImageViewPause();
      }
    });
    // From here on, the views are plain field bindings with no listeners.
    target.firstConstraintLayout = Utils.findRequiredViewAsType(source, R.id.first_cl, "field 'firstConstraintLayout'", ConstraintLayout.class);
    target.tv_error_info = Utils.findRequiredViewAsType(source, R.id.tv_error_info, "field 'tv_error_info'", TextView.class);
    target.ll_load_video = Utils.findRequiredViewAsType(source, R.id.ll_load_video, "field 'll_load_video'", LinearLayout.class);
    target.bottom_ll_ll = Utils.findRequiredViewAsType(source, R.id.bottom_ll_ll, "field 'bottom_ll_ll'", LinearLayout.class);
    target.left = Utils.findRequiredViewAsType(source, R.id.left, "field 'left'", ConstraintLayout.class);
    target.ll_play_error = Utils.findRequiredViewAsType(source, R.id.ll_play_error, "field 'll_play_error'", LinearLayout.class);
    target.topRecyclerView = Utils.findRequiredViewAsType(source, R.id.top_recycler_view, "field 'topRecyclerView'", RecyclerView.class);
    // R.id.flag is bound as a plain View with no cast, so the field can be any View type.
    target.mTopRecycleLine = Utils.findRequiredView(source, R.id.flag, "field 'mTopRecycleLine'");
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.time_tv, "field 'timeTv'", TextView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.rlPlayVideo = Utils.findRequiredViewAsType(source, R.id.rl_play_video, "field 'rlPlayVideo'", RelativeLayout.class);
    target.coverMapIv = Utils.findRequiredViewAsType(source, R.id.cover_map_iv, "field 'coverMapIv'", ImageView.class);
    // These three price text views are bound only; the fragment fills them.
    target.course_money_red = Utils.findRequiredViewAsType(source, R.id.course_money_red, "field 'course_money_red'", TextView.class);
    target.course_money_unit_red = Utils.findRequiredViewAsType(source, R.id.course_money_unit_red, "field 'course_money_unit_red'", TextView.class);
    target.course_money_gry = Utils.findRequiredViewAsType(source, R.id.course_money_gry, "field 'course_money_gry'", TextView.class);
    // Same find, cast, keep and listen pattern as the pause button; tapping runs onClickAddWx.
    view = Utils.findRequiredView(source, R.id.add_wx_constraint_layout, "field 'add_wx_constraint_layout' and method 'onClickAddWx'");
    target.add_wx_constraint_layout = Utils.castView(view, R.id.add_wx_constraint_layout, "field 'add_wx_constraint_layout'", ConstraintLayout.class);
    addWxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickAddWx();
      }
    });
    // purchase_tv, study_tv and download_tv each forward to their own handler through a separate
    // debounced listener.
    view = Utils.findRequiredView(source, R.id.purchase_tv, "field 'purchase_tv' and method 'onClickPurchase'");
    target.purchase_tv = Utils.castView(view, R.id.purchase_tv, "field 'purchase_tv'", TextView.class);
    purchaseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickPurchase();
      }
    });
    view = Utils.findRequiredView(source, R.id.study_tv, "field 'study_tv' and method 'onClickStudy'");
    target.study_tv = Utils.castView(view, R.id.study_tv, "field 'study_tv'", TextView.class);
    studyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickStudy();
      }
    });
    view = Utils.findRequiredView(source, R.id.download_tv, "field 'download_tv' and method 'onClickDownload'");
    target.download_tv = Utils.castView(view, R.id.download_tv, "field 'download_tv'", TextView.class);
    downloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickDownload();
      }
    });
    // study_new_tv calls the same onClickStudy as study_tv, so any change to that handler affects
    // both buttons.
    view = Utils.findRequiredView(source, R.id.study_new_tv, "field 'studyNewTv' and method 'onClickStudy'");
    target.studyNewTv = Utils.castView(view, R.id.study_new_tv, "field 'studyNewTv'", TextView.class);
    studyNewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickStudy();
      }
    });
    // lin is bound as a plain View without a listener.
    target.lin = Utils.findRequiredView(source, R.id.lin, "field 'lin'");
    // The coupon image is both a field and a click target, forwarding to onClickCoupon.
    view = Utils.findRequiredView(source, R.id.course_coupon, "field 'mCourseCoupon' and method 'onClickCoupon'");
    target.mCourseCoupon = Utils.castView(view, R.id.course_coupon, "field 'mCourseCoupon'", ImageView.class);
    courseCouponView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCoupon();
      }
    });
    target.mParentBody = Utils.findRequiredViewAsType(source, R.id.parent_body, "field 'mParentBody'", ConstraintLayout.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    // This pager is looked up under viewpager_detail, the id used in this fragment's layout.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager_detail, "field 'mViewPager'", ViewPager.class);
    // Listener-only binding: no field is assigned, and the view is held in shapeView just so
    // unbind can detach it.
    view = Utils.findRequiredView(source, R.id.shape_tv, "method 'onClickShape'");
    shapeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickShape();
      }
    });
  }

  /**
   * Must be called at most once; it releases every view reference and listener taken in the
   * constructor.
   */
  @Override
  @CallSuper
  public void unbind() {
    CourseInfoFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // target is cleared before anything else, so a repeated call hits the guard above instead of
    // nulling fields twice.
    this.target = null;

    // Nulling the fields keeps the fragment from holding onto views after its view hierarchy is
    // gone.
    target.bottom_ll = null;
    target.bottom_cl = null;
    target.appBarLayout = null;
    target.mPlayerView = null;
    target.mVideoImageView = null;
    target.mVideoImageViewBg = null;
    target.video_image_view_pause = null;
    target.firstConstraintLayout = null;
    target.tv_error_info = null;
    target.ll_load_video = null;
    target.bottom_ll_ll = null;
    target.left = null;
    target.ll_play_error = null;
    target.topRecyclerView = null;
    target.mTopRecycleLine = null;
    target.timeTv = null;
    target.titleTv = null;
    target.rlPlayVideo = null;
    target.coverMapIv = null;
    target.course_money_red = null;
    target.course_money_unit_red = null;
    target.course_money_gry = null;
    target.add_wx_constraint_layout = null;
    target.purchase_tv = null;
    target.study_tv = null;
    target.download_tv = null;
    target.studyNewTv = null;
    target.lin = null;
    target.mCourseCoupon = null;
    target.mParentBody = null;
    target.mTabLayout = null;
    target.mViewPager = null;

    // Each listener closure captured the fragment, so detaching all eight, including shape_tv's,
    // releases that reference from the views.
    videoImageViewPauseView.setOnClickListener(null);
    videoImageViewPauseView = null;
    addWxView.setOnClickListener(null);
    addWxView = null;
    purchaseView.setOnClickListener(null);
    purchaseView = null;
    studyView.setOnClickListener(null);
    studyView = null;
    downloadView.setOnClickListener(null);
    downloadView = null;
    // Even though it shares onClickStudy with study_tv, this view has its own listener and must be
    // detached separately.
    studyNewView.setOnClickListener(null);
    studyNewView = null;
    courseCouponView.setOnClickListener(null);
    courseCouponView = null;
    shapeView.setOnClickListener(null);
    shapeView = null;
  }
}
