package cn.elrotia.vocation.course.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.course.model.ItemSummary;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Bottom comment input. The send view is clickable only while the text is non-blank, and sending
 * is handed to OnCommitListener.
 */
public class BottomCommentDialog extends Dialog implements View.OnClickListener {

    @BindView(R.id.contents)
    TextView mSendComment;
    @BindView(R.id.dialog_comment_bottom_et)
    EditText mCommentEt;
    private OnCommitListener commitListener;
    private Context ownerContext;

    /**
     * Only this constructor sets ownerContext; the themed one leaves it null.
     */
    public BottomCommentDialog(Context context) {
        this(context, R.style.inputDialog);
        ownerContext = context;
    }

    public BottomCommentDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    private void setupListeners() {
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Cancels on the first back press only, not on key repeats. Returning false also
                // lets the dialog's default back handling run.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    BottomCommentDialog.this.cancel();
                }
                return false;
            }
        });

        mCommentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only text counts as empty, so the send view stays grey and
                // unclickable.
                if (!TextUtils.isEmpty(s.toString().trim())){
                    mSendComment.setBackgroundResource(R.drawable.rectangle_round_ec4565_30);
                    mSendComment.setClickable(true);
                }else {
                    mSendComment.setBackgroundResource(R.drawable.rectangle_round_dddddd_30);
                    mSendComment.setClickable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mSendComment.setOnClickListener(this);
    }

    private void subscribeCommentEvents() {
        // Clears the input when an ItemSummary with position 3 or 13 is posted. Results are
        // observed on the main thread because the EditText is changed.
        EventBus.getInstance().toObservable(ItemSummary.class).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CommonSubscriber<ItemSummary>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);

            }

            @Override
            public void onNext(ItemSummary detailsCollect) {

                int position = detailsCollect.getPosition();
                if(3 == position || 13 == position){
                    mCommentEt.setText("");
                }

            }


        });

    }

    public void setCommitListener(OnCommitListener listener) {
        commitListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.contents) {
            // Made unclickable before notifying so a quick second tap cannot send twice. It
            // becomes clickable again on the next text change, or through the view passed to the
            // listener.
            mSendComment.setClickable(false);
            if (commitListener != null) {
                commitListener.onCommit(mCommentEt.getText().toString(), (TextView) v);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_comment_bottom_club);
        // Must run before the fields are used below; until then mCommentEt and mSendComment are
        // null.
        ButterKnife.bind(this);

        // setFilters replaces any filters set in the layout, and input is capped at 100
        // characters.
        mCommentEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});

        mCommentEt.setFocusable(true);
        mCommentEt.setFocusableInTouchMode(true);
        mCommentEt.requestFocus();

        setupListeners();
        subscribeCommentEvents();
    }


    public interface OnCommitListener {
        void onCommit(String content, TextView commit);
    }

}
