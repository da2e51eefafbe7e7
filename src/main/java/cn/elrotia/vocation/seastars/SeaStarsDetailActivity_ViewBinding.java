/*
 * Connects a SeaStarsDetailActivity to its layout: each view is looked up by id in a root view and
 * stored in the activity's fields, and six views get click listeners that call the matching
 * activity method. The clickable views are also kept in this object's own fields, because unbind
 * must detach their listeners after the activity's fields are nulled. Every lookup is required, so
 * a missing or wrongly typed view makes the constructor throw.
 */
package cn.elrotia.vocation.seastars;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

import com.google.android.material.tabs.TabLayout;

public class SeaStarsDetailActivity_ViewBinding implements Unbinder {
  private SeaStarsDetailActivity target;

  /**
   * These six fields hold the clickable views so unbind can remove their listeners; like_fl and
   * the back view have no field in the activity, so this is the only reference to them.
   */
  private View commentView;

  private View moreView;

  private View shadowCardView;

  private View attentionView;

  private View likeView;

  private View backView;

  @UiThread
  public SeaStarsDetailActivity_ViewBinding(SeaStarsDetailActivity target) {
    // With no root given, the window's decor view is searched, which covers the whole content view
    // of the activity.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SeaStarsDetailActivity_ViewBinding(final SeaStarsDetailActivity target, View source) {
    this.target = target;

    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.study_circle_item_avatar, "field 'mAvatar'", ImageView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.study_circle_item_name, "field 'mName'", TextView.class);
    target.detail_tag = Utils.findRequiredViewAsType(source, R.id.detail_tag, "field 'detail_tag'", TextView.class);
    target.mTime = Utils.findRequiredViewAsType(source, R.id.study_circle_item_time_lately, "field 'mTime'", TextView.class);
    target.mContent = Utils.findRequiredViewAsType(source, R.id.study_circle_item_content, "field 'mContent'", TextView.class);
    target.mImgList = Utils.findRequiredViewAsType(source, R.id.img_list, "field 'mImgList'", RecyclerView.class);
    View view;
    // For views that need both a field and a click method, the view is found once as a plain View,
    // cast to the field's type, and the same instance kept for listener removal; the description
    // string names both uses for the error message.
    view = Utils.findRequiredView(source, R.id.study_circle_detail_et, "field 'mCommentEt' and method 'onClickComment'");
    target.mCommentEt = Utils.castView(view, R.id.study_circle_detail_et, "field 'mCommentEt'", TextView.class);
    commentView = view;
    // Debouncing listeners drop a click that arrives while a previous debounced click is still
    // pending, so a quick double tap calls onClickComment once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickComment();
      }
    });
    target.mBottomLayout = Utils.findRequiredViewAsType(source, R.id.study_circle_detail_bottom, "field 'mBottomLayout'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.study_circle_detail_more, "field 'mBarMore' and method 'onClickMore'");
    target.mBarMore = Utils.castView(view, R.id.study_circle_detail_more, "field 'mBarMore'", ImageView.class);
    moreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMore();
      }
    });
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.study_circle_toolbar, "field 'mToolbar'", Toolbar.class);
    target.contentContainer = Utils.findRequiredViewAsType(source, R.id.content_container, "field 'contentContainer'", ConstraintLayout.class);
    target.not_cl = Utils.findRequiredViewAsType(source, R.id.not_cl, "field 'not_cl'", ConstraintLayout.class);
    target.study_circle_empty_image = Utils.findRequiredViewAsType(source, R.id.study_circle_empty_image, "field 'study_circle_empty_image'", ImageView.class);
    target.study_circle_empty_tv = Utils.findRequiredViewAsType(source, R.id.study_circle_empty_tv, "field 'study_circle_empty_tv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ShadowViewCard, "field 'ShadowViewCard' and method 'onShadowViewCardClickMore'");
    target.ShadowViewCard = Utils.castView(view, R.id.ShadowViewCard, "field 'ShadowViewCard'", FrameLayout.class);
    shadowCardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShadowViewCardClickMore();
      }
    });
    target.like_img = Utils.findRequiredViewAsType(source, R.id.like_img, "field 'like_img'", ImageView.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp, "field 'mViewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.user_attention, "field 'mUserAttention' and method 'onClickUserAttention'");
    target.mUserAttention = Utils.castView(view, R.id.user_attention, "field 'mUserAttention'", TextView.class);
    attentionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickUserAttention();
      }
    });
    // Like and back are bound only to methods, so no activity field is set for them.
    view = Utils.findRequiredView(source, R.id.like_fl, "method 'onLikeClickMore'");
    likeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLikeClickMore();
      }
    });
    view = Utils.findRequiredView(source, R.id.study_circle_detail_back, "method 'payBackOnclick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.payBackOnclick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SeaStarsDetailActivity target = this.target;
    // The target is cleared before any field is touched, so a second unbind throws instead of
    // running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAvatar = null;
    target.mName = null;
    target.detail_tag = null;
    target.mTime = null;
    target.mContent = null;
    target.mImgList = null;
    target.mCommentEt = null;
    target.mBottomLayout = null;
    target.mBarMore = null;
    target.mToolbar = null;
    target.contentContainer = null;
    target.not_cl = null;
    target.study_circle_empty_image = null;
    target.study_circle_empty_tv = null;
    target.ShadowViewCard = null;
    target.like_img = null;
    target.mTabLayout = null;
    target.mViewPager = null;
    target.mUserAttention = null;

    // Detaching listeners stops the held views from calling back into the activity after
    // unbinding; each of the six was set in the constructor, so none is null here.
    commentView.setOnClickListener(null);
    commentView = null;
    moreView.setOnClickListener(null);
    moreView = null;
    shadowCardView.setOnClickListener(null);
    shadowCardView = null;
    attentionView.setOnClickListener(null);
    attentionView = null;
    likeView.setOnClickListener(null);
    likeView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
