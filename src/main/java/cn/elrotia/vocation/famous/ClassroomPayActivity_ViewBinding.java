/*
 * Looks up the views of the classroom pay screen in the activity's layout, stores them in the
 * activity's fields, and wires nine click targets to the activity's handler methods. The
 * constructor does all the binding in one pass. Each required view is found by id, and a missing
 * id or a wrong widget type fails at once with a message naming the field or method. Clickable
 * views are also kept in private fields so that unbind can detach their listeners. The binding is
 * used once: after unbind clears the target, a second unbind throws.
 */
package cn.elrotia.vocation.famous;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;
import cn.elrotia.vocation.widget.CountDownView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

public class ClassroomPayActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which also uses it as the already-cleared flag.
   */
  private ClassroomPayActivity target;

  /**
   * Each of these fields holds a view that got a click listener. It is kept only so unbind can
   * remove that listener; views bound to fields alone need no such slot.
   */
  private View viewTitleBack;

  private View viewPayBtn;

  private View viewCouponLayout;

  private View viewServiceLayout;

  private View viewChoseCoupon;

  private View viewService;

  private View viewShare;

  private View viewLoadRetry;

  private View viewErrorTitleBack;

  /**
   * Binds against the window's decor view, so the whole window is searched. The layout must
   * already be set on the activity, or the first required lookup fails.
   */
  @UiThread
  public ClassroomPayActivity_ViewBinding(ClassroomPayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Does the actual binding from any root view and must run on the UI thread. target is final
   * because every listener below captures it.
   */
  @UiThread
  public ClassroomPayActivity_ViewBinding(final ClassroomPayActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType looks up the id under source and casts the result to the given class.
    // The quoted text is used only in the error message when the view is absent or of another
    // type.
    target.mAppbar = Utils.findRequiredViewAsType(source, R.id.pay_appbar, "field 'mAppbar'", AppBarLayout.class);
    target.mClassroomToolbar = Utils.findRequiredViewAsType(source, R.id.classroom_toolbar, "field 'mClassroomToolbar'", Toolbar.class);
    target.mParentLayout = Utils.findRequiredViewAsType(source, R.id.parent_layout, "field 'mParentLayout'", CoordinatorLayout.class);
    // Views that are both stored and clicked are found untyped first, so the same View can be cast
    // for the field and also kept for the listener.
    view = Utils.findRequiredView(source, R.id.classroom_pay_title_back, "field 'mClassroomPayTitleBack' and method 'payBackOnclick'");
    target.mClassroomPayTitleBack = Utils.castView(view, R.id.classroom_pay_title_back, "field 'mClassroomPayTitleBack'", ImageView.class);
    viewTitleBack = view;
    // DebouncingOnClickListener ignores taps that arrive before the previous click has been
    // re-enabled, so a quick double tap does not run payBackOnclick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.payBackOnclick();
      }
    });
    target.mCourseCover = Utils.findRequiredViewAsType(source, R.id.course_cover, "field 'mCourseCover'", ImageView.class);
    target.mCourseMark = Utils.findRequiredViewAsType(source, R.id.course_mark, "field 'mCourseMark'", TextView.class);
    target.mTvCourseName = Utils.findRequiredViewAsType(source, R.id.course_name, "field 'mTvCourseName'", TextView.class);
    target.mCourseValidity = Utils.findRequiredViewAsType(source, R.id.course_validity, "field 'mCourseValidity'", TextView.class);
    target.mCourseTime = Utils.findRequiredViewAsType(source, R.id.course_time, "field 'mCourseTime'", TextView.class);
    target.mCourseCount = Utils.findRequiredViewAsType(source, R.id.course_count, "field 'mCourseCount'", TextView.class);
    target.mMoneyMark = Utils.findRequiredViewAsType(source, R.id.mark, "field 'mMoneyMark'", TextView.class);
    target.mCourseMoney = Utils.findRequiredViewAsType(source, R.id.course_money, "field 'mCourseMoney'", TextView.class);
    target.mCourseMoneyOld = Utils.findRequiredViewAsType(source, R.id.course_money_old, "field 'mCourseMoneyOld'", TextView.class);
    target.mCourseMoneyUnit = Utils.findRequiredViewAsType(source, R.id.course_money_unit, "field 'mCourseMoneyUnit'", TextView.class);
    target.mCourseCharacteristicsRecycler = Utils.findRequiredViewAsType(source, R.id.course_characteristics_recycler, "field 'mCourseCharacteristicsRecycler'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.course_service_layout, "field 'mCourseServiceLayout' and method 'onClick'");
    target.mCourseServiceLayout = Utils.castView(view, R.id.course_service_layout, "field 'mCourseServiceLayout'", ConstraintLayout.class);
    viewServiceLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The service layout, the pay button and the coupon layout all go to one onClick(View). It
        // receives the clicked view, so the activity can tell the three apart.
        target.onClick(v);
      }
    });
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.classroom_pay_tab, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.classroom_pay_vp, "field 'mViewPager'", ViewPager.class);
    target.mBottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'mBottomLayout'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.class_pay_btn, "field 'mClassPayBtn' and method 'onClick'");
    target.mClassPayBtn = Utils.castView(view, R.id.class_pay_btn, "field 'mClassPayBtn'", TextView.class);
    viewPayBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mClassroomPayFreeBottom = Utils.findRequiredViewAsType(source, R.id.classroom_pay_free_bottom, "field 'mClassroomPayFreeBottom'", TextView.class);
    target.mMoneyLayout = Utils.findRequiredViewAsType(source, R.id.money_layout, "field 'mMoneyLayout'", ConstraintLayout.class);
    target.mMoney = Utils.findRequiredViewAsType(source, R.id.money, "field 'mMoney'", TextView.class);
    target.mGroupTitle = Utils.findRequiredViewAsType(source, R.id.group_title, "field 'mGroupTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.coupon_layout, "field 'mGroupLayout' and method 'onClick'");
    target.mGroupLayout = Utils.castView(view, R.id.coupon_layout, "field 'mGroupLayout'", ConstraintLayout.class);
    viewCouponLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.chose_coupon, "field 'mCouponLayout' and method 'showCoupon'");
    // This ImageView is stored as mCouponLayout and also opens showCoupon when tapped.
    target.mCouponLayout = Utils.castView(view, R.id.chose_coupon, "field 'mCouponLayout'", ImageView.class);
    viewChoseCoupon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showCoupon();
      }
    });
    target.mCouponContent = Utils.findRequiredViewAsType(source, R.id.coupon_content, "field 'mCouponContent'", TextView.class);
    target.courseTopBg = Utils.findRequiredViewAsType(source, R.id.course_top_bg, "field 'courseTopBg'", RelativeLayout.class);
    target.courseFreeFlag = Utils.findRequiredViewAsType(source, R.id.course_free_flag, "field 'courseFreeFlag'", ImageView.class);
    // courseFreeBg and appErrorBody use findRequiredView without a type, so any View subclass is
    // accepted.
    target.courseFreeBg = Utils.findRequiredView(source, R.id.course_free_bg, "field 'courseFreeBg'");
    target.mCourseCountDown = Utils.findRequiredViewAsType(source, R.id.course_count_down, "field 'mCourseCountDown'", CountDownView.class);
    target.appErrorBody = Utils.findRequiredView(source, R.id.app_error_body, "field 'appErrorBody'");
    target.errorTitleBody = Utils.findRequiredViewAsType(source, R.id.error_title_body, "field 'errorTitleBody'", RelativeLayout.class);
    target.errorTitleTop = Utils.findRequiredViewAsType(source, R.id.error_title_top, "field 'errorTitleTop'", TextView.class);
    // From here on, views are bound only for clicks. Nothing is stored on the activity, and the
    // error message names only the method.
    view = Utils.findRequiredView(source, R.id.classroom_pay_service, "method 'startService'");
    viewService = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startService();
      }
    });
    view = Utils.findRequiredView(source, R.id.share, "method 'share'");
    viewShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.share();
      }
    });
    view = Utils.findRequiredView(source, R.id.load_retry, "method 'retryLoad'");
    viewLoadRetry = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.retryLoad();
      }
    });
    view = Utils.findRequiredView(source, R.id.error_title_back, "method 'onClickBack'");
    viewErrorTitleBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBack();
      }
    });
  }

  /**
   * Reverses the binding: it clears the target reference, nulls every field set on the activity,
   * then detaches the nine listeners.
   */
  @Override
  @CallSuper
  public void unbind() {
    ClassroomPayActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing this first keeps the already-cleared check true even if a later step throws.
    this.target = null;

    // Nulling these drops the activity's references to its views, so stale views cannot be reached
    // through them after unbind.
    target.mAppbar = null;
    target.mClassroomToolbar = null;
    target.mParentLayout = null;
    target.mClassroomPayTitleBack = null;
    target.mCourseCover = null;
    target.mCourseMark = null;
    target.mTvCourseName = null;
    target.mCourseValidity = null;
    target.mCourseTime = null;
    target.mCourseCount = null;
    target.mMoneyMark = null;
    target.mCourseMoney = null;
    target.mCourseMoneyOld = null;
    target.mCourseMoneyUnit = null;
    target.mCourseCharacteristicsRecycler = null;
    target.mCourseServiceLayout = null;
    target.mTabLayout = null;
    target.mViewPager = null;
    target.mBottomLayout = null;
    target.mClassPayBtn = null;
    target.mClassroomPayFreeBottom = null;
    target.mMoneyLayout = null;
    target.mMoney = null;
    target.mGroupTitle = null;
    target.mGroupLayout = null;
    target.mCouponLayout = null;
    target.mCouponContent = null;
    target.courseTopBg = null;
    target.courseFreeFlag = null;
    target.courseFreeBg = null;
    target.mCourseCountDown = null;
    target.appErrorBody = null;
    target.errorTitleBody = null;
    target.errorTitleTop = null;

    // Each anonymous listener holds the activity through target, so removing it stops these views
    // from keeping the activity reachable. The View fields are dropped afterwards.
    viewTitleBack.setOnClickListener(null);
    viewTitleBack = null;
    viewServiceLayout.setOnClickListener(null);
    viewServiceLayout = null;
    viewPayBtn.setOnClickListener(null);
    viewPayBtn = null;
    viewCouponLayout.setOnClickListener(null);
    viewCouponLayout = null;
    viewChoseCoupon.setOnClickListener(null);
    viewChoseCoupon = null;
    viewService.setOnClickListener(null);
    viewService = null;
    viewShare.setOnClickListener(null);
    viewShare = null;
    viewLoadRetry.setOnClickListener(null);
    viewLoadRetry = null;
    viewErrorTitleBack.setOnClickListener(null);
    viewErrorTitleBack = null;
  }
}
