/*
 * Bottom comment-input dialog: onCreate binds the views, wires the listeners and subscribes to
 * String events on the app bus. Typing decides whether the send view is clickable. Tapping send
 * hands the text to an OnCommentListener, and tapping the picker asks that listener to choose an
 * image. The owner pushes a picked image in through showImage, and clearing the image is announced
 * on the bus. A success event from the bus empties the text and hides the image, and release ends
 * that subscription.
 */
package cn.elrotia.vocation.masterMatrix.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonSubscriber;

import com.bumptech.glide.Glide;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Timer;
import java.util.TimerTask;

public class BottomCommentdetailDialog extends Dialog implements View.OnClickListener{

    @BindView(R.id.contents)
    TextView mSendComment;
    @BindView(R.id.dialog_comment_bottom_et)
    EditText mCommentEt;

    @BindView(R.id.dialog_comment_image)
    ImageView mImageChoose;
    @BindView(R.id.dialog_comment_image_show)
    ImageView mImageShow;
    @BindView(R.id.dialog_comment_image_clear)
    ImageView mImageClear;

    /**
     * Dispatches on the clicked view's id. Commit needs a listener and text that is non-blank
     * after trimming, yet it passes the untrimmed text along with the send view. Clearing hides
     * both image views and drops the drawable before posting the clear event.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.contents:
                if (listener != null) {
                    if (this.mCommentEt.getText().toString().trim().length() != 0) {
                        listener.onCommit(this.mCommentEt.getText().toString(), view);
                    }
                }
                break;
            case R.id.dialog_comment_image:
                if (listener != null) {
                    listener.onImageChoose();
                }
                break;
            case R.id.dialog_comment_image_clear:
                mImageClear.setVisibility(View.GONE);
                mImageShow.setVisibility(View.GONE);
                mImageShow.setImageDrawable(null);
                EventBus.getInstance().post("clear_comment_create_image");
                break;
        }
    }

    /**
     * Stays null until setCommentListener is called, and until then commit and image-choose taps
     * do nothing.
     */
    private OnCommentListener listener;

    private Context context;

    /**
     * Set in onSubscribe so that release can dispose it.
     */
    private Disposable commentCreatedDisposable;

    public BottomCommentdetailDialog(Context context) {
        this(context, R.style.inputDialog);
        // Both constructors record context, which showImage passes to Glide.
        this.context = context;
    }

    public BottomCommentdetailDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    /**
     * The order matters: the views must be bound before the listeners are attached or the bus
     * handler can touch them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_comment_bottom);
        ButterKnife.bind(this);
        initListeners();
        subscribeCommentCreated();
    }

    private void initListeners() {
        mCommentEt.setFocusable(true);
        mCommentEt.setFocusableInTouchMode(true);
        mCommentEt.requestFocus();
        // Waits 500 ms on a Timer thread, then asks the input method to show the keyboard for the
        // comment field that just requested focus.
        new Timer().schedule(new   TimerTask(){
            @Override
            public void run() {
                            InputMethodManager inputManager = (InputMethodManager) mCommentEt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.showSoftInput(mCommentEt, 0);
            }
        }, 500);
        // A first back press (repeat count 0) cancels the dialog, and returning false still passes
        // the key on to the dialog's default handling.
        setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    cancel();
                }
                return false;
            }
        });
        mCommentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Blank or whitespace-only text shows the inactive background and makes the send
                // view unclickable, and any other text enables it again.
                if (!TextUtils.isEmpty(charSequence.toString().trim())) {
                    mSendComment.setBackgroundResource(R.drawable.gray_select_send);
                    mSendComment.setClickable(true);
                } else {
                    mSendComment.setBackgroundResource(R.drawable.gray_no_send);
                    mSendComment.setClickable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        });
        mSendComment.setOnClickListener(this);
        mImageChoose.setOnClickListener(this);
        mImageClear.setOnClickListener(this);
    }

    /**
     * Listens for String events from the bus and delivers them on the main thread.
     */
    private void subscribeCommentCreated() {
        EventBus.getInstance()
                .toObservable(String.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        commentCreatedDisposable = d;
                    }

                    @Override
                    public void onNext(String s) {
                        // Matches by string equality, so any other string is ignored, including
                        // this dialog's own image-clear event.
                        if(s.equals("master_matrix_comment_create_success")){
                            mImageClear.setVisibility(View.GONE);
                            mImageShow.setVisibility(View.GONE);
                            mImageShow.setImageDrawable(null);
                            mCommentEt.setText("");
                        }
                    }
                });
    }

    /**
     * Ends the bus subscription, for the owner to call when it is destroyed. The success event may
     * arrive after a dismiss, so the subscription outlives each showing.
     */
    public void release() {
        if (commentCreatedDisposable != null) {
            commentCreatedDisposable.dispose();
        }
    }

    /**
     * Needs the views bound by onCreate, so it should be called only after the dialog is shown. A
     * null or empty URL hides the thumbnail and the clear button but keeps any drawable already
     * loaded. Any other URL is loaded into the thumbnail by Glide, and both views are shown.
     */
    public void showImage(String imageURL) {
        if (!TextUtils.isEmpty(imageURL)) {
            Glide.with(context).load(imageURL).into(mImageShow);

            mImageClear.setVisibility(View.VISIBLE);
            mImageShow.setVisibility(View.VISIBLE);
        } else {
            mImageClear.setVisibility(View.GONE);
            mImageShow.setVisibility(View.GONE);
        }
    }

    public void setCommentListener(OnCommentListener listener) {
        this.listener = listener;
    }

    public interface OnCommentListener {
        void onCommit(String content, View imageObj);
        void onImageChoose();
    }
}
