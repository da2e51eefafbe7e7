/*
 * Shows a paged list of comments and their replies for one resource, all tagged with module type
 * 4, and keeps the list in step with actions made elsewhere. refreshIfReady requests the first
 * page only when the view exists, the page is marked visible and onDataLoad has not yet reported a
 * load. Three event bus subscriptions remove deleted comments, reload after a new comment, and
 * apply reply and like changes in place. They are held in disposable fields and disposed when the
 * view is destroyed. Like, follow and delete taps go to the view model, and its follow and refresh
 * results are written back into the adapter rows.
 */
package cn.elrotia.vocation.masterMatrix;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.api.bean.CommentParams;
import cn.elrotia.vocation.comment.ui.CommentReplyActivity;
import cn.elrotia.vocation.common.MyApplication;
import cn.elrotia.vocation.common.base.BaseFragment;
import cn.elrotia.vocation.studycircle.model.CommentReply;
import cn.elrotia.vocation.comment.model.CommentItem;
import cn.elrotia.vocation.comment.listener.CommentActionListener;
import cn.elrotia.vocation.comment.listener.CommentMoreListener;
import cn.elrotia.vocation.comment.listener.ReplyActionListener;
import cn.elrotia.vocation.masterMatrix.adapter.CommentDetailAdapter;
import cn.elrotia.vocation.masterMatrix.model.NamedFlag;
import cn.elrotia.vocation.user.UserCache;
import cn.elrotia.vocation.user.bean.UserBrief;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.util.LoginUtils;
import cn.elrotia.vocation.util.PictureGridUtils;
import cn.elrotia.vocation.viewmodel.CustomCommentVM;
import cn.elrotia.vocation.widget.LoadingDialog;
import cn.elrotia.vocation.widget.dialog.CommentMoreDialog;
import cn.elrotia.vocation.widget.dialog.ModifyCommentDialog;

import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * Serves as the adapter's listener for both comment-level and reply-level taps.
 */
public class CommentFragment extends BaseFragment<CustomCommentVM> implements CommentActionListener, ReplyActionListener {
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    /**
     * Released in onDestroyView, which also clears the bound view fields.
     */
    private Unbinder unbinder;
    private CommentDetailAdapter commentAdapter;
    /**
     * Id of the resource whose comments are listed. It is passed to the adapter and copied into
     * the params of each reply started from a tap.
     */
    private String resourceId;
    public CommentFragment(String resourceId){
        super();
        this.resourceId = resourceId;
    }
    public static CommentFragment newInstance(String resourceId) {
        return new CommentFragment(resourceId);
    }
    @BindView(R.id.error_view)View error_view;
    @BindView(R.id.image)ImageView image;
    private Disposable deleteDisposable, createSuccessDisposable, replyDisposable;
    /**
     * With this constructor resourceId stays null.
     */
    public CommentFragment() {
        super();
    }

    @Override
    public CustomCommentVM createViewModel() {
        // Scoped to the fragment, not its view, so the same view model and its live data outlive a
        // view being destroyed and created again.
        return new ViewModelProvider(this).get(CustomCommentVM.class);
    }

    /**
     * Set when the first view is created; nothing here resets it.
     */
    private boolean viewCreated;
    /**
     * Last value given to setUserVisibleHint.
     */
    private boolean userVisible;
    /**
     * True once the adapter reports a load through onDataLoad. It is reset for each new view so
     * that view's new adapter loads again.
     */
    private boolean dataLoaded;
    /**
     * True between onResume and onPause; updateLikeState reads it to decide whether to change like
     * counts.
     */
    private boolean resumed;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recyle, container, false);
        unbinder = ButterKnife.bind(this, view);
        if(null!= error_view){
            if(!LoginUtils.ensureLoggedInAndOnline(getContext())){
                // The error view is shown and made non-clickable only when the login and network
                // check fails and no comments are held. On the first view the adapter is still
                // null, because setupRecyclerView runs later in onViewCreated; a recreated view
                // sees the previous adapter.
                if(null==commentAdapter || null!=commentAdapter&&commentAdapter.getData().size()<=0){
                    error_view.setVisibility(View.VISIBLE);
                    error_view.setClickable(false);
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) image.getLayoutParams();
                    layoutParams.topToTop = R.dimen.dp_20;
                    image.setLayoutParams(layoutParams);
                }else{
                    error_view.setClickable(true);
                    error_view.setVisibility(View.GONE);
                }
            }else {
                error_view.setClickable(true);
                error_view.setVisibility(View.GONE);
            }
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set before refreshIfReady, so the first load happens here if the page was already marked
        // visible, else when setUserVisibleHint shows it
        viewCreated = true;
        dataLoaded = false;
        setupRecyclerView();
        refreshIfReady();
        subscribeBusEvents();
        subscribeReplyEvents();
        observeFollowStatus();
    }

    private void setupRecyclerView() {
        // A new adapter is built for every view, so rows held by an earlier view are dropped and
        // the list loads again through refreshIfReady.
        commentAdapter = new CommentDetailAdapter(getActivity(),resourceId);
        commentAdapter.bindRecyclerView(mRecyclerView, true);
        // Pages of 10 with load-more turned on; onDataLoad is the callback that stops
        // refreshIfReady from loading again.
        commentAdapter.setPageSize(10);
        commentAdapter.setLoadMoreEnabled(true);
        commentAdapter.setListener(this);
        commentAdapter.setReplyListener(this);
        
        // Tapping a comment written by someone else opens the reply dialog
        commentAdapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                CommentReply item = commentAdapter.getItem(position);
                if (item == null) return;
                // TextUtils.equals also matches two nulls, so a comment with no author is ignored
                // when no account id is cached.
                if (TextUtils.equals(UserCache.getAccountId(), item.createUid))
                    return;
                // Both the parent and the replied-to ids are set to the tapped comment's id.
                // Module type 4 is the value subscribeReplyEvents filters on.
                CommentParams params = new CommentParams();
                params.resourceId = resourceId;
                params.parentCommentId = item.id;
                params.replayCommentId = item.id;
                params.receiverUid = item.createUid;
                params.receiverName = item.userName;
                params.moduleType = 4;
                // Outside ForumDetailsActivity the tap does nothing.
                if(getActivity()!=null&&getActivity()instanceof ForumDetailsActivity)
                    ((ForumDetailsActivity)getActivity()).showReplyDialog(params);
            }
        });
    }

    private void refreshIfReady() {
        // All three conditions must hold. For example, a visible hint that arrives before the view
        // only sets userVisible, and onViewCreated then loads. Once onDataLoad has run, later
        // hints no longer reload.
        if (viewCreated && userVisible && !dataLoaded)
            commentAdapter.refresh();
    }

    /**
     * Keeps each row's follow state in step with the follow changes the view model posts.
     */
    private void observeFollowStatus() {
        if(getActivity()==null)
            return;
        // The view is the owner, so this observer is removed with the view and each new view adds
        // one; the null checks on the adapter and recycler view remain as a guard
        getViewModel().getFollowLiveData().observe(getViewLifecycleOwner(), new Observer<UserBrief>() {
            @Override
            public void onChanged(UserBrief userBrief) {
                if (commentAdapter == null || commentAdapter.getData() == null) return;
                // Every row is checked, since one author can have several comments in the list.
                for (int i = 0; i < commentAdapter.getItemCount(); i++) {
                    if (userBrief == null || commentAdapter.getItem(i) == null) continue;
                    if (TextUtils.equals(userBrief.uid, commentAdapter.getItem(i).createUid)) {
                        if (commentAdapter.getItem(i) != null) {
                            commentAdapter.getItem(i).followStatus = userBrief.followStatus;
                        }
                        // A row with a bound holder and a follow button has the button redrawn
                        // directly. Any other matching row is rebound with notifyItemChanged.
                        ListViewHolder holder = null;
                        if (mRecyclerView != null) {
                            holder = (ListViewHolder) mRecyclerView.findViewHolderForAdapterPosition(i);
                        }
                        if (holder != null) {
                            TextView attentionBtn = (TextView) holder.getView(R.id.user_attention);
                            if (attentionBtn != null && getActivity() != null) {
                                UserViewHelper.getInstance().setFollowButtonState(getActivity(), userBrief.followStatus,
                                        userBrief.uid, attentionBtn, false);
                            } else commentAdapter.notifyItemChanged(i);
                        } else commentAdapter.notifyItemChanged(i);
                    }
                }
            }
        });
    }

    /**
     * 更新点赞状态
     */
    private void updateLikeState(CommentParams params, int position, int action) {

        // position is an index into the adapter data, found by subscribeReplyEvents. Action 3 sets
        // the like and any other value clears it.
        if (commentAdapter.getItem(position) == null) return;
        // An empty replayCommentId means the like belongs to the top-level comment. Otherwise the
        // reply with that id is looked up in the row's reply list.
        if (TextUtils.isEmpty(params.replayCommentId)) {
            commentAdapter.getItem(position).likeId = action == 3 ? params.currentId : null;
            commentAdapter.getItem(position).like = action == 3 ? true : false;
            // The count is only changed locally while the fragment is not resumed
            if (!resumed) {
                // Example: a count of 5 becomes 6 with action 3 and 4 with action 4.
                if (action == 3) {
                    commentAdapter.getItem(position).likeNum++;
                } else commentAdapter.getItem(position).likeNum--;
                commentAdapter.notifyItemChanged(position);
            }
        } else {
            // index points into the parent row's commentReplays, and the whole parent row is
            // rebound after the change.
            int index = getViewModel().indexOfComment(params.replayCommentId, commentAdapter.getItem(position).commentReplays);
            if (index < 0) return;
            if (commentAdapter.getItem(position).commentReplays.get(index) != null) {
                commentAdapter.getItem(position).commentReplays.get(index).likeId = action == 3 ? params.currentId : null;
                commentAdapter.getItem(position).commentReplays.get(index).approve = action == 3 ? true : false;
                if (!resumed) {
                    if (action == 3) {
                        commentAdapter.getItem(position).commentReplays.get(index).likeCount++;
                    } else commentAdapter.getItem(position).commentReplays.get(index).likeCount--;
                    commentAdapter.notifyItemChanged(position);
                }
            }
        }
    }

    private void subscribeBusEvents() {
        // Disposing the previous pair first keeps a second call from leaving two live
        // subscriptions that would each handle every event.
        if (createSuccessDisposable != null) createSuccessDisposable.dispose();
        if (deleteDisposable != null) deleteDisposable.dispose();
        // Delivered on the main thread so the adapter can be changed directly; this subscription's
        // handle goes into deleteDisposable.
        EventBus.getInstance().toObservable(NamedFlag.class).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<NamedFlag>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        deleteDisposable = d;
                    }

                    @Override
                    public void onNext(NamedFlag namedFlag) {
                        try {
                            if (namedFlag == null || commentAdapter == null) return;
                            // Only inactive flags remove a row, and the flag's name is taken as
                            // the comment id.
                            if (namedFlag.isActive()) return;
                            int index = getViewModel().indexOfComment(namedFlag.getName(), commentAdapter.getData());
                            if (index < 0) return;
                            commentAdapter.getData().remove(index);
                            commentAdapter.notifyItemRemoved(index);
                            // Rebinds the rows after the removed one so their positions match the
                            // shifted data.
                            commentAdapter.notifyItemRangeChanged(index, commentAdapter.getItemCount());
                            // Once the last row is gone, the adapter's clear is called as well.
                            if (commentAdapter.getData().size() == 0) commentAdapter.clear();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        // This subscription's handle goes into createSuccessDisposable.
        EventBus.getInstance().toObservable(String.class).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        createSuccessDisposable = d;
                    }

                    @Override
                    public void onNext(String s) {
                        // Only this exact string triggers a reload, followed by an instant jump to
                        // the first row. The cast expects a LinearLayoutManager on the list.
                        if (s.equals("master_matrix_comment_create_success")) {
                            if (mRecyclerView != null) {
                                if (commentAdapter != null)
                                    commentAdapter.refresh();
                                ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
                            }
                        }
                    }
                });
    }

    private void subscribeReplyEvents() {
        if (replyDisposable != null) replyDisposable.dispose();
        // Each CommentItem carries the params, and its position field carries the kind of change.
        EventBus.getInstance().toObservable(CommentItem.class).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<CommentItem>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        replyDisposable = d;
                    }

                    @Override
                    public void onNext(CommentItem item) {
                        if (item == null || isDetached() || commentAdapter == null) return;
                        CommentParams params = item.getParams();
                        // Events for other module types are ignored, and the parent comment must
                        // be among the loaded rows.
                        if (params == null || params.moduleType != 4)
                            return;
                        int index = getViewModel().indexOfComment(params.parentCommentId, commentAdapter.getData());
                        if (index < 0) return;
                        if (commentAdapter.getItem(index) == null) return;
                        // 1: reply added, 2: reply removed, 3/4: like state changed
                        int action = item.getPosition();
                        // The view model builds the new reply locally, and it is put into the
                        // parent row without a reload.
                        if (action == 1) {
                            CommentReply parent = commentAdapter.getItem(index);
                            CommentReply newItem = getViewModel().addLocalReply(parent, params);
                            if (newItem != null) commentAdapter.updateReply(index, newItem);
                        } else if (action == 2) {
                            // Asks the view model to fetch the parent comment again;
                            // refreshResult, observed in initViewObservable, replaces rows by id.
                            // If this call throws, the reply with replayCommentId is removed from
                            // the parent row locally instead.
                            try {
                                getViewModel().refreshComment(params.parentCommentId, params.moduleType);
                            } catch (Exception e) {
                                e.printStackTrace();
                                int replyIndex = getViewModel().indexOfComment(params.replayCommentId,
                                        commentAdapter.getItem(index).commentReplays);
                                if (replyIndex < 0) return;
                                commentAdapter.removeReply(index, replyIndex);
                            }
                        } else if (action == 3 || action == 4) {
                            updateLikeState(params, index, action);
                        }
                    }
                });
    }

    /**
     * Confirming the dialog shows a loading dialog, forces module type 4 and asks the view model
     * to delete the comment. Nothing is shown without an activity or params.
     */
    private void showEditDialog(final CommentParams params) {
        if (getActivity() == null || params == null) return;
        ModifyCommentDialog dialog = ModifyCommentDialog.newInstance(params);
        dialog.show(getActivity().getSupportFragmentManager(), "mdf");
        dialog.setListener(new ModifyCommentDialog.ModifyCommentListener() {
            @Override
            public void onConfirm(CommentParams param) {
                if (param == null) return;
                LoadingDialog.show(MyApplication.getApp(), R.string.api_loading);
                param.moduleType = 4;
                getViewModel().deleteComment(param);
            }
        });
    }

    /**
     * The menu's delete choice opens the confirmation dialog above. Its report choice hands the
     * params to the host's reply dialog when the host is ForumDetailsActivity.
     */
    private void showMoreDialog(final CommentParams params, final String currentId, boolean isVip) {
        if (getActivity() == null || params == null) return;
        CommentMoreDialog dialog = new CommentMoreDialog(params, currentId, isVip);
        dialog.setListener(new CommentMoreListener() {
            @Override
            public void onCommentDelete(CommentParams param) {
                showEditDialog(param);
            }

            @Override
            public void onCommentReport(CommentParams param) {
                if(getActivity()!=null&&getActivity()instanceof ForumDetailsActivity)
                    ((ForumDetailsActivity)getActivity()).showReplyDialog(param);
            }
        });
        dialog.show(getActivity().getSupportFragmentManager(), "mdf");
    }

    @Override
    public void onDataLoad(int count) {
        // Marks the list loaded so later visibility changes don't call refresh again; count is not
        // used.
        dataLoaded = true;
    }

    @Override
    public void onClickFollow(String uid, int followStatus) {
        // Does nothing once the fragment has no activity.
        if (getActivity() == null) return;
        getViewModel().toggleFollow(getActivity(), uid, followStatus);
    }

    @Override
    public void onClickReplyOpenLargePic(int position, String imageUrl) {
        // Wraps the single URL in a one-item list for the previewer; position is passed through as
        // given.
        ArrayList<LocalMedia> selectList = new ArrayList<>();
        LocalMedia media = new LocalMedia();
        media.setPath(imageUrl);
        selectList.add(media);
        PictureGridUtils.openPicturePreview(getActivity(), position, selectList, PictureSelectionConfig.windowAnimationStyle.activityPreviewEnterAnimation, R.drawable.default_big);
    }

    @Override
    public void onClickOpenLargePic(int position, String imageUrl) {
        // Same preview as for reply images, used for a top-level comment's image.
        ArrayList<LocalMedia> selectList = new ArrayList<>();
        LocalMedia media = new LocalMedia();
        media.setPath(imageUrl);
        selectList.add(media);
        PictureGridUtils.openPicturePreview(getActivity(), position, selectList, PictureSelectionConfig.windowAnimationStyle.activityPreviewEnterAnimation, R.drawable.default_big);
    }

    @Override
    public void onClickMore(CommentParams params, String currentId, boolean isVip) {
        // The more menu opens only when the login and network check passes.
        if (null != getActivity() && LoginUtils.ensureLoggedInAndOnline(getActivity())) {
            showMoreDialog(params, currentId, isVip);
        }
    }

    @Override
    public void onClickReplyMore(String parentId, String createId, CommentReply reply) {
        if (getActivity() == null) return;
        // Opens the full reply page for the comment with module type 4.
        CommentReplyActivity.start(getActivity(), parentId, createId, reply, 4);
    }

    @Override
    public void onClickReplyMore(CommentParams params, String currentId, boolean isVip) {
        // Unlike onClickMore, this opens the menu without the login check.
        showMoreDialog(params, currentId, isVip);
    }

    @Override
    public void replayHand(String commentId, String replyId, int position) {
        // Replies are liked with type 3 and carry both ids; position is not used.
        getViewModel().approveComment(commentId, replyId, 3, 4);
    }

    @Override
    public void cancelReplyHand(String commentId, String replyId) {
        getViewModel().cancelApproveComment(commentId, replyId, 3, 4);
    }

    @Override
    public void commentHand(String commentId, int position) {
        // Top-level comments use type 2 and no reply id.
        getViewModel().approveComment(commentId, null, 2, 4);
    }

    @Override
    public void cancelCommentHand(String commentId) {
        getViewModel().cancelApproveComment(commentId, null, 2, 4);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
        // Stops the three bus subscriptions so no event touches the adapter or unbound views after
        // the view is gone. The next onViewCreated starts them again.
        if (deleteDisposable != null) deleteDisposable.dispose();
        if (createSuccessDisposable != null) createSuccessDisposable.dispose();
        if (replyDisposable != null) replyDisposable.dispose();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Called for every visibility change, possibly before the view exists, when error_view is
        // still null; it updates the error view and starts the first load once the view exists
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        refreshIfReady();
        // Same error view rule as in onCreateView, applied again on each visibility change.
        if(null!= error_view){
            if(!LoginUtils.ensureLoggedInAndOnline(getContext())){
                if(null==commentAdapter || null!=commentAdapter&&commentAdapter.getData().size()<=0){
                    error_view.setVisibility(View.VISIBLE);
                    error_view.setClickable(false);
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) image.getLayoutParams();
                    layoutParams.topToTop = R.dimen.dp_20;
                    image.setLayoutParams(layoutParams);
                }else{
                    error_view.setClickable(true);
                    error_view.setVisibility(View.GONE);
                }
            }else {
                error_view.setClickable(true);
                error_view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Lets the host empty the list; does nothing before the first view.
     */
    public void clearComments() {
        if (null != commentAdapter) {
            commentAdapter.clear();
        }
    }

    /**
     * Unlike the create-success event, this scrolls with animation.
     */
    public void refreshAndScrollToTop() {
        if (commentAdapter != null) {
            commentAdapter.refresh();
        }

        if (mRecyclerView != null) {
            mRecyclerView.smoothScrollToPosition(0);
        }
    }

    /**
     * Adds nothing beyond the base class.
     */
    @Override
    protected void onLoadData() {
        super.onLoadData();

    }

    @Override
    public void initViewObservable() {
        // The refreshResult observer below uses the fragment as owner, so it stays across view
        // recreation. Rows are matched by comment id, and ids not in the list are ignored.
        super.initViewObservable();
        //评论重新刷一页成功
        getViewModel().refreshResult.observe(this, new Observer<CommentReply>() {
            @Override
            public void onChanged(CommentReply commentItem) {

                if (null != commentItem) {
                    int index = getViewModel().indexOfComment(commentItem.id, commentAdapter.getData());
                    if (index >= 0) {
                        commentAdapter.replaceItem(index, commentItem);
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read by updateLikeState.
        resumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }
}
