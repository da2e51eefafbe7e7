/*
 * Runs the checkout screen for a course, a chapter, or a bundle that offers both, from coupon
 * choice through the Alipay or WeChat payment result. initData reads the intent and then takes one
 * of two paths. If there is no order yet, it fetches prices (loadPriceInfo) and the coupon lists
 * (loadCourseCoupons, then loadChapterCoupons). If an order exists, it shows the goods it was
 * handed (refreshGoodsViews). The pay button creates or reuses an order, pays it through JPay, and
 * then opens the QR, success or fail page. The fields payItem, selectedGoodsType, checkedCoupon
 * and payType are shared state: the click handlers, onActivityResult and the payment callbacks all
 * read and change them.
 */
package cn.elrotia.vocation.pay;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.util.ClickUtils;
import cn.elrotia.common.util.DensityUtils;
import cn.elrotia.common.util.StatusBarUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.analytics.AnalyticsTracker;
import cn.elrotia.vocation.api.CommonApiHelper;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.course.CourseQrActivity;
import cn.elrotia.vocation.course.api.CourseRepository;
import cn.elrotia.vocation.course.api.CourseService;
import cn.elrotia.vocation.course.model.CoursePayEvent;
import cn.elrotia.vocation.course.widget.CoverImageView;
import cn.elrotia.vocation.pay.api.PayManager;
import cn.elrotia.vocation.pay.api.PayService;
import cn.elrotia.vocation.pay.bean.CourseInfo;
import cn.elrotia.vocation.user.UserCache;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.util.StringUtil;
import cn.elrotia.vocation.webview.BaseWebActivity;
import cn.elrotia.vocation.widget.CommonDialogFragment;
import cn.elrotia.vocation.widget.LoadingDialog;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import com.jpay.JPay;
import com.zhuge.analysis.stat.ZhugeSDK;

public class PayNewActivity  extends NavBaseActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Holds the amount due. onPaySuccess reads its text back as the order amount sent to
     * analytics, so it must always show the figure actually being paid.
     */
    @BindView(R.id.pay_price)
        TextView mPayPrice;

    /**
     * Payment is blocked while this is unchecked. Its change listener also swaps the pay button's
     * background, so the two always agree.
     */
    @BindView(R.id.checkbox_protocol)
    CheckBox mCheckbox_protocol;
    @BindView(R.id.pay_group)
    RadioGroup mPayGroup;
    @BindView(R.id.no_fit)
    TextView mNoFitCoupon;
    @BindView(R.id.have_fit)
    TextView mHaveFitCoupon;
    @BindView(R.id.coupon_price_layout)
    RelativeLayout mCouponPriceLayout;
    @BindView(R.id.coupon_price)
    TextView mCouponPrice;
    @BindView(R.id.chapter_goods_name_body)
    ConstraintLayout mChapterGoodsNameBody;
    @BindView(R.id.course_goods_name_body)
    ConstraintLayout mCourseGoodsNameBody;
    @BindView(R.id.chapter_goods_title)
    TextView mChapterGoodsTitle;
    @BindView(R.id.course_goods_title)
    TextView mCourseGoodsTitle;
    @BindView(R.id.course_total_price)
    TextView mCourseTotalPrice;
    @BindView(R.id.chapter_total_price)
    TextView mChapterTotalPrice;
    @BindView(R.id.pay_now)
    TextView mPay_now;
    @BindView(R.id.payment_superView)
    ConstraintLayout mPayment_superView;
    @BindView(R.id.course_pay_title)
    ConstraintLayout mTitleLayout;
    /**
     * Tapping this opens the coupon chooser, but only while no order exists. initData hides the
     * row for existing orders that carry no discount.
     */
    @BindView(R.id.coupon_layout)
    RelativeLayout mCouponLayout;
    @BindView(R.id.right_img)
    ImageView mRightImg;
    @BindView(R.id.course_image)
    ImageView courseImage;
    @BindView(R.id.chapter_image)
    ImageView chapterImage;
    @BindView(R.id.course_title_one)
    TextView course_title_one;
    @BindView(R.id.course_title_two)
    LinearLayout course_title_two;
    @BindView(R.id.course_province_price)
    TextView courseProvincePriceTv;

    @BindView(R.id.course_cover)
    ImageView courseCover;
    @BindView(R.id.course_describe)
    TextView courseDescribeTv;
    @BindView(R.id.time_tv)
    TextView courseClassHourTv;
    @BindView(R.id.course_time)
    TextView courseTimeTv;
    @BindView(R.id.course_image_view)
    CoverImageView mCoverImageView;

    @BindView(R.id.show_agreement)
    TextView showAgreementTv;
    /**
     * Shows the course's original price, struck through in bindCourseView. It is hidden when the
     * item carries no original price.
     */
    @BindView(R.id.grey_course_total_price)
    TextView originalPriceTv;

    private String courseId;
    private String chapterId;
    /**
     * An empty value or "0" means no order exists yet: coupons can be chosen, and tapping pay
     * creates an order. A digits-only value above zero is paid directly, and the coupon UI is
     * skipped.
     */
    private String orderId;
    /**
     * 1 selects Alipay and 2 selects WeChat. It starts at 2, so WeChat is used until the radio
     * group reports a change. requestPayOrder does nothing for any other value.
     */
    private int payType = 2;
    private PopupWindow popupWindow;

    /**
     * Each list gets a leading hint entry (couponId -1, available) once its load returns. The
     * whole list, hint included, goes to ChoseCouponActivity. Picking the hint entry means "no
     * coupon".
     */
    private List<CourseService.CouponInfo> courseCoupons = new ArrayList<>();
    private List<CourseService.CouponInfo> chapterCoupons = new ArrayList<>();
    private List<PayService.PayItem> payItems;
    /**
     * The goods as the course screens fill them in: buyNumber = type (0 course, 1 chapter, else
     * both to choose from), productType = from the super-course screens; course: couponCode =
     * price, extraInfo = total price, couponId = name, extraData = cover, payType = original
     * price, remark = class hours; chapter: name = price, orderId = total price, id = name,
     * practiceId = cover, productId = description, picUrl = lesson count.
     */
    private PayService.PayItem payItem;
    /**
     * Shared by the course and the chapter coupon loads. Each load disposes whatever handle is
     * stored and then replaces it, so onDestroy can cancel only the most recent request.
     */
    private Disposable couponDisposable;
    /**
     * Handle of the two-second timer that hides the agreement tip. A new tap disposes it and
     * restarts the timer.
     */
    private Disposable hideAgreementDisposable;

    /**
     * Count of available coupons from the server lists, excluding the hint entry.
     * refreshCouponHint shows the count for the selected goods, or the "none fit" text when it is
     * zero.
     */
    private int courseFitCouponCount = 0;
    private int chapterFitCouponCount = 0;

    // 选中的订单信息 0章节 1课程
    private int selectedGoodsType = 0;
    // 选中的优惠券
    private CourseService.CouponInfo checkedCoupon;

    /**
     * Set first from the intent extras, then overwritten by the order-creation and order-status
     * responses. Passed on to PaySuccessActivity and CourseQrActivity.
     */
    private boolean relevancyPractice;
    private String projectId;

    private long pendingRequestId;

    public final static int FROM_COURSE = 1;
    private final static String extraCourseIdKey = "extra_course_id";
    private final static String extraChapterIdKey = "extra_chapter_id";
    private final static String extraOrderItemListKey = "extra_order_item_list";
    private final static String extraOrderItemKey = "extra_order_item";

    private final static String extraOrderIdKey = "extra_order_id";
    private final static String extraDiscountAmountKey = "extra_discount_amount";
    private final static String extraFromKey = "extra_from";

    private final static int sourceSingleCourse = 1;
    private final static int sourceBundle = 2;

    /**
     * Copied from the productType of a single passed PayItem. It stays 0 when the screen was
     * started with a list. It is forwarded unchanged to the success and QR pages.
     */
    private int fromSuperChapter;

    @Override
    protected int getContentLayoutRes() {
        return R.layout.pay_new_activity;
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        mTitleLayout.setPadding(0, statusBarHeight, 0, 0);
        mPayGroup.setOnCheckedChangeListener(this);
        initProtocolCheckbox();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Disposing these keeps late coupon or timer results from reaching a screen that is being
        // torn down.
        if (couponDisposable != null) {
            couponDisposable.dispose();
        }
        if (hideAgreementDisposable != null) {
            hideAgreementDisposable.dispose();
        }
        // Wipes the "checkbox" preferences that initProtocolCheckbox reads the "ischecket" flag
        // from. After this, the next screen starts with that flag at its false default.
        SharedPreferences isCheckBox = getSharedPreferences("checkbox", MODE_PRIVATE);
        if (isCheckBox != null) {
            isCheckBox.edit().clear().commit();
            super.onDestroy();
        }
    }

    @OnClick(R.id.coupon_layout)
    void choseCoupon() {
        // Coupons can only be chosen before an order exists. The list sent matches the selected
        // goods: selectedGoodsType 1 sends the course coupons, anything else sends the chapter
        // coupons.
        if (TextUtils.isEmpty(orderId) || "0".equals(orderId)) {   // 手动选择优惠劵
            Intent intent = new Intent(this, ChoseCouponActivity.class);
            if (selectedGoodsType == 1) {
                intent.putParcelableArrayListExtra("coupon_list", (ArrayList<? extends Parcelable>) courseCoupons);
            } else {
                intent.putParcelableArrayListExtra("coupon_list", (ArrayList<? extends Parcelable>) chapterCoupons);
            }

            // The result comes back in onActivityResult under this same request code, 0x0F.
            startActivityForResult(intent, 0x0F);
        }
    }


    /**
     * Pay-button flow: drop rapid repeat taps, then require the agreement checkbox. An existing
     * order goes straight to payment. Otherwise a new order is created with the selected goods and
     * coupon.
     */
    @OnClick(R.id.pay_now)
    public void getOrderParams() {
        // 点击太快判定为无效点击
        if (ClickUtils.isFastClick()) {
            return;
        }
        // 协议未勾选
        if (!mCheckbox_protocol.isChecked()) {
            showAgreementTv.setVisibility(View.VISIBLE);
            hideAgreementTipLater();
            return;
        }

        // The isDigitsOnly check comes before Long.parseLong, so a non-numeric orderId reaches the
        // order-creation path instead of throwing here.
        if (!TextUtils.isEmpty(orderId) && TextUtils.isDigitsOnly(orderId) && Long.parseLong(orderId) > 0) {
            requestPayOrder(Long.parseLong(orderId));
            return;
        }

        // The loading dialog is dismissed in both onNext and onError of the create-order call, so
        // it cannot be left on screen.
        LoadingDialog.show(this, R.string.pay_get_info);

        // No coupon is sent when none is checked or when the "no coupon" hint entry (couponId -1)
        // is checked. For example, couponId 57 becomes "57" and -1 becomes null.
        String couponId = checkedCoupon == null || checkedCoupon.couponId <= 0 ? null : "" + checkedCoupon.couponId;
        // 如果是章节那么包含章节id
        String chapterId = selectedGoodsType == 0 ? this.chapterId : "";
        // When selectedGoodsType is 0 (chapter), the chapter id is sent so a chapter order is
        // created. For the course, an empty string is sent instead.
        PayManager.getInstance()
                .createCoursesOrder(courseId, chapterId, couponId)
                .subscribe(new CommonSubscriber<PayService.CreatedOrder>() {
                    @Override
                    public void onNext(PayService.CreatedOrder order) {
                        LoadingDialog.dismiss();

                        projectId = order.practiceId;
                        relevancyPractice = order.relevancyPractice;

                        // Status 2 is handled as already paid, for example when a coupon covers
                        // the whole price. onPaySuccess(null) then goes straight to the success
                        // page without querying status.
                        if (order.status == 2) {
                            // 无需支付，直接按支付成功处理
                            onPaySuccess(null);
                        } else {

                            // Otherwise the new order id is paid with the pay method currently
                            // selected in payType.
                            requestPayOrder(order.id);


                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        LoadingDialog.dismiss();
                    }
                });
    }


    /**
     * 请求支付结果状态
     *
     * @param orderId 订单ID
     */
    private void checkOrderStatus(String orderId) {
        // Asks the server for the order's state after the SDK reports success. A QR-code URL means
        // the flow continues in CourseQrActivity; otherwise the success page opens with the
        // practice fields from the response.
        PayManager.getInstance()
                .getOrderStatus(orderId)
                .subscribe(new CommonSubscriber<PayService.OrderStatus>() {
                    @Override
                    public void onNext(@NonNull PayService.OrderStatus payStatus) {
                        LoadingDialog.dismiss();
                        try {
                            // Either branch finishes this activity. Any exception while starting
                            // the next page is only printed, and the user stays here.
                            if (payStatus.hasQrCodeUrl) {
                                CourseQrActivity.start(PayNewActivity.this, payStatus.url, payStatus.qrCodeType, courseId, TextUtils.isEmpty(chapterId) ? "" : chapterId, payStatus.relevancyPractice, payStatus.practiceId,fromSuperChapter);
                                finish();
                            } else {
                                relevancyPractice = payStatus.relevancyPractice;
                                projectId = payStatus.practiceId;
                                openPaySuccess(orderId);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed status query still opens the success page with the same
                        // orderId, because the SDK has already reported success.
                        LoadingDialog.dismiss();
                        // 失败了也传递数据
                        openPaySuccess(orderId);
                    }
                });
    }

    @OnClick({R.id.shopping})
    void shoppingOnclick() {
        showBuyAgreement();
    }

    /**
     * Fetches the purchase agreement URL by its "buy_agreement_url" key on an IO thread. The web
     * page opens on the main thread once the URL arrives.
     */
    private void showBuyAgreement() {
        CommonApiHelper.getInstance()
                .getUrl("buy_agreement_url")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<String>() {

                    @Override
                    public void onNext(String url) {
                        BaseWebActivity.start(PayNewActivity.this, url, 2);
                    }

                });
    }

    /**
     * Starts checkout for a single PayItem. No discount or practice extras are set, so initData
     * falls back to 0 and false for them.
     */
    public static void start(Context context, String courseId, String chapterId, String orderId, PayService.PayItem payItem) {
        Intent intent = new Intent(context, PayNewActivity.class);
        intent.putExtra(extraCourseIdKey, courseId);
        intent.putExtra(extraChapterIdKey, chapterId);
        intent.putExtra(extraOrderIdKey, orderId);
        intent.putExtra(extraOrderItemKey, payItem);
        context.startActivity(intent);
    }

    /**
     * Starts checkout from a list of items. initData uses only the first item. discountAmount is
     * shown as the coupon line when orderId names an existing order.
     */
    public static void start(Context context, String courseId, String chapterId, String orderId, List<PayService.PayItem> payItems, float discountAmount, boolean relevancyPractice, String projectId) {
        Intent intent = new Intent(context, PayNewActivity.class);
        intent.putExtra(extraCourseIdKey, courseId);
        intent.putExtra(extraChapterIdKey, chapterId);
        intent.putExtra(extraOrderIdKey, orderId);
        intent.putExtra(extraDiscountAmountKey, discountAmount);
        intent.putExtra("intent_is_relevancy_practice", relevancyPractice);
        intent.putExtra("intent_project_id", projectId);
        intent.putParcelableArrayListExtra(extraOrderItemListKey, (ArrayList<? extends Parcelable>) payItems);
        context.startActivity(intent);
    }

    /**
     * Like the single-item start, but also passes the practice flag and project id that the
     * success page receives.
     */
    public static void startFromOrder(Context context, String courseId, String chapterId, String orderId, PayService.PayItem payItem, boolean relevancyPractice, String projectId) {
        Intent intent = new Intent(context, PayNewActivity.class);
        intent.putExtra(extraCourseIdKey, courseId);
        intent.putExtra(extraChapterIdKey, chapterId);
        intent.putExtra(extraOrderIdKey, orderId);
        intent.putExtra(extraOrderItemKey, payItem);
        intent.putExtra("intent_is_relevancy_practice", relevancyPractice);
        intent.putExtra("intent_project_id", projectId);
        context.startActivity(intent);
    }

    private void initProtocolCheckbox() {

        // The saved state is applied before the listener is attached, so restoring it does not run
        // the listener's UI changes. The pay button keeps its layout background until the user
        // toggles the box.
        SharedPreferences isCheckBox = getSharedPreferences("checkbox", MODE_PRIVATE);
        Boolean isCheck = isCheckBox.getBoolean("ischecket", false);
        mCheckbox_protocol.setChecked(isCheck);
        mCheckbox_protocol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the box also hides any agreement tip still showing from an earlier
                // blocked tap.
                if (isChecked) {
                    showAgreementTv.setVisibility(View.GONE);
                    mPay_now.setBackgroundResource(R.drawable.ca4b61_22);

                } else {
                    mPay_now.setBackgroundResource(R.drawable.cccccc_22);
                }
            }
        });


    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The group's checked id is read instead of the checkedId argument. Ids other than the two
        // pay buttons leave payType unchanged.
        switch (group.getCheckedRadioButtonId()) {
            case R.id.alipay:
                payType = 1;
                break;
            case R.id.wxpay:
                payType = 2;
                break;
        }
    }

    @OnClick(R.id.back)
    void onClickBack() {
        showExitDialog();
    }

    /**
     * Bound to the course block: selects the course (selectedGoodsType 1) and shows its price from
     * payItem.couponCode. Any chosen coupon is dropped, the coupon line is hidden, and the
     * highlight and check icons swap to the course.
     */
    @OnClick(R.id.course_goods_name_body)
    void onClickChapter() {
        if (selectedGoodsType == 1) {
            return;
        }
        selectedGoodsType = 1;
        mCouponPriceLayout.setVisibility(View.GONE);
        // Shows the full course price, because the previous coupon discount no longer applies
        // after switching goods.
        mPayPrice.setText(StringUtil.formatFloatString(payItem.couponCode));
        mChapterGoodsNameBody.setBackgroundResource(R.drawable.rectangle_round_fafafb_5);
        mCourseGoodsNameBody.setBackgroundResource(R.drawable.rectangle_round_fafafb_3d9deb_5);
        // Cleared so getOrderParams does not send a coupon that was chosen for the other goods.
        checkedCoupon = null;

        mPayGroup.setVisibility(View.VISIBLE);

        chapterImage.setImageResource(R.mipmap.pay_gry_dui);
        courseImage.setImageResource(R.mipmap.pay_red_dui);


        // 切换订单的同时要清空所有的优惠券的选中状态
        clearCouponSelection();

        // 展示优惠券的逻辑
        refreshCouponHint();

    }

    @OnClick(R.id.chapter_goods_name_body)
    void onClickCourse() {
        if (selectedGoodsType == 0) {
            return;
        }


        selectedGoodsType = 0;
        mCouponPriceLayout.setVisibility(View.GONE);
        mPayPrice.setText(StringUtil.formatFloatString(payItem.name));

        mChapterGoodsNameBody.setBackgroundResource(R.drawable.rectangle_round_fafafb_3d9deb_5);
        mCourseGoodsNameBody.setBackgroundResource(R.drawable.rectangle_round_fafafb_5);
        checkedCoupon = null;

        mPayGroup.setVisibility(View.VISIBLE);

        chapterImage.setImageResource(R.mipmap.pay_red_dui);
        courseImage.setImageResource(R.mipmap.pay_gry_dui);

        // 切换订单的同时要清空所有的优惠券的选中状态
        clearCouponSelection();

        // 展示优惠券的逻辑  如果没有选中的优惠券文案返回标准样式
        refreshCouponHint();

    }

    /**
     * 清空优惠券的选择状态
     */
    private void clearCouponSelection() {
        // Resets the checked flags so that ChoseCouponActivity opens with nothing preselected
        // after the goods change.
        if (courseCoupons != null && courseCoupons.size() > 0) {
            for (CourseService.CouponInfo item : courseCoupons) {
                item.checked = false;
            }
        }
        if (courseCoupons != null && courseCoupons.size() > 0) {
            for (CourseService.CouponInfo item : chapterCoupons) {
                item.checked = false;
            }
        }
    }

    /**
     * Shows either the count of usable coupons for the selected goods or the "none fit" text. For
     * example, chapter selected with chapterFitCouponCount 3 shows the count text built with 3.
     */
    private void refreshCouponHint() {
        if (selectedGoodsType == 0) {

            if (chapterFitCouponCount > 0) {
                mNoFitCoupon.setVisibility(View.GONE);
                mHaveFitCoupon.setVisibility(View.VISIBLE);
                mHaveFitCoupon.setText(getString(R.string.course_coupon_use_10, chapterFitCouponCount));
            } else {
                mNoFitCoupon.setVisibility(View.VISIBLE);
                mHaveFitCoupon.setVisibility(View.GONE);
            }
        } else {
            if (courseFitCouponCount > 0) {
                mNoFitCoupon.setVisibility(View.GONE);
                mHaveFitCoupon.setVisibility(View.VISIBLE);
                mHaveFitCoupon.setText(getString(R.string.course_coupon_use_10, courseFitCouponCount));
            } else {
                mNoFitCoupon.setVisibility(View.VISIBLE);
                mHaveFitCoupon.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    /*
     *
     *
     * 加载优惠券列表
     *
     * */

    private void loadCourseCoupons() {

        // 停止上次的请求
        if (couponDisposable != null) {
            couponDisposable.dispose();
        }

        // Loads coupons for the whole course (empty chapter id). When a chapter exists, the
        // chapter coupons are loaded afterwards from onNext, so the two requests run one after the
        // other.
        CourseRepository.getInstance()
                .getCouponsByCode(0, courseId, "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<List<CourseService.CouponInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Stored so the next load or onDestroy can dispose this request.
                        couponDisposable = d;
                    }

                    @Override
                    public void onNext(List<CourseService.CouponInfo> couponInfos) {

                        // If any of these views is null, the result is dropped before the lists
                        // are touched.
                        if (mNoFitCoupon == null || mHaveFitCoupon == null || mCouponPriceLayout == null) {
                            return;
                        }

                        // An empty result still gets the "no coupon" hint entry. This path always
                        // goes on to loadChapterCoupons, whether or not chapterId is set.
                        if (couponInfos == null || couponInfos.isEmpty()) {
                            mNoFitCoupon.setVisibility(View.VISIBLE);
                            mHaveFitCoupon.setVisibility(View.GONE);

                            // 在最前面插入一个标识项
                            CourseService.CouponInfo hintItem = new CourseService.CouponInfo();
                            hintItem.couponId = -1;
                            hintItem.available = true;
                            courseCoupons.add(hintItem);
                            loadChapterCoupons();
                        } else {
                            // 计算可用的优惠券个数
                            courseFitCouponCount = 0;
                            // Counting happens before the hint entry is added, so the hint entry
                            // never adds to the count. For example, 4 coupons with 3 available
                            // give a count of 3.
                            for (CourseService.CouponInfo item : couponInfos) {
                                if (item.available) {
                                    courseFitCouponCount++;
                                }
                            }

                            // 在最前面插入一个标识项
                            CourseService.CouponInfo hintItem = new CourseService.CouponInfo();
                            // The hint entry is added first and the server coupons after it, so it
                            // always sits at index 0 of the list the chooser receives.
                            hintItem.couponId = -1;
                            hintItem.available = true;
                            courseCoupons.add(hintItem);
                            // 其他的都加入
                            courseCoupons.addAll(couponInfos);

                            // 有章节时再获取章节的优惠券
                            if (TextUtils.isEmpty(chapterId)) {
                                // 展示优惠券的逻辑
                                refreshCouponHint();
                            } else {
                                loadChapterCoupons();
                            }

                        }
                        // The coupon price line stays hidden until a real coupon is chosen in
                        // onActivityResult.
                        mCouponPriceLayout.setVisibility(View.GONE);
                    }
                });
    }

    private void loadChapterCoupons() {
        // 停止上次的请求
        if (couponDisposable != null) {
            couponDisposable.dispose();
        }
        // Same request as the course load, but with chapterId. Its results fill chapterCoupons and
        // chapterFitCouponCount, which refreshCouponHint uses while the chapter is selected.
        CourseRepository.getInstance()
                .getCouponsByCode(0, courseId, chapterId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<List<CourseService.CouponInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        couponDisposable = d;
                    }

                    @Override
                    public void onNext(List<CourseService.CouponInfo> couponInfos) {

                        if (mNoFitCoupon == null || mHaveFitCoupon == null || mCouponPriceLayout == null) {
                            return;
                        }

                        // An empty result adds only the hint entry, and chapterFitCouponCount
                        // keeps its earlier value.
                        if (couponInfos == null || couponInfos.isEmpty()) {
                            mNoFitCoupon.setVisibility(View.VISIBLE);
                            mHaveFitCoupon.setVisibility(View.GONE);

                            // 在最前面插入一个标识项
                            CourseService.CouponInfo hintItem = new CourseService.CouponInfo();
                            hintItem.couponId = -1;
                            hintItem.available = true;
                            chapterCoupons.add(hintItem);
                        } else {
                            // 计算可用的优惠券个数
                            chapterFitCouponCount = 0;
                            for (CourseService.CouponInfo item : couponInfos) {
                                if (item.available) {
                                    chapterFitCouponCount++;
                                }
                            }
                            // 在最前面插入一个标识项
                            CourseService.CouponInfo hintItem = new CourseService.CouponInfo();
                            hintItem.couponId = -1;
                            hintItem.available = true;
                            chapterCoupons.add(hintItem);
                            // 其他的都加入
                            chapterCoupons.addAll(couponInfos);

                        }
                        // 展示优惠券的逻辑
                        refreshCouponHint();

                        // Runs on both branches, so the coupon price line is always hidden after
                        // the chapter load.
                        mCouponPriceLayout.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * 两秒后隐藏协议提示文字
     */
    private void hideAgreementTipLater() {
        // 取消上次的计时
        if (hideAgreementDisposable != null) {
            hideAgreementDisposable.dispose();
        }
        // Observable.timer emits once after 2000 ms, and the tip is hidden on the main thread.
        // Disposing the old handle first means only the most recent tap's timer hides the tip.
        Observable.timer(2000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        hideAgreementDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // The view can be null once the screen is gone, so the field is checked
                        // first.
                        if (showAgreementTv != null) {
                            showAgreementTv.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void initData() {
        // Reads all launch extras. Which start method was used decides which extras are present;
        // absent strings are null and the boolean defaults to false.
        Intent intent = getIntent();
        courseId = intent.getStringExtra(extraCourseIdKey);
        chapterId = intent.getStringExtra(extraChapterIdKey);
        orderId = intent.getStringExtra(extraOrderIdKey);
        payItem = intent.getParcelableExtra(extraOrderItemKey);
        payItems = intent.getParcelableArrayListExtra(extraOrderItemListKey);
        relevancyPractice = intent.getBooleanExtra("intent_is_relevancy_practice", false);
        projectId = intent.getStringExtra("intent_project_id");

        if (intent == null) {
            intent = new Intent();
        }
        // fromSuperChapter is taken before the list fallback, so it comes only from a single
        // passed item.
        if(payItem!=null)
            fromSuperChapter=payItem.productType;
        // 没有单个订单项时取列表中的第一项
        if (payItem == null && payItems != null && payItems.size() > 0) {
            // When the screen was started with a list, only its first item is used, and its fields
            // are filled in later by loadPriceInfo.
            payItem = payItems.get(0);
        }

        // Without an order, prices come from the server and refreshGoodsViews runs from that
        // response. With an order, the fields already in payItem are shown right away.
        if (TextUtils.isEmpty(orderId) || "0".equals(orderId)) {
            loadPriceInfo(courseId, chapterId);
        } else {
            refreshGoodsViews();
        }

        if (payItem != null) {
            // 未生成订单的时候可以去选择优惠券
            if (TextUtils.isEmpty(orderId) || "0".equals(orderId)) {
                // 初始化可用优惠券数据
                loadCourseCoupons();
                // Coupons are loaded only when there is no order yet, and the coupon row is shown
                // so it can be tapped.
                mCouponLayout.setVisibility(View.VISIBLE);
            } else if (TextUtils.isEmpty(orderId) || "0".equals(orderId)) {
                mRightImg.setVisibility(View.VISIBLE);
                mCouponLayout.setVisibility(View.GONE);
            } else {
                // Existing order: the arrow is hidden and no coupons are loaded. A positive
                // discountAmount is shown as a fixed coupon line; for example, 5.5 shows that
                // amount while the count hint stays hidden.
                mRightImg.setVisibility(View.GONE);

                float discountAmount = intent.getFloatExtra(extraDiscountAmountKey, 0f);
                // 根据优惠金额来展示
                if (discountAmount > 0f) {
                    mCouponLayout.setVisibility(View.VISIBLE);
                    mHaveFitCoupon.setVisibility(View.GONE);
                    mCouponPriceLayout.setVisibility(View.VISIBLE);
                    mCouponPrice.setText(StringUtil.formatFloat(discountAmount));
                } else {
                    mCouponLayout.setVisibility(View.GONE);
                }
            }

            // buyNumber 0 (course) shows couponCode, the course price. Chapter and bundle show
            // name, the chapter price, because a bundle starts with the chapter selected.
            if (payItem.buyNumber == 0) {
                mPayPrice.setText(StringUtil.formatFloatString(payItem.couponCode));
            } else if (payItem.buyNumber == 1) {
                mPayPrice.setText(StringUtil.formatFloatString(payItem.name));
            } else {
                mPayPrice.setText(StringUtil.formatFloatString(payItem.name));
            }
        }
    }

    /**
     * 显示支付失败页面
     */
    private void openPayFail(String orderId) {
        // Posts "action_pay" before leaving, then opens PayFailActivity with the course and order
        // ids and closes this screen.
        EventBus.getInstance().post("action_pay");
        Intent intent = new Intent(this, PayFailActivity.class);
        intent.putExtra(extraCourseIdKey, courseId);
        intent.putExtra(extraOrderIdKey, orderId);
        startActivity(intent);
        finish();
    }

    /**
     * 处理支付成功：通知刷新，有订单ID时查询支付状态
     */
    private void onPaySuccess(final String orderId) {
        // Sends "action_pay" and a CoursePayEvent so other screens can refresh. The event's
        // order-id slot is filled with chapterId.
        EventBus.getInstance().post("action_pay");

        CoursePayEvent event = new CoursePayEvent("refresh_course_ui_pay_success", courseId);
        event.setOrderId(chapterId);
        EventBus.getInstance().post(event);

        // The analytics amount is whatever mPayPrice shows, which is the amount after any coupon.
        String orderAmount = mPayPrice != null ? mPayPrice.getText().toString() : "";

        AnalyticsTracker.getInstance()
                .trackPagePurchase(this, "pay_success", orderAmount);

        // A non-empty id means an SDK payment, and its status is checked on the server. A null id
        // (order status 2) opens the success page directly.
        if (!TextUtils.isEmpty(orderId)) {
            LoadingDialog.show(this, R.string.pay_get_info);

            // 查询付款状态
            checkOrderStatus(orderId);
        } else {
            openPaySuccess(orderId);
        }
    }

    private void openPaySuccess(String orderId) {
        // Passes the course, chapter, order and practice state to PaySuccessActivity and finishes
        // this screen, so Back does not return to checkout.
        Intent intent = new Intent(this, PaySuccessActivity.class);
        intent.putExtra(extraCourseIdKey, courseId);
        intent.putExtra("ChapterId", TextUtils.isEmpty(chapterId) ? "" : chapterId);
        intent.putExtra(extraOrderIdKey, orderId);
        intent.putExtra("intent_is_relevancy_practice", relevancyPractice);
        intent.putExtra("intent_project_id", projectId);
        intent.putExtra("intent_is_from_super_chapter_detail",fromSuperChapter);
        startActivity(intent);
        finish();
    }

    private void requestPayOrder(long orderId) {
        PayManager payManager = PayManager.getInstance();

        // Alipay needs only a payment string from the server, while WeChat needs a set of signed
        // parameters. Each is handed to JPay once it arrives.
        if (payType == 1) {
            payManager.createAlipayPayment(orderId).subscribe(new CommonSubscriber<String>() {
                @Override
                public void onNext(String info) {
                    // The order id is turned into a String because the success, fail and
                    // status-check paths all take String ids.
                    startPaySdk(info, String.valueOf(orderId));
                }
            });
        } else if (payType == 2) {
            payManager.createWechatPayment(orderId).subscribe(new CommonSubscriber<PayService.WechatPayParams>() {
                @Override
                public void onNext(PayService.WechatPayParams order) {
                    startWeChatPay(order, orderId);
                }
            });
        }
    }

    private void startPaySdk(String payInfo, String orderId) {
        // Success records the analytics result and then checks the order status. A cancel opens
        // the fail page without recording analytics; an error records a failure and then opens the
        // fail page.
        JPay.getIntance(this).toAliPay(payInfo, new JPay.JPayListener() {
            @Override
            public void onPaySuccess() {
                trackPayResult(true);
                PayNewActivity.this.onPaySuccess(orderId);
            }

            @Override
            public void onPayCancel() {
                openPayFail(orderId);
            }

            @Override
            public void onUUPay(String resultStatus, String memo, String result) {

            }

            @Override
            public void onPayError(int errorCode, String errorMsg) {
                trackPayResult(false);
                openPayFail(orderId);
            }
        });
    }

    private void trackPayResult(boolean isSuccess) {
        try {
            // Reads the purchase source from extraFromKey. None of the start methods here set it,
            // so it stays FROM_COURSE unless a caller sets it. The event records the account, pay
            // method, result and source. Any JSON or SDK exception is only printed.
            int from = getIntent().getIntExtra(extraFromKey, FROM_COURSE);
            JSONObject extra = new JSONObject();
            extra.put("用户手机号", UserCache.getAccountAccount());
            extra.put("支付方式", payType == 2 ? "微信" : "支付宝");
            extra.put("支付结果", isSuccess ? "成功" : "失败");
            extra.put("购买来源", from == FROM_COURSE ? "单个课程" : "联报课程");
            ZhugeSDK.getInstance().track(this, "立即支付", extra);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startWeChatPay(PayService.WechatPayParams order, long orderId) {
        // Passes the server's WeChat parameters to JPay unchanged. Here a cancel is recorded as a
        // failed payment, while an error opens the fail page without recording analytics.
        JPay.getIntance(this)
                .toWxPay(order.appId, order.partnerId, order.prepayId, order.nonceStr, order.timeStamp, order.paySign, new JPay.JPayListener() {

                    @Override
                    public void onPaySuccess() {
                        trackPayResult(true);
                        PayNewActivity.this.onPaySuccess(String.valueOf(orderId));
                    }

                    @Override
                    public void onPayCancel() {
                        trackPayResult(false);
                        openPayFail(String.valueOf(orderId));
                    }

                    @Override
                    public void onUUPay(String resultStatus, String memo, String result) {

                    }

                    @Override
                    public void onPayError(int errorCode, String errorMsg) {
                        openPayFail(String.valueOf(orderId));
                    }
                });
    }

    private void bindCourseView() {
        // Has no null check of its own and relies on refreshGoodsViews checking payItem first.
        // Fills the course block from the payItem fields set in loadPriceInfo.
        mCourseGoodsNameBody.setVisibility(View.VISIBLE);
        mCourseTotalPrice.setText(StringUtil.formatFloatString(payItem.extraInfo));
        mCourseGoodsTitle.setText(payItem.couponId);

        courseClassHourTv.setText("共" + payItem.remark + "课时");
        if (TextUtils.isEmpty(payItem.payType)) {
            originalPriceTv.setVisibility(View.GONE);
        } else {
            originalPriceTv.setText("¥ " + payItem.payType);
            originalPriceTv.setVisibility(View.VISIBLE);
        }
        // The strike-through flag is set even when the view is hidden, so it is already in place
        // if the view is shown later.
        originalPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        UserViewHelper.getInstance().loadRoundedImageWithRing(this, mCoverImageView, payItem.extraData, R.drawable.default_big, DensityUtils.dp2px(5.0F));
    }

    private void bindChapterView() {
        // Fills the chapter block from the chapter fields that loadPriceInfo copied into payItem.
        if (payItem == null) {
            return;
        }
        mChapterGoodsNameBody.setVisibility(View.VISIBLE);
        mChapterTotalPrice.setText(StringUtil.formatFloatString(payItem.orderId));
        mChapterGoodsTitle.setText(payItem.id);
        courseDescribeTv.setText(payItem.productId);
        courseTimeTv.setText("共" + payItem.picUrl + "节");
        UserViewHelper.getInstance().loadRoundedImageWithRing(this, courseCover, payItem.practiceId, R.drawable.default_big, DensityUtils.dp2px(5.0F));

    }

    /**
     * 刷新订单的展示
     * 类型（0：课程；1：章节；其他：联报）
     */
    private void refreshGoodsViews() {
        if (payItem == null) {
            return;
        }

        // buyNumber picks the layout. 0 shows only the course block and fixes the selection to the
        // course; 1 shows only the chapter block; anything else shows both as a choice with the
        // chapter preselected. The fixed blocks are made unclickable.
        if (payItem.buyNumber == 0) {//课程
            selectedGoodsType = 1;
            mChapterGoodsNameBody.setVisibility(View.GONE);
            courseImage.setVisibility(View.GONE);
            course_title_one.setVisibility(View.GONE);
            course_title_two.setVisibility(View.GONE);
            mCourseGoodsNameBody.setClickable(false);
            mCourseGoodsNameBody.setBackgroundResource(R.drawable.rectangle_round_fafafb_5);
            bindCourseView();

        } else if (payItem.buyNumber == 1) {//章节订单
            selectedGoodsType = 0;
            mCourseGoodsNameBody.setVisibility(View.GONE);
            chapterImage.setVisibility(View.GONE);

            mChapterGoodsNameBody.setClickable(false);
            mChapterGoodsNameBody.setBackgroundResource(R.drawable.rectangle_round_fafafb_5);
            bindChapterView();

        } else {
            // Bundle: the chapter is highlighted with the red check and the course gets the grey
            // one, matching selectedGoodsType 0. Both blocks stay clickable for switching.
            selectedGoodsType = 0;
            chapterImage.setVisibility(View.VISIBLE);
            chapterImage.setImageResource(R.mipmap.pay_red_dui);
            mChapterGoodsNameBody.setClickable(true);
            mChapterGoodsNameBody.setBackgroundResource(R.drawable.rectangle_round_fafafb_3d9deb_5);

            courseImage.setVisibility(View.VISIBLE);
            courseImage.setImageResource(R.mipmap.pay_gry_dui);
            mCourseGoodsNameBody.setClickable(true);
            mCourseGoodsNameBody.setBackgroundResource(R.drawable.rectangle_round_fafafb_5);

            bindChapterView();
            bindCourseView();

        }

    }

    private void loadPriceInfo(String courseId, String chapterId) {
        // Sets up the same block layout as refreshGoodsViews before any data arrives. It then
        // fetches the course and chapter prices, copies them into payItem, and binds them through
        // refreshGoodsViews. Does nothing when there is no payItem.
        if (payItem == null) {
            return;
        }

        if (payItem.buyNumber == 0) {//课程
            selectedGoodsType = 1;
            mChapterGoodsNameBody.setVisibility(View.GONE);
            courseImage.setVisibility(View.GONE);
            course_title_one.setVisibility(View.GONE);
            course_title_two.setVisibility(View.GONE);
            mCourseGoodsNameBody.setClickable(false);
            mCourseGoodsNameBody.setBackgroundResource(R.drawable.rectangle_round_fafafb_5);

        } else if (payItem.buyNumber == 1) {//章节
            selectedGoodsType = 0;
            mCourseGoodsNameBody.setVisibility(View.GONE);
            chapterImage.setVisibility(View.GONE);
            mChapterGoodsNameBody.setClickable(false);
            mChapterGoodsNameBody.setBackgroundResource(R.drawable.rectangle_round_fafafb_5);
        } else {//联报
            selectedGoodsType = 0;
            chapterImage.setVisibility(View.VISIBLE);
            chapterImage.setImageResource(R.mipmap.pay_red_dui);
            mChapterGoodsNameBody.setClickable(true);
            mChapterGoodsNameBody.setBackgroundResource(R.drawable.rectangle_round_fafafb_3d9deb_5);
            courseImage.setVisibility(View.VISIBLE);
            course_title_one.setVisibility(View.VISIBLE);
            course_title_two.setVisibility(View.VISIBLE);
            courseImage.setImageResource(R.mipmap.pay_gry_dui);
            mCourseGoodsNameBody.setClickable(true);
            mCourseGoodsNameBody.setBackgroundResource(R.drawable.rectangle_round_fafafb_5);
        }
        // Hides the savings line on every path. For a bundle, the response shows it again only
        // when saveMoney is non-empty.
        course_title_two.setVisibility(View.GONE);
        CourseRepository.getInstance().getPayInfo(courseId, chapterId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<CourseInfo>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                    }

                    @Override
                    public void onNext(CourseInfo data) {
                        // 页面已销毁或没有数据时不再处理
                        if (mPayPrice == null || data == null) {
                            return;
                        }
                        // Copies the server data into the payItem slots described on that field,
                        // so the binders and the price logic read one shape whether the data came
                        // from the server or from the caller.
                        if (payItem.buyNumber == 0) {
                            payItem.couponId = data.course.name;
                            payItem.extraInfo = data.course.price;
                            payItem.remark = data.course.classHours;
                            payItem.couponCode = data.course.price;
                            payItem.extraData = data.course.coverMapUrl;
                            payItem.payType = data.course.originalPrice;
                        } else if (payItem.buyNumber == 1) {
                            payItem.id = data.courseChapter.name;
                            payItem.orderId = data.courseChapter.price;
                            payItem.picUrl = data.courseChapter.classCount;
                            payItem.name = data.courseChapter.price;
                            payItem.productId = data.courseChapter.description;
                            payItem.practiceId = data.courseChapter.coverMapUrl;
                        } else {//联报
                            // The savings text is applied even when it is empty; visibility alone
                            // decides whether it is seen.
                            if (TextUtils.isEmpty(data.course.saveMoney)) {
                                course_title_two.setVisibility(View.GONE);

                            } else {
                                course_title_two.setVisibility(View.VISIBLE);
                            }
                            courseProvincePriceTv.setText(data.course.saveMoney);
                            payItem.couponId = data.course.name;
                            payItem.extraInfo = data.course.price;
                            payItem.remark = data.course.classHours;
                            payItem.couponCode = data.course.price;
                            payItem.extraData = data.course.coverMapUrl;
                            payItem.payType = data.course.originalPrice;

                            payItem.id = data.courseChapter.name;
                            payItem.orderId = data.courseChapter.price;
                            payItem.picUrl = data.courseChapter.classCount;
                            payItem.name = data.courseChapter.price;
                            payItem.productId = data.courseChapter.description;
                            payItem.practiceId = data.courseChapter.coverMapUrl;
                        }
                        // Binding comes first so the blocks show the new data, then the amount due
                        // is set with the same buyNumber rule that initData uses.
                        refreshGoodsViews();
                        if (payItem.buyNumber == 0) {
                            mPayPrice.setText(StringUtil.formatFloatString(payItem.couponCode));
                        } else if (payItem.buyNumber == 1) {
                            mPayPrice.setText(StringUtil.formatFloatString(payItem.name));
                        } else {
                            mPayPrice.setText(StringUtil.formatFloatString(payItem.name));
                        }


                    }

                    @Override
                    public void onError(Throwable t) {
                        // Once the views are gone, the error is ignored. Otherwise both goods
                        // blocks and the pay button are hidden and the price is set to "0", so
                        // nothing can be paid without prices.
                        if (mCourseGoodsNameBody == null) {
                            return;
                        }
                        ToastUtils.show(PayNewActivity.this, getString(R.string.error_server_not_available_1));
                        mCourseGoodsNameBody.setVisibility(View.GONE);
                        mChapterGoodsNameBody.setVisibility(View.GONE);
                        mPayPrice.setText("0");
                        mPay_now.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * 显示支付中离开的提示dialog
     */
    private void showExitDialog() {
        // Both the back icon and the system back button end up here. Only confirming the dialog
        // finishes the screen; dismissing it keeps checkout open.
        CommonDialogFragment dialog = CommonDialogFragment.newInstance(getString(R.string.pay_no_success));
        dialog.setSubmitListener(new CommonDialogFragment.SubmitListener() {
            @Override
            public void onSubmit() {
                finish();
            }
        });
        dialog.show(getSupportFragmentManager(), "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the coupon chooser (request 0x0F) is handled; other
        // results keep the current coupon and price.
        if (resultCode == RESULT_OK && requestCode == 0x0F) {
            CourseService.CouponInfo coupon = data.getParcelableExtra("checked_coupon");
            if (coupon != null) {
                // Kept so getOrderParams can send its id. The checked flags are then synced in the
                // list of the selected goods so the chooser reopens with this coupon marked.
                checkedCoupon = coupon;

                if (selectedGoodsType == 1) {
                    for (CourseService.CouponInfo item : courseCoupons) {
                        // An entry counts as the same coupon only when both couponId and
                        // couponType match.
                        item.checked = coupon.couponId == item.couponId && coupon.couponType == item.couponType;
                    }
                } else {
                    for (CourseService.CouponInfo item : chapterCoupons) {
                        item.checked = coupon.couponId == item.couponId && coupon.couponType == item.couponType;
                    }
                }

                // The hint entry (couponId -1) or any id of zero or below removes the discount.
                // The pay methods and count hint come back, and the full price for the goods type
                // is shown.
                if (coupon.couponId <= 0) {
                    // 正常走原有布局
                    mPayGroup.setVisibility(View.VISIBLE);

                    refreshCouponHint();

                    mCouponPriceLayout.setVisibility(View.GONE);
                    if (payItem == null) {
                        return;
                    }
                    if (payItem.buyNumber == 0) {
                        mPayPrice.setText(StringUtil.formatFloatString(payItem.couponCode));
                    } else if (payItem.buyNumber == 1) {
                        mPayPrice.setText(StringUtil.formatFloatString(payItem.name));
                    } else {
                        mPayPrice.setText(StringUtil.formatFloatString(payItem.name));
                    }
                } else {// 使用优惠券后重新计算支付金额

                    mHaveFitCoupon.setVisibility(View.GONE);
                    mCouponPriceLayout.setVisibility(View.VISIBLE);
                    mCouponPrice.setText(StringUtil.formatFloatString(coupon.couponPrice));
                    if (payItem == null) {
                        return;
                    }
                    // Remaining amount = price minus coupon value, never shown below zero. For
                    // example, 99 - 20 gives 79 and the pay methods stay visible. 50 - 60 gives
                    // -10: the amount shows 0 and the pay methods are hidden, since the order will
                    // need no payment.
                    float remaining;
                    BigDecimal priceDecimal;
                    if (selectedGoodsType == 1) {
                        priceDecimal = new BigDecimal(payItem.couponCode);
                        remaining = new BigDecimal(payItem.couponCode).subtract(new BigDecimal(coupon.couponPrice)).floatValue();
                    } else {
                        priceDecimal = new BigDecimal(payItem.name);
                        remaining = new BigDecimal(payItem.name).subtract(new BigDecimal(coupon.couponPrice)).floatValue();
                    }
                    BigDecimal couponDecimal = new BigDecimal(coupon.couponPrice);
                    float payAmount = 0.0f;
                    // payAmount keeps its 0 unless the price is strictly greater than the coupon
                    // value.
                    if (remaining > 0) {
                        payAmount = priceDecimal.subtract(new BigDecimal(coupon.couponPrice)).floatValue();
                    }
                    // Uses BigDecimal comparison instead of the float result, so a price exactly
                    // equal to the coupon value also hides the pay methods.
                    if (priceDecimal.compareTo(couponDecimal) <= 0) {// 优惠金额不小于价格时隐藏支付方式
                        mPayGroup.setVisibility(View.GONE);
                    } else {
                        mPayGroup.setVisibility(View.VISIBLE);
                    }
                    mPayPrice.setText(StringUtil.formatFloat(payAmount));
                }
            } else {

                // No coupon came back in the result: the same reset as the "no coupon" entry,
                // restoring pay methods, the hint and the full price, while checkedCoupon keeps
                // its earlier value.
                mPayGroup.setVisibility(View.VISIBLE);

                refreshCouponHint();

                mCouponPriceLayout.setVisibility(View.GONE);
                if (payItem == null) {
                    return;
                }
                if (payItem.buyNumber == 0) {
                    mPayPrice.setText(StringUtil.formatFloatString(payItem.couponCode));
                } else if (payItem.buyNumber == 1) {
                    mPayPrice.setText(StringUtil.formatFloatString(payItem.name));
                } else {
                    mPayPrice.setText(StringUtil.formatFloatString(payItem.name));
                }
            }

        }
    }

}
