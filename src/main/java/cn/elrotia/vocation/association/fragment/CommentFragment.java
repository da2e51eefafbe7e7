/*
 * Shows a paged list of comments for one resource id and keeps that list in step with like, reply
 * and delete events. The adapter is built in onViewCreated and loads its first page only once the
 * view exists and the page is visible. onDataLoad sets dataLoaded, so later visibility changes do
 * not reload. Two event-bus subscriptions, one for Category events and one for CommentItem events,
 * edit the adapter's list in place on the main thread, and the view model's refreshResult LiveData
 * swaps in a reloaded comment. Adapter callbacks send like, unlike and delete requests to the view
 * model with module type 10, and open reply dialogs through the host when it is a
 * ClubStyleDetailActivity; onDestroyView releases both subscriptions and the view bindings.
 */
package cn.elrotia.vocation.association.fragment;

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
import cn.elrotia.vocation.association.ClubStyleDetailActivity;
import cn.elrotia.vocation.association.member.CommentListAdapter;
import cn.elrotia.vocation.association.model.Category;
import cn.elrotia.vocation.comment.ui.CommentReplyActivity;
import cn.elrotia.vocation.common.MyApplication;
import cn.elrotia.vocation.common.base.BaseFragment;
import cn.elrotia.vocation.comment.model.CommentItem;
import cn.elrotia.vocation.comment.listener.CommentActionListener;
import cn.elrotia.vocation.comment.listener.CommentMoreListener;
import cn.elrotia.vocation.comment.listener.ReplyActionListener;
import cn.elrotia.vocation.studycircle.model.CommentReply;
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

public class CommentFragment extends BaseFragment<CustomCommentVM> implements
        CommentActionListener, ReplyActionListener{
    /**
     * Set only by the one-argument constructor; the no-argument constructor at the end leaves it
     * null. It is passed to the adapter and into the reply params built on item click.
     */
    private String resourceId;
    /**
     * Returned by ButterKnife.bind in onCreateView; unbinding it in onDestroyView sets the three
     * bound view fields back to null.
     */
    private Unbinder unbinder;
    /**
     * The three bound views come from R.layout.fragment_recyle and are null before onCreateView
     * and after onDestroyView.
     */
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.error_view)
    View error_view;
    @BindView(R.id.image)
    ImageView image;

    private CommentListAdapter commentAdapter;
    /**
     * Each disposable is kept so a new subscribe can dispose the previous one first, and so
     * onDestroyView can stop delivery.
     */
    private Disposable commentEventDisposable;
    private Disposable replyEventDisposable;
    /**
     * viewCreated, userVisible and dataLoaded gate the first load in loadIfReady. resumed is true
     * between onResume and onPause, and updateLikeState reads it to decide whether to change like
     * counts locally.
     */
    private boolean viewCreated;
    private boolean userVisible;
    private boolean dataLoaded;
    private boolean resumed;

    /**
     * Stores the resource whose comments are listed; newInstance is a thin wrapper over this
     * constructor.
     */
    public CommentFragment(String resourceId) {
        this.resourceId = resourceId;
    }


    public static CommentFragment newInstance(String resourceId) {
        return new CommentFragment(resourceId);
    }

    /**
     * Builds a new adapter bound to mRecyclerView, with pages of 10, load-more on, and this
     * fragment as both comment and reply listener. It needs mRecyclerView already bound, so it
     * runs from onViewCreated, after onCreateView.
     */
    private void initAdapter() {
        commentAdapter = new CommentListAdapter(getActivity(), resourceId);
        commentAdapter.bindRecyclerView(mRecyclerView, true);
        commentAdapter.setPageSize(10);
        commentAdapter.setLoadMoreEnabled(true);
        commentAdapter.setCommentListener(this);
        commentAdapter.setReplyListener(this);
        commentAdapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A tap does nothing if the row has no item or if the comment was written by the
                // current account.
                CommentReply item = commentAdapter.getItem(position);
                if (item == null) {
                    return;
                }
                if (TextUtils.equals(UserCache.getAccountId(), item.createUid)) {
                    return;
                }
                CommentParams params = new CommentParams();
                params.resourceId = resourceId;
                // Both ids are the tapped comment's id, so the reply targets that top-level
                // comment; module type 10 is the value subscribeReplyEvents accepts.
                params.replayCommentId = params.parentCommentId = item.id;
                params.receiverUid = item.createUid;
                params.receiverName = item.userName;
                params.moduleType = 10;
                // The reply dialog is shown only when the host is ClubStyleDetailActivity; in any
                // other host the tap has no effect.
                if (getActivity() != null && getActivity() instanceof ClubStyleDetailActivity) {
                    ((ClubStyleDetailActivity) getActivity()).showReplyDialog(params);
                }

            }
        });

    }


    @Override
    public void cancelCommentHand(String commentId) {
        // Type 2 marks a top-level comment and type 3 a reply, each sent with module type 10 and,
        // for comments, a null reply id.
        getViewModel().cancelApproveComment(commentId, null, 2, 10);

    }

    @Override
    public void cancelReplyHand(String commentId, String replyCommentId) {
        getViewModel().cancelApproveComment(commentId, replyCommentId, 3, 10);

    }

    @Override
    public void commentHand(String commentId, int position) {
        // The position argument is not used; the request carries only ids, types 2 or 3, and
        // module type 10.
        getViewModel().approveComment(commentId, null, 2, 10);
    }

    @Override
    public void replayHand(String commentId, String replayCommentId, int position) {
        getViewModel().approveComment(commentId, replayCommentId, 3, 10);

    }


    /**
     * Refreshes only when the view exists, the page is visible and onDataLoad has not yet reported
     * data. It is called from onViewCreated and setUserVisibleHint.
     */
    private void loadIfReady() {
        if (viewCreated && userVisible && !dataLoaded) {
            commentAdapter.refresh();
        }
    }

    // action 3 sets the like, any other action removes it
    private void updateLikeState(CommentParams params, int position, int action) {
        // Edits one comment, or one of its replies when params.replayCommentId is set, in place.
        // The like flag and likeId follow the action whenever this runs. The count changes by one
        // and the row is redrawn only while the fragment is not resumed. For example, action 3 on
        // a comment with likeNum 4 while paused gives likeNum 5, like true and likeId
        // params.currentId.
        if (commentAdapter.getItem(position) == null) {
            return;
        }
        if (TextUtils.isEmpty(params.replayCommentId)) {
            commentAdapter.getItem(position).likeId = action ==
                    3 ? params.currentId : null;
            commentAdapter.getItem(position).like = action ==
                    3;
            if (!resumed) {
                if (action == 3) {
                    commentAdapter.getItem(position).likeNum++;
                } else {
                    commentAdapter.getItem(position).likeNum--;
                }
                commentAdapter.notifyItemChanged(position);

            }

        } else {
            // Looks the reply up by id in this comment's reply list; a negative index means that
            // reply is not among those held, so nothing changes.
            int index = getViewModel().indexOfComment(params.replayCommentId, commentAdapter.getItem(position).commentReplays);
            if (index < 0) {
                return;

            }
            if (commentAdapter.getItem(position).commentReplays.get(index) != null) {
                commentAdapter.getItem(position).commentReplays.get(index).likeId = action ==
                        3 ? params.currentId : null;
                commentAdapter.getItem(position).commentReplays.get(index).approve = action ==
                        3;
                if (!resumed) {
                    if (action == 3) {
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
     * Only defers to the base class; the list's first load goes through loadIfReady instead.
     */
    @Override
    protected void onLoadData() {
        super.onLoadData();

    }


    private void subscribeCommentEvents() {
        // Disposing any earlier subscription first keeps a re-created view from handling each
        // event twice; onSubscribe stores the new disposable.
        if (commentEventDisposable != null) {
            commentEventDisposable.dispose();
        }
        EventBus.getInstance().toObservable(Category.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<Category>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        commentEventDisposable = d;

                    }

                    @Override
                    public void onNext(Category object) {
                        if (object == null) {
                            return;
                        }
                        // 3 reloads the list, 4 removes the comment with the given id
                        int type = object.getType2();
                        // For both handled types, an event whose selected flag is set is skipped.
                        if (type == 3) {
                            if (object.isSelected()) {
                                return;
                            }
                            refreshList();

                        } else if (type == 4) {
                            if (object.isSelected()) {
                                return;
                            }
                            if (commentAdapter != null) {
                                // For type 4, getTitle() carries the id of the comment to remove.
                                int pos = getViewModel().indexOfComment(object.getTitle(), commentAdapter.getData());
                                if (pos < 0) {
                                    return;
                                }
                                // Removing by index and then notifying both the removal and a
                                // range change keeps the positions of the later rows correct for
                                // their click callbacks.
                                commentAdapter.getData().remove(pos);
                                commentAdapter.notifyItemRemoved(pos);
                                commentAdapter.notifyItemRangeChanged(pos, commentAdapter.getItemCount());
                                // The layout manager's count minus one is tested against 0, so a
                                // count of 1 left after removal shows the empty view.
                                int itemCount = mRecyclerView.getLayoutManager().getItemCount() - 1;
                                if (itemCount == 0) {
                                    commentAdapter.showEmptyView();
                                }

                            }

                        }

                    }
                });

    }

    private void subscribeReplyEvents() {
        // Listens for CommentItem events, whose position field carries the action code, not a list
        // position. Only events with module type 10 whose parent comment is in the current list
        // are handled.
        if (replyEventDisposable != null) {
            replyEventDisposable.dispose();
        }
        EventBus.getInstance().toObservable(CommentItem.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<CommentItem>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        replyEventDisposable = d;

                    }

                    @Override
                    public void onNext(CommentItem object) {
                        if (object == null || isDetached() || commentAdapter == null) {
                            return;
                        }
                        CommentParams params = object.getParams();
                        if (params == null || params.moduleType != 10) {
                            return;
                        }
                        // 1 adds a local reply, 2 reloads the comment, 3 and 4 update its like state
                        int action = object.getPosition();
                        // Here position is the index of the parent comment in the adapter, found
                        // by params.parentCommentId.
                        int position = getViewModel().indexOfComment(params.parentCommentId, commentAdapter.getData() );
                        if (position < 0) {
                            return;
                        }
                        if (commentAdapter.getItem(position) == null) {
                            return;
                        }
                        if (action == 1) {
                            // addLocalReply yields the updated comment or null; when it is not
                            // null, its reply list is handed to the adapter for that row.
                            CommentReply addReplay = getViewModel().addLocalReply(commentAdapter.getItem(position), params);
                            if (addReplay != null) {
                                commentAdapter.addReplyList(position, addReplay.commentReplays);

                            }
                        } else if (action == 2) {
                            // If refreshComment throws, the reply named by replayCommentId is
                            // removed from the row locally instead, when it can be found.
                            try {
                                getViewModel().refreshComment(params.parentCommentId, params.moduleType);
                            } catch (Exception e) {
                                e.printStackTrace();
                                int index = getViewModel().indexOfComment(params.replayCommentId, commentAdapter.getItem(position).commentReplays);
                                if (index < 0) {
                                    return;
                                }
                                commentAdapter.removeReply(position, index);

                            }
                        } else if (action == 3 || action == 4) {
                            updateLikeState(params, position, action);
                        }

                    }


                });

    }


    @Override
    public CustomCommentVM createViewModel() {
        // ViewModelProvider(this) scopes the view model to this fragment, so it is kept across
        // configuration changes for as long as the fragment lives.
        return new ViewModelProvider(this).get(CustomCommentVM.class);
    }

    /**
     * Reloads from the first page and scrolls to the top. Each step is skipped when its target
     * does not exist yet, so this can be called before the view is created.
     */
    public void refreshList() {
        if (commentAdapter != null) {
            commentAdapter.refresh();

        }
        if (mRecyclerView != null) {
            mRecyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        // A new view gets a new, empty adapter, so it loads again.
        dataLoaded = false;
        // The adapter must exist before loadIfReady refreshes it and before either subscription
        // delivers events that edit it.
        initAdapter();
        loadIfReady();
        subscribeCommentEvents();
        subscribeReplyEvents();

    }


    @Override
    public void initViewObservable() {
        super.initViewObservable();
        // Uses the fragment as lifecycle owner. A reloaded comment replaces the row with the same
        // id, and one no longer in the list is ignored.
        getViewModel().refreshResult.observe(this, new Observer<CommentReply>() {
            @Override
            public void onChanged(@Nullable CommentReply commentReply) {
                if (commentReply == null) {
                    return;
                }
                int position = getViewModel().indexOfComment(commentReply.id, commentAdapter.getData() );
                if (position < 0) {
                    return;
                }
                commentAdapter.replaceItem(position, commentReply);

            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the list layout and sets the error view. When ensureLoggedInAndOnline returns
        // false and the adapter holds no data, the error view is shown unclickable with the image
        // moved down by dp_20. Otherwise it is hidden and clickable. On a first creation
        // commentAdapter is still null here, so a failed check shows the error view.
        View view = inflater.inflate(R.layout.fragment_recyle, container, false);
        unbinder = ButterKnife.bind(this, view);
        if (error_view != null) {
            if (!LoginUtils.ensureLoggedInAndOnline(getContext())) {
                if (commentAdapter != null &&
                        commentAdapter.getData().size() > 0) {
                    error_view.setClickable(true);
                    error_view.setVisibility(View.GONE);
                } else {
                    error_view.setVisibility(View.VISIBLE);
                    error_view.setClickable(false);
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)image.getLayoutParams();
                    layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.dp_20);
                    image.setLayoutParams(layoutParams);
                }


            } else {
                error_view.setClickable(true);
                error_view.setVisibility(View.GONE);

            }

        }
        return view;
    }

    /**
     * This can run before onCreateView, while error_view is null, and the null check below covers
     * that case.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Records visibility, loads a page whose view already exists, and updates the error view.
        userVisible = isVisibleToUser;
        loadIfReady();

        // The error-view rule from onCreateView runs again on each visibility change, so data
        // loaded in the meantime hides the view.
        if (error_view != null) {
            if (!LoginUtils.ensureLoggedInAndOnline(getContext())) {
                if (commentAdapter != null &&
                        commentAdapter.getData().size() > 0) {
                    error_view.setClickable(true);
                    error_view.setVisibility(View.GONE);
                } else {
                    error_view.setVisibility(View.VISIBLE);
                    error_view.setClickable(false);
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)image.getLayoutParams();
                    layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.dp_20);
                    image.setLayoutParams(layoutParams);
                }
            } else {
                error_view.setClickable(true);
                error_view.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onDestroyView() {
        // Unbinds the views and stops both subscriptions, so no event reaches a view that is gone.
        // The adapter and flags stay until onViewCreated builds new ones.
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (commentEventDisposable != null) {
            commentEventDisposable.dispose();
        }
        if (replyEventDisposable != null) {
            replyEventDisposable.dispose();
        }
    }

    @Override
    public void onDataLoad(int pos) {
        // The only place dataLoaded is set true, which stops loadIfReady from refreshing again;
        // the position argument is not used.
        dataLoaded = true;
    }


    /**
     * Opens the more-actions dialog for a comment or reply, with the reply option hidden when the
     * receiver is the current account. Delete leads to the confirm dialog, and report goes to the
     * host's reply dialog.
     */
    private void showMoreDialog(CommentParams params, String liked, boolean isHot) {
        if (getActivity() == null || params == null) {
            return;
        }
        CommentMoreDialog dialog = new CommentMoreDialog(params, liked, isHot);
        dialog.setHideReply(TextUtils.equals(UserCache.getAccountId(), params.receiverUid));
        dialog.setListener(new CommentMoreListener() {
            @Override
            public void onCommentDelete(CommentParams params) {
                showModifyDialog(params);

            }

            @Override
            public void onCommentReport(CommentParams params) {
                if (getActivity() != null && getActivity() instanceof ClubStyleDetailActivity) {
                    ((ClubStyleDetailActivity) getActivity()).showReplyDialog(params);
                }

            }
        });
        dialog.show(getActivity().getSupportFragmentManager(), "mdf");
    }

    private void showModifyDialog(CommentParams params) {
        if (getActivity() == null || params == null) {
            return;
        }
        // Uses the same fragment tag "mdf" as the more-actions dialog.
        ModifyCommentDialog dialog = ModifyCommentDialog.newInstance(params);
        dialog.show(getActivity().getSupportFragmentManager(), "mdf");
        dialog.setListener(new ModifyCommentDialog.ModifyCommentListener() {
            @Override
            public void onConfirm(CommentParams params) {
                if (params == null) {
                    return;
                }
                // A loading dialog is shown on the application context before the delete request,
                // and the module type is set to 10 to match the events this list accepts.
                LoadingDialog.show(MyApplication.getApp(), R.string.api_loading);
                params.moduleType = 10;
                getViewModel().deleteComment(params);

            }


         });

    }



    @Override
    public void onClickFollow(String createUid, int position) {

    }

    @Override
    public void onClickMore(CommentParams params, String isToken, boolean isHot) {
        // Nothing is shown without an activity or when the login-and-online check returns false.
        if (getActivity() == null || !LoginUtils.ensureLoggedInAndOnline(getActivity())) {
            return;
        }
        showMoreDialog(params, isToken, isHot);

    }

    @Override
    public void onClickOpenLargePic(int position, String bigImg) {
        // Wraps bigImg as the path of a one-item media list and opens the preview at the given
        // position, with the library's preview enter animation and R.drawable.default_big.
        ArrayList<LocalMedia> selectList = new ArrayList<>();
        LocalMedia media = new LocalMedia();
        media.setPath(bigImg);
        selectList.add(media);
        PictureGridUtils.openPicturePreview(getActivity(), position, selectList,
                PictureSelectionConfig.windowAnimationStyle.activityPreviewEnterAnimation, R.drawable.default_big);
    }

    @Override
    public void onClickReplyMore(String commentId, String replyId, CommentReply item) {
        // Opens the reply screen for the comment and reply with module type 10.
        CommentReplyActivity.start(getActivity(), commentId, replyId, item, 10);

    }

    @Override
    public void onClickReplyOpenLargePic(int position, String bigImg) {
        ArrayList<LocalMedia> selectList = new ArrayList<>();
        LocalMedia media = new LocalMedia();
        media.setPath(bigImg);
        selectList.add(media);
        PictureGridUtils.openPicturePreview(getActivity(), position, selectList,
                PictureSelectionConfig.windowAnimationStyle.activityPreviewEnterAnimation, R.drawable.default_big);

    }

    @Override
    public void onClickReplyMore(CommentParams params, String isToken, boolean isHod) {
        // Goes straight to showMoreDialog, which itself returns early without an activity or
        // params.
        showMoreDialog(params, isToken, isHod);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing resumed makes updateLikeState change like counts locally while paused.
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // While resumed, updateLikeState sets only the like flag and id and leaves counts and
        // redraws alone.
        resumed = true;
    }

    /**
     * Leaves resourceId null; the one-argument constructor is the one that sets it.
     */
    public CommentFragment() {
    }
}
