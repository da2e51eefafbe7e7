/*
 * Screen for writing a question under a topic, with a short title and a longer description that
 * are restored from UserCache. start passes the topic id, and init reads it together with the
 * saved draft. A title watcher enables the submit control only while the title is non-blank.
 * Submitting sends a SpecialQuestionRequest on an io thread and handles the reply on the main
 * thread. On success it clears the saved draft, posts a CountHolder on the event bus and closes.
 * Leaving with either field filled opens DoubtDraftDialog instead of closing.
 */
package cn.elrotia.vocation.masterMatrix;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.util.NetworkUtils;
import cn.elrotia.common.util.StatusBarUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.masterMatrix.api.MasterMatrixRepository;
import cn.elrotia.vocation.masterMatrix.model.CountHolder;
import cn.elrotia.vocation.masterMatrix.model.SpecialQuestionRequest;
import cn.elrotia.vocation.masterMatrix.widget.DoubtDraftDialog;
import cn.elrotia.vocation.user.UserCache;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class MasterMatrixCreateDoubtActivity extends NavBaseActivity {

    /**
     * Extra key under which start stores the topic id, which init reads back into topicId.
     */
    private static final String EXTRA_TOPIC_ID = "topicId";

    @BindView(R.id.contents)
    TextView mContents;

    @BindView(R.id.title_et)
    EditText titleEditText;

    @BindView(R.id.describe_et)
    EditText describeEditText;

    @BindView(R.id.study_circle_create_title)
    ConstraintLayout constraintLayout;
    private String topicId;

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_master_matrix_create_doubt;
    }

    public static void start(Context context, String topicId) {
        Intent intent = new Intent(context, MasterMatrixCreateDoubtActivity.class);
        intent.putExtra(EXTRA_TOPIC_ID, topicId);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before the focus calls and init use them.
        ButterKnife.bind(this);
        titleEditText.setFocusable(true);
        titleEditText.setFocusableInTouchMode(true);
        titleEditText.requestFocus();
        init();
        // Pads the title bar by the status bar height so its content sits below the status bar.
        int height = StatusBarUtils.getStatusBarHeight(this);
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) constraintLayout.getLayoutParams();
        constraintLayout.setPadding(0, height, 0, 0);
    }

    @OnClick(R.id.toolbar_back)
    void onClickBack() {
        // If both fields are empty, the saved draft is cleared and the screen closes. Otherwise
        // the trimmed title and description go to DoubtDraftDialog. Untrimmed lengths are tested,
        // so whitespace-only fields still open the dialog.
        if (!(titleEditText.getText().toString().length() > 0) && !(describeEditText.getText().toString().length() > 0)) {
            UserCache.setContentShort("");
            UserCache.setContentDetail("");
            finish();
        } else {
            DoubtDraftDialog.newInstance(this, titleEditText.getText().toString().trim(), describeEditText.getText().toString().trim()).show(getSupportFragmentManager(), "");
        }
    }

    @OnClick(R.id.contents)
    void onClickCreate() {
        // With no network, a toast is shown and nothing is sent.
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            ToastUtils.show(this, this.getString(R.string.api_error_network_not_available));
        } else {
            SpecialQuestionRequest specialQuestionRequest = new SpecialQuestionRequest();
            // Both fields are sent trimmed, along with the topic id read in init.
            specialQuestionRequest.contentDetail = describeEditText.getText().toString().trim();
            specialQuestionRequest.contentShort = titleEditText.getText().toString().trim();
            specialQuestionRequest.topicId = topicId;
            // The request runs on the io scheduler and results are observed on the main thread, so
            // the toast, cache writes and finish in onNext run on the main thread.
            MasterMatrixRepository.getInstance().submitQuestion(specialQuestionRequest)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CommonSubscriber<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            super.onSubscribe(d);
                        }

                        @Override
                        public void onNext(String response) {
                            ToastUtils.show(MasterMatrixCreateDoubtActivity.this, R.string.study_circle_topic_success);
                            // The saved draft is cleared only after a successful reply, so a
                            // failed submit leaves it stored.
                            UserCache.setContentShort("");
                            UserCache.setContentDetail("");
                            CountHolder countHolder = new CountHolder(1);
                            // Posts a CountHolder built with 1 to the app's event bus before this
                            // screen closes.
                            EventBus.getInstance().post(countHolder);
                            MasterMatrixCreateDoubtActivity.this.finish();
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            // On failure the screen stays open with both fields intact. The error
                            // goes to the base subscriber and is also printed to standard output.
                            super.onError(throwable);
                            System.out.println(throwable);
                        }
                    });


        }
    }

    private void init() {
        topicId = getIntent().getStringExtra(EXTRA_TOPIC_ID);
        // Null stored values become empty strings, so the length checks here and in both back
        // handlers never see null.
        titleEditText.setText(UserCache.getContentShort() == null ? "" : UserCache.getContentShort());
        describeEditText.setText(UserCache.getContentDetail() == null ? "" : UserCache.getContentDetail());
        // Only a restored title enables submit and moves the cursor to its end; a restored
        // description alone leaves submit as it was.
        if ((titleEditText.getText().toString().length() > 0)) {
            mContents.setEnabled(true);
            mContents.setAlpha(1f);
            Selection.setSelection(titleEditText.getText(), titleEditText.length());
        }
        // The watcher is added after the setText calls above, so restoring the draft does not fire
        // it. That is why the restored-title case enables submit by hand.
        titleEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean isHasContent = false;
                if (s != null && s.toString().trim().length() > 0) {
                    isHasContent = true;
                }
                mContents.setEnabled(isHasContent);
                mContents.setAlpha(isHasContent ? 1f : 0.5f);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Uses the same rule as the toolbar back button: empty fields clear the draft and close,
        // otherwise the draft dialog opens.
        if (!(titleEditText.getText().toString().length() > 0) && !(describeEditText.getText().toString().length() > 0)) {
            UserCache.setContentShort("");
            UserCache.setContentDetail("");
            finish();
        } else {
            DoubtDraftDialog.newInstance(this, titleEditText.getText().toString().trim(), describeEditText.getText().toString().trim()).show(getSupportFragmentManager(), "");
        }
    }
}
