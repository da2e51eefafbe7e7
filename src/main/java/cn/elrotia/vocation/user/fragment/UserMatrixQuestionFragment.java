/*
 * Lists one user's questions and keeps each card's like count, comment count and latest comment in
 * step with changes posted on the app's event bus. onViewCreated reads the user id, observes the
 * view model's question list (the first delivery builds the adapter), subscribes to four bus
 * streams and observes single comment summaries. Like taps go to the view model, whose results are
 * posted back on the bus as TriStateItem events and then applied by this fragment's own
 * subscriber. Cards are found by question id plus the adapter's header count, and bus
 * subscriptions are disposed on view destroy and before any resubscribe.
 */
package cn.elrotia.vocation.user.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.base.BaseApplication;
import cn.elrotia.common.util.NetworkUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.api.bean.CommentParams;
import cn.elrotia.vocation.common.base.BaseFragment;
import cn.elrotia.vocation.masterMatrix.ForumDetailsActivity;
import cn.elrotia.vocation.masterMatrix.model.ItemStats;
import cn.elrotia.vocation.masterMatrix.model.LabelCount;
import cn.elrotia.vocation.masterMatrix.model.QuestionDetail;
import cn.elrotia.vocation.masterMatrix.model.TitledFlag;
import cn.elrotia.vocation.masterMatrix.model.TriStateItem;
import cn.elrotia.vocation.masterMatrix.widget.Lin2ExpandTextView;
import cn.elrotia.vocation.user.adapter.MasterQuestionAdapter;
import cn.elrotia.vocation.user.follow.OnDataChangedListener;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.user.viewmodel.MasterMatrixViewModel;
import cn.elrotia.vocation.viewmodel.textbinding.TextBinder;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class UserMatrixQuestionFragment extends BaseFragment<MasterMatrixViewModel> {
    private static final String NEW_INSTANCE_USER_ID = "user_id";
    private Unbinder unbinder;
    @BindView(R.id.recycle_view)
    RecyclerView mRecycleView;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mRefreshLayout;

    /**
     * Created once, on the first list delivery in setupAdapter, and reused after that.
     */
    private MasterQuestionAdapter adapter;
    private boolean hasScrolled;
    /**
     * Each of these four holds the subscription of one bus stream from subscribeBusEvents,
     * captured in onSubscribe so it can be disposed later.
     */
    private Disposable likeDisposable;
    private Disposable commentDisposable;
    private Disposable commentCountDisposable;
    private Disposable deleteDisposable;
    private boolean viewCreated;
    private boolean isRefreshing;
    private String userId;

    /**
     * Takes back the like on a question (resource type 1, module 4).
     */
    private void cancelApprove(String questionId) {
        getViewModel().cancelApproveComment(questionId,
                null,1, 4);
    }

    /**
     * Likes a question (resource type 1, module 4).
     */
    private void approve(String questionId) {
        getViewModel().approveComment(questionId,
                null, 1, 4);
    }

    /**
     * The id stored here is read back in onViewCreated, before the list is requested.
     */
    public static UserMatrixQuestionFragment newInstanceForUser(String userId) {
        UserMatrixQuestionFragment fragment = new UserMatrixQuestionFragment();
        Bundle bundle = new Bundle();
        bundle.putString(NEW_INSTANCE_USER_ID, userId);
        fragment.setArguments(bundle);
        return  fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.swip_recycle_layout, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
        // Disposing stops bus events from reaching handlers that touch the views just unbound.
        if (commentDisposable != null) {
            commentDisposable.dispose();
        }
        if (likeDisposable != null) {
            likeDisposable.dispose();
        }
        if (commentCountDisposable != null) {
            commentCountDisposable.dispose();
        }
        if (deleteDisposable != null) {
            deleteDisposable.dispose();
        }
    }

    /**
     * Observed with the view lifecycle, so this observer is removed when the view is destroyed.
     * The summary's position field is taken as an adapter position, with headers counted, which is
     * how updateCommentCount passes it to refreshCommentsFor.
     */
    private void observeCommentUpdates() {
        getViewModel().getMasterLiveData().observe(getViewLifecycleOwner(), new Observer<QuestionDetail.CommentSummary>() {
            @Override
            public void onChanged(QuestionDetail.CommentSummary commentDTO) {
                if (commentDTO == null) {
                    return;
                }

                try {
                    int position = commentDTO.position;
                    // Any failure from here on, such as a card that has no bound holder, ends in
                    // the catch below without changing the item.
                    ListViewHolder holder = (ListViewHolder) mRecycleView.findViewHolderForAdapterPosition(position);
                    Lin2ExpandTextView mContent = (Lin2ExpandTextView) holder.getView(R.id.study_circle_item_content);
                    if (commentDTO != null &&
                        adapter.getItem(position) != null) {
                        // Storing the summary in the item lets a later rebind of this card show
                        // the same comment.
                        adapter.getItem(position).commentDTO = commentDTO;
                        holder.setVisible(R.id.content, true);
                        mContent.setContent(adapter.getItem(position).commentDTO.content, false, false, null);
                        mContent.requestLayout();
                        mContent.invalidate();
                        UserViewHelper.getInstance().loadAvatarOrDefault(BaseApplication.getContext().getApplicationContext(), adapter.getItem(position).commentDTO.avatar, (ImageView) holder.getView(R.id.study_circle_item_avatar));
                        holder.setText(R.id.study_circle_item_name, adapter.getItem(position).commentDTO.name);
                        TextView itemName = (TextView) holder.getView(R.id.study_circle_item_name);
                        Drawable drawable = getResources().getDrawable(R.drawable.daniel);
                        if (drawable != null) {
                            // setCompoundDrawables draws with the drawable's own bounds, so
                            // without this step the badge would have zero size.
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        }
                        // Experts get the badge at the right end of their name; everyone else gets
                        // no drawable.
                        if (adapter.getItem(position).commentDTO.expert) {
                            itemName.setCompoundDrawables(null, null, drawable, null);
                        } else {
                            itemName.setCompoundDrawables(null, null, null, null);
                        }

                    } else {
                        holder.setVisible(R.id.content, false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Asks the view model for the latest comment of one question. The result comes back through
     * getMasterLiveData and is placed on the card named by its position.
     */
    public void refreshCommentsFor(String questionClassify, String parentCommentId, int position) {
        getViewModel().loadMasterPosition(questionClassify, parentCommentId,
                position);
    }

    /**
     * Returns the data index (headers excluded) of the first question with this id, or -1 for no
     * match, an empty id or a missing adapter.
     */
    private int findPositionById(String questionId) {
        try {
            if (questionId != null && questionId.length() >0 && adapter != null) {
                List<QuestionDetail> questionDetailList = adapter.getData();
                if (questionDetailList != null && questionDetailList.size() > 0) {
                    for (int i = 0; i < questionDetailList.size(); i++) {
                        if (TextUtils.equals(questionDetailList.get(i).id, questionId)) {
                            return i;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Later deliveries only call notifyDataSetChanged, and the newly delivered list is not handed
     * to the adapter.
     */
    private void setupAdapter(List<QuestionDetail> questionDetails) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            return;
        }
        adapter = new MasterQuestionAdapter(getActivity(), userId, questionDetails);
        // The page size of 10 is passed on to the adapter, which does its own paging and
        // load-more.
        adapter.setPageSize(10);
        adapter.setSwipeRefreshLayout(mRefreshLayout);
        if (questionDetails != null && questionDetails.size() > 0) {
            adapter.bindRecyclerView(mRecycleView, true);
        } else {
            adapter.bindRecyclerView(mRecycleView, false);
        }

        adapter.setLoadMoreEnabled(true);
        adapter.refresh();

        adapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Without a network connection the tap only shows a toast. Otherwise the details
                // screen opens with the question id and the tapped position.
                if (!NetworkUtils.isNetworkAvailable(getContext().getApplicationContext())) {
                    ToastUtils.show(getContext(),
                            getString(R.string.api_error_network_not_available));
                    return;
                }
                ForumDetailsActivity.start(getContext(), adapter.getItem(position).id,
                        position);
            }
        });

        adapter.setDataLoadListener(new OnDataChangedListener() {
            @Override
            public void onDataChanged() {
                // Set on every data change the adapter reports.
                hasScrolled = true;
            }
        });

        // These TextBinder callbacks carry the like button's taps rather than bind text: title
        // takes a like back, content likes; both are skipped without a view or once detached.
        adapter.setApproveListener(new TextBinder() {
            @Override
            public void bindTitle(String s, TextView textView) {
                if (textView == null || getActivity() == null) {
                    return;
                }
                cancelApprove(s);
            }

            @Override
            public void bindContent(String s, TextView textView) {
                if (textView == null || getActivity() == null) {
                    return;
                }
                approve(s);
            }
        });
    }

    /**
     * Observed with the fragment as owner, not the view, and each delivered list goes to
     * setupAdapter.
     */
    private void loadQuestions() {
        getViewModel().getMatrixList(userId).observe(this, new Observer<List<QuestionDetail>>() {
            @Override
            public void onChanged(List<QuestionDetail> questionDetails) {
                setupAdapter(questionDetails);
            }
        });
    }

    /**
     * Applies a like or unlike to one card. Example: one header and the question at data index 2
     * give adapter position 3. An unknown id gives data index -1, so the position lands on a
     * header or before the list; the id check below or the catch then stops the update.
     */
    private void updateApproveState(String id, boolean approve) {
        try {
            if (id == null || id.length() <= 0 || adapter == null) {
                return;
            }
            int position = findPositionById(id) + adapter.getHeaderCount();
            if (adapter.getItem(position) == null) {
                return;
            } else {
                QuestionDetail detail = adapter.getItem(position);
                if (detail.id.equals(id)) {
                    if (approve) {
                        // A negative count is reset to 0 before the increment, and an unlike never
                        // takes the count below 0; for example, 5 becomes 6 on a like and 0 stays
                        // 0 on an unlike.
                        if (detail.approveCount < 0) {
                            detail.approveCount = 0;
                        }
                        detail.approveCount++;
                    } else {
                        if (detail.approveCount > 0) {
                            detail.approveCount--;
                        }
                    }
                    detail.alreadyApproveQuestion = approve;

                    // A card on screen is restyled in place; otherwise notifyItemChanged makes its
                    // next bind read the new values.
                    ListViewHolder holder = (ListViewHolder) mRecycleView.findViewHolderForAdapterPosition(position);
                    if (holder != null) {
                        TextView likeCountTv = (TextView) holder.getView(R.id.study_circle_item_like);
                        if (approve) {
                            Drawable drawableLeft = getResources().getDrawable(R.drawable.icon_like_default);
                            likeCountTv.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
                            likeCountTv.setTextColor(getResources().getColor(R.color.find_image));
                        } else {
                            Drawable drawableLeft = getResources().getDrawable(R.drawable.icon_like_default_new);
                            likeCountTv.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
                            likeCountTv.setTextColor(getResources().getColor(R.color.gray_a200));
                        }
                        likeCountTv.setText(String.valueOf(detail.approveCount));
                    } else {
                        adapter.notifyItemChanged(position);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds or removes one comment on a card, found and clamped the same way as in
     * updateApproveState.
     */
    private void updateCommentCount(String id, boolean add) {
        try {
            if (id == null || id.length() <= 0 || adapter == null) {
                return;
            }
            int position = findPositionById(id) + adapter.getHeaderCount();
            if (adapter.getItem(position) == null) {
                return;
            } else {
                QuestionDetail detail = adapter.getItem(position);
                if (detail.id.equals(id)) {
                    if (add) {
                        if (detail.commentCount < 0) {
                            detail.commentCount = 0;
                        }
                        detail.commentCount++;
                    } else {
                        if (detail.commentCount > 0) {
                            detail.commentCount--;
                        }
                    }

                    ListViewHolder holder = (ListViewHolder) mRecycleView.findViewHolderForAdapterPosition(position);
                    if (holder != null) {
                        TextView commentCountTv = (TextView) holder.getView(R.id.study_circle_item_comment);
                        if (commentCountTv != null) {
                            commentCountTv.setText(detail.commentCount > 0 ? ("" + detail.commentCount) : ("" + detail.commentCount));
                            // A count of 0 hides the comment area. A positive count shows it and
                            // reloads the latest comment, passing the adapter position so the
                            // summary comes back to this card.
                            if (detail.commentCount <= 0) {
                                holder.setVisible(R.id.content, false);
                            } else {
                                holder.setVisible(R.id.content, true);
                                refreshCommentsFor(detail.industryId, id, position);
                            }
                        } else {
                            adapter.notifyItemChanged(position);
                        }
                    } else {
                        adapter.notifyItemChanged(position);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets both counts to the absolute values from an event instead of stepping them; comment goes
     * to commentCount and like to approveCount.
     */
    private void updateCounts(String id, int comment, int like) {
        try {
            if (id == null || id.length() <= 0 || adapter == null) {
                return;
            }
            int position = findPositionById(id) + adapter.getHeaderCount();
            if (adapter.getItem(position) == null) {
                return;
            } else {
                QuestionDetail detail = adapter.getItem(position);
                if (detail.id.equals(id)) {
                    detail.commentCount = comment;
                    detail.approveCount = like;
                    ListViewHolder holder = (ListViewHolder) mRecycleView.findViewHolderForAdapterPosition(position);
                    if (holder != null) {
                        TextView commentCountTv = (TextView) holder.getView(R.id.study_circle_item_comment);
                        if (commentCountTv != null) {
                            TextView likeCountTv = (TextView) holder.getView(R.id.study_circle_item_like);
                            commentCountTv.setText(comment > 0 ? ("" + detail.commentCount) : ("" + detail.commentCount));
                            likeCountTv.setText(detail.approveCount > 0 ? ("" + detail.approveCount) :
                                    ("" + detail.approveCount));
                        } else {
                            adapter.notifyItemChanged(position);
                        }
                    } else {
                        adapter.notifyItemChanged(position);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Disposing the old subscriptions first keeps a repeated onViewCreated from leaving two
     * handlers per stream. Each stream is subscribed on the io scheduler and observed on the main
     * thread, since every handler touches views.
     */
    private void subscribeBusEvents() {
        if (commentDisposable != null) {
            commentDisposable.dispose();
        }
        if (likeDisposable != null) {
            likeDisposable.dispose();
        }
        if (commentCountDisposable != null) {
            commentCountDisposable.dispose();
        }
        if (deleteDisposable != null) {
            deleteDisposable.dispose();
        }
        // 问题评论数统计
        EventBus.getInstance().toObservable(TitledFlag.class).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new CommonSubscriber<TitledFlag>() {
            @Override
            public void onNext(TitledFlag tabLayoutItemFlag) {
                // The event's title is taken as the question id, and its flag chooses between
                // adding and removing a comment.
                updateCommentCount(tabLayoutItemFlag.getTitle(), tabLayoutItemFlag.isFlagged());
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                commentDisposable = d;
            }
        });
        // 问题点赞统计
        EventBus.getInstance().toObservable(TriStateItem.class).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<TriStateItem>() {
                    @Override
                    public void onNext(TriStateItem triStateItem) {
                        try {
                            if (triStateItem != null && adapter != null) {
                                // The title is the question id, and the visible flag tells whether
                                // the question is now liked; initViewObservable posts these events
                                // too.
                                updateApproveState(triStateItem.getTitle(), triStateItem.isVisible());
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        likeDisposable = d;
                    }
                });
        // 问题点赞数和评论数更新
        EventBus.getInstance().toObservable(LabelCount.class).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<LabelCount>() {
                    @Override
                    public void onNext(LabelCount labelCount) {
                        try {
                            if (labelCount != null && adapter != null) {
                                // The name is the question id, the count goes to comments and the
                                // total goes to likes.
                                updateCounts(labelCount.getName(), labelCount.getCount(), labelCount.getTotal());
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        commentCountDisposable = d;
                    }
                });
        // 删除问题
        EventBus.getInstance().toObservable(ItemStats.class).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new CommonSubscriber<ItemStats>() {
            @Override
            public void onNext(ItemStats itemStats) {
                try {
                    // Only status 2 removes a card.
                    if (2 == itemStats.getStatus() && adapter != null) {
                        int position = findPositionById(itemStats.getTitle());
                        if (position < 0 || adapter.getData().get(position) == null) {
                            return;
                        }
                        // removeItem gets the bare data index from findPositionById, with no
                        // header offset added.
                        adapter.removeItem(position);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                deleteDisposable = d;
            }
        });
    }

    @Override
    public MasterMatrixViewModel createViewModel() {
        // Scoped to this fragment, so the view model lives as long as the fragment does.
        return new ViewModelProvider(this).get(MasterMatrixViewModel.class);
    }

    /**
     * Turns the view model's like results into bus events. This fragment's own TriStateItem
     * subscriber then updates the card, and the parent comment id of the result serves as the
     * question id.
     */
    @Override
    public void initViewObservable() {
        super.initViewObservable();
        getViewModel().cancelApproveResult.observe(this, new Observer<CommentParams>() {
            @Override
            public void onChanged(CommentParams commentParams) {
                if (commentParams == null) {
                    return;
                }
                EventBus.getInstance().post(new TriStateItem(commentParams.parentCommentId, false, false));
            }
        });
        getViewModel().approveResult.observe(this, new Observer<CommentParams>() {
            @Override
            public void onChanged(CommentParams commentParams) {
                if (commentParams == null) {
                    return;
                }
                EventBus.getInstance().post(new TriStateItem(commentParams.parentCommentId, true, false));
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        // userId has to be set before loadQuestions, since both the list request and the adapter
        // use it.
        if (getArguments() != null) {
            userId = getArguments().getString(NEW_INSTANCE_USER_ID);
        }
        loadQuestions();
        subscribeBusEvents();
        observeCommentUpdates();
    }
}
