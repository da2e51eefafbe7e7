/*
 * Binds AssociationDetailActivity's fields to views in its layout and routes clicks on seven views
 * to its handler methods. The constructor looks up each id under source, checks the view's type,
 * stores it in the activity, and attaches a DebouncingOnClickListener that calls the matching
 * handler. unbind reverses this by nulling every activity field and detaching every listener. A
 * binding must be built after the layout exists and unbound exactly once.
 */
package cn.elrotia.vocation.association;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

public class AssociationDetailActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind. Null marks a binding that has already been cleared.
   */
  private AssociationDetailActivity target;

  /**
   * Each view* field keeps a view that got a click listener, so unbind can detach it later. Some
   * of these views have no field on the activity.
   */
  private View viewClubRightImg;

  private View viewClubBackImg;

  private View viewAssociationQr;

  private View viewStudyCircleCreate;

  private View viewAssociationManager;

  private View viewAssociationManager2;

  private View viewBackImg;

  @UiThread
  public AssociationDetailActivity_ViewBinding(AssociationDetailActivity target) {
    // The one-argument form searches the activity window's decor view, so the content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AssociationDetailActivity_ViewBinding(final AssociationDetailActivity target, View source) {
    this.target = target;

    // findRequiredView throws if the id is absent under source. The quoted description is only
    // used in that error message.
    target.mTopView = Utils.findRequiredView(source, R.id.association_top_title_body_2, "field 'mTopView'");
    target.mAppbar = Utils.findRequiredViewAsType(source, R.id.association_bar, "field 'mAppbar'", AppBarLayout.class);
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar_view, "field 'mToolBar'", Toolbar.class);
    View view;
    // This view is both stored as a field and wired to a handler, so it is looked up once and then
    // cast.
    view = Utils.findRequiredView(source, R.id.club_right_img, "field 'mMoreImg' and method 'onClickMore'");
    // castView fails if the view at this id is not an ImageView, instead of letting a wrong cast
    // surface later.
    target.mMoreImg = Utils.castView(view, R.id.club_right_img, "field 'mMoreImg'", ImageView.class);
    viewClubRightImg = view;
    // The click is debounced by the library listener, so a rapid second tap can be dropped before
    // onClickMore runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickMore();
      }
    });
    view = Utils.findRequiredView(source, R.id.club_back_img, "field 'backImg' and method 'onClickBack'");
    target.backImg = Utils.castView(view, R.id.club_back_img, "field 'backImg'", ImageView.class);
    viewClubBackImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBack();
      }
    });
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.club_title_tv, "field 'mTitleTv'", TextView.class);
    // These ids match the ones used by the list rows in AssociationAdapter's layout, but here they
    // are resolved within the detail screen's layout.
    target.mAssociationLogo = Utils.findRequiredViewAsType(source, R.id.image_item, "field 'mAssociationLogo'", ImageView.class);
    target.mAssociationName = Utils.findRequiredViewAsType(source, R.id.item_name, "field 'mAssociationName'", TextView.class);
    target.mAssociationSchool = Utils.findRequiredViewAsType(source, R.id.item_school, "field 'mAssociationSchool'", TextView.class);
    target.mAssociationMemberNumber = Utils.findRequiredViewAsType(source, R.id.item_member_number, "field 'mAssociationMemberNumber'", TextView.class);
    view = Utils.findRequiredView(source, R.id.association_qr, "field 'mAssociationQr' and method 'onClickQr'");
    // The QR area is a clickable ConstraintLayout, not an image.
    target.mAssociationQr = Utils.castView(view, R.id.association_qr, "field 'mAssociationQr'", ConstraintLayout.class);
    viewAssociationQr = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickQr();
      }
    });
    target.mAssociationTab = Utils.findRequiredViewAsType(source, R.id.association_tab, "field 'mAssociationTab'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    target.mBottomBody = Utils.findRequiredViewAsType(source, R.id.association_bottom_body, "field 'mBottomBody'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.study_circle_create, "field 'mCreateBody' and method 'onClickCreate'");
    target.mCreateBody = Utils.castView(view, R.id.study_circle_create, "field 'mCreateBody'", ImageView.class);
    viewStudyCircleCreate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCreate();
      }
    });
    // Two manager views call different handlers: this TextView calls onClickAssociationManager,
    // and association_manager_2 calls onClickManager.
    view = Utils.findRequiredView(source, R.id.association_manager, "field 'mAssociationManager' and method 'onClickAssociationManager'");
    target.mAssociationManager = Utils.castView(view, R.id.association_manager, "field 'mAssociationManager'", TextView.class);
    viewAssociationManager = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickAssociationManager();
      }
    });
    view = Utils.findRequiredView(source, R.id.association_manager_2, "field 'mManager' and method 'onClickManager'");
    target.mManager = Utils.castView(view, R.id.association_manager_2, "field 'mManager'", ConstraintLayout.class);
    viewAssociationManager2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickManager();
      }
    });
    // The red dot is bound as a plain View, so only visibility-style changes apply without a cast.
    target.mManagerCircleRed = Utils.findRequiredView(source, R.id.manager_red_circle, "field 'mManagerCircleRed'");
    target.mDetailTopBg = Utils.findRequiredViewAsType(source, R.id.association_detail_bg, "field 'mDetailTopBg'", ImageView.class);
    target.mDetailBarView = Utils.findRequiredView(source, R.id.association_bar_view, "field 'mDetailBarView'");
    target.mTopVew = Utils.findRequiredView(source, R.id.association_top_bg, "field 'mTopVew'");
    // The empty-state views below share generic ids (hint, right_img, title_tv) and are looked up
    // from the whole source view, so the first match under source is taken.
    target.mClubEmptyBody = Utils.findRequiredView(source, R.id.club_detail_empty, "field 'mClubEmptyBody'");
    target.mHint = Utils.findRequiredViewAsType(source, R.id.hint, "field 'mHint'", TextView.class);
    target.mEmptyRightImg = Utils.findRequiredViewAsType(source, R.id.right_img, "field 'mEmptyRightImg'", ImageView.class);
    target.mEmptyTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mEmptyTitleTv'", TextView.class);
    target.viewTop = Utils.findRequiredView(source, R.id.title_body, "field 'viewTop'");
    // back_img has no activity field; it only forwards to onClickBack, the same handler as
    // club_back_img.
    view = Utils.findRequiredView(source, R.id.back_img, "method 'onClickBack'");
    viewBackImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AssociationDetailActivity target = this.target;
    // A second unbind throws, which makes a double teardown visible instead of silent.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so the binding counts as cleared from this point
    // on.
    this.target = null;

    // Nulling the activity's fields drops its references to views of a layout that is being torn
    // down.
    target.mTopView = null;
    target.mAppbar = null;
    target.mToolBar = null;
    target.mMoreImg = null;
    target.backImg = null;
    target.mTitleTv = null;
    target.mAssociationLogo = null;
    target.mAssociationName = null;
    target.mAssociationSchool = null;
    target.mAssociationMemberNumber = null;
    target.mAssociationQr = null;
    target.mAssociationTab = null;
    target.mViewPager = null;
    target.mBottomBody = null;
    target.mCreateBody = null;
    target.mAssociationManager = null;
    target.mManager = null;
    target.mManagerCircleRed = null;
    target.mDetailTopBg = null;
    target.mDetailBarView = null;
    target.mTopVew = null;
    target.mClubEmptyBody = null;
    target.mHint = null;
    target.mEmptyRightImg = null;
    target.mEmptyTitleTv = null;
    target.viewTop = null;

    // Each listener captures the activity, so detaching it and then dropping the view reference
    // releases both.
    viewClubRightImg.setOnClickListener(null);
    viewClubRightImg = null;
    viewClubBackImg.setOnClickListener(null);
    viewClubBackImg = null;
    viewAssociationQr.setOnClickListener(null);
    viewAssociationQr = null;
    viewStudyCircleCreate.setOnClickListener(null);
    viewStudyCircleCreate = null;
    viewAssociationManager.setOnClickListener(null);
    viewAssociationManager = null;
    viewAssociationManager2.setOnClickListener(null);
    viewAssociationManager2 = null;
    viewBackImg.setOnClickListener(null);
    viewBackImg = null;
  }
}
