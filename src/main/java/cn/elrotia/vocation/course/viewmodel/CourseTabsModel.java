/*
 * Backs the course tabs screen with two independent requests, each holding its own disposable that
 * is disposed before a repeat call and in onDestroy. loadHideCourseState reads the course button
 * status and keeps the global MyApplication.isHideCourse flag in sync. It broadcasts a
 * "HideCourse" event only when that flag flips, then posts true as a completion signal. loadTabs
 * posts the subject list; on failure it either hands a parsed server error to onServerError or
 * posts null.
 */
package cn.elrotia.vocation.course.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import cn.elrotia.arch.base.livedata.MutableLiveEvent;
import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.api.ErrorResponse;
import cn.elrotia.vocation.api.ServiceGenerator;
import cn.elrotia.vocation.common.MyApplication;
import cn.elrotia.vocation.course.api.CourseRepository;
import cn.elrotia.vocation.course.model.CourseItem;
import cn.elrotia.vocation.course.model.StatusInfo;
import cn.elrotia.vocation.messageCenter.api.MessageRepository;
import cn.elrotia.vocation.viewmodel.MessageViewModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * 课程tabs
 */
public class CourseTabsModel extends MessageViewModel {

    /**
     * Posted only with true, once the status request ends either way; it signals completion, not
     * the hide state itself.
     */
    public MutableLiveEvent<Boolean> hideCourseState = new MutableLiveEvent<>();
    /**
     * Holds the subject list, or null when the request fails without a parseable server error.
     */
    public MutableLiveEvent<List<CourseItem>> tabs = new MutableLiveEvent<>();
    public MutableLiveEvent<Boolean> loadingState = new MutableLiveEvent<>();

    private Disposable messageDisposable;
    private Disposable tabsDisposable;

    public CourseTabsModel(@NonNull Application application) {
        super(application);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (messageDisposable != null) {
            messageDisposable.dispose();
        }
        if (tabsDisposable != null) {
            tabsDisposable.dispose();
        }

    }

    public void loadHideCourseState() {
        if (messageDisposable != null) {
            messageDisposable.dispose();
        }
        MessageRepository.getInstance().getCourseButtonStatus().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<StatusInfo>() {
                    @Override
                    public void onNext(StatusInfo statusInfo) {
                        if (statusInfo != null) {
                            // 状态变化时通知隐藏课程
                            if ((statusInfo.status == 1) != MyApplication.isHideCourse) {
                                EventBus.getInstance().post("HideCourse");
                            }
                            MyApplication.isHideCourse = statusInfo.status == 1;
                        }
                        // Posted whether or not statusInfo was null, and also from onError, so
                        // observers get a completion signal after every response or failure.
                        hideCourseState.postValue(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        hideCourseState.postValue(true);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        messageDisposable = d;
                    }
                });
    }

    public void loadTabs() {
        if (tabsDisposable != null) {
            tabsDisposable.dispose();
        }
        CourseRepository.getInstance().getCourseSubjectList().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<List<CourseItem>>() {
                    @Override
                    public void onNext(List<CourseItem> courseTabInfoList) {
                        tabs.postValue(courseTabInfoList);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // HTTP failures first try to parse the error body into an ErrorResponse; a
                        // parsed body goes to onServerError with the HTTP code, and nothing is
                        // posted to tabs.
                        if(e instanceof HttpException){
                            HttpException httpException = (HttpException) e;
                            int errorCode = httpException.code();
                            ErrorResponse errorResponse = null;
                            Response response = httpException.response();
                            if(response  != null && response.errorBody() != null) {
                                try {
                                    errorResponse = ServiceGenerator.getInstance().convertErrorResponse(response.errorBody());
                                } catch (Exception ex) {
                                    // A parse failure is printed and swallowed, leaving
                                    // errorResponse null so the code falls through to posting
                                    // null.
                                    ex.printStackTrace();
                                }
                            }
                            if(errorResponse != null) {
                                onServerError(errorCode, errorResponse);
                                return;
                            }
                            tabs.postValue(null);
                        }else{
                            // Non-HTTP errors post null unless the message is exactly "closed", in
                            // which case tabs receives no value.
                            if (!"closed".equals(e.getMessage())) {
                                tabs.postValue(null);
                            }
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        tabsDisposable = d;
                    }
                });
    }

}
