/*
 * Full-screen editor for posting a reply or comment with optional text and one optional image.
 * Callers open it through start, which packs the topic, comment and reply ids, the module type and
 * the receiver into intent extras; onCreate reads them back and adjusts the layout. The send
 * button is enabled only while the trimmed text is non-empty. imagePath is shared state: the
 * gallery result sets it, the clear button resets it, and send passes it with a CommentParams to
 * CustomCommentVM.sendCommentWithImage. Any value emitted on the view model's sendResult closes
 * the screen with a slide-down animation.
 */
package cn.elrotia.vocation.messageCenter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import cn.elrotia.common.util.KeyboardUtils;
import cn.elrotia.common.util.NetworkUtils;
import cn.elrotia.common.util.StatusBarUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.bean.CommentParams;
import cn.elrotia.vocation.common.BaseActivity;
import cn.elrotia.vocation.common.base.BaseViewModelActivity;
import cn.elrotia.vocation.masterMatrix.engine.PictureImageEngine;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.util.MediaUtils2;
import cn.elrotia.vocation.viewmodel.CustomCommentVM;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

/**
 * 评论回复界面
 */
public class MessageCenterCommentReplyActivity extends BaseViewModelActivity<CustomCommentVM> {
    /**
     * The same keys are written by start and read by readIntentExtras, so the two must stay in
     * step.
     */
    private static final String EXTRA_TOPIC_ID = "extra_topic_id";
    private static final String EXTRA_COMMENT_ID = "extra_comment_id";
    private static final String EXTRA_REPLY_ID = "extra_reply_id";
    private static final String EXTRA_MODULE_TYPE = "extra_module_type";
    private static final String EXTRA_RECEIVER_UID = "extra_receiver_uid";
    private static final String EXTRA_RECEIVER_NAME = "extra_receiver_name";

    @BindView(R.id.message_center_edit)
    EditText mEditText;

    @BindView(R.id.message_center_reply_send)
    TextView mSendReply;

    @BindView(R.id.tv_number)
    TextView mSendReplyNumber;

    @BindView(R.id.message_center_comment_image)
    ImageView mCommentImg;

    @BindView(R.id.message_center_comment_image_clear)
    ImageView mCommentImgClear;

    @BindView(R.id.top_view_body)
    ConstraintLayout mTopViewBody;

    /**
     * Filled once by readIntentExtras. String fields are null when an extra is absent, and
     * moduleType falls back to -1.
     */
    private String topicId;
    private String commentId;
    private String replyId;
    private int moduleType;
    /**
     * Holds the path of the chosen picture, or null when there is none.
     */
    private String imagePath;
    private String receiverUid;
    private String receiverName;

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_message_center_comment_reply;
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mEditText is used right after this call, so the views must already be bound when
        // super.onCreate returns.
        super.onCreate(savedInstanceState);

        // ADJUST_RESIZE shrinks the window above the soft keyboard, which keeps the input and send
        // button visible once the field takes focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mEditText.setFocusable(true);
        mEditText.setFocusableInTouchMode(true);
        mEditText.requestFocus();

        // Must come before applyLayout, which reads moduleType and receiverName.
        readIntentExtras();
        applyLayout();
    }

    private void applyLayout() {
        // On API 21 and above, the top bar's top margin is set to the status bar height so the bar
        // starts below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
            ConstraintLayout.LayoutParams layoutParam = (ConstraintLayout.LayoutParams) mTopViewBody.getLayoutParams();
            layoutParam.topMargin = statusBarHeight;
            mTopViewBody.setLayoutParams(layoutParam);
        }

        // 这些模块类型不显示图片选择
        if (moduleType == 1 || moduleType == 2 || moduleType == 3 || moduleType == 10) {
            // For module types 1, 2, 3 and 10 the picker and clear button are hidden, so imagePath
            // stays null and send goes out without an image. The default of -1 keeps them visible.
            mCommentImg.setVisibility(View.GONE);
            mCommentImgClear.setVisibility(View.GONE);
        }

        // 初始化编辑框提示
        if (!TextUtils.isEmpty(receiverName)) {
            // With no receiver name the layout's own hint stays. Otherwise the name is formatted
            // into the comment_reply_name string.
            mEditText.setHint(getString(R.string.comment_reply_name, receiverName));
        }
    }

    /**
     * 读取Intent数据
     */
    private void readIntentExtras() {
        // getStringExtra yields null for any key the caller did not set.
        topicId = getIntent().getStringExtra(EXTRA_TOPIC_ID);
        commentId = getIntent().getStringExtra(EXTRA_COMMENT_ID);
        replyId = getIntent().getStringExtra(EXTRA_REPLY_ID);
        moduleType = getIntent().getIntExtra(EXTRA_MODULE_TYPE, -1);
        receiverUid = getIntent().getStringExtra(EXTRA_RECEIVER_UID);
        receiverName = getIntent().getStringExtra(EXTRA_RECEIVER_NAME);
    }

    /**
     * 结束界面
     */
    private void finishWithAnimation() {
        // Dismisses the progress dialog and hides the keyboard before finishing, so neither
        // outlives the screen.
        dismissProgressDialog();
        KeyboardUtils.hideKeyboard(this);
        finish();
        // Set after finish so the exit plays the bottom_exit slide-down.
        overridePendingTransition(R.anim.bottom_not_anim, R.anim.bottom_exit);
    }

    /**
     * articleId is stored as the topic id. context must be a BaseActivity, because it is cast to
     * one to apply the enter transition.
     */
    public static void start(Context context, String articleId, String commentId, String replyCommentId,
                             int moduleType, String receiverUid, String receiverName) {
        Intent intent = new Intent(context, MessageCenterCommentReplyActivity.class);
        intent.putExtra(EXTRA_TOPIC_ID, articleId);
        intent.putExtra(EXTRA_COMMENT_ID, commentId);
        intent.putExtra(EXTRA_REPLY_ID, replyCommentId);
        intent.putExtra(EXTRA_MODULE_TYPE, moduleType);
        intent.putExtra(EXTRA_RECEIVER_UID, receiverUid);
        intent.putExtra(EXTRA_RECEIVER_NAME, receiverName);
        context.startActivity(intent);
        ((BaseActivity) context).overridePendingTransition(R.anim.bottom_enter, R.anim.bottom_not_anim);
    }


    @OnTextChanged(value = R.id.message_center_edit, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterTextChanged(Editable s) {
        // Examples: "   " trims to an empty string, which disables the button at alpha 0.5; "ok "
        // trims to "ok", which enables it at alpha 1. Null text is handled like empty text.
        if (s != null) {
            String text = s.toString().trim();
            if (text.length() > 0) {
                mSendReply.setAlpha(1f);
                mSendReply.setEnabled(true);
            } else {
                mSendReply.setEnabled(false);
                mSendReply.setAlpha(0.5f);
            }
        } else {
            mSendReply.setEnabled(false);
            mSendReply.setAlpha(0.5f);
        }
    }

    @Override
    public void initViewObservable() {
        super.initViewObservable();
        // The emitted Integer is not inspected: any emission dismisses the dialog and closes the
        // screen.
        getViewModel().sendResult.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                dismissProgressDialog();
                finishWithAnimation();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A null intent, as from a cancelled picker, leaves the current image and path unchanged.
        if (data == null) {
            return;
        }

        // Only the gallery request started in onImageChoose is handled. Only the first item is
        // used, which matches maxSelectNum(1).
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            List<LocalMedia> localMediaArrayList = PictureSelector.obtainMultipleResult(data);
            imagePath = MediaUtils2.getMediaRealPath(localMediaArrayList.get(0));
            UserViewHelper.getInstance().loadRoundedImageWithRing(
                    mCommentImg.getContext(),
                    mCommentImg,
                    imagePath,
                    R.drawable.default_big, (int) getResources().getDimension(R.dimen.size_dp_4));
            // The clear button is shown only once a picture is in place.
            mCommentImgClear.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same exit path as the toolbar button, so the keyboard is hidden
        // and the exit animation plays.
        finishWithAnimation();
    }

    @OnClick(R.id.toolbar_back)
    void onClickBack() {
        finishWithAnimation();
    }

    @OnClick(R.id.message_center_comment_image_clear)
    void onClickClearImg() {
        // Restores the placeholder image and drops the path, so the next send carries no image.
        mCommentImgClear.setVisibility(View.GONE);
        mCommentImg.setImageResource(R.drawable.study_circle_add_trend_img_bg);
        imagePath = null;
    }

    @OnClick(R.id.message_center_reply_send)
    void onClickSend() {
        // The network check runs before the progress dialog opens, so an offline tap leaves only a
        // toast and no dialog.
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            ToastUtils.show(this, getString(R.string.api_error_network_not_available));
            return;
        }

        // This dialog is closed when sendResult emits or when the screen exits.
        showProgressDialog(R.string.study_circle_uploading, true);

        CommentParams params = new CommentParams();
        params.content = mEditText.getText().toString().trim();
        params.resourceId = topicId;
        // A non-empty commentId makes this a reply. parentCommentId is commentId, and
        // replayCommentId is replyId, or commentId when replyId is empty. Example: commentId "c1"
        // with replyId null gives c1/c1; with replyId "r7" it gives c1/r7. With no commentId, both
        // are left unset.
        if (!TextUtils.isEmpty(commentId)) {
            params.parentCommentId = commentId;
            params.replayCommentId = TextUtils.isEmpty(replyId) ? commentId : replyId;
        }

        params.moduleType = moduleType;
        params.receiverUid = receiverUid;
        // imagePath may be null here, meaning text only.
        getViewModel().sendCommentWithImage(params, imagePath);
    }

    /**
     * Opens the gallery for exactly one image, with camera capture and preview enabled and
     * compression at quality 60. The result comes back to onActivityResult under CHOOSE_REQUEST.
     */
    @OnClick(R.id.message_center_comment_image)
    public void onImageChoose() {
        // 进入相册选择一张图片
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style_study)
                .imageEngine(PictureImageEngine.getInstance())
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(3)
                .isPreviewImage(true)
                .isCamera(true)
                .minimumCompressSize(100)
                .isCompress(true)
                .compressQuality(60)
                .synOrAsy(true)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }


    @Override
    public CustomCommentVM createViewModel() {
        // Scoped to this activity, so repeated calls return the same view model instance for it.
        return new ViewModelProvider(this).get(CustomCommentVM.class);
    }


}
