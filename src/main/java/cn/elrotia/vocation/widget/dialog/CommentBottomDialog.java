/*
 * Runs a bottom-anchored comment input dialog that switches between a compact layout and a
 * full-height one and can carry one attached image. Views are bound in onCreate through
 * ButterKnife, so the view fields are null before the first onCreate and again after release; the
 * public setters and event handlers check for that before touching views. The fullScreen,
 * imagesAllowed and hasImage flags together decide which image preview and clear button show,
 * through updateLayoutMode and updateImageVisibility. Sending and image picking are handed to the
 * CommentListener, and the input is reset when the string "clear_comment_info" arrives on the
 * event bus.
 */
package cn.elrotia.vocation.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.util.DensityUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.user.image.UserViewHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class CommentBottomDialog extends Dialog {

    /**
     * Assigned only by the two-argument boolean constructor and not read anywhere in this class.
     */
    private Context context;
    private CommentListener listener;

    /**
     * Kept so a hint set before the views exist can still be applied in onCreate.
     */
    private String replyHint;
    private boolean imagesAllowed;
    /**
     * True while a preview image is loaded; it decides whether the clear buttons are shown when
     * the layout mode changes.
     */
    private boolean hasImage;

    /**
     * Read by showImage to pick which preview set to reveal, so it must match the mode last
     * applied by setFullScreen.
     */
    private boolean fullScreen = false;

    @BindView(R.id.contents)
    TextView mSendComment;
    @BindView(R.id.dialog_comment_bottom_et)
    EditText mCommentEt;
    @BindView(R.id.dialog_comment_bottom_body)
    ConstraintLayout mImageBody;
    @BindView(R.id.dialog_comment_change)
    ImageView mDialogChange;
    @BindView(R.id.sea_start_comment_title)
    ConstraintLayout mTitleBody;
    @BindView(R.id.top_send_comment)
    TextView mTopSendComment;

    @BindView(R.id.dialog_comment_image)
    ImageView mImageChoose;
    @BindView(R.id.dialog_comment_image_show)
    ImageView mImageShow;
    @BindView(R.id.dialog_comment_image_clear)
    ImageView mImageClear;
    @BindView(R.id.dialog_comment_image_large)
    ImageView mDialogImgLarge;
    @BindView(R.id.dialog_comment_image_large_clear)
    ImageView mDialogImgLargeClear;

    /**
     * Event bus subscription, disposed by release or before a new subscription is made.
     */
    private Disposable subscription;
    private Unbinder unbinder;

    /**
     * Only this constructor sets imagesAllowed; the theme constructor leaves it false, which hides
     * every image control in onCreate.
     */
    public CommentBottomDialog(Context context, boolean imagesAllowed) {
        this(context, R.style.bottomDialogStyle);
        this.context = context;
        this.imagesAllowed = imagesAllowed;
    }

    public CommentBottomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public interface CommentListener {
        void onCommit(String text);

        void onImageChoose();
    }

    public void setListener(CommentListener listener) {
        this.listener = listener;
    }

    public void setImagesAllowed(boolean imagesAllowed) {
        this.imagesAllowed = imagesAllowed;
        // Before onCreate the view fields are null, so updateLayoutMode does nothing and only the
        // flag is kept for onCreate.
        updateLayoutMode(fullScreen);
    }

    /**
     * Before onCreate, or after release, only the field is stored; onCreate applies it later
     * through updateHint.
     */
    public void setReplyHint(String replyHint) {
        this.replyHint = replyHint;
        if (mCommentEt == null) {
            return;
        }
        updateHint(replyHint);
    }

    /**
     * Shows the reply hint only while the input is still empty.
     */
    private void updateHint(String name) {
        // A hint change is skipped while the box has text. An empty or null name gives the fixed
        // default hint; any other name gives the fixed prefix followed by the name.
        if (mCommentEt != null && TextUtils.isEmpty(mCommentEt.getText().toString())) {
            if (TextUtils.isEmpty(name)) {
                mCommentEt.setHint("\u6211\u6765\u8bf4\u4e24\u53e5...");
            } else {
                mCommentEt.setHint("\u56de\u590d " + name);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_comment_bottom_sea);
        // Binding must follow setContentView because the binding searches the window's decor view
        // for the layout's views.
        unbinder = ButterKnife.bind(this);
        mCommentEt.setFocusable(true);
        mCommentEt.setFocusableInTouchMode(true);
        mCommentEt.requestFocus();
        // Only hides the image controls here; the compact or large arrangement is not applied
        // until setFullScreen runs.
        if (!imagesAllowed) {
            mImageChoose.setVisibility(View.GONE);
            mImageShow.setVisibility(View.GONE);
            mImageClear.setVisibility(View.GONE);
            mDialogImgLarge.setVisibility(View.GONE);
            mDialogImgLargeClear.setVisibility(View.GONE);
        }
        updateHint(replyHint);
        bindKeyListener();
        // Subscribed after binding because the event handler writes to the bound views.
        subscribeClearEvent();
    }

    /**
     * Dispose first so no bus event reaches views whose fields unbind is about to null; call this
     * once, since a second unbind throws IllegalStateException.
     */
    public void release() {
        if (subscription != null) {
            subscription.dispose();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @OnTextChanged(value = R.id.dialog_comment_bottom_et, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterTextChanged(Editable s) {
        // Input is trimmed, so "   " counts as empty: both send buttons drop to 0.5 alpha and stop
        // taking clicks. The state before the first edit comes from the layout.
        if (!TextUtils.isEmpty(s.toString().trim())) {
            mSendComment.setAlpha(1f);
            mSendComment.setClickable(true);
            mTopSendComment.setAlpha(1f);
            mTopSendComment.setClickable(true);
        } else {
            mSendComment.setAlpha(0.5f);
            mSendComment.setClickable(false);
            mTopSendComment.setAlpha(0.5f);
            mTopSendComment.setClickable(false);
        }
    }

    /**
     * A non-empty URL loads into both previews, so a later mode switch already has the image, but
     * only the current mode's set is made visible. Null or empty clears the flag and hides the
     * small preview and both clear buttons, and puts the large preview back to its placeholder
     * drawable.
     */
    public void showImage(String url) {
        if (!TextUtils.isEmpty(url)) {
            hasImage = true;
            UserViewHelper.getInstance().loadRoundedImageWithPlaceholder(mImageShow.getContext(), mImageShow, url, R.drawable.default_big, (int) mImageShow.getContext().getResources().getDimension(R.dimen.size_dp_4));
            UserViewHelper.getInstance().loadRoundedImageWithPlaceholder(mDialogImgLarge.getContext(), mDialogImgLarge, url, R.drawable.default_big, (int) mDialogImgLarge.getContext().getResources().getDimension(R.dimen.size_dp_4));
            if (fullScreen) {
                mDialogImgLarge.setVisibility(View.VISIBLE);
                mDialogImgLargeClear.setVisibility(View.VISIBLE);
            } else {
                mImageClear.setVisibility(View.VISIBLE);
                mImageShow.setVisibility(View.VISIBLE);
            }
        } else {
            hasImage = false;
            mImageClear.setVisibility(View.GONE);
            mImageShow.setVisibility(View.GONE);
            mDialogImgLargeClear.setVisibility(View.GONE);
            mDialogImgLarge.setImageResource(R.drawable.study_circle_add_trend_img_bg);
        }
    }

    private void bindKeyListener() {
        setOnKeyListener((dialog, keyCode, event) -> {
            // Only the first back event counts; repeats from a held key are ignored. Resetting to
            // compact and clearing the hint before cancel makes the next show start fresh.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                setFullScreen(false);
                setReplyHint("");
                cancel();
            }
            // Returning false leaves the event unconsumed, so the dialog's own back handling still
            // runs.
            return false;
        });
    }

    private void updateLayoutMode(boolean big) {
        // Guards calls made before onCreate or after release, when the bound fields are null.
        if (mDialogChange != null && mCommentEt != null) {
            // Large mode hides the expand button and the bottom send button, drops padding and
            // background and shows the title bar that holds the top send button; compact mode
            // restores a 10 dp padding and the rounded grey background.
            if (big) {
                mDialogChange.setVisibility(View.GONE);
                mCommentEt.setPadding(0, 0, 0, 0);
                mImageBody.setBackgroundResource(0);
                mTitleBody.setVisibility(View.VISIBLE);
                mSendComment.setVisibility(View.GONE);
            } else {
                mDialogChange.setVisibility(View.VISIBLE);
                int padding = DensityUtils.dp2px(10f);
                mCommentEt.setPadding(padding, padding, padding, padding);
                mImageBody.setBackgroundResource(R.drawable.gray_400_round_bg_5dp);
                mTitleBody.setVisibility(View.GONE);
                mSendComment.setVisibility(View.VISIBLE);
            }
            updateImageVisibility(big);
        }
    }

    private void updateImageVisibility(boolean big) {
        // A false imagesAllowed overrides both modes and hides all five image views.
        if (!imagesAllowed) {
            mImageChoose.setVisibility(View.GONE);
            mImageShow.setVisibility(View.GONE);
            mImageClear.setVisibility(View.GONE);
            mDialogImgLarge.setVisibility(View.GONE);
            mDialogImgLargeClear.setVisibility(View.GONE);
            return;
        }
        // In large mode the large preview stays visible even without an image, since tapping it
        // also opens the picker; the clear button appears only when hasImage is set.
        if (big) {
            mImageChoose.setVisibility(View.GONE);
            mImageShow.setVisibility(View.GONE);
            mImageClear.setVisibility(View.GONE);
            mDialogImgLarge.setVisibility(View.VISIBLE);
            if (hasImage) {
                mDialogImgLargeClear.setVisibility(View.VISIBLE);
            } else {
                mDialogImgLargeClear.setVisibility(View.GONE);
            }
        } else {
            mDialogImgLarge.setVisibility(View.GONE);
            mDialogImgLargeClear.setVisibility(View.GONE);
            // In compact mode the pick icon and small preview are shown, and the small clear
            // button follows hasImage.
            mImageChoose.setVisibility(View.VISIBLE);
            mImageShow.setVisibility(View.VISIBLE);
            if (hasImage) {
                mImageClear.setVisibility(View.VISIBLE);
            } else {
                mImageClear.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The flag is stored before the layout update so later showImage calls pick the matching
     * preview set.
     */
    public void setFullScreen(boolean large) {
        fullScreen = large;
        updateLayoutMode(large);
        Window window = this.getWindow();
        // Width and gravity are set on every call; only the height differs, filling the screen in
        // large mode and wrapping the content otherwise.
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        if (fullScreen) {
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
        } else {
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        window.setAttributes(params);
    }

    /**
     * Listens on the event bus for the request to reset the comment input.
     */
    private void subscribeClearEvent() {
        // Disposing any earlier subscription keeps at most one live listener when this runs again.
        if (subscription != null) {
            subscription.dispose();
        }
        // Receives every String posted on the bus. Work is delivered on the main thread because
        // the handler changes views.
        EventBus.getInstance().toObservable(String.class).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<String>() {
                    @Override
                    public void onNext(String s) {
                        if (TextUtils.equals(s, "clear_comment_info")) {
                            // A null field means release has unbound the views, so the event is
                            // ignored.
                            if (mCommentEt != null) {
                                hasImage = false;
                                mImageClear.setVisibility(View.GONE);
                                mImageShow.setVisibility(View.GONE);
                                mImageShow.setImageDrawable(null);
                                mDialogImgLargeClear.setVisibility(View.GONE);
                                mDialogImgLarge.setImageResource(R.drawable.study_circle_add_trend_img_bg);
                                // Setting empty text fires afterTextChanged, which dims and
                                // disables both send buttons.
                                mCommentEt.setText("");
                            }
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Stored when the subscription starts, so release can dispose it even if
                        // no event ever arrives.
                        subscription = d;
                    }
                });
    }

    /**
     * Unlike the back key, which calls cancel, this button uses dismiss; both reset to compact and
     * clear the hint first.
     */
    @OnClick(R.id.comment_back)
    void onClickBack() {
        setFullScreen(false);
        setReplyHint("");
        hasImage = false;
        dismiss();
    }

    @OnClick({R.id.contents, R.id.top_send_comment})
    void onClickSendComment() {
        if (listener != null) {
            // The untrimmed text is passed on; this method neither clears the input nor closes the
            // dialog.
            listener.onCommit(mCommentEt.getText().toString());
        }
    }

    /**
     * Clears both previews as the bus clear event does but keeps the typed text, then posts
     * "clear_comment_create_image" so other bus subscribers can drop their image.
     */
    @OnClick({R.id.dialog_comment_image_clear, R.id.dialog_comment_image_large_clear})
    void onClickClearImage() {
        hasImage = false;
        mImageClear.setVisibility(View.GONE);
        mImageShow.setVisibility(View.GONE);
        mImageShow.setImageDrawable(null);
        mDialogImgLargeClear.setVisibility(View.GONE);
        mDialogImgLarge.setImageResource(R.drawable.study_circle_add_trend_img_bg);
        EventBus.getInstance().post("clear_comment_create_image");
    }

    /**
     * Both the small pick icon and the large preview open the picker; a chosen image appears only
     * when its URL is passed to showImage.
     */
    @OnClick({R.id.dialog_comment_image, R.id.dialog_comment_image_large})
    void onClickSelectImg() {
        if (listener != null) {
            listener.onImageChoose();
        }
    }

    @OnClick(R.id.dialog_comment_change)
    void onDialogChange() {
        // The expand button is shown only in compact mode, so the way back to compact is the back
        // button or back key.
        setFullScreen(true);
    }

}
