/*
 * Starts an appraisal with two chained requests. startAppraisal shows a loading dialog and checks
 * the evaluation home data; only when that data reports hasData does openAppraisalWeb fetch the
 * appraisal URL and open it in a web activity. The loading dialog stays up across both steps, and
 * every success, empty and error path dismisses it. Each request's Disposable is captured in
 * onSubscribe, so a repeated call cancels the previous request of the same kind and onDestroy
 * cancels both.
 */
package cn.elrotia.vocation.user.viewmodel;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonApiHelper;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.home.evaluate.EvaluateRepository;
import cn.elrotia.vocation.home.model.HomeData;
import cn.elrotia.vocation.viewmodel.MessageViewModel;
import cn.elrotia.vocation.webview.EnergyWebActivity;
import cn.elrotia.vocation.widget.LoadingDialog;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class MineViewModel extends MessageViewModel {

    /**
     * Subscription for the URL request; replaced on each openAppraisalWeb call.
     */
    private Disposable urlDisposable;

    private Disposable checkDisposable;

    public MineViewModel(@NonNull Application application) {
        super(application);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Either field stays null until its request has subscribed, hence the checks.
        if (urlDisposable != null) {
            urlDisposable.dispose();
        }

        if (checkDisposable != null) {
            checkDisposable.dispose();
        }
    }

    /**
     * Called only from startAppraisal after the home data check, with the loading dialog still
     * visible; the key passed to getUrl selects which URL the helper returns.
     */
    private void openAppraisalWeb(final Context context) {
        if (urlDisposable != null) {
            urlDisposable.dispose();
        }

        CommonApiHelper.getInstance().getUrl("url_appraisal")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<String>() {
                    @Override
                    public void onNext(String url) {
                        // The dialog shown by startAppraisal is closed here, before the web
                        // activity starts.
                        LoadingDialog.dismiss();
                        if (context != null) {
                            EnergyWebActivity.start(context, url);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        LoadingDialog.dismiss();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        urlDisposable = d;
                    }
                });
    }

    /**
     * 开启测评
     */
    public void startAppraisal(final Context context) {
        // A null context returns before the dialog is shown, so no dismissal is left pending.
        if (context == null) return;

        LoadingDialog.show(context, R.string.normal_loading);

        if (checkDisposable != null) {
            checkDisposable.dispose();
        }

        EvaluateRepository.getInstance()
                .fetchHomeData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<HomeData>() {
                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull HomeData homeData) {
                        if (context != null) {
                            // A null homeData and a hasData of false both count as not started,
                            // and both show the same message an error shows.
                            if (homeData != null && homeData.hasData) {
                                openAppraisalWeb(context);
                            } else {
                                LoadingDialog.dismiss();
                                ToastUtils.show(context, context.getString(R.string.normal_no_start));
                            }
                        } else {
                            LoadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure never reaches openAppraisalWeb, so the dialog must be
                        // dismissed here.
                        LoadingDialog.dismiss();
                        if (context != null) {
                            ToastUtils.show(context, context.getString(R.string.normal_no_start));
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        checkDisposable = d;
                    }
                });
    }
}
