/*
 * Shows a paged, pull-to-refresh list of like notifications loaded by
 * MessageRepository.getApproveList. Each row shows the liker's avatar and name, how long ago the
 * like happened, an unread flag, the liked content or a deletion notice, and the article's title
 * and cover. onCreateView binds the views and subscribes to Counter events, and the first onResume
 * after each view creation runs initList, which builds the adapter and loads page one. Tapping a
 * row that has article info opens it in WebviewActivity, marking an unread message read first.
 * onDestroyView unbinds, disposes the event subscription and sets initPending, so the next view
 * gets a fresh list.
 */
package cn.elrotia.vocation.messageCenter.likeCenterUI;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.base.BaseApplication;
import cn.elrotia.common.util.ClickUtils;
import cn.elrotia.common.util.NetworkUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.masterMatrix.WebviewActivity;
import cn.elrotia.vocation.messageCenter.MessageCenterLikeActivity;
import cn.elrotia.vocation.messageCenter.api.MessageRepository;
import cn.elrotia.vocation.messageCenter.api.MessageUrls;
import cn.elrotia.vocation.messageCenter.model.Counter;
import cn.elrotia.vocation.messageCenter.model.MessageItem;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.util.LoginUtils;
import cn.elrotia.vocation.util.TimeUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class TwoFragment extends Fragment {

    /**
     * Handle returned by ButterKnife.bind in onCreateView. Calling unbind on it in onDestroyView
     * sets mRecyclerView and mRefreshLayout back to null.
     */
    private Unbinder binding;
    /**
     * Injected on each onCreateView and null after onDestroyView, so initList may only run while a
     * view exists.
     */
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mRefreshLayout;

    /**
     * Created anew by each initList call and null until the first onResume, which is why the
     * Counter handler checks it before refreshing.
     */
    private BaseListAdapter2<MessageItem> adapter;
    /**
     * The Counter event subscription, captured in onSubscribe. It is disposed before resubscribing
     * and in onDestroyView, so at most one subscription is kept per view.
     */
    private Disposable disposable;

    /**
     * True until onResume has built the list for the current view. onDestroyView sets it back to
     * true, so a recreated view gets a new adapter bound to its own RecyclerView.
     */
    boolean initPending = true;

    public static TwoFragment newInstance() {
        TwoFragment fragment = new TwoFragment();
        return fragment;
    }

    /**
     * Needs mRecyclerView and mRefreshLayout already bound, because it hands both to the adapter;
     * the initPending check in onResume guarantees this ordering.
     */
    private void initList() {
        adapter = new BaseListAdapter2<MessageItem>(R.layout.adapter_item_template) {

            @Override
            public int getEmptyLayoutId(boolean isAllShow) {
                return R.layout.layout_study_circle_hand_empty;
            }

            @Override
            public int getFooterLayoutId() {
                return R.layout.famous_activity_course_stage_item_footer;
            }

            @Override
            public void onBindFooter(ListViewHolder holder) {
                super.onBindFooter(holder);
                // The no-more text appears once at least 8 items are loaded; otherwise it is
                // cleared and hidden. For example, 5 items give an empty, invisible footer, while
                // 12 items show list_no_more.
                if (adapter.getData().size() >= 8) {
                    holder.setText(R.id.tv_content, getString(R.string.list_no_more));
                    holder.setVisible(R.id.tv_content, true);
                } else {
                    holder.setText(R.id.tv_content, "");
                    holder.setVisible(R.id.tv_content, false);
                }
            }

            @Override
            public void onBindItem(ListViewHolder holder, int position) {

                ((ConstraintLayout) holder.getView(R.id.industry_analysis_cl)).setVisibility(View.VISIBLE);
                MessageItem item = getItem(position);
                if (item == null) {
                    return;
                }
                UserViewHelper.getInstance().loadAvatarOrDefault(BaseApplication.getContext().getApplicationContext(),
                        String.valueOf(item.avatar), (ImageView) holder.getView(R.id.item_avatar));
                UserViewHelper.getInstance().bindAvatarClick(getActivity(), item.uid, (ImageView) holder.getView(R.id.item_avatar));
                // The unread marker shows only while alreadyRead is false, and it clears once a
                // mark-read succeeds and the list reloads.
                holder.setVisible(R.id.flag_tv, !item.alreadyRead);
                holder.setText(R.id.item_name, item.userName);
                holder.setText(R.id.item_time_lately, TimeUtil.formatTimeAgo(item.createTime));
                // A resourceType of 1 labels the like as being on a topic; every other value,
                // including 0, gets the comment label.
                if (item.resourceType == 1)
                    holder.setText(R.id.item_flag_tv, getString(R.string.message_like_topic));
                else holder.setText(R.id.item_flag_tv, getString(R.string.message_like_comment));
                // Visible by default so both deletion notices show; only the normal branch may
                // hide it.
                holder.setVisible(R.id.item_content, true);
                // The checks run in order: a missing article or a set trendDeleted takes priority
                // over a deleted comment, so an item with both flags shows the article-deleted
                // text.
                if (item.articleInfo == null || item.articleInfo.trendDeleted != false) {
                    holder.setText(R.id.item_content, getString(R.string.message_article_delete));
                    holder.setTextColor(R.id.item_content, getResources().getColor(
                            R.color.color_ca4b61));
                } else if (item.deleted) {
                    holder.setText(R.id.item_content, getString(R.string.message_comment_delete));
                    holder.setTextColor(R.id.item_content, getResources().getColor(
                            R.color.color_ca4b61));
                } else {
                    // The colour is reset here because rows are recycled; a holder last used for a
                    // deleted item would otherwise keep color_ca4b61.
                    holder.setTextColor(R.id.item_content, getResources().getColor(
                            R.color.gray_a200));

                    holder.setText(R.id.item_content, item.content);

                    // Hides the content line when content is null or empty, so a like with no text
                    // shows only the header and the card.
                    holder.setVisible(R.id.item_content, !TextUtils.isEmpty(item.content));
                }

                // Falls back to an empty title when articleInfo is missing or its title is empty,
                // overwriting any title left by a recycled row.
                holder.setText(R.id.industry_analysis_tv, item.articleInfo != null && !TextUtils.isEmpty(item.articleInfo.articleTitle) ? item.articleInfo.articleTitle : "");
                ImageView coverImage = (ImageView) holder.getView(R.id.industry_analysis_iv);
                coverImage.setVisibility(View.VISIBLE);
                // Both branches use default_big as the placeholder and a dp_2 ring; without
                // articleInfo an empty URL is passed.
                if (item.articleInfo != null) {
                    UserViewHelper.getInstance().loadRoundedImageWithRing(coverImage.getContext(), coverImage, item.articleInfo.coverUrl,
                            R.drawable.default_big, (int) getResources().getDimension(R.dimen.dp_2));
                } else {
                    UserViewHelper.getInstance().loadRoundedImageWithRing(coverImage.getContext(), coverImage, "",
                            R.drawable.default_big, (int) getResources().getDimension(R.dimen.dp_2));
                }

            }

            @Override
            public Observable<List<MessageItem>> loadPage(int pageIndex, int pageSize) {
                // Clamps the index to at least 1: a pageIndex of 0 or -1 becomes 1, while 3 stays
                // 3.
                pageIndex = pageIndex < 1 ? 1 : pageIndex;
                // SORT_TYPE_1 selects this list, whereas WorldHeadlinesFragment passes TAB_INDEX_7
                // to the same call.
                return MessageRepository.getInstance().getApproveList(
                        MessageUrls.SORT_TYPE_1, pageSize, pageIndex);
            }
        };
        adapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // Drops taps that ClickUtils reports as too fast, then requires a logged-in,
                // online user before anything opens.
                if (ClickUtils.isFastClick()) {
                    return;
                }
                if (!LoginUtils.ensureLoggedInAndOnline(getActivity())) {
                    return;
                }
                if (adapter.getItem(pos) != null) {
                    // Rows without articleInfo do nothing on tap, since there is no article id to
                    // open.
                    if (adapter.getItem(pos).articleInfo != null) {
                        // Unread messages are marked as read before opening
                        if (!adapter.getItem(pos).alreadyRead) {
                            markReadAndOpen(adapter.getItem(pos).messageId, adapter.getItem(pos).articleInfo.articleId);
                        } else {
                            // Already-read messages skip the network call and open the article
                            // directly.
                            WebviewActivity.start(getActivity(), adapter.getItem(pos).articleInfo.articleId,1);
                        }
                    }
                }
            }
        });
        // All adapter setup must be finished before refresh() below starts the first load.
        adapter.setPageSize(10);
        adapter.setSwipeRefreshLayout(mRefreshLayout);
        adapter.bindRecyclerView(mRecyclerView, true);
        adapter.setFooterEnabled(true);

        adapter.refresh();


        // Swipe gestures go through onRefresh, so the unread indicators update along with the
        // list.
        mRefreshLayout.setOnRefreshListener(() -> {
            this.onRefresh();
        });
    }

    /**
     * Reloads the list and updates unread indicators in whichever container hosts this fragment.
     * Both checks are by type, so a host of neither type gets only the list reload.
     */
    private void onRefresh() {
        adapter.refresh();
        if (getActivity() != null && getActivity() instanceof MessageCenterLikeActivity) {
            ((MessageCenterLikeActivity) getActivity()).getMsgFlag();
        }
        if (getActivity() != null && getParentFragment() != null && getParentFragment() instanceof MasterMatrixFragment) {
            ((MasterMatrixFragment) getParentFragment()).loadBadgeCounts();
        }
    }

    /**
     * Marks one message read on an io thread and handles the result on the main thread. On success
     * it updates the activity's message flag, opens the article if the network is up and the user
     * is logged in, then reloads the list. On failure it opens the article anyway when a network
     * is available; with no network, only a toast appears.
     */
    private void markReadAndOpen(String messageId, String articleId) {
        MessageRepository.getInstance().markOneRead(messageId, MessageUrls.MODULE_TYPE_2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        // The response can arrive after the fragment has detached, so the callback
                        // stops when getActivity() is null.
                        if (getActivity() == null) {
                            return;
                        }
                        if (getActivity() != null && getActivity() instanceof MessageCenterLikeActivity) {
                            ((MessageCenterLikeActivity) getActivity()).getMsgFlag();
                        }
                        if (getActivity() != null) {
                            // Even after a successful call, a lost connection shows a toast and
                            // stops before navigation.
                            if (!NetworkUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
                                ToastUtils.show(getActivity(), getString(R.string.api_error_network_not_available));
                                return;
                            }
                        }
                        if (!LoginUtils.ensureLoggedInAndOnline(getActivity())) {
                            return;
                        }
                        WebviewActivity.start(getActivity(), articleId, 1);
                        // The reload fetches fresh alreadyRead values, which clears the unread
                        // marker on the tapped row.
                        adapter.refresh();
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        if (getActivity() == null) {
                            return;
                        }
                        if (getActivity() != null) {
                            if (!NetworkUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
                                ToastUtils.show(getActivity(), getString(R.string.api_error_network_not_available));
                                return;
                            }
                        }
                        // The article opens even though the mark-read call failed, so its unread
                        // marker stays until a later refresh.
                        WebviewActivity.start(getActivity(), articleId, 1);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                    }
                });
    }

    /**
     * Disposes any earlier subscription first, so a recreated view does not stack Counter
     * listeners.
     */
    private void subscribeMessageEvents() {
        if (disposable != null) {
            disposable.dispose();
        }
        EventBus.getInstance().toObservable(Counter.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<Counter>() {
                    @Override
                    public void onNext(Counter event) {
                        // Only a Counter whose value equals 3 triggers a reload, and only once
                        // initList has created the adapter; events arriving before the first
                        // onResume are ignored.
                        if ((event.getValue() == 3) && adapter != null) {
                            adapter.refresh();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Kept so that onDestroyView and the next subscribeMessageEvents call can
                        // cancel it.
                        disposable = d;
                    }
                });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Only inflates and binds the layout; the list is filled later, in onResume through
        // initList.
        View view = inflater.inflate(R.layout.fragment_message_master_matrix_content, container, false);
        binding = ButterKnife.bind(this, view);
        subscribeMessageEvents();
        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Reset before unbinding so that the next onResume rebuilds the adapter against the new
        // view's RecyclerView.
        initPending = true;
        if (binding != null) {
            binding.unbind();
        }
        if (disposable != null) {
            // Stops Counter events so that the handler cannot refresh an adapter whose views are
            // gone.
            disposable.dispose();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs initList once per view lifecycle; later resumes leave the existing list as it is.
        if (initPending) {
            initPending = false;
            initList();
        }

    }
}
