/*
 * Shows one user's replies in a swipe-to-refresh list, loading them through the view model once
 * the view exists and the page is visible. Rows are patched in place from event bus messages
 * (refresh, approve state, counts, deletion) and from the view model's comment summary live data;
 * when a row is not on screen the code falls back to notifyItemChanged. Approve and cancel-approve
 * taps go to the view model, and its results are posted again on the event bus as TriStateItem, so
 * the same updateApproveState path handles them. The four bus subscriptions are kept in Disposable
 * fields, disposed before resubscribing and when the view is destroyed.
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
import cn.elrotia.vocation.user.adapter.MasterReplyAdapter;
import cn.elrotia.vocation.user.follow.OnDataChangedListener;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.user.viewmodel.MasterMatrixViewModel;
import cn.elrotia.vocation.viewmodel.textbinding.TextBinder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class UserMatrixReplyFragment extends BaseFragment<MasterMatrixViewModel> {

    /**
     * Each of these four holds the subscription for one event bus type, captured in onSubscribe,
     * so observeLoginEvent and onDestroyView can dispose it.
     */
    private Disposable refreshDisposable;
    private Disposable approveDisposable;
    private Disposable countDisposable;
    private Disposable deleteDisposable;

    /**
     * Set by ButterKnife in onCreateView and set back to null by the unbinder in onDestroyView.
     */
    @BindView(R.id.recycle_view)
    RecyclerView mRecycleView;

    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mRefreshLayout;

    /**
     * Created on the first list delivery; after that, deliveries only call notifyDataSetChanged.
     */
    private MasterReplyAdapter adapter;
    /**
     * pageVisible is set by onVisible and viewCreated by onViewCreated, and loadReplies needs
     * both. reachedEnd is set by the adapter's data listener and stops further loads; no shown
     * code sets any of them back to false.
     */
    private boolean pageVisible, viewCreated, reachedEnd;
    private Unbinder unbinder;
    private String userId;

    /**
     * Sends the reply id to the view model's approveComment with a null second argument and the
     * constants 1 and 4; the outcome arrives through approveResult, observed in
     * initViewObservable.
     */
    private void approveReply(String reply, TextView view) {
        getViewModel().approveComment(reply, null, 1, 4);
    }

    /**
     * Stores the user id under the "user_id" key, which onViewCreated reads back before the first
     * load.
     */
    public static UserMatrixReplyFragment newInstance(String userId) {
        UserMatrixReplyFragment fragment = new UserMatrixReplyFragment();
        Bundle args = new Bundle();
        args.putString("user_id", userId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fills a row's content area whenever the view model publishes a comment summary; the summary
     * carries the adapter position of the row it belongs to.
     */
    private void observeCommentUpdate() {
        // The observer is tied to this view's lifecycle, so it goes with the view and is added
        // again when the view is recreated.
        getViewModel().getMasterLiveData().observe(getViewLifecycleOwner(), new Observer<QuestionDetail.CommentSummary>() {
            @Override
            public void onChanged(QuestionDetail.CommentSummary commentDTO) {
                if (commentDTO == null)
                    return;
                try {
                    int position = commentDTO.position;
                    // findViewHolderForAdapterPosition returns null for a row that is not laid
                    // out; the NullPointerException this causes on the next line is caught below,
                    // and that update is dropped.
                    ListViewHolder subHolder = (ListViewHolder) mRecycleView.findViewHolderForAdapterPosition(position);
                    Lin2ExpandTextView contextView = (Lin2ExpandTextView) subHolder.getView(R.id.study_circle_item_content);
                    if (commentDTO != null && adapter.getItem(position) != null) {
                        // Stores the summary on the item, so a later rebind of the row shows the
                        // same content.
                        adapter.getItem(position).commentDTO = commentDTO;
                        subHolder.setVisible(R.id.content, true);
                        contextView.setContent(adapter.getItem(position).commentDTO.content, false, false, null);
                        contextView.requestLayout();
                        contextView.invalidate();
                        UserViewHelper.getInstance().loadAvatarOrDefault(BaseApplication.getContext().getApplicationContext(), adapter.getItem(position).commentDTO.avatar, (ImageView) subHolder.getView(R.id.study_circle_item_avatar));
                        subHolder.setText(R.id.study_circle_item_name,
                                adapter.getItem(position).commentDTO.name);
                        TextView name = (TextView) subHolder.getView(R.id.study_circle_item_name);
                        // setCompoundDrawables, unlike the WithIntrinsicBounds variant, draws
                        // nothing unless bounds are set, so the badge is sized to its minimum
                        // width and height.
                        Drawable drawable = getResources().getDrawable(R.drawable.daniel);
                        if (drawable != null)
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        // Recycled rows may still carry a badge, so it is cleared explicitly for
                        // commenters who are not experts.
                        if (adapter.getItem(position).commentDTO.expert) {
                            name.setCompoundDrawables(null, null, drawable, null);
                        } else
                            name.setCompoundDrawables(null, null, null, null);
                    } else {
                        subHolder.setVisible(R.id.content, false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    // Index of the reply with the given id in the data list, 0 when not found
    private int indexOfReply(String title) {
        try {
            // Matches against item ids and returns a raw data index without any header offset.
            // Because of the zero fallback, every caller compares the id again after the lookup.
            if (title != null && title.length() > 0 && adapter != null && adapter.getData() != null && adapter.getData().size() > 0)
                for (int i = 0; i < adapter.getData().size(); i++) {
                    if (TextUtils.equals(adapter.getData().get(i).id, title))
                        return i;
                }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * On the first call this builds the adapter and wires its listeners. Later calls only notify
     * it, so the list passed on those calls is not handed to the adapter.
     */
    private void setupAdapter(List<QuestionDetail> dataList) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            adapter = new MasterReplyAdapter(getActivity(), userId, dataList);
            adapter.setPageSize(10);
            adapter.setSwipeRefreshLayout(mRefreshLayout);
            // The second argument of bindRecyclerView depends only on whether the first delivery
            // has any items.
            if (dataList != null && dataList.size() > 0) {
                adapter.bindRecyclerView(mRecycleView, true);
            } else
                adapter.bindRecyclerView(mRecycleView, false);
            adapter.setLoadMoreEnabled(true);
            adapter.refresh();
            adapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // When offline, shows a toast and does not open the details screen.
                    if (!NetworkUtils.isNetworkAvailable(getContext().getApplicationContext())) {
                        ToastUtils.show(getContext(),
                                getString(R.string.api_error_network_not_available));
                        return;
                    }

                    // Passes the tapped item's id and its adapter position to the details screen.
                    ForumDetailsActivity.start(getContext(), adapter.getItem(position).id, position);
                }
            });
            adapter.setDataLoadListener(new OnDataChangedListener() {
                @Override
                public void onDataChanged() {
                    // After the adapter reports a data change, loadReplies stops registering
                    // observers.
                    reachedEnd = true;
                }
            });
            // The TextBinder callbacks are used as approve hooks: bindTitle approves and
            // bindContent cancels. Both do nothing when the target view is null or the fragment is
            // no longer attached.
            adapter.setApproveListener(new TextBinder() {
                @Override
                public void bindTitle(String content, TextView target) {
                    if (target != null && getActivity() != null) {
                        approveReply(content, target);
                    }
                }

                @Override
                public void bindContent(String content, TextView target) {
                    if (target != null && getActivity() != null) {
                        cancelApproveReply(content, target);
                    }
                }
            });

        }
    }

    /**
     * Called from both onViewCreated and onVisible, and runs only once both flags are true, so
     * whichever of the two comes last starts the load.
     */
    private void loadReplies() {
        if (viewCreated && pageVisible) {
            if (!reachedEnd) {
                // Observed with the fragment as owner rather than the view lifecycle owner.
                getViewModel().getMasterList(userId).observe(this, new Observer<List<QuestionDetail>>() {
                    @Override
                    public void onChanged(List<QuestionDetail> questionDetails) {
                        setupAdapter(questionDetails);
                    }
                });
            }
        }
    }

    /**
     * Changes an item's comment count by one, clamped at zero: a negative count is reset to 0
     * before adding, and a decrement happens only above 0. For example, -2 plus gives 1, and 0
     * minus stays 0.
     */
    private void updateCommentCount(String questionId, boolean plus) {
        try {
            if (questionId != null && questionId.length() > 0 && adapter != null) {
                // Adapter position includes the header offset
                int position = indexOfReply(questionId) + adapter.getHeaderCount();
                if (adapter.getItem(position) != null) {
                    QuestionDetail dTO = adapter.getItem(position);
                    // This id check stops the zero fallback of indexOfReply from changing the
                    // wrong item.
                    if (dTO.id.equals(questionId)) {
                        if (plus) {
                            if (dTO.commentCount < 0)
                                dTO.commentCount = 0;
                            dTO.commentCount += 1;
                        } else if (dTO.commentCount > 0) {
                            dTO.commentCount -= 1;
                        }
                        // A visible row is updated directly; a row off screen or without the count
                        // view is rebound with notifyItemChanged instead.
                        ListViewHolder holder = (ListViewHolder) mRecycleView.findViewHolderForAdapterPosition(position);
                        if (holder != null) {
                            TextView view = (TextView) holder.getView(R.id.study_circle_item_comment);
                            if (view != null) {
                                view.setText(dTO.commentCount + "");
                                // At zero comments the content area is hidden. Otherwise it is
                                // shown, and submitComment asks the view model for the latest
                                // comment, which comes back through observeCommentUpdate with this
                                // same position.
                                if (dTO.commentCount <= 0) {
                                    holder.setVisible(R.id.content, false);
                                } else {
                                    holder.setVisible(R.id.content, true);
                                    submitComment(dTO.industryId, questionId, position);
                                }
                            } else {
                                adapter.notifyItemChanged(position);
                            }
                        } else
                            adapter.notifyItemChanged(position);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Replaces both counters with the absolute values from a LabelCount event: count goes to
     * commentCount and total goes to approveCount.
     */
    private void updateCounts(String questionId, int count, int total) {
        try {
            if (questionId != null && questionId.length() > 0 && adapter != null) {
                int position = indexOfReply(questionId) + adapter.getHeaderCount();
                if (adapter.getItem(position) != null) {

                    QuestionDetail dTO = adapter.getItem(position);
                    if (dTO.id.equals(questionId)) {
                        dTO.commentCount = count;
                        dTO.approveCount = total;
                        ListViewHolder holder = (ListViewHolder) mRecycleView.findViewHolderForAdapterPosition(position);
                        if (holder != null) {
                            TextView view = (TextView) holder.getView(R.id.study_circle_item_comment);
                            if (view != null) {
                                TextView like = (TextView) holder.getView(R.id.study_circle_item_like);
                                view.setText(dTO.commentCount + "");
                                like.setText(dTO.approveCount + "");
                            } else {
                                adapter.notifyItemChanged(position);
                            }
                        } else
                            adapter.notifyItemChanged(position);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same clamp-at-zero rule as updateCommentCount for the approve count, and also
     * records whether the reply is now approved.
     */
    private void updateApproveState(String questionId, boolean plus) {
        try {
            if (questionId != null && questionId.length() > 0 && adapter != null) {
                int position = indexOfReply(questionId) + adapter.getHeaderCount();
                if (adapter.getItem(position) != null) {
                    QuestionDetail dTO = adapter.getItem(position);
                    if (dTO.id.equals(questionId)) {
                        if (plus) {
                            if (dTO.approveCount < 0)
                                dTO.approveCount = 0;
                            dTO.approveCount += 1;
                        } else if (dTO.approveCount > 0) {
                            dTO.approveCount -= 1;
                        }
                        dTO.alreadyApproveQuestion = plus;
                        ListViewHolder holder = (ListViewHolder) mRecycleView.findViewHolderForAdapterPosition(position);
                        if (holder != null) {
                            TextView view = (TextView) holder.getView(R.id.study_circle_item_like);
                            if (view != null) {
                                // An approved reply gets icon_like_default and the find_image
                                // colour; otherwise it gets icon_like_default_new and gray_a200.
                                if (plus) {
                                    view.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_like_default), null, null, null);
                                    view.setTextColor(getResources().getColor(R.color.find_image));
                                } else {
                                    view.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_like_default_new), null, null, null);
                                    view.setTextColor(getResources().getColor(R.color.gray_a200));
                                }
                                view.setText(String.valueOf(dTO.approveCount));
                            } else {
                                adapter.notifyItemChanged(position);
                            }
                        } else
                            adapter.notifyItemChanged(position);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void observeLoginEvent() {
        // Disposes any earlier subscriptions first, so a recreated view does not leave duplicate
        // subscribers behind.
        if (refreshDisposable != null) {
            refreshDisposable.dispose();
        }
        if (approveDisposable != null) {
            approveDisposable.dispose();
        }
        if (countDisposable != null) {
            countDisposable.dispose();
        }
        if (deleteDisposable != null) {
            deleteDisposable.dispose();
        }
        // Each stream subscribes on the io scheduler and delivers on the main thread, because
        // every handler touches views or the adapter.
        EventBus.getInstance()
                .toObservable(TitledFlag.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<TitledFlag>() {
                    @Override
                    public void onNext(TitledFlag updateFlag) {
                        if (adapter != null) {
                            // Scrolls to the top before refreshing, so the reloaded first page is
                            // in view.
                            if (mRecycleView != null)
                                mRecycleView.scrollToPosition(0);
                            adapter.refresh();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        refreshDisposable = d;
                    }
                });

        EventBus.getInstance()
                .toObservable(TriStateItem.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<TriStateItem>() {
                    @Override
                    public void onNext(TriStateItem updateFlag) {
                        try {
                            // The title is treated as the reply id and isVisible as the new
                            // approved state. Such events are also posted by initViewObservable
                            // after this fragment's own approve calls.
                            if (updateFlag != null) {
                                if (adapter != null)
                                    updateApproveState(updateFlag.getTitle(), updateFlag.isVisible());
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        approveDisposable = d;
                    }
                });

        EventBus.getInstance()
                .toObservable(LabelCount.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<LabelCount>() {
                    @Override
                    public void onNext(LabelCount updateFlag) {
                        try {
                            if (updateFlag != null) {
                                // The name is treated as the reply id; count and total are passed
                                // through unchanged.
                                if (adapter != null)
                                    updateCounts(updateFlag.getName(), updateFlag.getCount(), updateFlag.getTotal());
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        countDisposable = d;
                    }
                });

        EventBus.getInstance()
                .toObservable(ItemStats.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<ItemStats>() {
                    @Override
                    public void onNext(ItemStats delete) {
                        try {
                            // Only status value 2 leads to removal; any other status is ignored.
                            if (2 == delete.getStatus()) {
                                if (adapter != null) {
                                    // The raw data index is used both for getData and for
                                    // removeItem, with no header offset added. The id comparison
                                    // stops the zero fallback from removing an unrelated item.
                                    int position = indexOfReply(delete.getTitle());
                                    if (adapter.getData().get(position) != null
                                            && TextUtils.equals(adapter.getData().get(position).id, delete.getTitle()))
                                        adapter.removeItem(position);
                                }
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
        // The view model is scoped to this fragment, so it lives until the fragment itself is
        // destroyed.
        return new ViewModelProvider(this).get(MasterMatrixViewModel.class);
    }

    /**
     * Asks the view model to load the comment for the given industry and question at an adapter
     * position; the result reaches observeCommentUpdate. Exceptions are only printed.
     */
    public void submitComment(String journey, String question, int position) {
        try {

            getViewModel().loadMasterPosition(journey, question, position);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void cancelApproveReply(String question, TextView view) {
        getViewModel().cancelApproveComment(question, null, 1, 4);
    }


    @Override
    protected void onVisible() {
        super.onVisible();
        pageVisible = true;
        loadReplies();
    }

    /**
     * Sends the view model's approve and cancel results back out as TriStateItem events keyed by
     * parentCommentId: true after an approve, false after a cancel. This fragment's own subscriber
     * then updates the row through updateApproveState.
     */
    @Override
    public void initViewObservable() {
        super.initViewObservable();
        getViewModel().cancelApproveResult.observe(this, new Observer<CommentParams>() {
            @Override
            public void onChanged(CommentParams baseInfo) {
                if (baseInfo == null) return;
                EventBus.getInstance().post(new TriStateItem(baseInfo.parentCommentId, false, false));
            }
        });
        getViewModel().approveResult.observe(this, new Observer<CommentParams>() {
            @Override
            public void onChanged(CommentParams baseInfo) {
                if (baseInfo == null) return;
                EventBus.getInstance().post(new TriStateItem(baseInfo.parentCommentId, true, false));
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the swipe and recycler layout and binds the annotated fields; the Unbinder is
        // kept so onDestroyView can release them.
        View rootView = inflater.inflate(R.layout.swip_recycle_layout, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Releases the bound views and ends all four bus subscriptions. Observers registered with
        // getViewLifecycleOwner end with the view, while those registered with the fragment itself
        // stay registered.
        super.onDestroyView();
        if (unbinder != null) unbinder.unbind();
        if (refreshDisposable != null) {
            refreshDisposable.dispose();
        }
        if (approveDisposable != null) {
            approveDisposable.dispose();
        }
        if (countDisposable != null) {
            countDisposable.dispose();
        }
        if (deleteDisposable != null) {
            deleteDisposable.dispose();
        }

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters: the flag and userId must be set before loadReplies, because
        // getMasterList uses userId, and the bus and live-data subscriptions are added after the
        // load request.
        viewCreated = true;
        if (getArguments() != null)
            userId = getArguments().getString("user_id");
        loadReplies();
        observeLoginEvent();
        observeCommentUpdate();
    }

}
