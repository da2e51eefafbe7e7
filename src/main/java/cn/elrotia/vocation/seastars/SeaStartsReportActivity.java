/*
 * Lets the user type a report for a topic and submit it through a dialog, then closes itself a few
 * seconds after a success string arrives on the event bus. start packs the topic id and report
 * type into the intent, and onCreate reads them back in init before subscribing to string events.
 * The text watcher keeps a character counter and enables the commit button only for 1 to 100
 * characters. The success string disables the button and starts ReportCloseTimer, which shows the
 * remaining seconds on the button and then finishes the activity.
 */
package cn.elrotia.vocation.seastars;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.base.BaseApplication;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.common.NavBaseActivity;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class SeaStartsReportActivity extends NavBaseActivity {
    /**
     * Intent extra keys shared by start and init; both sides must use the same keys or init falls
     * back to null and the default type.
     */
    private static final String TOPIC_ID_EXTRA = "extra_topic_id";
    private static final String REPORT_TYPE_EXTRA = "extra_report_type";

    @BindView(R.id.study_circle_report_et)
    EditText mReportEt;
    @BindView(R.id.study_circle_report_commit)
    TextView mCommit;
    @BindView(R.id.study_circle_report_num)
    TextView mEtNumber;
    /**
     * Character count of the latest text, refreshed on every edit.
     */
    private int textLength;

    /**
     * Handle to the event bus subscription, kept so it can be disposed on re-subscribe and in
     * onDestroy.
     */
    private Disposable commitDisposable;
    private String topicId;
    private int reportType;

    private void subscribeLoginEvents() {
        // Disposing any earlier subscription first keeps a repeated call from leaving two
        // listeners that would each start their own close timer.
        if (commitDisposable != null) {
            commitDisposable.dispose();
        }
        EventBus.getInstance()
                 .toObservable(String.class)
                 .subscribeOn(Schedulers.io())
                 .observeOn(AndroidSchedulers.mainThread())
                 .subscribe(new CommonSubscriber<String>() {
                     @Override
                     public void onNext(String s) {
                         // Only this exact string reacts; every other string on the bus is
                         // ignored.
                         if (s.equals("report_success_time_start")) {
                             // 4000 ms in total with 1000 ms ticks gives about four countdown
                             // updates before onFinish closes the screen; disabling the button
                             // stops a second submit during the countdown, and the null check
                             // covers views that are already unbound.
                             new ReportCloseTimer(4 * 1000L, 1 * 1000L).start();
                             if (mCommit != null) {
                                 mCommit.setEnabled(false);
                             }
                         }
                     }

                     @Override
                     public void onSubscribe(Disposable d) {
                         super.onSubscribe(d);
                         // The disposable is captured here, as it arrives, rather than from a
                         // return value of subscribe.
                         commitDisposable = d;
                     }
                 });

    }


    private void init() {
        topicId = getIntent().getStringExtra(TOPIC_ID_EXTRA);
        // Falls back to report type 1 when the caller did not supply the extra.
        reportType = getIntent().getIntExtra(REPORT_TYPE_EXTRA, 1);
    }


    public static void start(Context context, String topicId, int reportType) {
        Intent starter = new Intent(context, SeaStartsReportActivity.class);
        starter.putExtra(TOPIC_ID_EXTRA, topicId);
        starter.putExtra(REPORT_TYPE_EXTRA, reportType);
        context.startActivity(starter);
    }

    @OnTextChanged(value = R.id.study_circle_report_et,
        callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterTextChanged(Editable s) {
        textLength = s.toString().length();
        mEtNumber.setText(getString(R.string.study_circle_detail_report_number,
            String.valueOf(textLength)));

        // Thresholds: 0 characters disables commit with a red counter, 1 to 100 enables it with a
        // gray counter, and over 100 disables it again with a different warning color; for example
        // 101 characters disables commit even though the text is not empty.
        if (textLength > 100) {
            mEtNumber.setTextColor(getResources().getColor(R.color.color_ec4565));
            mCommit.setEnabled(false);
        } else if (textLength > 0) {

            mEtNumber.setTextColor(getResources().getColor(R.color.gray_800));
            mCommit.setEnabled(true);

        } else {
            mEtNumber.setTextColor(getResources().getColor(R.color.red_200));
            mCommit.setEnabled(false);
        }
    }

    /**
     * The dialog receives the current text, topic id and report type; this activity sends nothing
     * itself.
     */
    @OnClick(R.id.study_circle_report_commit)
    void onClickReport() {
        //弹出dialog
        ReportDialogFragment.newInstance(SeaStartsReportActivity.this,
            mReportEt.getText().toString(), topicId, reportType).show(getSupportFragmentManager(), "");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("举报");
        init();
        // Subscribing in onCreate, after init, means the listener exists before the user can open
        // the dialog.
        subscribeLoginEvents();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing here stops a late success event from starting a timer for a destroyed
        // activity.
        if (commitDisposable != null) {
            commitDisposable.dispose();
        }
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_sc_report;
    }

    /**
     * Countdown shown on the commit button; only onFinish ends the activity.
     */
    private class ReportCloseTimer extends CountDownTimer {

        public ReportCloseTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            finish();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (mCommit != null) {
                // Integer division truncates, so 3999 ms remaining shows as 3; the format string
                // is loaded through the application context.
                mCommit.setText(String.format(BaseApplication.getContext()
                        .getString(R.string.study_circle_report_time),
                    millisUntilFinished / 1000));
            }
        }
    }
}
