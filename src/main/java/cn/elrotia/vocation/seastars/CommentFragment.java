/*
 * Shows the paged comments of one resource and keeps them in step with likes, replies and
 * deletions signalled elsewhere in the app. The list loads once the view exists, the page is
 * visible and no data has arrived yet, and onDataLoad then marks the data as loaded. Adapter
 * callbacks route likes through CustomCommentVM, replies through the host SeaStarsDetailActivity,
 * and report or delete through CommentMoreDialog. Two EventBus subscriptions are made in
 * onViewCreated and disposed in onDestroyView; they patch or reload the list, while the view
 * model's refreshResult replaces one comment's replies. Module type 6 goes with each view-model
 * request and reply, and events with another module type are ignored.
 */
package cn.elrotia.vocation.seastars;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.api.bean.CommentParams;
import cn.elrotia.vocation.studycircle.model.CommentReply;
import cn.elrotia.vocation.comment.listener.CommentActionListener;
import cn.elrotia.vocation.comment.listener.CommentMoreListener;
import cn.elrotia.vocation.comment.listener.ReplyActionListener;
import cn.elrotia.vocation.comment.model.CommentItem;
import cn.elrotia.vocation.comment.ui.CommentReplyActivity;
import cn.elrotia.vocation.common.MyApplication;
import cn.elrotia.vocation.common.base.BaseFragment;
import cn.elrotia.vocation.seastars.adapter.StudyCircleCommentAdapter;
import cn.elrotia.vocation.seastars.model.StarItem;
import cn.elrotia.vocation.user.UserCache;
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

public class CommentFragment extends BaseFragment<CustomCommentVM> implements CommentActionListener, ReplyActionListener {
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.error_view)
    View error_view;
    @BindView(R.id.image)
    ImageView image;

    /**
     * Set only by the one-argument constructor, so a fragment built with the no-argument
     * constructor holds null here; it is passed to the adapter and to every reply's params.
     */
    private String resourceId;
    private StudyCircleCommentAdapter adapter;
    private Unbinder unbinder;

    /**
     * Kept so that a later subscription or onDestroyView can dispose the previous one.
     */
    private Disposable refreshSubscription;
    private Disposable commentSubscription;

    /**
     * viewCreated, dataLoaded and visibleToUser gate loadIfReady; dataLoaded is set by onDataLoad
     * and reset for each new view, so a recreated view loads again.
     */
    private boolean viewCreated;
    private boolean dataLoaded;
    private boolean visibleToUser;
    /**
     * True between onResume and onPause; updateLikeState changes like counts and redraws rows only
     * while this is false.
     */
    private boolean resumed;

    public CommentFragment(){
    }

    public CommentFragment(String resourceId) {
        this.resourceId = resourceId;
    }

    public static CommentFragment newInstance(String resourceId) {
        CommentFragment fragment = new CommentFragment(resourceId);
        return fragment;
    }

    @Override
    public CustomCommentVM createViewModel() {
        return new ViewModelProvider(this).get(CustomCommentVM.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_recyle, container, false);
        // Binding has to come before updateErrorView, which reads the bound error_view and image.
        unbinder = ButterKnife.bind(this, root);
        // On the first view the adapter is still null, so an offline user sees the error view
        // here.
        updateErrorView();
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        dataLoaded = false;
        // The adapter has to exist before loadIfReady calls refresh on it.
        initList();
        loadIfReady();
        // Subscriptions are made for each view because onDestroyView disposes them.
        subscribeRefreshEvent();
        subscribeCommentEvent();
    }

    @Override
    public void onDataLoad(int count) {
        dataLoaded = true;
    }

    private void initList() {
        // Pages of 10 with load-more enabled; this fragment receives the comment and reply
        // actions.
        adapter = new StudyCircleCommentAdapter(getActivity(), resourceId);
        adapter.bindRecyclerView(mRecyclerView, true);
        adapter.setPageSize(10);
        adapter.setLoadMoreEnabled(true);
        adapter.setActionListener(this);
        adapter.setReplyListener(this);
        adapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                final CommentReply comment = adapter.getItem(position);
                if (comment == null) {
                    return;
                }
                // Tapping one's own comment does nothing; any other tap becomes a reply to that
                // comment, so the parent id and the replied id are both the comment id.
                if (TextUtils.equals(UserCache.getAccountId(), comment.createUid)) {
                    return;
                }

                CommentParams params = new CommentParams();
                params.resourceId = resourceId;
                params.parentCommentId = comment.id;
                params.receiverUid = comment.createUid;
                params.receiverName = comment.userName;
                params.replayCommentId = comment.id;
                params.moduleType = 6;
                // Only a SeaStarsDetailActivity host can show the reply dialog; under any other
                // host the tap has no effect.
                if (getActivity() != null && getActivity() instanceof SeaStarsDetailActivity) {
                    ((SeaStarsDetailActivity)getActivity()).showReplyDialog(params);
                }
            }
        });
    }

    public void reloadList() {
        if (adapter != null) {
            adapter.refresh();
        }
    }

    /**
     * Like reloadList, but it also scrolls the list back to the top.
     */
    public void resetList() {
        if (adapter != null) {
            adapter.refresh();
        }

        if (mRecyclerView != null) {
            mRecyclerView.smoothScrollToPosition(0);
        }
    }

    /**
     * Can run from setUserVisibleHint before the view is bound, which is why error_view may be
     * null here.
     */
    private void updateErrorView() {
        if (error_view == null) return;

        // The error view stays hidden when the user is logged in and online, or when the list
        // already holds data; only an empty list for a user who is not logged in and online shows
        // it, and it is made non-clickable.
        if (LoginUtils.ensureLoggedInAndOnline(getContext())) {
            error_view.setClickable(true);
            error_view.setVisibility(View.GONE);
        } else {
            if (adapter != null && adapter.getData().size() > 0) {
                error_view.setClickable(true);
                error_view.setVisibility(View.GONE);
            } else {
                error_view.setVisibility(View.VISIBLE);
                error_view.setClickable(false);
                ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) image.getLayoutParams();
                lp.topToTop = R.dimen.dp_20;
                image.setLayoutParams(lp);
            }
        }
    }

    private void loadIfReady() {
        // Example: a view created while hidden has visibleToUser false and waits; once shown, all
        // three conditions hold and one refresh runs, after which onDataLoad blocks repeats until
        // the view is recreated.
        if(viewCreated && visibleToUser && !dataLoaded) {
            adapter.refresh();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A change of visibility updates the error view, and a page whose view was created while
        // hidden loads when it is shown.
        visibleToUser = isVisibleToUser;
        updateErrorView();
        loadIfReady();
    }

	@Override
    public void onClickMore(CommentParams params, String copyText, boolean delete) {
        // The more menu for a comment opens only after the login check passes.
        if (getActivity() != null && LoginUtils.ensureLoggedInAndOnline(getActivity())) {
            showMoreDialog(params, copyText, delete);
        }
    }

    @Override
    public void onClickReplyMore(CommentParams params, String copyText, boolean delete) {
        showMoreDialog(params, copyText, delete);
    }

    @Override
    public void onClickOpenLargePic(int position, String pic) {
        // The single picture url is wrapped in a one-item list for the preview screen.
        ArrayList<LocalMedia> medias = new ArrayList<>();
        LocalMedia media = new LocalMedia();
        media.setPath(pic);
        medias.add(media);
        PictureGridUtils.openPicturePreview(getActivity(), position, medias, PictureSelectionConfig.windowAnimationStyle.activityPreviewEnterAnimation, R.drawable.default_big);
    }

    @Override
    public void onClickFollow(String createUid, int position) {
    }

    @Override
    public void onClickReplyMore(String commentId, String replyId, CommentReply commentReply) {
        if (getActivity() == null) {
            return;
        }

        // Module type 6 is passed to the reply screen together with the comment and reply ids.
        CommentReplyActivity.start(getActivity(), commentId, replyId, commentReply, 6);
    }

    @Override
    public void onClickReplyOpenLargePic(int position, String pic) {
        ArrayList<LocalMedia> medias = new ArrayList<>();
        LocalMedia media = new LocalMedia();
        media.setPath(pic);
        medias.add(media);
        PictureGridUtils.openPicturePreview(getActivity(), position, medias, PictureSelectionConfig.windowAnimationStyle.activityPreviewEnterAnimation, R.drawable.default_big);
    }

    @Override
    public void initViewObservable() {
        super.initViewObservable();
        // Observed with the fragment as lifecycle owner; a refreshed comment replaces the replies
        // of the row with the same id, and a comment no longer in the list is ignored.
        getViewModel().refreshResult.observe(this, new Observer<CommentReply>() {
            @Override
            public void onChanged(CommentReply comment) {
                if (comment == null) {
                    return;
                }
                int position = getViewModel().indexOfComment(comment.id, adapter.getData());
                if (position < 0) {
                    return;
                }

                adapter.updateReplies(position, comment);
            }
        });
    }

    @Override
    public void commentHand(String resourceId ,int position) {
        // A like on a comment passes 2 and no reply id; the reply-level calls below pass 3 and the
        // reply id.
        getViewModel().approveComment(resourceId, null, 2, 6);
    }

    @Override
    public void cancelCommentHand(String resourceId) {
        getViewModel().cancelApproveComment(resourceId, null, 2, 6);
    }

    @Override
    public void replayHand(String resourceId ,String replyId, int position) {
        getViewModel().approveComment(resourceId, replyId, 3, 6);
    }

    @Override
    public void cancelReplyHand(String resourceId, String replyId) {
        getViewModel().cancelApproveComment(resourceId, replyId, 3, 6);
    }

    @Override
    protected void onLoadData() {
        super.onLoadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing here stops events from touching views that no longer exist; onViewCreated
        // subscribes again for the next view.
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (refreshSubscription != null) {
            refreshSubscription.dispose();
        }
        if (commentSubscription != null) {
            commentSubscription.dispose();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    /**
     * Applies a like (state 3) or unlike (state 4) to a comment, or to one of its replies when
     * params.replayCommentId is set; likeId becomes params.currentId on a like and null on an
     * unlike.
     */
    private void updateLikeState(CommentParams params, int position, int state) {
        if (adapter.getItem(position) == null) {
            return;
        }

        if (TextUtils.isEmpty(params.replayCommentId)) {
            adapter.getItem(position).likeId = state == 3 ? params.currentId : null;
            adapter.getItem(position).like = state == 3 ? true : false;
            // Counts change only while the fragment is not resumed: with likeNum 5, a like gives 6
            // and redraws the row; while resumed only the flag and id change and the row is not
            // redrawn.
            if (!resumed) {
                if (state == 3) {
                    adapter.getItem(position).likeNum = adapter.getItem(position).likeNum + 1;
                } else {
                    adapter.getItem(position).likeNum = adapter.getItem(position).likeNum - 1;;
                }
                adapter.notifyItemChanged(position);
            }
        } else {
            // The reply is found by id in the comment's own reply list, and an unknown id leaves
            // everything unchanged.
            int replyCommentPos = getViewModel().indexOfComment(params.replayCommentId,adapter.getItem(position).commentReplays);
            if (replyCommentPos < 0) {
                return;
            }

            if (adapter.getItem(position).commentReplays.get(replyCommentPos) != null) {
                adapter.getItem(position).commentReplays.get(replyCommentPos).likeId = state == 3 ? params.currentId : null;
                adapter.getItem(position).commentReplays.get(replyCommentPos).approve = state == 3 ? true : false;
                if (!resumed) {
                    if (state == 3) {
                        adapter.getItem(position).commentReplays.get(replyCommentPos).likeCount++;
                    } else {
                        adapter.getItem(position).commentReplays.get(replyCommentPos).likeCount--;
                    }
                    adapter.notifyItemChanged(position);
                }
            }
        }
    }

    /**
     * 订阅刷新数据的事件
     */
    private void subscribeRefreshEvent() {
        // Disposing first keeps a single live subscription when this method runs again for a new
        // view.
        if (refreshSubscription != null) {
            refreshSubscription.dispose();
        }

        // Events are delivered on the main thread, so the handler can change the adapter and the
        // RecyclerView directly.
        EventBus.getInstance().toObservable(StarItem.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<StarItem>() {
                    @Override
                    public void onNext(StarItem item) {
                        if (item != null && !isDetached()) {
                            int position = item.getPosition();
                            // Position 3 reloads the list and scrolls to the top; position 4
                            // removes the comment whose id equals the item's subtitle. Selected
                            // items are ignored in both cases.
                            if(position == 3){

                                if(item.isSelected()) {
                                    return;
                                }
                                resetList();
                            } else if (position == 4) {
                                if (item.isSelected()) {
                                    return;
                                }

                                if (adapter == null || mRecyclerView == null) {
                                    return;
                                }

                                String resourceId = item.getSubtitle();
                                int commentPos = getViewModel().indexOfComment(resourceId, adapter.getData());
                                if (commentPos < 0) {
                                    return;
                                }

                                adapter.removeItem(commentPos);
                                // When the layout manager reports one item after the removal, 1 -
                                // 1 == 0 and the list is reloaded.
                                if (mRecyclerView.getLayoutManager().getItemCount() - 1 == 0) {
                                    adapter.refresh();
                                }
                            }
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        refreshSubscription = d;
                    }
                });
    }

    private void subscribeCommentEvent() {
        if (commentSubscription != null) {
            commentSubscription.dispose();
        }

        EventBus.getInstance().toObservable(CommentItem.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<CommentItem>() {
                    @Override
                    public void onNext(CommentItem commentItem) {
                        if (commentItem == null || isDetached() || adapter == null) {
                            return;
                        }

                        CommentParams params = commentItem.getParams();
                        // Only module type 6 events are handled, and the affected row is found by
                        // the parent comment id.
                        if (params == null || params.moduleType != 6) {
                            return;
                        }

                        // The event's position carries the action: 1 adds a local reply, 2
                        // refreshes the comment, and 3 or 4 likes or unlikes.
                        int state = commentItem.getPosition();
                        int position = getViewModel().indexOfComment(params.parentCommentId, adapter.getData());
                        if (position < 0) {
                            return;
                        }

                        if (adapter.getItem(position) == null) {
                            return;
                        }

                        if (state == 1) {
                            CommentReply oldComment = adapter.getItem(position);
                            // The view model builds the updated comment, and its reply list is
                            // handed to the adapter for that row.
                            CommentReply newComment = getViewModel().addLocalReply(oldComment, params);
                            if (newComment != null) {
                                adapter.addReplies(position, newComment.commentReplays);
                            }
                        } else if (state == 2) {
                            // If the refresh call throws, the reply named by replayCommentId is
                            // removed from the row locally instead.
                            try {
                                getViewModel().refreshComment(params.parentCommentId, params.moduleType);
                            } catch (Exception e){
                                e.printStackTrace();
                                int replyCommentPos = getViewModel().indexOfComment(params.replayCommentId,adapter.getItem(position).commentReplays);
                                if (replyCommentPos < 0) {
                                    return;
                                }
                                adapter.removeReply(position, replyCommentPos);
                            }
                        } else if (state == 3 || state == 4) {
                            updateLikeState(params, position, state);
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
     * 显示编辑对话框
     *
     * @param params
     */
    private void showEditDialog(CommentParams params) {
        // Reached from the delete action of the more dialog.
        if (getActivity() == null || params == null) {
            return;
        }

        ModifyCommentDialog modifyCommentDialog = ModifyCommentDialog.newInstance(params);
        modifyCommentDialog.show(getActivity().getSupportFragmentManager(), "mdf");
        modifyCommentDialog.setListener(new ModifyCommentDialog.ModifyCommentListener() {
            @Override
            public void onConfirm(CommentParams newParams) {
                if (newParams == null) {
                    return;
                }

                // The loading dialog is shown on the application context before the delete
                // request, and the module type is forced to 6 whatever the edited params carried.
                LoadingDialog.show(MyApplication.getApp(), R.string.api_loading);
                newParams.moduleType = 6;
                getViewModel().deleteComment(newParams);
            }
        });
    }

    private void showMoreDialog(CommentParams params, String copyText, boolean delete) {
        if (getActivity() == null || params == null) {
            return;
        }

        // A report is routed to the host activity's reply dialog, and a delete goes to
        // showEditDialog.
        CommentMoreDialog commentMoreDialog = new CommentMoreDialog(params, copyText, delete);
        commentMoreDialog.setListener(new CommentMoreListener() {
            @Override
            public void onCommentReport(CommentParams params) {
                if (getActivity() != null && getActivity() instanceof SeaStarsDetailActivity) {
                    ((SeaStarsDetailActivity)getActivity()).showReplyDialog(params);
                }
            }

            @Override
            public void onCommentDelete(CommentParams params) {
                // Delete goes through the edit dialog, which calls deleteComment.
                showEditDialog(params);
            }
        });
        commentMoreDialog.show(getActivity().getSupportFragmentManager(), "mdf");
    }
}
