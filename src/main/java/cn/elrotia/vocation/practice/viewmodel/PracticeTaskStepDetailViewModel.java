/*
 * Fetches one practice task and its list of procedure lessons through PracticeRepository, exposing
 * each as a MutableLiveEvent that is created once and returned to the caller. Each request saves
 * its Disposable in onSubscribe. A new call of the same kind disposes the previous one first, and
 * onDestroy disposes both. The detail request posts null on failure, while the list request posts
 * nothing when it fails.
 */
package cn.elrotia.vocation.practice.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import cn.elrotia.arch.base.livedata.MutableLiveEvent;
import cn.elrotia.arch.base.viewmodel.BasicAndroidViewModel;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.practice.api.PracticeRepository;
import cn.elrotia.vocation.practice.bean.PracticeCardBean;
import cn.elrotia.vocation.practice.bean.CourseLessonBean;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class PracticeTaskStepDetailViewModel extends BasicAndroidViewModel {

    /**
     * Created on first use and reused, so every loadStepDetail call returns the same event object.
     */
    private MutableLiveEvent<PracticeCardBean> stepDetailData;
    private MutableLiveEvent<List<CourseLessonBean>> stepListData;

    private Disposable detailDisposable;
    private Disposable listDisposable;

    public PracticeTaskStepDetailViewModel(@NonNull Application application){
        super(application);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (detailDisposable != null) {
            detailDisposable.dispose();
        }
        if (listDisposable != null) {
            listDisposable.dispose();
        }
    }

    public MutableLiveEvent<PracticeCardBean> loadStepDetail(String taskId) {
        // Cancels a pending detail request so only the latest taskId's result is posted. There is
        // no empty-id check here: taskId goes straight to getTask.
        if (detailDisposable != null) {
            detailDisposable.dispose();
        }
        if (stepDetailData == null) {
            stepDetailData = new MutableLiveEvent<>();
        }
        PracticeRepository.getInstance()
                .getTask(taskId)
                .subscribe(new CommonSubscriber<PracticeCardBean>() {
                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull PracticeCardBean practiceCardBean) {
                        stepDetailData.postValue(practiceCardBean);
                    }

                    @Override
                    public void onError(Throwable exception) {
                        // Failure posts null, so observers of the card must handle null.
                        stepDetailData.postValue(null);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        // Stored so the next loadStepDetail call or onDestroy can cancel this
                        // request.
                        detailDisposable = disposable;
                    }
                });
        return stepDetailData;
    }

    public MutableLiveEvent<List<CourseLessonBean>> loadStepList(String id) {
        if (listDisposable != null) {
            listDisposable.dispose();
        }
        if (stepListData == null) {
            stepListData = new MutableLiveEvent<>();
        }

        // id is passed to getProcedureList as given, and the emitted list is posted as received.
        PracticeRepository.getInstance().getProcedureList(id)
                .subscribe(new CommonSubscriber<List<CourseLessonBean>>() {

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        listDisposable = disposable;
                    }

                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull List<CourseLessonBean> course) {
                        stepListData.postValue(course);
                    }

                    // No value is posted on error, so observers get no update for a failed list
                    // request.
                    @Override
                    public void onError(Throwable exception) {}
                });
        return stepListData;
    }
}
