/*
 * Shows one question-forum post with its comment thread, and lets the user comment, reply, like,
 * delete and attach an image. The post arrives in the launching Intent either as a serialized
 * TopicCommentDetail or as an id. onCreate reads it; initData then binds the header, asks
 * DoubtForumDetailViewModel for the full detail and the topic role, builds the paged
 * CommentAdapter and the bottom CommentBottomDialog, and subscribes to EventBus streams. Results
 * come back through the ViewModel's LiveData observers and through bus events, which patch or
 * reload the adapter in place. The shared fields detail, roleFlags and pendingParams decide who
 * may reply and what a submitted comment targets.
 */
package cn.elrotia.vocation.masterMatrix;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.base.BaseApplication;
import cn.elrotia.common.util.StatusBarUtils;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.api.bean.CommentParams;
import cn.elrotia.vocation.comment.listener.CommentActionListener;
import cn.elrotia.vocation.comment.listener.CommentMoreListener;
import cn.elrotia.vocation.comment.listener.ReplyActionListener;
import cn.elrotia.vocation.comment.model.CommentItem;
import cn.elrotia.vocation.comment.ui.CommentReplyActivity;
import cn.elrotia.vocation.common.MyApplication;
import cn.elrotia.vocation.common.base.BaseViewModelActivity;
import cn.elrotia.vocation.masterMatrix.adapter.CommentAdapter;
import cn.elrotia.vocation.masterMatrix.engine.PictureImageEngine;
import cn.elrotia.vocation.masterMatrix.model.NamedFlag;
import cn.elrotia.vocation.masterMatrix.model.RoleFlags;
import cn.elrotia.vocation.masterMatrix.model.TextHolder;
import cn.elrotia.vocation.masterMatrix.model.TopicCommentDetail;
import cn.elrotia.vocation.masterMatrix.viewmodel.DoubtForumDetailViewModel;
import cn.elrotia.vocation.studycircle.model.CommentReply;
import cn.elrotia.vocation.user.UserCache;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.util.LoginUtils;
import cn.elrotia.vocation.util.MediaUtils2;
import cn.elrotia.vocation.util.PictureGridUtils;
import cn.elrotia.vocation.util.TimeUtil;
import cn.elrotia.vocation.widget.LoadingDialog;
import cn.elrotia.vocation.widget.dialog.CommentBottomDialog;
import cn.elrotia.vocation.widget.dialog.CommentMoreDialog;
import cn.elrotia.vocation.widget.dialog.ModifyCommentDialog;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the listener for the comment dialog's submit and image pick, for taps on comment rows,
 * and for reply-level actions inside the adapter; the requests it builds itself pass module type
 * 5.
 */
public class DoubtForumDetailsActivity extends BaseViewModelActivity<DoubtForumDetailViewModel> implements CommentBottomDialog.CommentListener, CommentActionListener, ReplyActionListener {
    /**
     * Intent key for a serialized TopicCommentDetail; when it is present, bindDetail can fill the
     * header before loadDetail returns.
     */
    private static final String EXTRA_DOUBT_BEAN = "DoubtBean";
    /**
     * Intent key for a bare post id, used by the id-only start overload; resourceId falls back to
     * it when no serialized detail was passed.
     */
    private static final String EXTRA_DOUBT_BEAN_ID = "DoubtBeanId";
    @BindView(R.id.content_container)
    ConstraintLayout contentContainer;
    @BindView(R.id.detail_avatar)
    ImageView mAvatar;
    @BindView(R.id.study_circle_detail_bottom)
    ConstraintLayout mBottomLayout;
    @BindView(R.id.study_circle_toolbar)
    Toolbar mClassroomToolbar;
    @BindView(R.id.study_circle_detail_et)
    TextView mCommentEt;
    @BindView(R.id.study_circle_detail_comment_rv)
    RecyclerView mCommentList;
    @BindView(R.id.detail_content)
    TextView mContent;
    @BindView(R.id.detail_name)
    TextView mName;
    @BindView(R.id.detail_time)
    TextView mTime;
    @BindView(R.id.title_tv)
    TextView mTitleTv;
    /**
     * Current post; set from the Intent first and replaced by each detailData emission. Its uid is
     * the post author that the ownership checks compare against.
     */
    private TopicCommentDetail detail;
    /**
     * Handles for the three EventBus subscriptions, captured in onSubscribe so they can be
     * disposed before resubscribing and again in onDestroy.
     */
    private Disposable createSubscription;
    private Disposable statusSubscription;
    private Disposable commentSubscription;
    private CommentAdapter commentAdapter;
    /**
     * Image picked for the next comment; set in onActivityResult and cleared after a positive send
     * result.
     */
    private LocalMedia selectedMedia;
    /**
     * Mirrors onResume/onPause; updateLikeState changes like counters and redraws the row only
     * while this is false.
     */
    private boolean isResumed;
    /**
     * Topic role from the ViewModel; null until roleData emits, and each check of this field
     * treats null as not a teacher.
     */
    private RoleFlags roleFlags;
    private CommentBottomDialog commentDialog;
    /**
     * Reply target chosen by a row tap or the more-menu; null means a top-level comment. onCommit
     * copies its ids into the request, and a positive send result clears it.
     */
    private CommentParams pendingParams;
    /**
     * Post id that every adapter load and comment request is scoped to; starts empty and is set in
     * initData before the adapter is built with it.
     */
    private String resourceId = "";

    /**
     * Decides whether the current user may reply to a comment, with checks in this order. Replying
     * to one's own comment is refused first, even for teachers. Then a teacher may; then, for
     * replies only, the user named by replyUserId may; then the post author may. Example: a
     * teacher tapping a student's comment gets true at the second check, while the same teacher
     * tapping their own comment gets false at the first.
     */
    private boolean canOperateComment(String commentUserId, String replyUserId, boolean isReply) {
        if (TextUtils.equals(UserCache.getAccountId(), commentUserId)) {
            return false;
        }
        if (roleFlags != null && roleFlags.asTeacher) {
            return true;
        }
        if (isReply && !TextUtils.isEmpty(replyUserId) && TextUtils.equals(UserCache.getAccountId(), replyUserId)) {
            return true;
        }
        if (detail != null && TextUtils.equals(UserCache.getAccountId(), detail.uid)) {
            return true;
        }
        return false;
    }

    /**
     * Shows the bottom comment bar only to the post author and gives the list a bottom margin of
     * the dp_50 dimension so the bar does not cover the last row; otherwise it hides the bar and
     * removes the margin. The roleData observer later repeats this rule with teachers included.
     */
    private void updateBottomLayout() {
        if (detail == null || !TextUtils.equals(detail.uid, UserCache.getAccountId())) {
            mBottomLayout.setVisibility(View.GONE);
            setCommentListBottomMargin(0);
        } else {
            mBottomLayout.setVisibility(View.VISIBLE);
            setCommentListBottomMargin((int) getResources().getDimension(R.dimen.dp_50));
        }
    }

    /**
     * Does nothing for a logged-out user, whose account id is empty. For the post author it shows
     * the bottom bar at once, then requests the topic role, whose answer arrives through roleData;
     * an empty topicId skips that request.
     */
    private void loadTopicInfo(String topicId) {
        if (TextUtils.isEmpty(UserCache.getAccountId())) {
            return;
        }

        if (mBottomLayout != null && TextUtils.equals(detail.uid, UserCache.getAccountId())) {
            mBottomLayout.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(topicId)) {
            return;
        }

        getViewModel().loadTopicRole(topicId);
    }

    /**
     * Builds the paged comment list for resourceId, 10 items per page with load-more enabled, and
     * starts the first page load through refresh.
     */
    private void setupCommentList() {
        mCommentList.setLayoutManager(new LinearLayoutManager(this));
        commentAdapter = new CommentAdapter(this, resourceId);
        commentAdapter.setPageSize(10);
        commentAdapter.bindRecyclerView(mCommentList, true);
        commentAdapter.setLoadMoreEnabled(true);
        commentAdapter.refresh();
        // Comment-level and reply-level actions from rows reach this activity through these two
        // listeners.
        commentAdapter.setListener(this);
        commentAdapter.setReplyListener(this);
        // Tapping a comment row opens the reply dialog aimed at that comment when
        // canOperateComment allows it. Parent and replay ids are both set to the tapped comment's
        // id, so onCommit sends a reply directly under that comment.
        commentAdapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                CommentReply item = commentAdapter.getItem(position);
                if (item == null) {
                    return;
                }
                if (!canOperateComment(item.createUid, null, false)) {
                    return;
                }
                CommentParams commentParams = new CommentParams();
                commentParams.resourceId = resourceId;
                commentParams.replayCommentId = item.id;
                commentParams.parentCommentId = item.id;
                commentParams.receiverUid = item.createUid;
                commentParams.receiverName = item.userName;
                commentParams.moduleType = 5;
                pendingParams = commentParams;
                // The bar stays hidden while the dialog is open; the dialog's dismiss listener
                // shows it again.
                mBottomLayout.setVisibility(View.GONE);
                if (commentDialog != null) {
                    if (pendingParams != null) {
                        commentDialog.setReplyHint(pendingParams.receiverName);
                    }
                    commentDialog.setImagesAllowed(true);
                    commentDialog.show();
                }
            }
        });
    }

    /**
     * Must run after readIntentDetail, because resourceId and the first header bind both depend on
     * detail. resourceId is set before the ViewModel load and the adapter, which both take it.
     */
    private void initData() {
        if (detail != null) {
            resourceId = detail.id;
        } else {
            resourceId = getIntent().getStringExtra(EXTRA_DOUBT_BEAN_ID);
        }
        // Pushes the header content below the status bar plus the dp_50 dimension. Example: with a
        // 63 px status bar and dp_50 resolving to 150 px, topMargin becomes 213 px. The cast
        // requires contentContainer's parent to be a CollapsingToolbarLayout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && toolbar != null) {
            int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
            CollapsingToolbarLayout.LayoutParams params = (CollapsingToolbarLayout.LayoutParams) contentContainer.getLayoutParams();
            params.topMargin = (int) (statusBarHeight + getResources().getDimension(R.dimen.dp_50));
            contentContainer.setLayoutParams(params);
        }

        // Binds whatever detail came in the Intent right away; loadDetail then fetches the full
        // record, and detailData binds it again.
        bindDetail();
        getViewModel().loadDetail(resourceId);
        updateBottomLayout();
        setupCommentList();
        subscribeBusEvents();
        subscribeCommentItems();
        setupCommentDialog();
    }

    /**
     * Creates a bottom-anchored, non-fullscreen reply dialog with no decor padding. On any dismiss
     * it hides the soft keyboard and restores the bottom bar, which each path that opens the
     * dialog hides first.
     */
    private void setupCommentDialog() {
        commentDialog = new CommentBottomDialog(this, true);
        Window window = commentDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        View decorView = window.getDecorView();
        decorView.setPadding(0, 0, 0, 0);
        commentDialog.setFullScreen(false);
        commentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }
                mBottomLayout.setVisibility(View.VISIBLE);

            }
        });
        commentDialog.setListener(this);
    }

    /**
     * Fills the header from detail, and returns early while detail is null, so an id-only launch
     * shows no header until detailData emits. Empty body text hides the content view, and title
     * and body are trimmed. The last step starts the topic-role lookup.
     */
    private void bindDetail() {
        if (detail == null) {
            return;
        }

        if (!TextUtils.isEmpty(detail.contentDetail)) {
            mContent.setVisibility(View.VISIBLE);
        } else {
            mContent.setVisibility(View.GONE);
        }

        mContent.setText(TextUtils.isEmpty(detail.contentDetail) ? "" : detail.contentDetail.trim());
        mTitleTv.setText(!TextUtils.isEmpty(detail.contentShort) ? detail.contentShort.trim() : "");
        mName.setText(detail.createUserName);
        Drawable drawable = getResources().getDrawable(R.drawable.daniel);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mTime.setText(TimeUtil.formatTimeAgo(detail.createTime));
        UserViewHelper.getInstance().loadAvatarOrDefault(BaseApplication.getContext().getApplicationContext(), detail.avatar, mAvatar);
        UserViewHelper.getInstance().bindAvatarClick(this, detail.uid, mAvatar);
        loadTopicInfo(detail.topicId);
    }

    /**
     * Yields null when the page was opened through the id overload, which leaves initData to use
     * the id extra.
     */
    private void readIntentDetail() {
        detail = (TopicCommentDetail) getIntent().getSerializableExtra(EXTRA_DOUBT_BEAN);
    }

    /**
     * Applies a like (type 3) or an unlike (any other type) to the comment at position or, when
     * replayCommentId is set, to the matching reply inside it. The like id and flag are set
     * whenever the target is found; the counter and the redraw happen only while the activity is
     * not resumed. Example: a like on a comment with likeNum 4, received while paused, makes it 5
     * and refreshes that row. If the reply is not found, nothing changes.
     */
    private void updateLikeState(CommentParams commentParams, int position, int type) {
        if (commentAdapter.getItem(position) == null) {
            return;
        }
        int index;
        if (TextUtils.isEmpty(commentParams.replayCommentId)) {
            commentAdapter.getItem(position).likeId = type == 3 ? commentParams.currentId : null;
            commentAdapter.getItem(position).like = type == 3;
            if (!isResumed) {
                if (type == 3) {
                    commentAdapter.getItem(position).likeNum++;
                } else {
                    commentAdapter.getItem(position).likeNum--;
                }
                commentAdapter.notifyItemChanged(position);
            }
        } else {
            index = getViewModel().indexOfComment(commentParams.replayCommentId, commentAdapter.getItem(position).commentReplays);
            if (index < 0) {
                return;
            }
            if (commentAdapter.getItem(position).commentReplays.get(index) != null) {
                commentAdapter.getItem(position).commentReplays.get(index).likeId = type == 3 ? commentParams.currentId : null;
                commentAdapter.getItem(position).commentReplays.get(index).approve = type == 3;
                if (!isResumed) {
                    if (type == 3) {
                        commentAdapter.getItem(position).commentReplays.get(index).likeCount++;
                    } else {
                        commentAdapter.getItem(position).commentReplays.get(index).likeCount--;
                    }
                    commentAdapter.notifyItemChanged(position);
                }
            }
        }
    }

    /**
     * Listens on the bus for CommentItem events of module type 5 and patches the top-level comment
     * named by parentCommentId; events for comments outside the loaded pages are ignored. An
     * earlier subscription is disposed first, so repeated calls do not handle the same event
     * twice.
     */
    private void subscribeCommentItems() {
        if (commentSubscription != null) {
            commentSubscription.dispose();
        }

        EventBus.getInstance()
                .toObservable(CommentItem.class)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<CommentItem>() {
                    @Override
                    public void onNext(CommentItem commentItem) {
                        if (commentItem == null || isDestroyed() || commentAdapter == null) {
                            return;
                        }
                        final CommentParams params = commentItem.getParams();
                        if (params == null || params.moduleType != 5) {
                            return;
                        }
                        int parentCommentIndex = getViewModel().indexOfComment(params.parentCommentId, commentAdapter.getData());
                        if (parentCommentIndex < 0) {
                            return;
                        }
                        if (commentAdapter.getItem(parentCommentIndex) == null) {
                            return;
                        }
                        // The event's position field carries the action: 1 adds a reply locally, 2
                        // deals with a removed reply, and 3 and 4 update like state.
                        int type = commentItem.getPosition();
                        if (type == 1) {
                            CommentReply commentReply = commentAdapter.getItem(parentCommentIndex);
                            // A null result from addLocalReply leaves the row unchanged.
                            CommentReply dataParams = getViewModel().addLocalReply(commentReply, params);
                            if (dataParams == null) {
                                return;
                            }
                            commentAdapter.updateReply(parentCommentIndex, dataParams);
                        } else if (type == 2) {
                            // Type 2 asks the ViewModel to refetch the parent comment, whose
                            // result lands in refreshResult. The reply is removed locally by its
                            // replayCommentId only if that call throws.
                            try {
                                getViewModel().refreshComment(params.parentCommentId, params.moduleType);
                            } catch (Exception e) {
                                e.printStackTrace();
                                int index = getViewModel().indexOfComment(params.replayCommentId, commentAdapter.getItem(parentCommentIndex).commentReplays);
                                if (index < 0) {
                                    return;
                                }
                                commentAdapter.removeReply(parentCommentIndex, index);
                            }
                        } else if (type == 3 || type == 4) {
                            updateLikeState(params, parentCommentIndex, type);
                        }

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        commentSubscription = d;
                    }
                });
   }

    /**
     * Requires the list's parent to be a CoordinatorLayout, since its layout params are cast to
     * that type.
     */
    private void setCommentListBottomMargin(int bottomMargin) {
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) mCommentList.getLayoutParams();
        lp.bottomMargin = bottomMargin;
        mCommentList.setLayoutParams(lp);
    }

    /**
     * Opens a confirmation dialog for deleting a comment. On confirm it shows the loading
     * indicator on the application context, forces module type 5 and asks the ViewModel to delete.
     */
    private void showModifyDialog(CommentParams commentParams) {
        ModifyCommentDialog modifyCommentDialog = ModifyCommentDialog.newInstance(commentParams);
        modifyCommentDialog.show(getSupportFragmentManager(), "mdf");
        modifyCommentDialog.setListener(new ModifyCommentDialog.ModifyCommentListener() {
            @Override
            public void onConfirm(CommentParams params) {
                if (params == null) {
                    return;
                }
                LoadingDialog.show(MyApplication.getApp(), R.string.api_loading);
                params.moduleType = 5;
                getViewModel().deleteComment(params);
            }
        });
    }

    /**
     * Opens the per-comment menu. canOperateComment receives receiverUid as the comment owner and
     * parentUserId as the reply owner, and its answer decides whether the reply entry is hidden.
     * isReplay is true only when this is called from the reply-level callback.
     */
    private void showMoreDialog(CommentParams params, String resourceUserId, boolean isTeacher, boolean isReplay) {
        if (params == null) {
            return;
        }
        boolean canOperate = canOperateComment(params.receiverUid, params.parentUserId, isReplay);
        CommentMoreDialog commentMoreDialog = new CommentMoreDialog(params, resourceUserId, isTeacher);
        commentMoreDialog.setHideReply(!canOperate);
        commentMoreDialog.setListener(new CommentMoreListener() {
            @Override
            public void onCommentDelete(CommentParams params) {
                showModifyDialog(params);
            }

            // This menu callback reuses the reply dialog: it stores the menu's params as the reply
            // target, hides the bottom bar and opens the dialog with the receiver's name as the
            // hint.
            @Override
            public void onCommentReport(CommentParams params) {
                if (commentDialog == null) {
                    return;
                }
                pendingParams = params;
                mBottomLayout.setVisibility(View.GONE);
                if (pendingParams != null) {
                    commentDialog.setReplyHint(pendingParams.receiverName);
                }
                commentDialog.show();
            }
        });
        commentMoreDialog.show(getSupportFragmentManager(), "mdf");
    }

    /**
     * Sets up two bus listeners after disposing any earlier ones. The String stream reacts only to
     * the create-success message that the sendResult observer posts: it reloads the list from page
     * one and scrolls to the top, where the new comment appears.
     */
    private void subscribeBusEvents() {
        if (createSubscription != null) {
            createSubscription.dispose();
        }

        if (statusSubscription != null) {
            statusSubscription.dispose();
        }

        EventBus.getInstance().toObservable(String.class)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<String>() {
                    @Override
                    public void onNext(String s) {
                        if (s.equals("master_matrix_comment_create_success") && mCommentList != null && commentAdapter != null) {
                            commentAdapter.refresh();
                            LinearLayoutManager layoutManager = (LinearLayoutManager) mCommentList.getLayoutManager();
                            if (layoutManager != null) {
                                layoutManager.scrollToPositionWithOffset(0,0);
                            }
                        }

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        createSubscription = d;
                    }
                });

        // NamedFlag events report a comment's status. An inactive flag whose name matches a loaded
        // comment id removes that row, and the range notify rebinds the rows that shifted up. An
        // emptied list triggers a fresh load, and teachers also post a TextHolder for this post.
        // Any exception during this handling is swallowed.
        EventBus.getInstance()
                .toObservable(NamedFlag.class)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<NamedFlag>() {
                    @Override
                    public void onNext(NamedFlag statusHolder) {
                        try {
                            if (statusHolder == null || commentAdapter == null) {
                                return;
                            }
                            if (statusHolder.isActive()) {
                                return;
                            }
                            int index = getViewModel().indexOfComment(statusHolder.getName(), commentAdapter.getData());
                            if (index < 0) {
                                return;
                            }
                            commentAdapter.getData().remove(index);
                            commentAdapter.notifyItemRemoved(index);
                            commentAdapter.notifyItemRangeChanged(index, commentAdapter.getItemCount());
                            if (commentAdapter.getData().size() == 0) {
                                commentAdapter.refresh();
                            }
                            if (roleFlags != null && roleFlags.asTeacher) {
                                EventBus.getInstance().post(new TextHolder(resourceId));
                            }
                        } catch (Exception ignored) {
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        statusSubscription = d;
                    }
                });
    }

    /**
     * Opens the page with a full serialized post so the header can render before loading finishes;
     * a null context is ignored.
     */
    public static void start(Context context, TopicCommentDetail detail) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, DoubtForumDetailsActivity.class);
        intent.putExtra(EXTRA_DOUBT_BEAN, detail);
        context.startActivity(intent);
    }

    /**
     * Opens the page with only an id; the header stays empty until detailData arrives.
     */
    public static void start(Context context, String d_id) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, DoubtForumDetailsActivity.class);
        intent.putExtra(EXTRA_DOUBT_BEAN_ID, d_id);
        context.startActivity(intent);
    }

    /**
     * Passes no reply id and level 2, where the reply-level variants pass the reply id and level
     * 3; module 5 throughout.
     */
    @Override
    public void cancelCommentHand(String commentId) {
        getViewModel().cancelApproveComment(commentId, null, 2, 5);
    }

    @Override
    public void cancelReplyHand(String commentId, String replyId) {
        getViewModel().cancelApproveComment(commentId, replyId, 3, 5);
    }

    /**
     * position is not passed on to the ViewModel.
     */
    @Override
    public void commentHand(String commentId, int position) {
        getViewModel().approveComment(commentId, null, 2, 5);
    }

    /**
     * Wires four LiveData results to the UI; each observer is bound to this activity's lifecycle.
     */
    @Override
    public void initViewObservable() {
        super.initViewObservable();

        getViewModel().detailData.observe(this, new Observer<TopicCommentDetail>() {
            @Override
            public void onChanged(TopicCommentDetail detailBean) {
                // The loaded detail carries its author in createUid, so that value is copied into
                // uid, the field every ownership check in this class reads.
                detail = detailBean;
                if (detail != null) {
                    detail.uid = detailBean.createUid;
                }
                bindDetail();
            }
        });

        getViewModel().roleData.observe(this, new Observer<RoleFlags>() {
            @Override
            public void onChanged(RoleFlags flags) {
                // Widens the rule of updateBottomLayout: teachers see the bottom bar as well as
                // the post author.
                roleFlags = flags;
                if (mBottomLayout == null) {
                    return;
                }
                if (flags.asTeacher || TextUtils.equals(UserCache.getAccountId(), detail.uid)) {
                    mBottomLayout.setVisibility(View.VISIBLE);
                    setCommentListBottomMargin((int) getResources().getDimension(R.dimen.dp_50));
                } else {
                    mBottomLayout.setVisibility(View.GONE);
                    setCommentListBottomMargin(0);
                }
            }
        });

        getViewModel().sendResult.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // Dismisses the upload progress first. A null or non-positive value leaves the
                // dialog, the picked image and the reply target as they are. Value 1 means a new
                // comment was created: the create-success string is posted so the list reloads,
                // and teachers also post a TextHolder. Any positive value then closes the dialog
                // and clears selectedMedia and pendingParams, so the next comment starts fresh.
                dismissProgressDialog();
                if (integer == null || integer <= 0) {
                    return;
                }
                if (integer == 1) {
                    EventBus.getInstance().post("master_matrix_comment_create_success");
                    if (roleFlags != null && roleFlags.asTeacher) {
                        EventBus.getInstance().post(new TextHolder(resourceId));
                    }
                }
                commentDialog.setFullScreen(false);
                commentDialog.dismiss();
                selectedMedia = null;
                pendingParams = null;
            }
        });

        getViewModel().refreshResult.observe(this, new Observer<CommentReply>() {
            @Override
            public void onChanged(CommentReply commentBean) {
                if (commentBean == null) {
                    return;
                }
                // Replaces the refetched top-level comment in place, found by id; a comment no
                // longer in the list is ignored.
                int index = getViewModel().indexOfComment(commentBean.id, commentAdapter.getData());
                if (index < 0) {
                    return;
                }
                commentAdapter.updateReply(index, commentBean);
            }
        });
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_qa_forum_detail;
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        // CHOOSE_REQUEST is the request code passed to forResult in onImageChoose. Only the first item is
        // read because the picker is limited to exactly one image.
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
            selectedMedia = list.get(0);
            commentDialog.showImage(MediaUtils2.getMediaRealPath(selectedMedia));
        }
    }

    /**
     * Tapping the input bar starts a top-level comment. It clears any reply target, so onCommit
     * sends no parent ids, and opens the dialog with an empty hint. Users who are not logged in
     * and online stop at the login check.
     */
    @OnClick(R.id.study_circle_detail_et)
    void onClickComment() {
        if (!LoginUtils.ensureLoggedInAndOnline(this)) {
            return;
        }
        pendingParams = null;
        mBottomLayout.setVisibility(View.GONE);
        if (commentDialog == null) {
            return;
        }
        commentDialog.setReplyHint("");
        commentDialog.show();
    }

    /**
     * Follow actions from rows have no effect on this page.
     */
    @Override
    public void onClickFollow(String uid, int action) {
    }

    @Override
    public void onClickMore(CommentParams params, String resourceUserId, boolean isTeacher) {
        showMoreDialog(params, resourceUserId, isTeacher, false);
    }

    /**
     * Wraps the tapped url in a one-item LocalMedia list and opens the preview with the library's
     * window enter animation and the default_big drawable.
     */
    @Override
    public void onClickOpenLargePic(int index, String url) {
        ArrayList<LocalMedia> selectList = new ArrayList<>();
        LocalMedia localMedia = new LocalMedia();
        localMedia.setPath(url);
        selectList.add(localMedia);
        PictureGridUtils.openPicturePreview(this, index, selectList, PictureSelectionConfig.windowAnimationStyle.activityPreviewEnterAnimation, R.drawable.default_big);
    }

    /**
     * Opens the full reply thread for a comment. Before that, it stamps the bean with the viewer's
     * teacher flag and the post author's uid, whenever those are known.
     */
    @Override
    public void onClickReplyMore(String parentCommentId, String replyCommentId, CommentReply bean) {
        if (bean != null && roleFlags != null) {
            bean.isTeacher = roleFlags.asTeacher;
        }
        if (bean != null && detail != null) {
            bean.resourceUid = detail.uid;
        }
        CommentReplyActivity.start(this, parentCommentId, replyCommentId, bean, 5);
    }

    @Override
    public void onClickReplyMore(CommentParams params, String resourceUserId, boolean isTeacher) {
        showMoreDialog(params, resourceUserId, isTeacher, true);
    }

    @Override
    public void onClickReplyOpenLargePic(int index, String url) {
        ArrayList<LocalMedia> selectList = new ArrayList<>();
        LocalMedia localMedia = new LocalMedia();
        localMedia.setPath(url);
        selectList.add(localMedia);
        PictureGridUtils.openPicturePreview(this, index, selectList, PictureSelectionConfig.windowAnimationStyle.activityPreviewEnterAnimation, R.drawable.default_big);
    }

    /**
     * Builds the request from the dialog text plus the pending reply target; with no target it is
     * a top-level comment on resourceId. With a target, replayCommentId falls back to
     * parentCommentId, so a row-tap target (both ids equal) and a target carrying only a parent id
     * both reply under that parent. senderIdentity is "1" for teachers and "2" otherwise, and the
     * outcome arrives in sendResult.
     */
    @Override
    public void onCommit(String content) {
        if (!LoginUtils.ensureLoggedInAndOnline(this)) {
            return;
        }
        showProgressDialog(R.string.study_circle_uploading, true);
        CommentParams commentParams = new CommentParams();
        commentParams.moduleType = 5;
        commentParams.resourceId = resourceId;
        // 传递评论参数
        if (pendingParams != null) {
            commentParams.parentCommentId = pendingParams.parentCommentId;
            commentParams.replayCommentId = TextUtils.isEmpty(pendingParams.replayCommentId) ?
                    pendingParams.parentCommentId : pendingParams.replayCommentId;
            commentParams.receiverUid = pendingParams.receiverUid;
            commentParams.receiverName = pendingParams.receiverName;

        }
        commentParams.content = content;
        commentParams.senderIdentity = roleFlags != null && roleFlags.asTeacher ? "1" : "2";
        getViewModel().sendCommentWithImage(commentParams, MediaUtils2.getMediaRealPath(selectedMedia));
    }

    /**
     * Order matters: the Intent detail must be read before initData, which derives resourceId from
     * it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarParams(mClassroomToolbar);
        StatusBarUtils.setLightStatusBar(this, true);
        readIntentDetail();
        initData();
    }

    @Override
    public void onDataLoad(int status) {
    }

    /**
     * Disposes all three bus subscriptions so that later events no longer reach this activity's
     * views.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (createSubscription != null) {
            createSubscription.dispose();
        }

        if (statusSubscription != null) {
            statusSubscription.dispose();
        }

        if (commentSubscription != null) {
            commentSubscription.dispose();
        }
    }

    @Override
    public void onImageChoose() {
        // Picks exactly one image, with camera capture allowed. Images are compressed at quality
        // 60 unless they are below the minimum compress size. The result comes back in
        // onActivityResult under PictureConfig.CHOOSE_REQUEST.
        PictureSelector.create(DoubtForumDetailsActivity.this)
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

    /**
     * Clearing isResumed lets like events received in the background adjust the counters in
     * updateLikeState.
     */
    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
    }

    /**
     * Tapping the title closes the page.
     */
    @OnClick(R.id.title_tv)
    void payBackOnclick() {
        finish();
    }

    /**
     * Likes a reply: commentId is the parent comment, replyId the reply, with level 3 and module
     * 5.
     */
    @Override
    public void replayHand(String commentId, String replyId, int position) {
        getViewModel().approveComment(commentId, replyId, 3, 5);
    }

    /**
     * Uses the activity-scoped provider, so the same ViewModel instance survives configuration
     * changes.
     */
    @Override
    public DoubtForumDetailViewModel createViewModel() {
        return new ViewModelProvider(this).get(DoubtForumDetailViewModel.class);
    }
}
