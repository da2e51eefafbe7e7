/*
 * Connects CommentBottomDialog's annotated fields and handlers to the views of its layout for
 * ButterKnife. The constructor finds each required view by id, casts it into the dialog's field
 * and attaches click or text listeners that call back into the dialog, keeping each listened-to
 * view so unbind can detach it. unbind nulls every view field on the dialog, which is what lets
 * the dialog's null checks detect a released state, and it can run only once.
 */
package cn.elrotia.vocation.widget.dialog;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class CommentBottomDialog_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind and used as the marker that bindings are already cleared.
     */
    private CommentBottomDialog target;

    /**
     * Views that received listeners, kept only so unbind can remove those listeners.
     */
    private View viewSendComment;
    private View viewCommentEt;
    private TextWatcher commentEtTextWatcher;
    private View viewDialogChange;
    private View viewTopSendComment;
    private View viewImageChoose;
    private View viewImageClear;
    private View viewImgLarge;
    private View viewImgLargeClear;
    private View viewBack;

    @UiThread
    public CommentBottomDialog_ViewBinding(CommentBottomDialog target) {
        // Uses the window's decor view as the search root, so it only finds views after
        // setContentView has run.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CommentBottomDialog_ViewBinding(final CommentBottomDialog target, View source) {
        this.target = target;

        View view;
        // Fails with an exception that names the field and method when the id is missing from the
        // layout.
        view = Utils.findRequiredView(source, R.id.contents, "field 'mSendComment' and method 'onClickSendComment'");
        target.mSendComment = Utils.castView(view, R.id.contents, "field 'mSendComment'", TextView.class);
        viewSendComment = view;
        // ButterKnife's debouncing listener drops a tap that arrives before the previous one is
        // handled, so a quick double tap sends once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickSendComment();
            }
        });
        view = Utils.findRequiredView(source, R.id.dialog_comment_bottom_et, "field 'mCommentEt' and method 'afterTextChanged'");
        target.mCommentEt = Utils.castView(view, R.id.dialog_comment_bottom_et, "field 'mCommentEt'", EditText.class);
        viewCommentEt = view;
        // Only afterTextChanged is forwarded; the other two callbacks are left empty.
        this.commentEtTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                target.afterTextChanged(s);
            }
        };
        ((TextView) view).addTextChangedListener(this.commentEtTextWatcher);
        // Found without a listener, so no view reference is kept for unbind.
        target.mImageBody = Utils.findRequiredViewAsType(source, R.id.dialog_comment_bottom_body, "field 'mImageBody'", ConstraintLayout.class);
        view = Utils.findRequiredView(source, R.id.dialog_comment_change, "field 'mDialogChange' and method 'onDialogChange'");
        target.mDialogChange = Utils.castView(view, R.id.dialog_comment_change, "field 'mDialogChange'", ImageView.class);
        viewDialogChange = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDialogChange();
            }
        });
        target.mTitleBody = Utils.findRequiredViewAsType(source, R.id.sea_start_comment_title, "field 'mTitleBody'", ConstraintLayout.class);
        // The top send button calls the same handler as the bottom one, so both send identically.
        view = Utils.findRequiredView(source, R.id.top_send_comment, "field 'mTopSendComment' and method 'onClickSendComment'");
        target.mTopSendComment = Utils.castView(view, R.id.top_send_comment, "field 'mTopSendComment'", TextView.class);
        viewTopSendComment = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickSendComment();
            }
        });
        view = Utils.findRequiredView(source, R.id.dialog_comment_image, "field 'mImageChoose' and method 'onClickSelectImg'");
        target.mImageChoose = Utils.castView(view, R.id.dialog_comment_image, "field 'mImageChoose'", ImageView.class);
        viewImageChoose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickSelectImg();
            }
        });
        target.mImageShow = Utils.findRequiredViewAsType(source, R.id.dialog_comment_image_show, "field 'mImageShow'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.dialog_comment_image_clear, "field 'mImageClear' and method 'onClickClearImage'");
        target.mImageClear = Utils.castView(view, R.id.dialog_comment_image_clear, "field 'mImageClear'", ImageView.class);
        viewImageClear = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickClearImage();
            }
        });
        // The large preview calls onClickSelectImg, so it both shows the image and opens the
        // picker.
        view = Utils.findRequiredView(source, R.id.dialog_comment_image_large, "field 'mDialogImgLarge' and method 'onClickSelectImg'");
        target.mDialogImgLarge = Utils.castView(view, R.id.dialog_comment_image_large, "field 'mDialogImgLarge'", ImageView.class);
        viewImgLarge = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickSelectImg();
            }
        });
        view = Utils.findRequiredView(source, R.id.dialog_comment_image_large_clear, "field 'mDialogImgLargeClear' and method 'onClickClearImage'");
        target.mDialogImgLargeClear = Utils.castView(view, R.id.dialog_comment_image_large_clear, "field 'mDialogImgLargeClear'", ImageView.class);
        viewImgLargeClear = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickClearImage();
            }
        });
        // The back button has no field on the dialog; only its listener is set and later removed.
        view = Utils.findRequiredView(source, R.id.comment_back, "method 'onClickBack'");
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickBack();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        CommentBottomDialog target = this.target;
        // A second unbind throws, so the dialog's release must run unbind only once.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Cleared first so the dialog is marked unbound before its fields are nulled.
            this.target = null;
            target.mSendComment = null;
            target.mCommentEt = null;
            target.mImageBody = null;
            target.mDialogChange = null;
            target.mTitleBody = null;
            target.mTopSendComment = null;
            target.mImageChoose = null;
            target.mImageShow = null;
            target.mImageClear = null;
            target.mDialogImgLarge = null;
            target.mDialogImgLargeClear = null;
            // The anonymous listeners capture the dialog, so removing them stops the views from
            // holding it.
            this.viewSendComment.setOnClickListener((View.OnClickListener) null);
            this.viewSendComment = null;
            ((TextView) this.viewCommentEt).removeTextChangedListener(this.commentEtTextWatcher);
            this.commentEtTextWatcher = null;
            this.viewCommentEt = null;
            this.viewDialogChange.setOnClickListener((View.OnClickListener) null);
            this.viewDialogChange = null;
            this.viewTopSendComment.setOnClickListener((View.OnClickListener) null);
            this.viewTopSendComment = null;
            this.viewImageChoose.setOnClickListener((View.OnClickListener) null);
            this.viewImageChoose = null;
            this.viewImageClear.setOnClickListener((View.OnClickListener) null);
            this.viewImageClear = null;
            this.viewImgLarge.setOnClickListener((View.OnClickListener) null);
            this.viewImgLarge = null;
            this.viewImgLargeClear.setOnClickListener((View.OnClickListener) null);
            this.viewImgLargeClear = null;
            this.viewBack.setOnClickListener((View.OnClickListener) null);
            this.viewBack = null;
        }
    }
}
