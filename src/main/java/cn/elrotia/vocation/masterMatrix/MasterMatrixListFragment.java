/*
 * QuestionListAdapter is built in onViewCreated and loads pages of ten items; the first refresh
 * runs from loadIfReady once viewCreated and visibleToUser are both true and dataLoaded is false,
 * so onViewCreated and setUserVisibleHint may arrive in either order. subscribeEvents attaches
 * five event bus streams: three find a row by id, patch the cached QuestionDetail and redraw it,
 * one removes a row and one reloads the whole list. Like and unlike results from ApproveViewModel
 * are reposted as TriStateItem events and reach the row through the same path. onDestroyView
 * unbinds the views and disposes the five stored subscriptions.
 */
package cn.elrotia.vocation.masterMatrix;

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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.base.BaseApplication;
import cn.elrotia.common.util.NetworkUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.analytics.AnalyticsTracker;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.api.bean.CommentParams;
import cn.elrotia.vocation.common.base.BaseFragment;
import cn.elrotia.vocation.masterMatrix.api.MasterMatrixRepository;
import cn.elrotia.vocation.masterMatrix.model.LabelCount;
import cn.elrotia.vocation.masterMatrix.model.QuestionDetail;
import cn.elrotia.vocation.masterMatrix.model.TitledFlag;
import cn.elrotia.vocation.masterMatrix.model.TriStateItem;
import cn.elrotia.vocation.masterMatrix.model.ItemStats;
import cn.elrotia.vocation.masterMatrix.model.ForumRefreshEvent;
import cn.elrotia.vocation.masterMatrix.widget.Lin2ExpandTextView;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.viewmodel.ApproveViewModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Question list for one industryId, which may be null. The first load waits until the view exists
 * and the page is visible. Rows are kept in step with other screens through event bus events.
 */
public class MasterMatrixListFragment extends BaseFragment<ApproveViewModel> {

    /**
     * Filled by ButterKnife in onCreateView and set back to null by unbinder.unbind in
     * onDestroyView, which is why the refresh handler and loadComment check it before use.
     */
    @BindView(R.id.classroom_child_rv)
    RecyclerView mClassroomChildRv;
    /**
     * Built in setupAdapter for each new view; LoadRetryListener reaches it as
     * adapter.fragment.adapter to trigger a reload.
     */
    BaseListAdapter2<QuestionDetail> adapter;
    private Unbinder unbinder;
    /**
     * loadIfReady needs both of these flags true; viewCreated also guarantees setupAdapter has
     * run, so adapter is non-null when refresh is called.
     */
    private boolean viewCreated;
    private boolean visibleToUser;
    private String flag;

    private Disposable refreshSubscription; //刷新
    float touchDownX = 0;
    float touchDownY = 0;

    /**
     * Cleared in onViewCreated so a recreated view loads again, and set by ListLoadConsumer once a
     * page arrives; while it is true loadIfReady does nothing, so showing the page again does not
     * reload.
     */
    boolean dataLoaded;
    private Disposable commentCountSubscription;
    private Disposable approveSubscription; // 点赞
    private Disposable updateCountSubscription;
    private Disposable removeSubscription;//删帖子用的
    /**
     * Set just before each reload started by LoadRetryListener or a ForumRefreshEvent, and cleared
     * by ListLoadConsumer when the list arrives.
     */
    boolean refreshing;

    /**
     * Stays null when the no-argument constructor or newInstance() is used.
     */
    String industryId = null;

    public MasterMatrixListFragment(String industryId) {
        this.industryId = industryId;
    }

    public MasterMatrixListFragment() {
    }

    public static MasterMatrixListFragment newInstance() {
        return new MasterMatrixListFragment();
    }

    public static MasterMatrixListFragment newInstance(String industryId) {
        return new MasterMatrixListFragment(industryId);
    }

    /**
     * 返回列表中对应 id 的位置，找不到时返回 -1
     */
    private int findPositionById(String id) {
        // Compares with TextUtils.equals, so a row whose id is null is skipped rather than
        // throwing; with duplicate ids the first index wins, and an exception while reading the
        // data is printed and treated as not found.
        try {
            if (id == null || id.length() == 0 || adapter == null) return -1;
            List<QuestionDetail> list = adapter.getData();
            if (list == null || list.size() == 0) return -1;
            for (int i = 0; i < list.size(); i++) {
                if (TextUtils.equals(list.get(i).id, id)) {
                    return i;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;

    }

    private void setupAdapter() {
        // The adapter keeps this fragment as its fragment field, which is how ListLoadConsumer and
        // LoadRetryListener reach refreshing, dataLoaded and the adapter.
        adapter = new QuestionListAdapter(this, R.layout.adapter_item_master_matrix_list);
        adapter.setPageSize(10);
        adapter.bindRecyclerView(mClassroomChildRv, true);
        adapter.setLoadMoreEnabled(true);
        adapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Offline taps only show a toast; the detail screen opens with the row's id and
                // its position only when a network is available.
                if (!NetworkUtils.isNetworkAvailable(getContext().getApplicationContext())) {
                    ToastUtils.show(getContext(), getString(R.string.api_error_network_not_available));
                    return;
                }

                ForumDetailsActivity.start(getContext(), adapter.getItem(position).id, position);
            }
        });
    }

    // 视图已创建且页面可见时才首次加载
    private void loadIfReady() {
        // Runs from both onViewCreated and setUserVisibleHint, and whichever of the two comes last
        // passes the check. Example: the hint arrives true before the view exists, so this
        // returns; onViewCreated then sets viewCreated and the same check refreshes, and once
        // ListLoadConsumer sets dataLoaded later calls do nothing.
        if (viewCreated && visibleToUser && !dataLoaded) {
            adapter.refresh();
        }
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // The same page key is used in onInvisible so start and end events pair up.
        AnalyticsTracker.getInstance().trackEventNoContext("2_102_matrix_tab_QA");
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        AnalyticsTracker.getInstance().trackEvent("2_102_matrix_tab_QA");
    }

    /**
     * Steps the row's commentCount by one: a negative count is raised to 0 before an increment,
     * and a decrement only happens above 0. Example: -2 with isAdd becomes 1, and 0 without isAdd
     * stays 0.
     */
    private void updateCommentCount(String questionId, boolean isAdd) {
        try {
            if (questionId == null || questionId.length() == 0) return;
            if (adapter == null) return;
            List<QuestionDetail> list = adapter.getData();
            if (list == null || list.size() == 0) return;
            for (int i = 0; i < list.size(); i++) {
                QuestionDetail item = list.get(i);
                if (item.id.equals(questionId)) {
                    if (isAdd) {
                        if (item.commentCount < 0) item.commentCount = 0;
                        item.commentCount++;
                    } else {
                        if (item.commentCount > 0) item.commentCount--;
                    }
                    // The on-screen holder gets the new count; a positive count shows the comment
                    // preview and calls loadComment to fetch its text for this position, while
                    // zero hides the preview.
                    ListViewHolder holder = (ListViewHolder) mClassroomChildRv.findViewHolderForAdapterPosition(i);
                    TextView commentCount = (TextView) holder.getView(R.id.study_circle_item_comment);
                    commentCount.setText("" + item.commentCount);
                    if (item.commentCount <= 0) {
                        holder.setVisible(R.id.content, false);
                    } else {
                        holder.setVisible(R.id.content, true);
                        loadComment(item.industryId, questionId, i);
                    }

                    // Only the first row with a matching id is changed.
                    break;
                }
            }
        } catch (Exception e) {
            // Any exception is printed and the remaining steps of the update are skipped.
            e.printStackTrace();
        }
    }

    /**
     * 更新指定问题的评论数与点赞数
     *
     * @param questionId
     * @param commentCount
     * @param approveCount
     */
    private void updateCounts(String questionId, int commentCount, int approveCount) {
        try {
            if (questionId == null || questionId.length() == 0) return;
            if (adapter == null) return;
            List<QuestionDetail> list = adapter.getData();
            if (list == null || list.size() == 0) return;
            for (int i = 0; i < list.size(); i++) {
                QuestionDetail item = list.get(i);
                if (item.id.equals(questionId)) {
                    // Unlike updateCommentCount, both counts are replaced with the event's values
                    // without any clamping, and no preview is loaded.
                    item.commentCount = commentCount;
                    item.approveCount = approveCount;
                    ListViewHolder holder = (ListViewHolder) mClassroomChildRv.findViewHolderForAdapterPosition(i);
                    if (holder != null) {
                        TextView commentCountView = (TextView) holder.getView(R.id.study_circle_item_comment);
                        TextView approvedTV = (TextView) holder.getView(R.id.study_circle_item_like);
                        commentCountView.setText("" + item.commentCount);
                        approvedTV.setText("" + item.approveCount);
                    } else {
                        // An off-screen or not yet laid out row is rebound by the adapter from the
                        // updated item instead.
                        adapter.notifyItemChanged(i);
                    }

                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sets the like flag to isAdd and moves approveCount by one, floored at 0 as in
     * updateCommentCount. On-screen rows get the same icon, colour and text that
     * QuestionListAdapter.convert draws for that flag.
     */
    private void updateApproveState(String targetId, boolean isAdd) {
        try {
            if (targetId == null || targetId.length() == 0) return;
            if (adapter == null) return;
            List<QuestionDetail> list = adapter.getData();
            if (list == null || list.size() == 0) return;
            for (int i = 0; i < list.size(); i++) {
                QuestionDetail item = list.get(i);
                if (item.id.equals(targetId)) {
                    if (isAdd) {
                        if (item.approveCount < 0) item.approveCount = 0;
                        item.approveCount++;
                    } else {
                        if (item.approveCount > 0) item.approveCount--;
                    }

                    // The flag is set to isAdd even when it already had that value, so two like
                    // events in a row for a row at 3 give 5.
                    item.alreadyApproveQuestion = isAdd;
                    ListViewHolder holder = (ListViewHolder) mClassroomChildRv.findViewHolderForAdapterPosition(i);
                    if (holder != null) {
                        TextView approvedTV = (TextView) holder.getView(R.id.study_circle_item_like);
                        if (isAdd) {
                            approvedTV.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_like_default), null, null, null);
                            approvedTV.setTextColor(getResources().getColor(R.color.find_image));
                        } else {
                            approvedTV.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_like_default_new), null, null, null);
                            approvedTV.setTextColor(getResources().getColor(R.color.gray_a200));
                        }
                        approvedTV.setText(String.valueOf(item.approveCount));
                    } else {
                        // Off-screen rows are rebound from the updated item, so the flag and count
                        // both show when the row appears.
                        adapter.notifyItemChanged(i);
                    }

                    break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void subscribeEvents() {
        // Earlier subscriptions are disposed first, so calling this again leaves a single live
        // subscription per event type instead of duplicate handlers.
        if (commentCountSubscription != null) {
            commentCountSubscription.dispose();
        }
        if (refreshSubscription != null) {
            refreshSubscription.dispose();
        }
        if (approveSubscription != null) {
            approveSubscription.dispose();
        }
        if (updateCountSubscription != null) {
            updateCountSubscription.dispose();
        }
        if (removeSubscription != null) {
            removeSubscription.dispose();
        }
        // Each stream is subscribed on the io scheduler and observed on the main thread, so the
        // handlers may touch views; the Disposable arrives in the subscriber's onSubscribe, which
        // is where it is stored for later disposal.
        EventBus.getInstance().toObservable(TitledFlag.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<TitledFlag>() {
                    @Override
                    public void onNext(TitledFlag bean) {
                        // The title is passed as the question id and isFlagged selects increment
                        // when true and decrement when false.
                        updateCommentCount(bean.getTitle(), bean.isFlagged());
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        commentCountSubscription = disposable;
                    }
                });


        EventBus.getInstance().toObservable(ForumRefreshEvent.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<ForumRefreshEvent>() {
                    @Override
                    public void onNext(ForumRefreshEvent event) {
                        // A detail event reloads only when the
                        // host activity's class name contains MasterMatrixDetailActivity; any
                        // other event always reloads.
                        if (event == null) return;
                        // Nothing is reloaded while the adapter or the bound RecyclerView is
                        // missing.
                        if (adapter == null || mClassroomChildRv == null) return;
                        if (event.isFromDetail()) {
                            if (getActivity().getLocalClassName().indexOf("MasterMatrixDetailActivity") != -1) {
                                // Scrolling to position 0 first puts the top of the reloaded list
                                // in view; refreshing is cleared again by ListLoadConsumer.
                                refreshing = true;
                                mClassroomChildRv.scrollToPosition(0);
                                adapter.refresh();
                            }
                        } else {
                            refreshing = true;
                            mClassroomChildRv.scrollToPosition(0);
                            adapter.refresh();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        refreshSubscription = disposable;
                    }
                });


        EventBus.getInstance().toObservable(TriStateItem.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<TriStateItem>() {
                    @Override
                    public void onNext(TriStateItem item) {
                        try {
                            if (item == null || adapter == null) return;
                            // The title is passed as the target id and isVisible as the new like
                            // state; this stream also receives the events that initViewObservable
                            // posts after this fragment's own like and unlike calls.
                            updateApproveState(item.getTitle(), item.isVisible());
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        approveSubscription = disposable;
                    }
                });

        EventBus.getInstance().toObservable(LabelCount.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<LabelCount>() {
                    @Override
                    public void onNext(LabelCount count) {
                        try {
                            if (count == null || adapter == null) return;
                            // getName is passed as the question id, getCount as the comment count
                            // and getTotal as the like count.
                            updateCounts(count.getName(), count.getCount(), count.getTotal());
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        updateCountSubscription = disposable;
                    }
                });
        EventBus.getInstance().toObservable(ItemStats.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<ItemStats>() {
                    @Override
                    public void onNext(ItemStats stats) {
                        try {
                            // Other status values are ignored; for status 2 the first row whose id
                            // equals the title is removed, and nothing happens when no row
                            // matches.
                            if (2 == stats.getStatus()) {//删帖子
                                int position = findPositionById(stats.getTitle());
                                if (position >= 0 && adapter != null && adapter.getData().get(position) != null) {
                                    adapter.removeItem(position);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        removeSubscription = disposable;
                    }
                });
    }

    @Override
    public ApproveViewModel createViewModel() {
        // ViewModelProvider(this) scopes the model to this fragment, so it is not shared with the
        // host activity or sibling fragments.
        return new ViewModelProvider(this).get(ApproveViewModel.class);
    }

    @Override
    public void initViewObservable() {
        // Both observers turn a non-null result into a TriStateItem event instead of editing the
        // row here, so the change reaches the list through updateApproveState like one made on
        // another screen; each then calls getMessageReadNum when the host is a
        // MasterMatrixListActivity.
        super.initViewObservable();
        getViewModel().cancelApproveResult.observe(this, new Observer<CommentParams>() {
            @Override
            public void onChanged(@Nullable CommentParams commentParams) {
                if (commentParams == null) {
                    return;
                }
                EventBus.getInstance().post(new TriStateItem(commentParams.parentCommentId, false, false));
                if (getActivity() != null && getActivity() instanceof MasterMatrixListActivity) {
                    ((MasterMatrixListActivity) getActivity()).getMessageReadNum();
                }

            }
        });
        getViewModel().approveResult.observe(this, new Observer<CommentParams>() {
            @Override
            public void onChanged(@Nullable CommentParams commentParams) {
                if (commentParams == null) {
                    return;
                }
                EventBus.getInstance().post(new TriStateItem(commentParams.parentCommentId,true,false));
                if (getActivity() != null && getActivity() instanceof MasterMatrixListActivity) {
                    ((MasterMatrixListActivity) getActivity()).getMessageReadNum();
                }
            }
        });
    }

    /**
     * Fetches the comment summary for one question and draws it into the holder at position when
     * it arrives on the main thread. Because the list may scroll or change while the request is
     * pending, the result is dropped if the view is gone, the holder is off screen, or the row at
     * position no longer has questionId.
     */
    public void loadComment(String industryId, String questionId, final int position) {
        try {
            MasterMatrixRepository.getInstance().fetchExpertProfile(questionId, industryId).observeOn(AndroidSchedulers.mainThread()).subscribe(new CommonSubscriber<QuestionDetail.CommentSummary>() {
                @Override
                public void onNext(QuestionDetail.CommentSummary commentDTO) {
                    if (mClassroomChildRv == null) return;
                    ListViewHolder holder = (ListViewHolder) mClassroomChildRv.findViewHolderForAdapterPosition(position);
                    if (holder == null) return;
                    if (adapter.getItem(position) == null || !TextUtils.equals(adapter.getItem(position).id, questionId)) return;
                    Lin2ExpandTextView itemContent = (Lin2ExpandTextView) holder.getView(R.id.study_circle_item_content);
                    // A null summary hides the preview area; otherwise the summary is stored on
                    // the item and its text, avatar and name are drawn.
                    if (commentDTO != null && adapter.getItem(position) != null) {

                        adapter.getItem(position).commentDTO = commentDTO;
                        holder.setVisible(R.id.content, true);
                        itemContent.setContent(adapter.getItem(position).commentDTO.content, false, false, null);
                        itemContent.requestLayout();
                        itemContent.invalidate();
                        UserViewHelper.getInstance().loadAvatarOrDefault(BaseApplication.getContext().getApplicationContext(), adapter.getItem(position).commentDTO.avatar, (ImageView) holder.getView(R.id.study_circle_item_avatar));
                        holder.setText(R.id.study_circle_item_name, adapter.getItem(position).commentDTO.name);
                        TextView nameTv = (TextView) holder.getView(R.id.study_circle_item_name);
                        // setBounds is required because setCompoundDrawables, unlike
                        // setCompoundDrawablesWithIntrinsicBounds, draws with the drawable's
                        // current bounds; the badge is shown only for expert commenters and
                        // cleared otherwise, since holders are reused.
                        Drawable drawable = getResources().getDrawable(R.drawable.daniel);
                        if (drawable != null)
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        if (adapter.getItem(position).commentDTO.expert) {
                            nameTv.setCompoundDrawables(null, null, drawable, null);
                        } else {
                            nameTv.setCompoundDrawables(null, null, null, null);
                        }

                    } else {
                        holder.setVisible(R.id.content, false);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The FLAG argument is read only when arguments exist; neither newInstance method sets
        // any.
        if (getArguments() != null) {
            flag = getArguments().getString("FLAG");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_recycler_view_child, container, false);
        // Binding here fills mClassroomChildRv before onViewCreated calls setupAdapter on it.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Subscriptions are disposed with the view, not the fragment, because onViewCreated
        // subscribes again for every new view; unbinding clears the bound RecyclerView field.
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (commentCountSubscription != null) {
            commentCountSubscription.dispose();
        }
        if (refreshSubscription != null) {
            refreshSubscription.dispose();
        }
        if (approveSubscription != null) {
            approveSubscription.dispose();
        }
        if (updateCountSubscription != null) {
            updateCountSubscription.dispose();
        }
        if (removeSubscription != null) {
            removeSubscription.dispose();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        // Reset so a view recreated from the back stack loads its list again.
        dataLoaded = false;
        // setupAdapter has to run before loadIfReady, which calls adapter.refresh, and before
        // subscribeEvents, whose handlers read adapter rows.
        setupAdapter();
        loadIfReady();
        subscribeEvents();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // This hint may come before or after onViewCreated; setting it false never cancels a load
        // or clears dataLoaded.
        super.setUserVisibleHint(isVisibleToUser);
        visibleToUser = isVisibleToUser;
        loadIfReady();
    }

    /**
     * The result comes back through approveResult, which is observed in initViewObservable.
     */
    final void approve(String targetId, TextView tv) {
        getViewModel().approveComment(targetId, null, 1, 4);
    }

    /**
     * The result comes back through cancelApproveResult, which is observed in initViewObservable.
     */
    final void cancelApprove(String targetId, TextView tv) {
        getViewModel().cancelApproveComment(targetId, null, 1, 4);
    }
}
