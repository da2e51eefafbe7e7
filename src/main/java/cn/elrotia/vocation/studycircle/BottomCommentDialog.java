/*
 * A bottom dialog for writing a comment with an optional image. onCreate binds the views with
 * ButterKnife, focuses the input, wires the listeners and subscribes to the bus, so any method
 * that touches a view needs onCreate to have run. Typing switches the send button's background and
 * clickability. Clicks on send and on the image picker go to the listener, while the clear button
 * resets the preview itself and posts an event so the owner drops its image. A bus event reporting
 * a created comment clears both the input and the preview.
 */
package cn.elrotia.vocation.studycircle;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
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
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Comment input shown from the bottom. It talks to its owner through CommentListener and through
 * String events on EventBus.
 */
public class BottomCommentDialog extends Dialog implements View.OnClickListener {

    private Context context;

    /**
     * Set from doOnSubscribe so that release can end the subscription; stays null until onCreate
     * has subscribed.
     */
    private Disposable commentSuccessDisposable;

    /**
     * Both constructors store context, which showImagePreview passes to Glide.
     */
    public BottomCommentDialog(Context context) {
        this(context, R.style.inputDialog);
        this.context = context;
    }

    public BottomCommentDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_comment_bottom);
        ButterKnife.bind(this);
        //自动获取焦点
        mCommentEt.setFocusable(true);
        mCommentEt.setFocusableInTouchMode(true);
        mCommentEt.requestFocus();
        bindListeners();
        subscribeCommentSuccess();
    }

    /**
     * Ends the bus subscription. The owner calls this when it is destroyed; the success event
     * arrives after the dismiss, so the subscription outlives each showing.
     */
    public void release() {
        // The null check covers a dialog whose onCreate never ran.
        if (commentSuccessDisposable != null) {
            commentSuccessDisposable.dispose();
        }
    }

    private void bindListeners() {
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Cancels only on a back event with no repeats; returning false still lets the
                // dialog's default key handling run.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    cancel();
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
                // Non-empty input gets the active background and makes send clickable; empty input
                // gets the other background and turns clicks off.
                if (!TextUtils.isEmpty(s)) {
                    mSendComment.setBackgroundResource(R.drawable.rectangle_round_ec4565_30);
                    mSendComment.setClickable(true);
                } else {
                    mSendComment.setBackgroundResource(R.drawable.rectangle_round_dddddd_30);
                    mSendComment.setClickable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mSendComment.setOnClickListener(this);

        mImageChoose.setOnClickListener(this);
        mImageClear.setOnClickListener(this);
    }

    private void subscribeCommentSuccess(){
        // Receives every String posted on the bus and handles it on the main thread, where views
        // may be changed. Only the success event acts; other strings, including the clear event
        // this dialog posts itself, are ignored.
        EventBus.getInstance()
                .toObservable(String.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable d) throws Exception {
                        // Captured when the subscription starts, before any event arrives, so that
                        // release can dispose it.
                        commentSuccessDisposable = d;
                    }
                })
                .subscribe(new CommonSubscriber<String>() {
                    @Override
                    public void onNext(String s) {
                        if (s.equals("comment_create_success")){
                            mImageClear.setVisibility(View.GONE);
                            mImageShow.setVisibility(View.GONE);
                            mImageShow.setImageDrawable(null);
                            mCommentEt.setText("");
                        }
                    }
                });
    }


    /**
     * A non-empty path loads the image and shows both the preview and the clear button. A null or
     * empty path hides both but leaves the loaded drawable in place.
     */
    public void showImagePreview(String path) {
        if (!TextUtils.isEmpty(path)) {
            Glide.with(context)
                    .load(path)
                    .into(mImageShow);
            mImageClear.setVisibility(View.VISIBLE);
            mImageShow.setVisibility(View.VISIBLE);
        } else {
            mImageClear.setVisibility(View.GONE);
            mImageShow.setVisibility(View.GONE);
        }
    }

    /**
     * 监听事件的接口
     */
    public interface CommentListener {
        void onCommit(String content, View view);

        void onImageChoose();
    }

    /**
     * Null until setListener is called; while it is null, taps on send and on image choose do
     * nothing.
     */
    private CommentListener iCommentListener;

    public void setListener(CommentListener iCommentListener) {
        this.iCommentListener = iCommentListener;
    }

    @Override
    public void onClick(View v) {
        // Each case matches a view that bindListeners gave this dialog as its click listener.
        switch (v.getId()) {
            case R.id.contents:
                if (iCommentListener!=null){
                    iCommentListener.onCommit(mCommentEt.getText().toString(), v);
                }
                break;

            case R.id.dialog_comment_image:
                if (iCommentListener != null) {
                    iCommentListener.onImageChoose();
                }
                break;
            case R.id.dialog_comment_image_clear:
                mImageClear.setVisibility(View.GONE);
                mImageShow.setVisibility(View.GONE);
                mImageShow.setImageDrawable(null);
                // The dialog holds only the preview, so the owner learns through the bus that it
                // should discard the chosen image.
                EventBus.getInstance().post("clear_comment_create_image");
                break;
        }
    }
}
