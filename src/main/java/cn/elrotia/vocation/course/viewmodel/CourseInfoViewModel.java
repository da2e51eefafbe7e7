/*
 * Backs the course detail screen: each public MutableLiveEvent carries the result of one remote
 * request (order creation, share URL, coupon lists, course detail) and is paired with a private
 * Disposable. Every request method disposes its previous subscription before starting a new one
 * and captures the new handle in onSubscribe, so only the latest request of each kind can still
 * deliver; onDestroy disposes all five. Most callbacks also dismiss the global LoadingDialog.
 * Failures are reported by posting null, except for course detail and share URL, which post
 * nothing on error. showConfirmDialog is a separate UI helper that shows a CustomDialog on the
 * given activity.
 */
package cn.elrotia.vocation.course.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import cn.elrotia.arch.base.livedata.MutableLiveEvent;
import cn.elrotia.arch.base.viewmodel.BasicAndroidViewModel;
import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.vocation.api.CommonApiHelper;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.course.api.CourseApi;
import cn.elrotia.vocation.course.api.CourseRepository;
import cn.elrotia.vocation.course.api.CourseService;
import cn.elrotia.vocation.course.model.CoursePayEvent;
import cn.elrotia.vocation.pay.api.PayManager;
import cn.elrotia.vocation.pay.api.PayService;
import cn.elrotia.vocation.widget.CustomDialog;
import cn.elrotia.vocation.widget.LoadingDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 课程详情页ViewModel
 * 管理课程详情页的数据请求和状态
 */
public class CourseInfoViewModel extends BasicAndroidViewModel {

    /** 支付结果 */
    public MutableLiveEvent<PayService.CreatedOrder> payResult = new MutableLiveEvent<>();

    /** 分享链接 */
    public MutableLiveEvent<String> shareUrl = new MutableLiveEvent<>();

    /** 优惠券列表 */
    public MutableLiveEvent<List<CourseService.CouponInfo>> coupons = new MutableLiveEvent<>();

    /** 优惠券列表 */
    public MutableLiveEvent<List<CourseService.CouponInfo>> usableCoupons = new MutableLiveEvent<>();

    /** 课程详情 */
    public MutableLiveEvent<CourseApi.CourseDetailInfo> courseInfo = new MutableLiveEvent<>();

    /**
     * One handle per request kind; each is overwritten in the matching onSubscribe, disposed
     * before the next request of that kind, and disposed again in onDestroy.
     */
    private Disposable payDisposable;
    private Disposable shareDisposable;
    private Disposable couponDisposable;
    private Disposable usableCouponDisposable;
    private Disposable courseInfoDisposable;

    public CourseInfoViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * The null checks cover request kinds that were never started during this ViewModel's life.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (payDisposable != null) {
            payDisposable.dispose();
        }
        if (shareDisposable != null) {
            shareDisposable.dispose();
        }
        if (couponDisposable != null) {
            couponDisposable.dispose();
        }
        if (usableCouponDisposable != null) {
            usableCouponDisposable.dispose();
        }
        if (courseInfoDisposable != null) {
            courseInfoDisposable.dispose();
        }
    }

    /**
     * 支付课程
     * @param courseId 课程ID
     */
    public void payCourse(final String courseId) {
        // Cancelling the previous order request keeps an older response from posting to payResult
        // after a newer request has started.
        if (payDisposable != null) {
            payDisposable.dispose();
        }
        // Unlike the other requests, no subscribeOn/observeOn is added here, so callbacks run on
        // whatever threads the returned stream uses; postValue may be called from any thread.
        PayManager.getInstance().createCoursesOrder(courseId, "", "").subscribe(new CommonSubscriber<PayService.CreatedOrder>() {
            @Override
            public void onNext(PayService.CreatedOrder createOrder) {
                LoadingDialog.dismiss();
                // Only status 2 counts as success: it broadcasts a CoursePayEvent carrying the
                // course id to EventBus subscribers, then posts the order. Any other status, or a
                // null order, posts null; e.g. status 2 gives event plus order, status 1 gives
                // null only.
                if (createOrder != null && createOrder.status == 2) {
                    CoursePayEvent payEvent = new CoursePayEvent("refresh_course_ui_pay_success", courseId);
                    payEvent.setOrderId("");
                    EventBus.getInstance().post(payEvent);
                    payResult.postValue(createOrder);
                } else {
                    payResult.postValue(null);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                LoadingDialog.dismiss();
                // Observers see the same null for a rejected order and for a transport error, so
                // they cannot tell the two apart.
                payResult.postValue(null);
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                payDisposable = d;
            }
        });
    }

    /**
     * 加载优惠券列表
     * @param courseId 课程ID
     */
    public void loadCoupons(final String courseId) {
        if (couponDisposable != null) {
            couponDisposable.dispose();
        }
        // Same call as loadUsableCoupons (getCouponList with the course id); the two differ only
        // in the event and disposable they use, so either can run without cancelling the other.
        CourseRepository.getInstance().getCouponList(courseId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<List<CourseService.CouponInfo>>() {
                    @Override
                    public void onNext(List<CourseService.CouponInfo> couponInfoList) {
                        LoadingDialog.dismiss();
                        coupons.postValue(couponInfoList);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoadingDialog.dismiss();
                        // On failure observers receive null rather than an empty list and must
                        // treat null as the error case.
                        coupons.postValue(null);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        couponDisposable = d;
                    }
                });
    }

    /**
     * 加载课程详情
     * @param courseId 课程ID
     */
    public void loadCourseInfo(final String courseId) {
        if (courseInfoDisposable != null) {
            courseInfoDisposable.dispose();
        }
        // The request runs on the IO scheduler and results arrive on the main thread.
        CourseRepository.getInstance().getCourseFinishedInfo(courseId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<CourseApi.CourseDetailInfo>() {
                    @Override
                    public void onNext(CourseApi.CourseDetailInfo courseDetailInfo) {
                        courseInfo.postValue(courseDetailInfo);
                    }

                    // A failure posts nothing to courseInfo and does not dismiss the loading
                    // dialog; only CommonSubscriber's own error handling runs.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        courseInfoDisposable = d;
                    }
                });
    }

    /**
     * 加载优惠券列表
     * @param courseId 课程ID
     */
    public void loadUsableCoupons(final String courseId) {
        if (usableCouponDisposable != null) {
            usableCouponDisposable.dispose();
        }
        CourseRepository.getInstance().getCouponList(courseId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<List<CourseService.CouponInfo>>() {
                    @Override
                    public void onNext(List<CourseService.CouponInfo> couponInfoList) {
                        LoadingDialog.dismiss();
                        usableCoupons.postValue(couponInfoList);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoadingDialog.dismiss();
                        usableCoupons.postValue(null);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        usableCouponDisposable = d;
                    }
                });
    }

    /**
     * 加载分享链接
     * @param courseId 课程ID
     */
    public void loadShareUrl(final String courseId) {
        if (shareDisposable != null) {
            shareDisposable.dispose();
        }
        CommonApiHelper.getInstance().getUrl("app_course_shape")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<String>() {
                    @Override
                    public void onNext(String url) {
                        // 关闭加载动画
                        LoadingDialog.dismiss();
                        // Query parameters are appended to the fetched base URL, e.g. base "B" and
                        // course id "42" give "B?id=42&type=4&customShare=true"; courseId is
                        // inserted as is, without URL encoding.
                        String shareUrlStr = url + "?id=" + courseId + "&type=4&customShare=true";
                        shareUrl.postValue(shareUrlStr);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure shareUrl receives no value at all, so observers see nothing
                        // rather than null.
                        super.onError(e);
                        // 关闭加载动画
                        LoadingDialog.dismiss();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        shareDisposable = d;
                    }
                });
    }

    /**
     * 显示确认对话框
     * @param activity Activity实例
     */
    public void showConfirmDialog(FragmentActivity activity, String wechatId, int weChatUser) {
        // A null activity is ignored because showing the dialog needs its support FragmentManager.
        if (activity == null) {
            return;
        }
        // The dialog gets the WeChat id and user flag passed in and is made non-cancelable, so
        // closing it goes through the cancel and confirm listeners, each of which only dismisses
        // it.
        CustomDialog customDialog = new CustomDialog(4);
        customDialog.setWxInfo(wechatId, weChatUser);
        customDialog.setCancelable(false);
        customDialog.setConfirmListener(() -> {
        });
        customDialog.setCancelListener(new CustomDialog.CancelListener() {
            @Override
            public void cancel() {
                customDialog.dismiss();
            }
        });
        customDialog.setConfirmListener(new CustomDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                customDialog.dismiss();
            }
        });
        customDialog.show(activity.getSupportFragmentManager(), "mdf");
    }
}
