/*
 * Shows a list of industry items that it loads from MasterMatrixApi into a RecyclerView, with no
 * search icon and no base toolbar. Callers open it with start, which passes no extras, or with
 * startForResult, which passes a "flag" extra and request code 1. onCreate sets up the toolbar and
 * a translucent status bar, then calls initData. initData reads the flag, hides the search icon
 * and subscribes to the request, doing the work on the io scheduler and delivering results on the
 * main thread. The subscription's Disposable is kept in a field so that onDestroy can cancel a
 * request still in flight.
 */
package cn.elrotia.vocation.masterMatrix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.elrotia.common.util.StatusBarUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.masterMatrix.api.MasterMatrixApi;
import cn.elrotia.vocation.masterMatrix.model.MatrixItem;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class IndustryTimeSpaceActivity extends NavBaseActivity {

    @BindView(R.id.classroom_child_rv)
    RecyclerView mClassroomChildRv;
    @BindView(R.id.search_img)
    ImageView searchImg;
    /**
     * Set in onSubscribe; it stays null if the subscription never starts, which is why onDestroy
     * checks it before disposing.
     */
    private Disposable disposable;
    @BindView(R.id.study_circle_toolbar)
    Toolbar mClassroomToolbar;

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    /**
     * Static, so every launch through startForResult uses the same value; the calling activity
     * receives it back as the request code of the result.
     */
    static int requestCode = 1;

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_industry_time_space;
    }

    /**
     * Stays -1 when the screen was opened through start(), because that path puts no "flag" extra
     * on the Intent.
     */
    int intentFlag = -1;

    private void initData() {
        // getIntExtra returns the -1 default when the extra is absent.
        intentFlag = getIntent().getIntExtra("flag", -1);
        searchImg.setVisibility(View.GONE);

        // The network call runs on the io scheduler. observeOn moves onNext onto the main thread,
        // and it must, because onNext touches the RecyclerView.
        MasterMatrixApi.getService().getIndustryList("")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<List<MatrixItem>>(){

                    @Override
                    public void onNext(List<MatrixItem> matrixItemArrayList) {
                        // The whole result list goes to MatrixListHelper along with this activity
                        // and the RecyclerView; no filtering or copying happens here.
                        MatrixListHelper.setupRecyclerView(IndustryTimeSpaceActivity.this, matrixItemArrayList, mClassroomChildRv, 2);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Error handling is left entirely to CommonSubscriber; nothing extra is
                        // done on this screen.
                        super.onError(throwable);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // super.onSubscribe runs first, then the handle is stored so onDestroy can
                        // dispose it and stop onNext from reaching a destroyed activity.
                        disposable = d;
                    }
                });
    }

    @OnClick(R.id.back_img)
    void payBackOnclick() {
        finish();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, IndustryTimeSpaceActivity.class);
        context.startActivity(intent);
    }

    public static void startForResult(Activity activity, int types) {
        Intent intent = new Intent(activity, IndustryTimeSpaceActivity.class);
        // Stored under the same "flag" key that initData reads back.
        intent.putExtra("flag", types);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarParams(mClassroomToolbar);
        StatusBarUtils.setTranslucentStatus(IndustryTimeSpaceActivity.this, true);
        // Runs last because it uses the bound views searchImg and mClassroomChildRv.
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when no subscription was made, so dispose is skipped.
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
