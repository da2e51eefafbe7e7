/*
 * Binds the reply editor's views to MessageCenterCommentReplyActivity and connects its handlers.
 * The constructor finds each required view under a root view and fills the activity's fields. It
 * adds a text watcher that forwards only afterTextChanged and debouncing click listeners for send,
 * image pick, image clear and back. The views and the watcher are kept in private fields so unbind
 * can detach exactly what was attached. unbind clears the target first, so a second call throws.
 */
package cn.elrotia.vocation.messageCenter;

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

/**
 * 消息中心 回复
 */
public class MessageCenterCommentReplyActivity_ViewBinding implements Unbinder {
    /**
     * Set to null in unbind; that null marks the bindings as already cleared.
     */
    private MessageCenterCommentReplyActivity target;

    private View editView;
    /**
     * The watcher instance is kept because removeTextChangedListener needs the same object that
     * was added.
     */
    private TextWatcher textWatcher;
    private View sendView;
    private View imageView;
    private View imageClearView;
    private View backView;

    @UiThread
    public MessageCenterCommentReplyActivity_ViewBinding(
            MessageCenterCommentReplyActivity target) {
        // Searches from the window's decor view, so all bound ids must be in the activity's view
        // hierarchy.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MessageCenterCommentReplyActivity_ViewBinding(
            final MessageCenterCommentReplyActivity target, View source) {
        this.target = target;
        View view;
        // One lookup serves both the mEditText field and the text-change handler. The quoted text
        // is used in the error thrown if the id is missing.
        view = Utils.findRequiredView(source, R.id.message_center_edit, "field 'mEditText' and method 'afterTextChanged'");
        target.mEditText = Utils.castView(view, R.id.message_center_edit, "field 'mEditText'", EditText.class);
        editView = view;
        // The before and on callbacks are left empty. Only the after-change callback reaches the
        // activity, matching its AFTER_TEXT_CHANGED binding.
        textWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable p0) {
                target.afterTextChanged(p0);
            }

            @Override
            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }

            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }
        };
        ((TextView) view).addTextChangedListener(textWatcher);
        // The send view becomes both mSendReply and the source for onClickSend, so enabling or
        // disabling mSendReply also controls this click target.
        view = Utils.findRequiredView(source, R.id.message_center_reply_send, "field 'mSendReply' and method 'onClickSend'");
        target.mSendReply = Utils.castView(view, R.id.message_center_reply_send, "field 'mSendReply'", TextView.class);
        sendView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickSend();
            }
        });
        // The counter view is bound as a field only and gets no listener, so it is not tracked for
        // unbind.
        target.mSendReplyNumber = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'mSendReplyNumber'", TextView.class);
        view = Utils.findRequiredView(source, R.id.message_center_comment_image, "field 'mCommentImg' and method 'onImageChoose'");
        target.mCommentImg = Utils.castView(view, R.id.message_center_comment_image, "field 'mCommentImg'", ImageView.class);
        imageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onImageChoose();
            }
        });
        view = Utils.findRequiredView(source, R.id.message_center_comment_image_clear, "field 'mCommentImgClear' and method 'onClickClearImg'");
        target.mCommentImgClear = Utils.castView(view, R.id.message_center_comment_image_clear, "field 'mCommentImgClear'", ImageView.class);
        imageClearView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickClearImg();
            }
        });
        target.mTopViewBody = Utils.findRequiredViewAsType(source, R.id.top_view_body, "field 'mTopViewBody'", ConstraintLayout.class);
        // The back button has no field on the activity; it is found only to attach onClickBack.
        backView = Utils.findRequiredView(source, R.id.toolbar_back, "method 'onClickBack'");
        backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickBack();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Reads into a local so the field can be nulled before the rest of the cleanup; a repeated
        // call then throws.
        MessageCenterCommentReplyActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mEditText = null;
        target.mSendReply = null;
        target.mSendReplyNumber = null;
        target.mCommentImg = null;
        target.mCommentImgClear = null;
        target.mTopViewBody = null;

        ((TextView) editView).removeTextChangedListener(textWatcher);
        textWatcher = null;
        editView = null;
        // Each click listener is removed before its view reference is dropped, so the views stop
        // holding listeners that point at the activity.
        sendView.setOnClickListener(null);
        sendView = null;
        imageView.setOnClickListener(null);
        imageView = null;
        imageClearView.setOnClickListener(null);
        imageClearView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
