/*
 * Shows one parent comment in a header above a paged list of its replies, and lets the user like,
 * reply to, delete or preview images of the parent and its replies. `start` packs the ids, the
 * parent bean and `moduleType` into the Intent; `onCreate` reads them back, then subscribes to the
 * event bus and builds the header, list and bottom dialog. Every send goes through `onCommit`,
 * which reads the shared `pendingParams` (reply target, null meaning the parent) and
 * `selectedMedia` (picked image). Those are set by list clicks, the more dialog and the image
 * picker. Results come back from the view model's `sendResult` and `deleteResult` LiveData, and
 * bus events keep the list and like counts in step with other screens.
 */
package cn.elrotia.vocation.comment.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.common.util.NetworkUtils;
import cn.elrotia.common.util.StatusBarUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.api.bean.CommentParams;
import cn.elrotia.vocation.common.BaseActivity;
import cn.elrotia.vocation.common.MyApplication;
import cn.elrotia.vocation.common.base.BaseViewModelActivity;
import cn.elrotia.vocation.comment.adapter.CommentReplyAdapter;
import cn.elrotia.vocation.studycircle.model.CommentReply;
import cn.elrotia.vocation.comment.model.CommentItem;
import cn.elrotia.vocation.comment.listener.CommentMoreListener;
import cn.elrotia.vocation.comment.listener.PositionListener;
import cn.elrotia.vocation.comment.listener.ReplyActionListener;
import cn.elrotia.vocation.masterMatrix.engine.PictureImageEngine;
import cn.elrotia.vocation.masterMatrix.widget.CenteredImageSpan;
import cn.elrotia.vocation.user.UserCache;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.util.LoginUtils;
import cn.elrotia.vocation.util.MediaUtils2;
import cn.elrotia.vocation.util.NumberFormatUtil;
import cn.elrotia.vocation.util.PictureGridUtils;
import cn.elrotia.vocation.util.TimeUtil;
import cn.elrotia.vocation.util.ViewAnimator;
import cn.elrotia.vocation.viewmodel.CustomCommentVM;
import cn.elrotia.vocation.widget.LoadingDialog;
import cn.elrotia.vocation.widget.dialog.CommentBottomDialog;
import cn.elrotia.vocation.widget.dialog.CommentMoreDialog;
import cn.elrotia.vocation.widget.dialog.ModifyCommentDialog;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * 所有回复的列表
 */
public class CommentReplyActivity extends BaseViewModelActivity<CustomCommentVM> implements CommentBottomDialog.CommentListener, ReplyActionListener {
    /**
     * Top bar whose top margin `initView` sets to the status bar height.
     */
    @BindView(R.id.top_view_c)
    ConstraintLayout mTopViewBody;
    @BindView(R.id.comment_reply_refresh)
    ImageView mCommentReplyRefresh;
    @BindView(R.id.title_tv)
    TextView mTitleTv;

    @BindView(R.id.study_circle_item_avatar)
    ImageView mAvatar;
    @BindView(R.id.study_circle_item_name)
    TextView mUserName;
    @BindView(R.id.study_circle_item_time_lately)
    TextView mCreateTime;
    @BindView(R.id.study_circle_item_like_bg)
    ConstraintLayout mLikeBody;
    @BindView(R.id.study_circle_item_like_img)
    ImageView handImg;
    @BindView(R.id.study_circle_item_like)
    TextView handTv;

    @BindView(R.id.study_circle_item_content)
    TextView mCommentContent;

    @BindView(R.id.item_comment_img)
    ImageView mLargeImg;

    @BindView(R.id.study_circle_detail_et)
    TextView mDetailName;

    @BindView(R.id.comment_empty_body)
    View commentEmptyBody;
    @BindView(R.id.img)
    ImageView mEmptyImg;

    @BindView(R.id.hint)
    TextView mEmptyHint;

    @BindView(R.id.reply_detail_bottom)
    ConstraintLayout mBottomLayout;
    @BindView(R.id.more_iv)
    ImageView mMoreImg;

    @BindView(R.id.comment_reply_recycle)
    RecyclerView mRecycleView;
    /**
     * Extra keys written by `start` and read back in `onCreate`, so both sides must use the same
     * constants.
     */
    private static final String EXTRA_SOURCE_ID = "extra_source_id";
    private static final String EXTRA_COMMENT_ID = "extra_comment_id";
    private static final String EXTRA_COMMENT_BEAN = "extra_comment_bean";
    private static final String EXTRA_COMMENT_MODULE_TYPE = "extra_comment_module_type";
    /**
     * Resource id of the discussion, copied into every `CommentParams` built here as `resourceId`.
     */
    private String sourceId;
    /**
     * Image attached to the next send, or null for none. It is set from the picker result and
     * cleared only after a successful send.
     */
    private LocalMedia selectedMedia;
    /**
     * Is -1 when the extra is missing. Values 5 and 10 switch branches below, and the value is
     * stamped on sends, deletes and likes and compared against bus events.
     */
    private int moduleType;
    /**
     * Id of the parent comment. It is used as both parent and reply target when the user answers
     * the parent itself.
     */
    private String commentId;
    private CommentBottomDialog commentDialog;
    /**
     * Parent comment bean from the Intent, possibly null. The header, permission checks and the
     * parent-like bus branch all skip when it is null.
     */
    private CommentReply comment;
    /**
     * Reply target for the next `onCommit`. Null means reply to the parent comment. A list click
     * or the report action sets it, and a successful send resets it.
     */
    private CommentParams pendingParams;
    private CommentReplyAdapter commentAdapter;
    /**
     * Last total reported by the adapter's count listener, decremented locally when a delete
     * result of 2 arrives.
     */
    private int replyCount;
    /**
     * Event-bus subscription captured in `onSubscribe`. It is disposed before resubscribing and in
     * `onDestroy`.
     */
    private Disposable busDisposable;
    /**
     * True between `onResume` and `onPause`, so like events raised by this screen's own actions
     * are skipped by the bus handler.
     */
    private boolean isResumed;

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_comment_reply;
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    protected boolean isLoginRequired() {
        return false;
    }

    @Override
    public CustomCommentVM createViewModel() {
        // Scoped to this activity by `ViewModelProvider`, so the same instance survives
        // configuration changes.
        return new ViewModelProvider(this).get(CustomCommentVM.class);
    }

    @Override
    public void initViewObservable() {
        super.initViewObservable();
        // A positive count means the send succeeded. The dialog is dismissed, and the image and
        // target are cleared so the next send starts fresh. The progress dialog is closed for
        // every value, including null or zero, so a failed send also unblocks the screen.
        getViewModel().sendResult.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer commentCount) {
                if (commentCount != null && commentCount > 0) {
                    commentDialog.setFullScreen(false);
                    commentDialog.dismiss();
                    selectedMedia = null;
                    pendingParams = null;
                }
                dismissProgressDialog();
            }
        });
        // Delete outcomes: 1 switches on the empty placeholder, 2 lowers the reply count in the
        // title, and any other value changes nothing.
        getViewModel().deleteResult.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                if (integer == null) {
                    return;
                }
                if (integer == 1) {
                    if (commentEmptyBody != null) {
                        commentEmptyBody.setVisibility(View.VISIBLE);
                        mEmptyHint.setText(getString(R.string.study_circle_empty_comment_detail));
                        mEmptyImg.setImageResource(R.mipmap.sha_fa);
                    }
                }
                if (integer == 2) {
                    if (mTitleTv != null) {
                        --replyCount;
                        // `Math.max` keeps the title from showing a negative number. For example,
                        // if `replyCount` is 0 and another delete arrives, the field becomes -1
                        // but the title shows 0.
                        mTitleTv.setText(getString(R.string.comment_reply_count, NumberFormatUtil.formatCountCapped(Math.max(replyCount, 0))));
                    }
                }

            }
        });
    }

    /**
     * Removes the row at `position` from the adapter's backing list; the index must be valid, or
     * `List.remove` throws. `notifyItemRangeChanged` rebinds the rows after it so their
     * position-based bindings stay right, and a full `notifyDataSetChanged` runs once the list
     * becomes empty.
     */
    public void resetReplyAdapter(int position) {
        if (commentAdapter == null) {
            return;
        }
        commentAdapter.getData().remove(position);
        commentAdapter.notifyItemRemoved(position);
        commentAdapter.notifyItemRangeChanged(position, commentAdapter.getItemCount());
        if (commentAdapter.getItemCount() == 0) {
            commentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // All four extras come from `start`. With no extras, `moduleType` falls back to -1 and
        // `comment` is null.
        sourceId = getIntent().getStringExtra(EXTRA_SOURCE_ID);
        commentId = getIntent().getStringExtra(EXTRA_COMMENT_ID);
        moduleType = getIntent().getIntExtra(EXTRA_COMMENT_MODULE_TYPE, -1);
        comment = (CommentReply) getIntent().getSerializableExtra(EXTRA_COMMENT_BEAN);
        // The bus subscription is made before the views are built, and its handler checks
        // `commentAdapter` for null. The list is set up before the dialog exists, so the
        // item-click handler also checks `commentDialog` for null.
        subscribeToCommentEvents();
        initView();
        setupReplyList();
        bindCommentHeader();
        setupBottomDialog();
    }

    /**
     * Decides whether tapping a reply opens the reply dialog. For `moduleType` 5 it defers to
     * `canManageComment` with the reply's creator. Otherwise the user may answer any reply they
     * did not send: if account "a" taps a reply whose `senderUid` is "a", the result is false.
     */
    private boolean canReplyTo(CommentReply reply) {
        if (reply == null) {
            return false;
        }
        if (isDestroyed()) {
            return false;
        }
        if (moduleType == 5) {
            return canManageComment(reply.createUid, null);
        }
        return !TextUtils.equals(UserCache.getAccountId(), reply.senderUid);
    }

    /**
     * The checks run in order, so the self check wins. If the current account equals `resourceUid`
     * the answer is false, even for a teacher's comment. Next, a parent marked `isTeacher` allows
     * it, as does matching a non-empty `receiverUid`. Otherwise it is allowed only when the
     * account owns the parent's resource.
     */
    private boolean canManageComment(String resourceUid, String receiverUid) {
        if (TextUtils.equals(UserCache.getAccountId(), resourceUid)) {
            return false;
        }
        if (comment != null && comment.isTeacher) {
            return true;
        }
        if (!TextUtils.isEmpty(receiverUid) && TextUtils.equals(UserCache.getAccountId(), receiverUid)) {
            return true;
        }
        return comment != null && TextUtils.equals(UserCache.getAccountId(), comment.resourceUid);
    }

    private void setupReplyList() {
        // The activity passes itself as the `ReplyActionListener`, so reply likes, more-menu and
        // image taps from rows come back to the overrides below.
        commentAdapter = new CommentReplyAdapter(this, sourceId, commentId, moduleType, this);
        if (comment != null && moduleType == 5) {
            commentAdapter.setParentUserId(comment.createUid);
        }
        // The list is bound to the RecyclerView first, then `refresh` loads the first page into
        // it.
        commentAdapter.bindRecyclerView(mRecycleView, true);
        commentAdapter.refresh();
        // The listener's argument carries the total reply count, not a row index. Storing it in
        // `replyCount` gives the delete observer a base to decrement from.
        commentAdapter.setCountListener(new PositionListener() {
            @Override
            public void onPositionChanged(int position) {
                replyCount = position;
                if (mTitleTv != null) {
                    mTitleTv.setText(getString(R.string.comment_reply_count, NumberFormatUtil.formatCountCapped(position)));
                }
            }
        });
        // Builds a reply target pointing at the tapped reply. The parent stays `commentId`,
        // `replayCommentId` is the reply's id, and the receiver is its sender. It is stored in
        // `pendingParams` only if the dialog exists, and `onCommit` consumes it.
        commentAdapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View sender, int position) {
                CommentReply clickedReply = commentAdapter.getItem(position);
                if (!canReplyTo(clickedReply)) {
                    return;
                }
                CommentParams replyParams = new CommentParams();
                replyParams.resourceId = sourceId;
                replyParams.parentCommentId = commentId;
                replyParams.replayCommentId = clickedReply.id;
                replyParams.receiverUid = clickedReply.senderUid;
                replyParams.receiverName = clickedReply.senderName;
                if (commentDialog == null) {
                    return;
                }
                pendingParams = replyParams;
                commentDialog.setReplyHint(pendingParams.receiverName);
                // The bottom bar is hidden while the dialog is up; the dismiss listener in
                // `setupBottomDialog` shows it again.
                mBottomLayout.setVisibility(View.GONE);
                if (moduleType == 10) {
                    commentDialog.setImagesAllowed(false);
                }
                commentDialog.show();
            }
        });
    }

    /**
     * Creates the shared input dialog once. Its window is pinned to the bottom with zero decor
     * padding so it spans the full width. `setListener(this)` routes `onCommit` and
     * `onImageChoose` back to this activity.
     */
    private void setupBottomDialog() {
        commentDialog = new CommentBottomDialog(this, true);
        Window window = commentDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        commentDialog.setFullScreen(false);
        // On every dismiss, whether after a send or on cancel, the soft keyboard is hidden and the
        // bottom bar comes back.
        commentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }
                mBottomLayout.setVisibility(View.VISIBLE);
            }
        });
        commentDialog.setListener(this);
    }

    /**
     * Fills the header from `comment`. The like section is hidden for `moduleType` 5, and the time
     * is shown only when `createTime` is positive.
     */
    private void bindCommentHeader() {
        if (comment == null) {
            return;
        }
        if (moduleType == 5) {
            mLikeBody.setVisibility(View.GONE);
        } else {
            mLikeBody.setVisibility(View.VISIBLE);
        }
        UserViewHelper.getInstance().loadAvatarOrDefault(mAvatar.getContext(), String.valueOf(comment.avatar), mAvatar);
        UserViewHelper.getInstance().bindAvatarClick(this, comment.createUid, mAvatar);
        mUserName.setText(comment.userName);
        if (comment.createTime > 0) {
            mCreateTime.setText(TimeUtil.formatTimeAgoOrDate(comment.createTime));
        }
        SpannableString span;
        // For a top comment, a placeholder character plus a space is prepended. The span over
        // index 0 to 1 replaces that character with the `top_hot` icon, and the space separates it
        // from the text.
        if (comment.top) {
            span = new SpannableString("1 " + comment.content.trim());
            Drawable drawable = getResources().getDrawable(R.mipmap.top_hot);
            // `ImageSpan` draws with the drawable's bounds, so without `setBounds` the icon would
            // have zero size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            span.setSpan(new CenteredImageSpan(drawable), 0, 1, 1);
        } else {
            span = new SpannableString(comment.content.trim());
        }
        mCommentContent.setText(span);
        String likeNum = NumberFormatUtil.formatCount(comment.likeNum);
        handTv.setText(likeNum);
        // Only the first image of `imageList` is shown; the view is gone when the list is null or
        // empty.
        boolean hasImage = comment.imageList != null && comment.imageList.size() > 0;
        mLargeImg.setVisibility(hasImage ? View.VISIBLE : View.GONE);
        if (hasImage) {
            UserViewHelper.getInstance().loadRoundedImageWithRing(mLargeImg.getContext(), mLargeImg,
                    comment.imageList.get(0), R.drawable.default_big,
                    (int) getResources().getDimension(R.dimen.size_dp_4));
        }
        if (comment.like) {
            handImg.setImageResource(R.drawable.icon_like_default);
            handTv.setTextColor(handTv.getContext().getResources().getColor(R.color.color_d82d4b));
        } else {
            handImg.setImageResource(R.drawable.icon_like_default_new);
            handTv.setTextColor(handTv.getContext().getResources().getColor(R.color.gray_a200));
        }
    }

    /**
     * Confirmation step for deletion. On confirm it requires login and network, shows a loading
     * dialog, stamps `moduleType` on the target and asks the view model to delete. The outcome
     * arrives through the `deleteResult` observer.
     */
    private void showModifyDialog(CommentParams modifyParams) {
        if (modifyParams == null) {
            return;
        }
        ModifyCommentDialog modifyDialog = ModifyCommentDialog.newInstance(modifyParams);
        modifyDialog.show(getSupportFragmentManager(), "mdf");
        modifyDialog.setListener(new ModifyCommentDialog.ModifyCommentListener() {
            @Override
            public void onConfirm(CommentParams deleteTarget) {
                if (deleteTarget == null) {
                    return;
                }
                if (!LoginUtils.ensureLoggedInAndOnline(CommentReplyActivity.this)) {
                    return;
                }
                LoadingDialog.show(MyApplication.getApp(), R.string.api_loading);
                deleteTarget.moduleType = moduleType;
                getViewModel().deleteComment(deleteTarget);
            }
        });
    }

    /**
     * `allowDelete` is forwarded unchanged to the more dialog. Whether its reply entry is hidden
     * depends on the module. For 5, `canManageComment` gets the target's `receiverUid` as the
     * resource owner and `parentUserId` as the receiver. For 10, the entry is hidden when the
     * target is the current user.
     */
    private void showReplyMoreDialog(CommentParams actionParams, String rawContent, boolean allowDelete) {
        CommentMoreDialog moreDialog = new CommentMoreDialog(actionParams, rawContent, allowDelete);
        if (moduleType == 5 && comment != null) {
            moreDialog.setHideReply(!canManageComment(actionParams.receiverUid, actionParams.parentUserId));
        }
        if (moduleType == 10) {
            moreDialog.setHideReply(TextUtils.equals(UserCache.getAccountId(), actionParams.receiverUid));
        }
        moreDialog.setListener(new CommentMoreListener() {
            @Override
            public void onCommentDelete(CommentParams deleteParams) {
                showModifyDialog(deleteParams);
            }

            @Override
            public void onCommentReport(CommentParams reportParams) {
                if (commentDialog == null) {
                    return;
                }
                pendingParams = reportParams;
                if (pendingParams != null) {
                    commentDialog.setReplyHint(pendingParams.receiverName);
                }
                mBottomLayout.setVisibility(View.GONE);
                if (moduleType == 10) {
                    commentDialog.setImagesAllowed(false);
                }
                commentDialog.show();
            }
        });
        moreDialog.show(getSupportFragmentManager(), "mdf");
    }

    /**
     * Drops any previous subscription first, so repeated calls never leave two handlers. The bus
     * is observed on the main thread, so the handler can touch views directly.
     */
    private void subscribeToCommentEvents() {
        if (busDisposable != null) {
            busDisposable.dispose();
        }
        EventBus.getInstance().toObservable(CommentItem.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<CommentItem>() {
                    @Override
                    public void onNext(CommentItem commentItem) {
                        if (commentItem == null || isDestroyed() || commentAdapter == null) {
                            return;
                        }
                        // Events from other modules are ignored. `getPosition` carries the event
                        // kind: 1 reloads and scrolls to top, 2 removes a reply, 3 and 4 set or
                        // clear a like.
                        CommentParams receivedParams = commentItem.getParams();
                        if (receivedParams == null) {
                            return;
                        }
                        if (receivedParams.moduleType != moduleType) {
                            return;
                        }
                        if (commentAdapter == null) {
                            return;
                        }
                        int eventType = commentItem.getPosition();
                        if (eventType == 1) {
                            commentAdapter.refresh();
                            if (mRecycleView != null) {
                                mRecycleView.smoothScrollToPosition(0);
                            }
                        } else if (eventType == 2) {
                            // Finds the reply whose id matches the event's `replayCommentId`; a
                            // negative index means it is not on the loaded pages, and the event is
                            // dropped.
                            int forwardPosition = getViewModel().indexOfComment(receivedParams.replayCommentId,
                                    commentAdapter.getData());
                            if (forwardPosition < 0) {
                                return;
                            }
                            commentAdapter.removeItem(forwardPosition);
                        } else if (eventType == 3 || eventType == 4) {
                            // like changes made while this screen is in front are already shown
                            if (isResumed) {
                                return;
                            }
                            if (handTv == null) {
                                return;
                            }
                            // An empty `replayCommentId` means the like concerns the parent
                            // comment in the header; otherwise it concerns a reply in the list.
                            if (TextUtils.isEmpty(receivedParams.replayCommentId)) {
                                if (comment == null) {
                                    return;
                                }
                                comment.like = eventType == 3;
                                // Prefix `++` and `--` update `comment.likeNum` before formatting.
                                // For example, 7 becomes 8 on event 3 and 6 on event 4.
                                handTv.setText(NumberFormatUtil.formatCount(eventType == 3 ? ++comment.likeNum : --comment.likeNum));
                            } else {
                                int likePosition = getViewModel().indexOfComment(receivedParams.replayCommentId,
                                        commentAdapter.getData());
                                if (likePosition < 0) {
                                    return;
                                }
                                CommentReply likedReply = commentAdapter.getItem(likePosition);
                                // Only the `approve` flag changes; `notifyItemChanged` rebinds
                                // just that row.
                                likedReply.approve = eventType == 3;
                                commentAdapter.notifyItemChanged(likePosition);
                            }
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        busDisposable = d;
                    }
                });
    }

    /**
     * From Lollipop on, the top bar's top margin is set to the status bar height. The input hint
     * is filled with the parent author's name when one exists.
     */
    private void initView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) mTopViewBody.getLayoutParams();
            lp.topMargin = statusBarHeight;
            mTopViewBody.setLayoutParams(lp);
        }
        if (comment != null && !TextUtils.isEmpty(comment.userName)) {
            mDetailName.setText(getString(R.string.comment_reply_name, comment.userName));
        }
    }

    @OnClick(R.id.back_iv)
    void onClickBack() {
        finish();
        overridePendingTransition(R.anim.bottom_not_anim, R.anim.bottom_exit);
    }

    @Override
    public void onClickReplyMore(CommentParams replyParams, String content, boolean isReply) {
        showReplyMoreDialog(replyParams, content, isReply);
    }

    @OnClick(R.id.study_circle_detail_et_bg)
    void onClickSendComment() {
        if (!LoginUtils.ensureLoggedInAndOnline(this)) {
            return;
        }
        if (commentDialog == null) {
            return;
        }
        pendingParams = null;
        mBottomLayout.setVisibility(View.GONE);
        commentDialog.setReplyHint("");
        if (moduleType == 10) {
            commentDialog.setImagesAllowed(false);
        }
        commentDialog.show();
    }

    @OnClick(R.id.item_comment_img)
    void onClickCommentImg() {
        ArrayList<LocalMedia> imageList = new ArrayList<>();
        LocalMedia media = new LocalMedia();
        media.setPath(comment.imageList.get(0));
        imageList.add(media);
        PictureGridUtils.openPicturePreview(this, 0, imageList,
                PictureSelectionConfig.windowAnimationStyle.activityPreviewEnterAnimation,
                R.drawable.default_big);
    }

    @OnClick(R.id.more_iv)
    void onClickMore() {
        if (comment == null) {
            return;
        }
        if (!LoginUtils.ensureLoggedInAndOnline(this)) {
            return;
        }
        CommentParams moreParams = new CommentParams();
        moreParams.resourceId = sourceId;
        moreParams.parentCommentId = commentId;
        moreParams.replayCommentId = commentId;
        moreParams.receiverUid = comment.createUid;
        moreParams.receiverName = comment.userName;
        moreParams.moduleType = moduleType;
        showReplyMoreDialog(moreParams, comment.content, TextUtils.equals(UserCache.getAccountId(), comment.createUid));
    }

    /**
     * 点赞
     */
    @OnClick(R.id.study_circle_item_like_bg)
    void onClickApprove() {
        // The like toggle is optimistic: icon, colour and count change at once, alongside the
        // request. For example, a liked comment with 7 likes shows 6 immediately. Parent likes
        // pass 2 as the third argument, and reply likes pass 3.
        if (!LoginUtils.ensureLoggedInAndOnline(this)) {
            return;
        }
        if (comment.like) {
            getViewModel().cancelApproveComment(comment.id, null, 2, moduleType);
            handImg.setImageResource(R.drawable.icon_like_default_new);
            handTv.setTextColor(handTv.getContext().getResources().getColor(R.color.gray_a200));
            comment.like = false;
            handTv.setText(NumberFormatUtil.formatCount(--comment.likeNum));
        } else {
            getViewModel().approveComment(comment.id, null, 2, moduleType);
            handImg.setImageResource(R.drawable.icon_like_default);
            handTv.setTextColor(handTv.getContext().getResources().getColor(R.color.color_d82d4b));
            comment.like = true;
            handTv.setText(NumberFormatUtil.formatCount(++comment.likeNum));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are dropped, as is any result that is not an OK `CHOOSE_REQUEST`.
        // The chosen media is kept in `selectedMedia` and its path is previewed in the dialog.
        if (data == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            // CHOOSE_REQUEST must match the forResult code in onImageChoose. Selection is limited to exactly
            // one item, so index 0 is the only result.
            selectedMedia = PictureSelector.obtainMultipleResult(data).get(0);
            commentDialog.showImage(MediaUtils2.getMediaRealPath(selectedMedia));
        }
    }

    @Override
    public void onImageChoose() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style_study)
                .imageEngine(PictureImageEngine.getInstance())
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(3)
                .isPreviewImage(true)
                .isCamera(true)
                .minimumCompressSize(100).isCompress(true).compressQuality(60)
                .synOrAsy(true).forResult(PictureConfig.CHOOSE_REQUEST);
    }

    @Override
    public void onCommit(String commitMsg) {
        if (TextUtils.isEmpty(commitMsg)) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(this.getApplicationContext())) {
            ToastUtils.show(MyApplication.getApp(), getString(R.string.api_error_network_not_available));
            return;
        }
        showProgressDialog(R.string.study_circle_uploading, true);
        CommentParams commitParams = new CommentParams();
        commitParams.moduleType = moduleType;
        commitParams.resourceId = sourceId;
        if (pendingParams != null) {
            commitParams.parentCommentId = pendingParams.parentCommentId;
            // When the target has no reply id, the parent id is used. For example,
            // `replayCommentId` "" with `parentCommentId` "c1" sends "c1". A list-click target
            // keeps the tapped reply's id.
            commitParams.replayCommentId = TextUtils.isEmpty(pendingParams.replayCommentId) ? pendingParams.parentCommentId : pendingParams.replayCommentId;
            commitParams.receiverUid = pendingParams.receiverUid;
            commitParams.receiverName = pendingParams.receiverName;
        } else {
            // Replying to the parent: `commentId` is both parent and reply target, and the
            // receiver is the parent's author when the bean exists.
            commitParams.replayCommentId = commentId;
            commitParams.parentCommentId = commentId;
            if (comment != null) {
                commitParams.receiverUid = comment.createUid;
                commitParams.receiverName = comment.userName;
            }
        }
        commitParams.content = commitMsg;
        getViewModel().sendCommentWithImage(commitParams, MediaUtils2.getMediaRealPath(selectedMedia));
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.bottom_not_anim, R.anim.bottom_exit);
    }

    @OnClick(R.id.comment_reply_refresh)
    void onClickRefresh() {
        mCommentReplyRefresh.setAnimation(ViewAnimator.createRotateAnimation());
        if (commentAdapter != null) {
            commentAdapter.refresh();
        }
        if (mRecycleView != null) {
            mRecycleView.smoothScrollToPosition(0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the bus subscription so events no longer reach this destroyed screen.
        if (busDisposable != null) {
            busDisposable.dispose();
        }
    }

    @Override
    public void replayHand(String commentId, String replayCommentId, int position) {
        getViewModel().approveComment(commentId, replayCommentId, 3, moduleType);
    }

    @Override
    public void cancelReplyHand(String commentId, String replayCommentId) {
        getViewModel().cancelApproveComment(commentId, replayCommentId, 3, moduleType);
    }

    @Override
    public void onPause() {
        // Clearing the flag lets like events from other screens update the header and rows while
        // this one is in the background.
        super.onPause();
        isResumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
    }

    @Override
    public void onClickReplyOpenLargePic(int position, String url) {
        ArrayList<LocalMedia> imageList = new ArrayList<>();
        LocalMedia media = new LocalMedia();
        media.setPath(url);
        imageList.add(media);
        PictureGridUtils.openPicturePreview(this, position, imageList,
                PictureSelectionConfig.windowAnimationStyle.activityPreviewEnterAnimation,
                R.drawable.default_big);
    }

    /**
     * Launches the screen with the four extras `onCreate` reads, then plays the bottom-enter slide
     * on the caller. `context` must be a `BaseActivity`; the cast throws `ClassCastException`
     * otherwise.
     */
    public static void start(Context context, String sourceId, String currentCommendId, CommentReply currentReply, int moduleType) {
        Intent intent = new Intent(context, CommentReplyActivity.class);
        intent.putExtra(EXTRA_SOURCE_ID, sourceId);
        intent.putExtra(EXTRA_COMMENT_ID, currentCommendId);
        intent.putExtra(EXTRA_COMMENT_BEAN, currentReply);
        intent.putExtra(EXTRA_COMMENT_MODULE_TYPE, moduleType);
        context.startActivity(intent);
        BaseActivity baseActivity = (BaseActivity) context;
        if (baseActivity != null) {
            baseActivity.overridePendingTransition(R.anim.bottom_enter, R.anim.bottom_not_anim);
        }
    }
}
