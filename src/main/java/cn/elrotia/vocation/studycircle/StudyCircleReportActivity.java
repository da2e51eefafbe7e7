/*
 * Shows a form where the user types a report about a study-circle topic and submits it through
 * ReportDialogFragment. A text watcher enables the commit button only for 1 to 100 characters.
 * Separately, the screen listens on the app-wide EventBus for the string
 * "report_success_time_start". When it arrives, the button is disabled and shows a four-second
 * countdown, and then the activity finishes. The topic id arrives as an intent extra written by
 * start, and the bus subscription is held in reportDisposable until destroy.
 */
package cn.elrotia.vocation.studycircle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.base.BaseApplication;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.seastars.ReportDialogFragment;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class StudyCircleReportActivity extends NavBaseActivity {
    /**
     * Key written by start and read back in setupTextWatcher, so both must use this constant.
     */
    private static final String EXTRA_TOPIC_ID = "extra_topic_id";

    @BindView(R.id.study_circle_report_et)
    EditText mReportEt;
    @BindView(R.id.study_circle_report_commit)
    TextView mCommit;
    @BindView(R.id.study_circle_report_num)
    TextView mEtNumber;
    private int textLength;
    private String topicId;
    /**
     * Set from onSubscribe rather than from subscribe's return value, because CommonSubscriber
     * delivers the Disposable through that callback.
     */
    private Disposable reportDisposable;

    private void observeReportSuccess() {
        // Drops any earlier bus subscription so at most one listener reacts to the success event.
        if (reportDisposable != null) reportDisposable.dispose();
        EventBus.getInstance().toObservable(String.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<String>(){
                    @Override
                    public void onNext(String s) {
                        // Only this exact string starts the countdown; every other String posted
                        // on the bus is ignored.
                        if (s.equals("report_success_time_start")) {
                            // 4000 ms total with a 1000 ms interval gives roughly four ticks that
                            // relabel the button, and then onFinish closes the screen.
                            new ReportCountDownTimer(4000,1000).start();
                            if (mCommit != null) {
                                mCommit.setEnabled(false);
                            }
                        }
                    }
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        StudyCircleReportActivity.this.reportDisposable = d;
                    }
                });
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_sc_report;
    }

    private void setupTextWatcher() {
        // Stays null if the activity was launched without the extra; it is passed on unchanged
        // when reporting.
        topicId = getIntent().getStringExtra(EXTRA_TOPIC_ID);
        mReportEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                textLength = s.toString().length();
                mEtNumber.setText(getString(R.string.study_circle_detail_report_number,String.valueOf(textLength)));
                // Example: 0 characters gives red_200 and a disabled button, 50 gives gray_800 and
                // an enabled button, and 101 gives color_ec4565 and a disabled button, so only 1
                // to 100 characters can be submitted.
                if (textLength > 100) {
                    mEtNumber.setTextColor(getResources().getColor(R.color.color_ec4565));
                    mCommit.setEnabled(false);
                }else if (textLength > 0) {
                    mEtNumber.setTextColor(getResources().getColor(R.color.gray_800));
                    mCommit.setEnabled(true);
                }else {
                    mEtNumber.setTextColor(getResources().getColor(R.color.red_200));
                    mCommit.setEnabled(false);
                }
            }
        });
    }

    public static void start(Context context,String topicId) {
        Intent intent = new Intent(context,StudyCircleReportActivity.class);
        intent.putExtra(EXTRA_TOPIC_ID,topicId);
        context.startActivity(intent);
    }

    /**
     * Hands the text, topic id and type to the dialog; success is not handled here but comes back
     * later as the bus string observed in observeReportSuccess.
     */
    @OnClick(R.id.study_circle_report_commit)
    void onClickReport() {
        // Study-circle topics are reported as posts (type 1) through the sea-stars report call.
        ReportDialogFragment.newInstance(this, mReportEt.getText().toString(), topicId, 1).show(getSupportFragmentManager(), "");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("举报");
        setupTextWatcher();
        // Subscribes after the watcher is set up, so the success handler can find mCommit already
        // bound.
        observeReportSuccess();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the bus subscription so no success event touches this activity after it is
        // destroyed.
        if (reportDisposable != null) {
            reportDisposable.dispose();
        }
    }

    /**
     * Countdown that rewrites the commit button each second and closes the activity when it ends.
     */
    private class ReportCountDownTimer extends CountDownTimer {

        public ReportCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            StudyCircleReportActivity.this.finish();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (mCommit != null) {
                // Integer division truncates, so 3999 ms left shows 3; the null check covers views
                // that have already been unbound.
                mCommit.setText(String.format(BaseApplication.getContext().getString(R.string.study_circle_report_time),millisUntilFinished / 1000));
            }
        }
    }
}
