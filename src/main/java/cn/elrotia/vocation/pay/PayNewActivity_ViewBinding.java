/*
 * Connects PayNewActivity to the payment screen's views. Thirty activity fields are filled from
 * views found under a root view, and six views get debounced click listeners that call the
 * activity's handlers. Four of the clickable views are also stored in activity fields: pay now,
 * the chapter body, the course body and the coupon layout. The text_shopping and back_img views
 * carry clicks only. unbind nulls every field, detaches every listener, and may run only once.
 */
package cn.elrotia.vocation.pay;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;
import cn.elrotia.vocation.course.widget.CoverImageView;

public class PayNewActivity_ViewBinding implements Unbinder {
	private PayNewActivity target;

	/**
	 * These six references are private to the binding and exist only so unbind can remove the
	 * click listeners.
	 */
	private View payNowView;
	private View chapterGoodsNameBodyView;
	private View courseGoodsNameBodyView;
	private View couponLayoutView;
	private View textShoppingView;
	private View backImgView;

	@UiThread
	public PayNewActivity_ViewBinding(PayNewActivity target) {
		// With no root given, lookups search the window's decor view, so the activity's content
		// must already be set.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public PayNewActivity_ViewBinding(final PayNewActivity target, View source) {
		this.target = target;

		View view;
		// Each lookup throws if the id is missing from the layout or the view has another type;
		// the quoted text names the field or method in that error.
		target.showAgreementTv = Utils.findRequiredViewAsType(source, R.id.show_agreement, "field 'showAgreementTv'", TextView.class);
		target.mPayPrice = Utils.findRequiredViewAsType(source, R.id.pay_price, "field 'mPayPrice'", TextView.class);
		// A view bound both as a field and as a click target is found once untyped, cast with
		// castView for the field, and then kept untyped for the listener.
		view = Utils.findRequiredView(source, R.id.pay_now, "field 'mPay_now' and method 'getOrderParams'");
		target.mPay_now = Utils.castView(view, R.id.pay_now, "field 'mPay_now'", TextView.class);
		payNowView = view;
		// Tapping pay now calls getOrderParams; the debounce ignores repeat taps until the main
		// thread's next loop.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.getOrderParams();
			}
		});
		target.mChapterTotalPrice = Utils.findRequiredViewAsType(source, R.id.chapter_total_price, "field 'mChapterTotalPrice'", TextView.class);
		target.mChapterGoodsTitle = Utils.findRequiredViewAsType(source, R.id.chapter_goods_title, "field 'mChapterGoodsTitle'", TextView.class);
		target.courseCover = Utils.findRequiredViewAsType(source, R.id.course_cover, "field 'courseCover'", ImageView.class);
		target.courseDescribeTv = Utils.findRequiredViewAsType(source, R.id.course_describe, "field 'courseDescribeTv'", TextView.class);
		target.courseTimeTv = Utils.findRequiredViewAsType(source, R.id.course_time, "field 'courseTimeTv'", TextView.class);
		target.chapterImage = Utils.findRequiredViewAsType(source, R.id.chapter_image, "field 'chapterImage'", ImageView.class);
		target.mCourseTotalPrice = Utils.findRequiredViewAsType(source, R.id.course_total_price, "field 'mCourseTotalPrice'", TextView.class);
		target.mCourseGoodsTitle = Utils.findRequiredViewAsType(source, R.id.course_goods_title, "field 'mCourseGoodsTitle'", TextView.class);
		// Bound as CoverImageView, so the layout's course_image_view must be that widget or a
		// subclass of it.
		target.mCoverImageView = Utils.findRequiredViewAsType(source, R.id.course_image_view, "field 'mCoverImageView'", CoverImageView.class);
		target.courseClassHourTv = Utils.findRequiredViewAsType(source, R.id.time_tv, "field 'courseClassHourTv'", TextView.class);
		// The grey_course_total_price view is bound to originalPriceTv.
		target.originalPriceTv = Utils.findRequiredViewAsType(source, R.id.grey_course_total_price, "field 'originalPriceTv'", TextView.class);
		target.courseImage = Utils.findRequiredViewAsType(source, R.id.course_image, "field 'courseImage'", ImageView.class);
		target.course_title_one = Utils.findRequiredViewAsType(source, R.id.course_title_one, "field 'course_title_one'", TextView.class);
		// course_title_two is bound as a LinearLayout, while course_title_one is a TextView.
		target.course_title_two = Utils.findRequiredViewAsType(source, R.id.course_title_two, "field 'course_title_two'", LinearLayout.class);
		target.courseProvincePriceTv = Utils.findRequiredViewAsType(source, R.id.course_province_price, "field 'courseProvincePriceTv'", TextView.class);
		// Clicks on the chapter goods body call onClickCourse, and clicks on the course goods
		// body, bound next, call onClickChapter.
		view = Utils.findRequiredView(source, R.id.chapter_goods_name_body, "field 'mChapterGoodsNameBody' and method 'onClickCourse'");
		target.mChapterGoodsNameBody = Utils.castView(view, R.id.chapter_goods_name_body, "field 'mChapterGoodsNameBody'", ConstraintLayout.class);
		chapterGoodsNameBodyView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClickCourse();
			}
		});
		view = Utils.findRequiredView(source, R.id.course_goods_name_body, "field 'mCourseGoodsNameBody' and method 'onClickChapter'");
		target.mCourseGoodsNameBody = Utils.castView(view, R.id.course_goods_name_body, "field 'mCourseGoodsNameBody'", ConstraintLayout.class);
		courseGoodsNameBodyView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClickChapter();
			}
		});
		target.mPayment_superView = Utils.findRequiredViewAsType(source, R.id.payment_superView, "field 'mPayment_superView'", ConstraintLayout.class);
		target.mCouponPrice = Utils.findRequiredViewAsType(source, R.id.coupon_price, "field 'mCouponPrice'", TextView.class);
		// The coupon layout is both a field and the click target for choseCoupon, unlike the
		// coupon price, fit and arrow views bound around it, which are fields only.
		view = Utils.findRequiredView(source, R.id.coupon_layout, "field 'mCouponLayout' and method 'choseCoupon'");
		target.mCouponLayout = Utils.castView(view, R.id.coupon_layout, "field 'mCouponLayout'", RelativeLayout.class);
		couponLayoutView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.choseCoupon();
			}
		});
		target.mCouponPriceLayout = Utils.findRequiredViewAsType(source, R.id.coupon_price_layout, "field 'mCouponPriceLayout'", RelativeLayout.class);
		target.mNoFitCoupon = Utils.findRequiredViewAsType(source, R.id.no_fit, "field 'mNoFitCoupon'", TextView.class);
		target.mHaveFitCoupon = Utils.findRequiredViewAsType(source, R.id.have_fit, "field 'mHaveFitCoupon'", TextView.class);
		target.mRightImg = Utils.findRequiredViewAsType(source, R.id.right_img, "field 'mRightImg'", ImageView.class);
		// Typed as RadioGroup and CheckBox, so the layout's pay_group and checkbox_protocol must
		// be those widgets or subclasses of them.
		target.mPayGroup = Utils.findRequiredViewAsType(source, R.id.pay_group, "field 'mPayGroup'", RadioGroup.class);
		target.mCheckbox_protocol = Utils.findRequiredViewAsType(source, R.id.checkbox_protocol, "field 'mCheckbox_protocol'", CheckBox.class);
		target.mTitleLayout = Utils.findRequiredViewAsType(source, R.id.course_pay_title, "field 'mTitleLayout'", ConstraintLayout.class);
		// text_shopping and back_img are bound for clicks only and get no field in the activity.
		view = Utils.findRequiredView(source, R.id.text_shopping, "method 'shoppingOnclick'");
		textShoppingView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.shoppingOnclick();
			}
		});
		view = Utils.findRequiredView(source, R.id.back_img, "method 'onClickBack'");
		backImgView = view;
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
		PayNewActivity target = this.target;
		if (target == null) {
			// Throws on a second call, because the first call sets target to null.
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;

		// All thirty fields are nulled, so the activity holds no views after unbinding; reading
		// them afterward gives null.
		target.showAgreementTv = null;
		target.mPayPrice = null;
		target.mPay_now = null;
		target.mChapterTotalPrice = null;
		target.mChapterGoodsTitle = null;
		target.courseCover = null;
		target.courseDescribeTv = null;
		target.courseTimeTv = null;
		target.chapterImage = null;
		target.mCourseTotalPrice = null;
		target.mCourseGoodsTitle = null;
		target.mCoverImageView = null;
		target.courseClassHourTv = null;
		target.originalPriceTv = null;
		target.courseImage = null;
		target.course_title_one = null;
		target.course_title_two = null;
		target.courseProvincePriceTv = null;
		target.mChapterGoodsNameBody = null;
		target.mCourseGoodsNameBody = null;
		target.mPayment_superView = null;
		target.mCouponPrice = null;
		target.mCouponLayout = null;
		target.mCouponPriceLayout = null;
		target.mNoFitCoupon = null;
		target.mHaveFitCoupon = null;
		target.mRightImg = null;
		target.mPayGroup = null;
		target.mCheckbox_protocol = null;
		target.mTitleLayout = null;

		// Each anonymous listener holds the final target, so detaching stops a view that outlives
		// the activity from keeping it reachable.
		payNowView.setOnClickListener(null);
		payNowView = null;
		chapterGoodsNameBodyView.setOnClickListener(null);
		chapterGoodsNameBodyView = null;
		courseGoodsNameBodyView.setOnClickListener(null);
		courseGoodsNameBodyView = null;
		couponLayoutView.setOnClickListener(null);
		couponLayoutView = null;
		textShoppingView.setOnClickListener(null);
		textShoppingView = null;
		backImgView.setOnClickListener(null);
		backImgView = null;
	}
}
