/*
 * Shows a course's detail page and sends the user either to payment or to free enrolment. A course
 * id comes in by intent. If no goods id came with it, loadGoodsId fetches one first, and only then
 * are the goods detail and the coupons loaded. The detail response drives the screen: free or paid
 * pricing, the promotion badge and countdown, the pay button state, the group discount row, the
 * service list and a three-tab pager. Each RxJava request keeps its Disposable in a field, which
 * is disposed before a repeat request and in onDestroy.
 */
package cn.elrotia.vocation.famous;

import cn.elrotia.vocation.course.adapter.TabPagerAdapter;
import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.common.util.ClickUtils;
import cn.elrotia.common.util.NetworkUtils;
import cn.elrotia.common.util.StatusBarUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.pager.GainSuccessDialog;
import cn.elrotia.vocation.pager.SharePopDialog;
import cn.elrotia.vocation.account.LoginSelectActivity;
import cn.elrotia.vocation.common.CommonPrefs;
import cn.elrotia.vocation.common.MyApplication;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.famous.api.FamousApi;
import cn.elrotia.vocation.famous.api.FamousService;
import cn.elrotia.vocation.api.ErrorResponse;
import cn.elrotia.vocation.api.ServiceGenerator;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.service.CustomerService;
import cn.elrotia.vocation.pay.PayActivity;
import cn.elrotia.vocation.pay.api.PayService;
import cn.elrotia.vocation.user.UserCache;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.util.StringUtil;
import cn.elrotia.vocation.widget.CommonDialogFragment;
import cn.elrotia.vocation.widget.CountDownView;
import cn.elrotia.vocation.widget.CourseFeaturesPopupWindow;
import cn.elrotia.vocation.widget.CouponPopupWindow;
import cn.elrotia.vocation.widget.DayTimeUtils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import com.tbruyelle.rxpermissions2.RxPermissions;

import com.zhuge.analysis.stat.ZhugeSDK;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Screen state lives in fields filled by network callbacks: courseInfo, payType and the two date
 * flags come from the goods detail, while couponList, groupList and groupInfoId come from their
 * own requests. Click handlers read whatever has arrived so far, so any of these may still be null
 * or at its default when a click lands.
 */
public class ClassroomPayActivity extends NavBaseActivity {

    /**
     * Intent key for the course id. Both start overloads set it, and onCreate reads it together
     * with EXTRA_GOODS_ID.
     */
    public static final String EXTRA_COURSE_ID = "course_id";
    public static final String EXTRA_GOODS_ID = "goods_id";
    /**
     * Values for payType, chosen in the detail callback. BUY leads to PayActivity and ENTER enrols
     * the user in a free course directly.
     */
    protected static final int PAY_TYPE_BUY = 1;
    protected static final int PAY_TYPE_ENTER = 2;

    public static final String EXTRA_COURSE_NAME = "extra_name";
    public static final String EXTRA_COURSE_ICON = "extra_icon";

    public static final String EXTRA_GOODS_NAME = "goods_name";

    @BindView(R.id.app_error_body)
    View appErrorBody;

    @BindView(R.id.pay_appbar)
    AppBarLayout mAppbar;
    @BindView(R.id.classroom_pay_tab)
    TabLayout mTabLayout;
    @BindView(R.id.classroom_pay_vp)
    ViewPager mViewPager;
    @BindView(R.id.classroom_pay_title_back)
    ImageView mClassroomPayTitleBack;
    @BindView(R.id.classroom_toolbar)
    Toolbar mClassroomToolbar;
    @BindView(R.id.classroom_pay_free_bottom)
    TextView mClassroomPayFreeBottom;
    @BindView(R.id.bottom_layout)
    ConstraintLayout mBottomLayout;
    @BindView(R.id.course_cover)
    ImageView mCourseCover;
    @BindView(R.id.course_mark)
    TextView mCourseMark;
    @BindView(R.id.course_name)
    TextView mTvCourseName;
    @BindView(R.id.course_money)
    TextView mCourseMoney;
    @BindView(R.id.course_money_old)
    TextView mCourseMoneyOld;
    @BindView(R.id.course_money_unit)
    TextView mCourseMoneyUnit;
    @BindView(R.id.course_validity)
    TextView mCourseValidity;
    @BindView(R.id.course_time)
    TextView mCourseTime;
    @BindView(R.id.course_count_down)
    CountDownView mCourseCountDown;
    @BindView(R.id.class_pay_btn)
    TextView mClassPayBtn;
    @BindView(R.id.mark)
    TextView mMoneyMark;
    @BindView(R.id.money)
    TextView mMoney;
    @BindView(R.id.money_layout)
    ConstraintLayout mMoneyLayout;
    /**
     * This row shows the group discount title from loadGroups and is hidden when the detail has no
     * groups. Clicking it opens CourseDiscountActivity.
     */
    @BindView(R.id.coupon_layout)
    ConstraintLayout mGroupLayout;
    @BindView(R.id.group_title)
    TextView mGroupTitle;
    /**
     * Indicator image that loadCoupons makes visible only when at least one coupon exists, and
     * hides on an empty result or an error.
     */
    @BindView(R.id.chose_coupon)
    ImageView mCouponLayout;
    @BindView(R.id.course_service_layout)
    ConstraintLayout mCourseServiceLayout;
    @BindView(R.id.course_characteristics_recycler)
    RecyclerView mCourseCharacteristicsRecycler;
    @BindView(R.id.coupon_content)
    TextView mCouponContent;
    @BindView(R.id.parent_layout)
    CoordinatorLayout mParentLayout;
    @BindView(R.id.error_title_top)
    TextView errorTitleTop;
    @BindView(R.id.error_title_body)
    RelativeLayout errorTitleBody;
    @BindView(R.id.course_free_flag)
    ImageView courseFreeFlag;
    @BindView(R.id.course_free_bg)
    View courseFreeBg;
    @BindView(R.id.course_top_bg)
    RelativeLayout courseTopBg;
    @BindView(R.id.course_count)
    TextView mCourseCount;

    /**
     * Base of the shared link. showShareDialog appends the goodsId and courseId query parameters
     * to it.
     */
    private static final String COURSE_DETAIL_URL = "http://teacher.school.example/klpee/course/getCourseDetailH5?";

    /**
     * Null until the intent supplies it or loadGoodsId resolves it. loadCourseDetail does nothing
     * while it is empty.
     */
    private String goodsId;
    private String courseId;

    /**
     * Latest goods detail. skipToPay and initViewPager read its fields, so both depend on
     * loadCourseDetail having delivered at least once.
     */
    private FamousService.CourseDetail courseInfo;
    private String courseName;
    /**
     * Set by loadGroups and passed with groupList to CourseDiscountActivity. It stays null until
     * that request returns.
     */
    private String groupInfoId;
    private List<FamousService.CouponInfo> couponList;
    private ArrayList<FamousService.Groups> groupList;

    /**
     * Built on the first detail load from the service list. The service row click shows it only if
     * it has items.
     */
    private CourseFeaturesPopupWindow featuresPopup;
    /**
     * Created on the first share and reused afterwards, so it keeps the course name and ids it was
     * built with.
     */
    private SharePopDialog shareDialog;
    /**
     * Each request or bus subscription stores its Disposable here from onSubscribe. A repeat call
     * can then cancel the previous one, and onDestroy can cancel all of them.
     */
    private Disposable payActionDisposable;
    private Disposable loginSuccessDisposable;
    private Disposable goodsIdDisposable;
    private Disposable courseDetailDisposable;
    private Disposable groupDisposable;
    private Disposable couponDisposable;

    /**
     * Stays 0 until the detail arrives. skipToPay treats any value other than PAY_TYPE_BUY as the
     * free-entry path.
     */
    private int payType;
    /**
     * True when the study end time lies before server time. It disables the pay button and is
     * passed to the catalog tab as extra_outdate.
     */
    private boolean isExpired;
    /**
     * Copied from the detail's address flag and forwarded unchanged to PayActivity.
     */
    private boolean isOutdate;
    /**
     * Kept after a free enrolment so onDestroy can cancel the dialog's timer.
     */
    private GainSuccessDialog paySuccessDialog;

    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_classroom_pay;
    }

    /**
     * Returns the AssetManager from this activity's Resources instead of the base context's
     * implementation.
     */
    @Override
    public AssetManager getAssets() {
        return getResources().getAssets();
    }

    /**
     * Opens the screen with only a course id, so onCreate must first resolve the goods id through
     * loadGoodsId.
     */
    public static void start(Context context, String courseId) {
        Intent intent = new Intent(context, ClassroomPayActivity.class);
        intent.putExtra(EXTRA_COURSE_ID, courseId);
        context.startActivity(intent);
    }

    /**
     * Passing the goods id as well skips the goods lookup, and onCreate loads the detail and
     * coupons straight away.
     */
    public static void start(Context context, String goodsId, String courseId) {
        Intent intent = new Intent(context, ClassroomPayActivity.class);
        intent.putExtra(EXTRA_COURSE_ID, courseId);
        intent.putExtra(EXTRA_GOODS_ID, goodsId);
        context.startActivity(intent);
    }

    /**
     * Forwards results to the share SDK so that shares started from SharePopDialog can finish and
     * report back.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * One handler for three views. The service row opens the features popup, the discount row
     * opens the discount screen, and the pay button goes to skipToPay after its guards pass.
     */
    @OnClick({R.id.course_service_layout, R.id.coupon_layout, R.id.class_pay_btn})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.course_service_layout:
                // The popup exists only after the first detail load with a non-empty service list,
                // so earlier taps do nothing.
                if (featuresPopup != null && featuresPopup.hasItems()) {
                    featuresPopup.showAsDropDown(mClassroomToolbar);
                }
                break;
            case R.id.coupon_layout:
                ZhugeSDK.getInstance().track(this, "点击“联报优惠”");
                // groupInfoId and groupList can still be null here if the group request has not
                // returned or the detail had no groups.
                CourseDiscountActivity.start(this, groupInfoId, groupList);
                break;
            case R.id.class_pay_btn:
                // An offline network shows a toast and stops the action. A fast repeat click is
                // dropped, so a double tap opens at most one payment or enrolment.
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    ToastUtils.show(this, getString(R.string.error_network_not_available));
                    return;
                }
                if (ClickUtils.isFastClick()) {
                    return;
                }
                skipToPay();
                break;
        }
    }

    /**
     * Closes the screen, the same as the title back button.
     */
    @OnClick(2131296968)
    void onClickBack() {
        finish();
    }

    /**
     * The goods id decides the load order: without it the goods lookup runs first and then
     * triggers the detail and coupon loads itself.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarParams(mClassroomToolbar);
        courseId = getIntent().getStringExtra(EXTRA_COURSE_ID);
        if ((goodsId = getIntent().getStringExtra(EXTRA_GOODS_ID)) == null) {
            loadGoodsId();
        } else {
            loadCourseDetail(false);
            loadCoupons();
        }
        // Bus listeners are registered on each creation. Each one replaces any earlier
        // subscription held in its field.
        registerBusEvents();

        if (mAppbar != null) {
            // Only the two ends of the scroll change the toolbar: transparent when fully expanded,
            // white when fully collapsed.
            mAppbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                    if (mClassroomToolbar != null) {
                        if (verticalOffset == 0) {
                            mClassroomToolbar.setBackgroundColor(getResources().getColor(R.color.transparent));
                        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                            mClassroomToolbar.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
                        }
                    }
                }
            });
        }
    }

    /**
     * Cancels every pending request and bus subscription, stops the success dialog's timer and
     * releases the countdown view before the base class tears down. Without this, late callbacks
     * would touch views of a destroyed activity.
     */
    @Override
    protected void onDestroy() {

        if (courseDetailDisposable != null) {
            courseDetailDisposable.dispose();
        }
        if (goodsIdDisposable != null) {
            goodsIdDisposable.dispose();
        }
        if (groupDisposable != null) {
            groupDisposable.dispose();
        }

        if (couponDisposable != null) {
            couponDisposable.dispose();
        }

        if (loginSuccessDisposable != null) {
            loginSuccessDisposable.dispose();
        }

        if (payActionDisposable != null) {
            payActionDisposable.dispose();
        }
        if (paySuccessDialog != null) {
            paySuccessDialog.cancelTimer();
        }
        if (mCourseCountDown != null) {
            mCourseCountDown.release();
        }
        super.onDestroy();
    }

    @OnClick(R.id.classroom_pay_title_back)
    void payBackOnclick() {
        finish();
    }

    /**
     * Repeats the onCreate load path, so a failure during the goods lookup retries the lookup and
     * a failure during the detail load retries only detail and coupons.
     */
    @OnClick(R.id.app_retry)
    void retryLoad() {
        if (goodsId == null) {
            loadGoodsId();
        } else {
            loadCourseDetail(false);
            loadCoupons();
        }
    }

    /**
     * Debounced like the other buttons. The share dialog opens only once storage and account
     * permissions are available.
     */
    @OnClick(R.id.share)
    void share() {
        if (ClickUtils.isFastClick()) {
            return;
        }
        // Below Android 6.0 these permissions are granted at install, so the dialog opens
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// 6.0和以上
            // RxPermissions emits a single boolean for a multi-permission request, and it is true
            // only when every permission is granted.
            new RxPermissions(this)
                    .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.GET_ACCOUNTS)
                    .subscribe(new CommonSubscriber<Boolean>() {
                        @Override
                        public void onNext(Boolean granted) {
                            super.onNext(granted);
                            if (granted) {
                                showShareDialog();
                            } else {
                                ToastUtils.showLong(ClassroomPayActivity.this, "暂无权限执行相关操作！");
                            }
                        }
                    });
        } else {
            showShareDialog();
        }
    }

    /**
     * Requires login, then fetches coupons again instead of reusing couponList, so the popup
     * reflects the server state at the time of the tap.
     */
    @OnClick(R.id.coupon)
    void showCoupon() {
        if (ClickUtils.isFastClick()) {
            return;
        }

        if (!MyApplication.getApp().isLogined()) {
            LoginSelectActivity.start(this);
            return;
        }

        FamousApi.getInstance().getCoupons(courseId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<List<FamousService.CouponInfo>>() {
                    @Override
                    public void onNext(List<FamousService.CouponInfo> couponInfos) {
                        // An empty or null result shows nothing and gives no message to the user.
                        if (couponInfos == null || couponInfos.isEmpty()) {
                            return;
                        }
                        couponList = couponInfos;
                        if (mParentLayout != null) {
                            // Dims the window to 0.4 alpha before the popup slides in from the
                            // bottom of the parent layout.
                            WindowManager.LayoutParams params = getWindow().getAttributes();
                            params.alpha = 0.4f;
                            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                            getWindow().setAttributes(params);

                            CouponPopupWindow popupWindow = new CouponPopupWindow(ClassroomPayActivity.this, courseId);
                            popupWindow.setCoupons(couponList);
                            popupWindow.showAtLocation(mParentLayout, Gravity.BOTTOM, 0, 0);
                        }
                    }
                });
    }

    /**
     * Not logged in leads to the login screen. Logged in, the price type chosen by the detail load
     * decides between PayActivity and direct enrolment.
     */
    public void skipToPay() {
        if (MyApplication.getApp().isLogined()) {
            // Reads courseInfo, so this path relies on the detail having been loaded.
            if (payType == PAY_TYPE_BUY) {
                // A non-null discount price takes precedence over the list price. Both price and
                // extraInfo (the real price) get this value.
                String price = courseInfo.discountPrice != null ? courseInfo.discountPrice : courseInfo.price;

                List<PayService.PayItem> payItems = new ArrayList<>();
                PayService.PayItem payItem = new PayService.PayItem();
                payItem.name = courseInfo.goodsName;
                payItem.price = price;
                payItem.extraInfo = price;
                // createTime carries the formatted range from admission end to study end, and
                // remark carries the class hours as text.
                payItem.createTime = StringUtil.formatDateRange(courseInfo.admissionEndTime, courseInfo.studyEndTime);
                payItem.remark = courseInfo.classHours.toString();
                payItems.add(payItem);

                // Starts payment for this goods id with a one-item list and the isOutdate flag
                // from the detail.
                PayActivity.start(this, goodsId, payItems, null,
                        null, 1, isOutdate);
                // The analytics event records the same price that was sent to payment.
                trackBuyClick(price);
            } else {
                // Also taken while payType is still 0 because no detail has arrived yet.
                enterFreeCourse();
            }
        } else {
            LoginSelectActivity.start(this);
        }
    }

    @OnClick(R.id.course_customer)
    void startService() {
        CustomerService.start(this);
    }

    /**
     * Receives share results. Every callback is empty, so share outcomes produce no on-screen
     * feedback.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

    /**
     * Enrols the current account in the goods. On failure a dialog reports it; on success the
     * screen records the purchase and shows the success dialog.
     */
    private void enterFreeCourse() {
        FamousApi.getInstance().enterCourse(Long.valueOf(UserCache.getAccountId()), goodsId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<Object>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        CommonDialogFragment dialogFragment = CommonDialogFragment.newInstance(getString(R.string.classroom_enter_failed));
                        dialogFragment.show(getSupportFragmentManager(), "");
                    }

                    @Override
                    public void onNext(Object o) {
                        // Saves the goods id locally so later screens and the login listener see
                        // it as bought, then posts the bus event for other screens to refresh
                        // their course lists.
                        CommonPrefs.getInstance().addBuyCourseId(goodsId);
                        EventBus.getInstance().post("update_user_buy_course_list");
                        paySuccessDialog = GainSuccessDialog.newInstance(ClassroomPayActivity.this, goodsId, null, 0);
                        paySuccessDialog.show(getSupportFragmentManager(), "");
                    }
                });
    }

    /**
     * Cancels any earlier coupon request first, so only the newest response updates the indicator.
     */
    private void loadCoupons() {
        if (couponDisposable != null) {
            couponDisposable.dispose();
        }
        FamousApi.getInstance().getCoupons(courseId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<List<FamousService.CouponInfo>>() {
                    @Override
                    public void onNext(List<FamousService.CouponInfo> couponInfos) {
                        // An empty list and a failed request both hide the indicator, so coupon
                        // trouble never blocks the page.
                        if (couponInfos == null || couponInfos.isEmpty()) {
                            if (mCouponLayout != null) {
                                mCouponLayout.setVisibility(View.GONE);
                            }
                            return;
                        }
                        couponList = couponInfos;
                        if (mCouponLayout != null) {
                            // Always true at this point, because the empty case has already
                            // returned above.
                            if (couponList.size() > 0) {
                                mCouponLayout.setVisibility(View.VISIBLE);
                            } else {
                                mCouponLayout.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mCouponLayout != null) {
                            mCouponLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        couponDisposable = d;
                    }
                });
    }

    /**
     * Resolves the goods id for a course that was opened by course id alone, then starts the
     * detail and coupon loads that need it.
     */
    private void loadGoodsId() {
        if (goodsIdDisposable != null) {
            goodsIdDisposable.dispose();
        }
        FamousApi.getInstance().getCourseGoods(courseId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<List<FamousService.CourseDetail>>() {
                    @Override
                    public void onNext(List<FamousService.CourseDetail> courseDetails) {
                        // No goods for the course means nothing can be shown, so the error screen
                        // appears with its retry button.
                        if (courseDetails == null || courseDetails.isEmpty()) {
                            showLoadError();
                            return;
                        }
                        // Only the first goods entry is used. Any further entries are ignored.
                        FamousService.CourseDetail detail = courseDetails.get(0);
                        goodsId = detail.goodsId;
                        loadCourseDetail(false);
                        loadCoupons();
                        // Hides an error view left from a previous failure, since this path is
                        // also reached through retryLoad.
                        if (appErrorBody != null) {
                            appErrorBody.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An HTTP error whose body parses into an ErrorResponse goes to
                        // onServerError with its status code. Any HTTP error without a parsable
                        // body shows the error screen.
                        if (e instanceof HttpException) {
                            HttpException httpException = (HttpException) e;
                            int code = httpException.code();
                            Response<?> response = httpException.response();
                            ErrorResponse apiError = null;
                            if (response != null && response.errorBody() != null) {
                                try {
                                    apiError = ServiceGenerator.getInstance().convertErrorResponse(response.errorBody());
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }
                            }
                            if (apiError != null) {
                                // The switch has only a default branch, so every status code with
                                // a parsed error body takes the same route.
                                switch (code) {
                                    default:
                                        onServerError(code, apiError);
                                        break;
                                }
                            } else {
                                showLoadError();
                            }
                        } else {
                            // Non-HTTP errors show the error screen unless their message is
                            // exactly "closed".
                            if (!"closed".equals(e.getMessage())) {
                                showLoadError();
                            }
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        goodsIdDisposable = d;
                    }
                });
    }

    /**
     * isCheckVip is false on normal loads and true on the reload fired when the countdown ends.
     * The true case refreshes price and status views but skips rebuilding the service list and the
     * pager.
     */
    private void loadCourseDetail(boolean isCheckVip) {
        // With no goods id there is nothing to request, so the caller must resolve one first.
        if (TextUtils.isEmpty(goodsId)) {
            return;
        }
        if (courseDetailDisposable != null) {
            courseDetailDisposable.dispose();
        }
        FamousApi.getInstance().getGoodsDetail(goodsId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<FamousService.CourseDetail>() {
                    // 倒计时结束后恢复原价显示并重新加载
                    private void updatePriceViews() {
                        // The reload below runs even when courseInfo or its price is null, so the
                        // screen still refreshes from the server.
                        if (courseInfo != null && courseInfo.price != null) {
                            mCourseMoney.setText(StringUtil.formatFloatString(courseInfo.price));
                            mMoney.setText(StringUtil.formatFloatString(courseInfo.price));
                            courseFreeFlag.setVisibility(View.GONE);
                            courseFreeBg.setVisibility(View.GONE);
                            mCourseMoneyOld.setVisibility(View.GONE);
                            mCourseMoneyUnit.setVisibility(View.GONE);
                            mCourseCountDown.setVisibility(View.GONE);
                            mCourseCount.setVisibility(View.GONE);
                        }
                        loadCourseDetail(true);
                    }

                    @Override
                    public void onNext(FamousService.CourseDetail d) {
                        // Any exception while binding is printed and stops the remaining steps,
                        // which leaves the later views in their previous state.
                        try {
                            mBottomLayout.setVisibility(View.VISIBLE);
                            courseInfo = d;
                            Integer limitCount = d.numberLimit;
                            // Only the text is set here. Whether the limit line shows is decided
                            // below from the promotion state.
                            if (limitCount != null && limitCount > 0) {
                                mCourseCount.setText(getString(R.string.course_stage_course_limit_num, limitCount));
                            }
                            isOutdate = d.address;
                            // Every promotion-related view starts hidden. A reload after the
                            // countdown then begins from a clean state, and only the branch below
                            // turns views back on.
                            mCourseCount.setVisibility(View.GONE);
                            courseFreeFlag.setVisibility(View.GONE);
                            courseFreeBg.setVisibility(View.GONE);
                            mCourseMoneyOld.setVisibility(View.GONE);
                            mCourseMoneyUnit.setVisibility(View.GONE);
                            mCourseCountDown.setVisibility(View.GONE);
                            if (mCouponContent != null) {
                                mCouponContent.setVisibility(View.GONE);
                            }
                            // remainingSeconds yields -1 or a positive value while the promotion
                            // applies; both show the free badge and background, but only a
                            // positive value starts the countdown below. A value of zero or less
                            // falls through to the coupon hint instead.
                            long remainTime = DayTimeUtils.remainingSeconds(d.nowTime, d.endTime);
                            if (remainTime == -1L || remainTime > 0) {
                                courseFreeFlag.setVisibility(View.VISIBLE);
                                courseFreeBg.setVisibility(View.VISIBLE);
                                if (limitCount != null && limitCount > 0) {
                                    mCourseCount.setVisibility(View.VISIBLE);
                                }
                            } else if (remainTime <= 0) {
                                // The coupon hint appears only when no promotion is running and
                                // couponPrice is positive.
                                if (mCouponContent != null) {
                                    if (!TextUtils.isEmpty(d.couponPrice) && Float.valueOf(d.couponPrice) > 0) {
                                        mCouponContent.setVisibility(View.VISIBLE);
                                        mCouponContent.setText(getString(R.string.course_coupon_1, StringUtil.formatFloatString(d.couponPrice)));
                                    } else {
                                        mCouponContent.setVisibility(View.GONE);
                                    }
                                }
                            }
                            // When the countdown reaches zero, updatePriceViews restores the list
                            // price and reloads the detail with isCheckVip true.
                            if (remainTime > 0) {//显示倒计时
                                mCourseCountDown.setVisibility(View.VISIBLE);
                                mCourseCountDown.setTime(remainTime).start().setCountDownEndListener(() -> updatePriceViews());
                            }

                            // For example, an empty price string selects the free-entry path,
                            // which hides the money row and shows the free label.
                            if (StringUtil.isZeroEither(d.discountPrice, d.price) || TextUtils.isEmpty(d.price)) {//进入课程
                                payType = PAY_TYPE_ENTER;
                                mMoneyMark.setVisibility(View.GONE);
                                mCourseMoney.setText(R.string.classroom_item_free);
                                mMoneyLayout.setVisibility(View.GONE);
                                mClassroomPayFreeBottom.setVisibility(View.VISIBLE);
                            } else {//购买
                                payType = PAY_TYPE_BUY;
                                mMoneyMark.setVisibility(View.VISIBLE);
                                // With a null discountPrice and price "99", both price views show
                                // 99.
                                String price = courseInfo.discountPrice != null ? courseInfo.discountPrice : courseInfo.price;
                                mCourseMoney.setText(StringUtil.formatFloatString(price));
                                mMoney.setText(StringUtil.formatFloatString(price));
                                // Empty strings count as 0. A non-numeric string makes
                                // Float.valueOf throw, and the outer catch then ends the binding.
                                Float disPrice = !TextUtils.isEmpty(d.discountPrice) ? Float.valueOf(d.discountPrice) : 0;
                                Float actPrice = !TextUtils.isEmpty(d.price) ? Float.valueOf(d.price) : 0;
                                // The crossed-out list price appears only when a discount exists
                                // and is lower. With discountPrice "39.9" and price "99", 99 is
                                // struck through next to 39.9. A null discount gives disPrice 0
                                // but fails the null check.
                                if (disPrice < actPrice && d.discountPrice != null) {//显示原价
                                    mCourseMoneyOld.setTextColor(getResources().getColor(R.color.gray_600));
                                    mCourseMoneyOld.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//横线
                                    mCourseMoneyOld.getPaint().setAntiAlias(true);
                                    mCourseMoneyOld.setText(StringUtil.formatFloat(actPrice));
                                    mCourseMoneyOld.setVisibility(View.VISIBLE);
                                    mCourseMoneyUnit.setVisibility(View.VISIBLE);
                                }
                            }
                            // Button precedence: expired first, then already bought according to
                            // local prefs, then free entry, then a normal purchase. Only the first
                            // two disable the button.
                            List<String> boughtIds = CommonPrefs.getInstance().getBuyCourseIds();
                            isExpired = StringUtil.isBeforeServerTime(d.studyEndTime);
                            if (isExpired) {
                                mClassPayBtn.setText(getString(R.string.course_buy_2));
                                mClassPayBtn.setBackgroundColor(getResources().getColor(R.color.color_ffdddddd));
                                mClassPayBtn.setEnabled(false);
                            } else if (boughtIds.contains(goodsId)) {
                                mClassPayBtn.setText(getString(R.string.course_buy_1));
                                mClassPayBtn.setBackgroundColor(getResources().getColor(R.color.color_ffdddddd));
                                mClassPayBtn.setEnabled(false);
                            } else if (StringUtil.isZeroEither(d.discountPrice, d.price)) {
                                mClassPayBtn.setText(R.string.classroom_pay_enter_free);
                                mClassPayBtn.setBackgroundColor(getResources().getColor(R.color.color_ec4565));
                                mClassPayBtn.setEnabled(true);
                            } else {
                                mClassPayBtn.setText(R.string.classroom_pay_enter);
                                mClassPayBtn.setBackgroundColor(getResources().getColor(R.color.color_ec4565));
                                mClassPayBtn.setEnabled(true);
                            }

                            UserViewHelper.getInstance().loadImageWithDefault(ClassroomPayActivity.this, mCourseCover, d.coverMap);
                            courseName = d.goodsName;
                            String mark = d.typeName;
                            // INVISIBLE instead of GONE keeps the mark's space, so the name does
                            // not shift when the type name is missing.
                            if (mark == null) {
                                mCourseMark.setVisibility(View.INVISIBLE);
                                mTvCourseName.setText(courseName);
                            } else {
                                mCourseMark.setText(mark);
                                mTvCourseName.setText(d.goodsName);
                            }
                            String date = StringUtil.formatDateRange(d.admissionEndTime, d.studyEndTime);
                            mCourseValidity.setText(getString(R.string.course_stage_course_validity, date));
                            mCourseTime.setText(getString(R.string.course_stage_course_time, d.classHours));

                            // The group title and id arrive through a separate request, while the
                            // list itself is kept for CourseDiscountActivity.
                            ArrayList<FamousService.Groups> groups = d.groups;
                            if (groups != null && groups.size() > 0) {
                                loadGroups();
                                groupList = groups;
                            } else {
                                mGroupLayout.setVisibility(View.GONE);
                            }
                            appErrorBody.setVisibility(View.GONE);

                            // Only the first load builds the adapter, the popup and the pager. The
                            // countdown reload skips them so the fragments and listeners are not
                            // created twice.
                            if (!isCheckVip) {
                                List<FamousService.ServiceItem> features = d.services;
                                if (features != null && features.size() > 0) {
                                    BaseListAdapter2<FamousService.ServiceItem> adapter = new BaseListAdapter2<FamousService.ServiceItem>(R.layout.classroom_pay_activity_course_service_item, features) {
                                        @Override
                                        public void onBindItem(ListViewHolder<FamousService.ServiceItem> helper, int position) {
                                            FamousService.ServiceItem feature = getItem(position);
                                            helper.setText(R.id.name, feature.name);
                                        }
                                    };
                                    mCourseCharacteristicsRecycler.setAdapter(adapter);
                                    // Passes touches on the list to the enclosing service row, so
                                    // tapping anywhere on it counts as a tap on the row.
                                    mCourseCharacteristicsRecycler.setOnTouchListener(new View.OnTouchListener() {
                                        @Override
                                        public boolean onTouch(View v, MotionEvent event) {
                                            return mCourseServiceLayout.onTouchEvent(event);
                                        }
                                    });
                                    featuresPopup = new CourseFeaturesPopupWindow(ClassroomPayActivity.this);
                                    featuresPopup.setItems(features);
                                } else {
                                    mCourseServiceLayout.setVisibility(View.GONE);
                                }
                                // A pager failure is printed and does not undo the bindings made
                                // above.
                                try {
                                    initViewPager();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof HttpException) {
                            HttpException httpException = (HttpException) e;
                            int code = httpException.code();
                            Response<?> response = httpException.response();
                            ErrorResponse apiError = null;
                            if (response != null && response.errorBody() != null) {
                                try {
                                    apiError = ServiceGenerator.getInstance().convertErrorResponse(response.errorBody());
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }
                            }
                            if (apiError != null) {
                                switch (code) {
                                    default:
                                        onServerError(code, apiError);
                                        break;
                                }
                            } else {
                                showLoadError();
                            }
                        } else {
                            if (!"closed".equals(e.getMessage())) {
                                showLoadError();
                            }
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        courseDetailDisposable = d;
                    }
                });
    }

    /**
     * Fetches the group discount title and id. Only the success path is handled, so on failure the
     * row keeps its layout text and groupInfoId stays null.
     */
    private void loadGroups() {
        if (groupDisposable != null) {
            groupDisposable.dispose();
        }
        FamousApi.getInstance().getGroupInfo(goodsId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<FamousService.GroupInfo>() {
                    @Override
                    public void onNext(FamousService.GroupInfo groupInfo) {
                        mGroupTitle.setText(groupInfo.title);
                        groupInfoId = groupInfo.id;
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        groupDisposable = d;
                    }
                });
    }

    /**
     * Builds the intro, catalog and teacher tabs with their arguments. The catalog tab receives
     * the course id, goods id, goods name and isExpired; the intro tab gets only the goods id and
     * the teacher tab only the course id.
     */
    private void initViewPager() {
        List<Fragment> fragments = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        Fragment introFragment = ClassroomIntroductionFragment.newInstance();
        Fragment indexFragment = ClassroomIndexFragment.newInstance();
        Fragment teacherFragment = ClassroomTeachersFragment.newInstance();
        Bundle infoArgs = new Bundle();
        infoArgs.putString("goods_id", goodsId);
        introFragment.setArguments(infoArgs);
        Bundle indexArgs = new Bundle();
        indexArgs.putInt("extra_flag", 1);
        indexArgs.putString("course_id", courseId);
        indexArgs.putString("goods_id", goodsId);
        indexArgs.putString("goods_name", courseInfo.goodsName);
        indexArgs.putBoolean("extra_outdate", isExpired);
        indexFragment.setArguments(indexArgs);
        Bundle teacherArgs = new Bundle();
        teacherArgs.putString("course_id", courseId);
        teacherFragment.setArguments(teacherArgs);
        fragments.add(introFragment);
        fragments.add(indexFragment);
        fragments.add(teacherFragment);

        titles.add(getString(R.string.course_info));
        titles.add(getString(R.string.course_catalog));
        titles.add(getString(R.string.course_teacher));

        TabPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), this, fragments, titles);
        mViewPager.setAdapter(pagerAdapter);
        // Opens on the catalog tab, index 1, rather than the first tab.
        mViewPager.setCurrentItem(1);
        mTabLayout.setupWithViewPager(mViewPager);
        // Gives every tab the adapter's custom view; updateTabStyle depends on these views being
        // present.
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(pagerAdapter.createTabView(i));
            }
        }

        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateTabStyle(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabStyle(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // The selection listener is added after the pager has already selected index 1, so the
        // initial style must be applied by hand.
        updateTabStyle(mTabLayout.getTabAt(1), true);
    }

    /**
     * Sends the buy click with the account, course name and price to the analytics SDK. JSON
     * errors are printed and never block the purchase.
     */
    private void trackBuyClick(String price) {
        try {
            JSONObject object = new JSONObject();
            object.put("用户手机号", UserCache.getAccountAccount());
            object.put("课程名称", courseName);
            object.put("课程价格", price);
            ZhugeSDK.getInstance().track(this, "点击单个课程详情页“立即购买”", object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the full-page error with its own title bar. Exceptions are swallowed, so a missing
     * view cannot crash a failure path.
     */
    private void showLoadError() {
        try {
            appErrorBody.setVisibility(View.VISIBLE);
            errorTitleBody.setVisibility(View.VISIBLE);
            errorTitleTop.setText(getString(R.string.classroom_pay_title));
            // On Lollipop and later, the top margin is set to the status bar height so the error
            // view starts below the status bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
                CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appErrorBody.getLayoutParams();
                layoutParams.topMargin = statusBarHeight;
                appErrorBody.setLayoutParams(layoutParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The link is built from COURSE_DETAIL_URL plus the goods and course ids. Because the dialog
     * is created once, its values are those from the first share.
     */
    private void showShareDialog() {
        if (shareDialog == null) {
            shareDialog = new SharePopDialog(this, courseName, COURSE_DETAIL_URL + "goodsId=" + goodsId + "&courseId=" + courseId, null, null, goodsId, 0, null);
        }
        // A second call while the dialog is attached closes it instead of adding it again.
        if (shareDialog.isAdded()) {
            shareDialog.dismiss();
        } else {
            shareDialog.show(getSupportFragmentManager(), "");
        }
    }

    /**
     * Each tab must have a custom view with tab_text and indicator children, or getCustomView
     * returns null here. initViewPager sets those views up before any call.
     */
    private void updateTabStyle(TabLayout.Tab tab, boolean isSelect) {
        TextView tabText = tab.getCustomView().findViewById(R.id.tab_text);
        View indicatorView = tab.getCustomView().findViewById(R.id.indicator);
        if (isSelect) {
            tabText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            indicatorView.setVisibility(View.VISIBLE);
            tabText.setTextColor(getResources().getColor(R.color.gray_a200));
        } else {
            tabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            indicatorView.setVisibility(View.INVISIBLE);
            tabText.setTextColor(getResources().getColor(R.color.gray_a100));
        }
    }

    /**
     * Both listeners watch the same String stream and react to different values. Each one disposes
     * the previous subscription in its field, so calling this again does not stack listeners.
     */
    private void registerBusEvents() {
        if (payActionDisposable != null) {
            payActionDisposable.dispose();
        }
        EventBus.getInstance().toObservable(String.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<String>() {
                    @Override
                    public void onNext(String s) {
                        // A finished payment closes this screen, so going back does not return to
                        // the purchase page.
                        if (s.equals("action_pay")) {
                            finish();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        payActionDisposable = d;
                    }
                });

        if (loginSuccessDisposable != null) {
            loginSuccessDisposable.dispose();
        }
        EventBus.getInstance().toObservable(String.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<String>() {
                    // isDestroyed needs API 17, so the annotation limits this callback to that
                    // level.
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                    @Override
                    public void onNext(String s) {
                        if (s.equals("login_success")) {
                            if (!isFinishing() && !isDestroyed()) {
                                List<String> boughtIds = CommonPrefs.getInstance().getBuyCourseIds();
                                // After login, a goods id found in the local bought list turns the
                                // button into a disabled bought state, matching the check in the
                                // detail load.
                                if (boughtIds.contains(goodsId) && mClassPayBtn != null) {
                                    mClassPayBtn.setText("已购买");
                                    mClassPayBtn.setBackgroundColor(getResources().getColor(R.color.gray_500));
                                    mClassPayBtn.setEnabled(false);
                                }
                            }
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        loginSuccessDisposable = d;
                    }
                });
    }
}
