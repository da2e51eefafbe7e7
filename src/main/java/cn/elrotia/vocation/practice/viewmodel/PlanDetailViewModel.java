/*
 * Loads a project's detail and saves a project through PracticeRepository, and exposes each result
 * as a MutableLiveEvent. Each event is created on the first call and then returned to the caller
 * to observe. Each of the two requests keeps its own Disposable, captured in onSubscribe. A new
 * request disposes the previous one of the same kind, and onDestroy disposes both. An empty or
 * null id, or a failed request, posts null instead of a value, so observers must read null as no
 * result.
 */
package cn.elrotia.vocation.practice.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.elrotia.arch.base.livedata.MutableLiveEvent;
import cn.elrotia.arch.base.viewmodel.BasicAndroidViewModel;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.practice.api.PracticeRepository;
import cn.elrotia.vocation.practice.bean.CourseInfoBean;

import io.reactivex.disposables.Disposable;

public class PlanDetailViewModel extends BasicAndroidViewModel {

    /**
     * Created on the first loadDetail call and reused afterwards, so repeated calls return the
     * same object and observers attached earlier also receive later results.
     */
    private MutableLiveEvent<CourseInfoBean> detailData;
    private MutableLiveEvent<Object> statusData;

    /**
     * Subscription of the latest detail request, set in onSubscribe; disposed before a new detail
     * request starts and in onDestroy.
     */
    private Disposable detailDisposable;
    private Disposable statusDisposable;

    public PlanDetailViewModel(@NonNull Application application){
        super(application);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (detailDisposable != null) {
            detailDisposable.dispose();
        }
        if (statusDisposable != null) {
            statusDisposable.dispose();
        }
    }

    public MutableLiveEvent<CourseInfoBean> loadDetail(String projectID) {
        if (detailData == null) {
            detailData = new MutableLiveEvent<>();
        }
        // An empty or null id sends no request; null is posted so observers still get a reply.
        if (TextUtils.isEmpty(projectID)) {
            detailData.postValue(null);
        } else {
            // Cancels the earlier request so a slow earlier response cannot post over the result
            // for the newer id.
            if (detailDisposable != null) {
                detailDisposable.dispose();
            }

            PracticeRepository
                    .getInstance()
                    .getProjectDetail(projectID)
                    .subscribe(new CommonSubscriber<CourseInfoBean>() {
                        @Override
                        public void onNext(@io.reactivex.annotations.NonNull CourseInfoBean detail) {
                            detailData.postValue(detail);
                        }

                        @Override
                        public void onError(Throwable exception) {
                            // A failure posts null, the same signal as an empty id.
                            detailData.postValue(null);
                        }

                        @Override
                        public void onSubscribe(Disposable disposable) {
                            super.onSubscribe(disposable);
                            // Keeping the Disposable lets the next loadDetail call or onDestroy
                            // cancel this request.
                            detailDisposable = disposable;
                        }
                    });
        }

        return detailData;
    }

    public MutableLiveEvent<Object> loadStatus(String projectID) {
        if (statusData == null) {
            statusData = new MutableLiveEvent<>();
        }
        if (TextUtils.isEmpty(projectID)) {
            statusData.postValue(null);
        } else {
            if (statusDisposable != null) {
                statusDisposable.dispose();
            }

            // The request made here is saveProject; whatever object it emits is posted unchanged
            // as the status.
            PracticeRepository.getInstance().saveProject(projectID)
                    .subscribe(new CommonSubscriber<Object>() {
                        @Override
                        public void onError(Throwable exception) {
                            // Unlike loadDetail, this error path calls the superclass handler
                            // before posting null.
                            super.onError(exception);
                            statusData.postValue(null);
                        }

                        @Override
                        public void onNext(@io.reactivex.annotations.NonNull Object status) {
                            statusData.postValue(status);
                        }

                        @Override
                        public void onSubscribe(Disposable disposable) {
                            super.onSubscribe(disposable);
                            statusDisposable = disposable;
                        }
                    });
        }

        return statusData;
    }
}
