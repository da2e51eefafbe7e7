/*
 * Shows a paged, pull-to-refresh list of like notifications loaded by
 * MessageRepository.getApproveList with TAB_INDEX_7. Each row shows the liker, time, an unread
 * flag, the liked content or a deletion notice, and the article's cover, title and a wrapping row
 * of labels. As in TwoFragment, views are bound and Counter events subscribed in onCreateView, and
 * initList runs on the first onResume per view. Tapping a row opens WorldTopicDetailActivity,
 * marking unread messages read first. onResume and onPause also report the tab to
 * AnalyticsTracker.
 */
package cn.elrotia.vocation.messageCenter.likeCenterUI;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
import cn.elrotia.vocation.analytics.AnalyticsTracker;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.info.api.InfoLabel;
import cn.elrotia.vocation.messageCenter.MessageCenterLikeActivity;
import cn.elrotia.vocation.messageCenter.api.MessageRepository;
import cn.elrotia.vocation.messageCenter.api.MessageUrls;
import cn.elrotia.vocation.messageCenter.model.Counter;
import cn.elrotia.vocation.messageCenter.model.MessageItem;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.util.LoginUtils;
import cn.elrotia.vocation.util.TimeUtil;
import cn.elrotia.vocation.worldtopic.WorldTopicDetailActivity;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class WorldHeadlinesFragment extends Fragment {

    /**
     * Set in onCreateView; unbinding it in onDestroyView nulls both bound views.
     */
    private Unbinder binding;
    /**
     * Valid only between onCreateView and onDestroyView, which is why list setup waits for
     * onResume.
     */
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mRefreshLayout;

    /**
     * Rebuilt by every initList call; null before the first onResume, so the Counter handler
     * checks it.
     */
    private BaseListAdapter2<MessageItem> adapter;
    /**
     * The Counter event subscription, captured in onSubscribe and disposed on resubscribe and in
     * onDestroyView.
     */
    private Disposable disposable;

    /**
     * Set back to true in onDestroyView, so a recreated view gets a new adapter on its next
     * resume.
     */
    boolean initPending = true;

    public static WorldHeadlinesFragment newInstance() {
        WorldHeadlinesFragment fragment = new WorldHeadlinesFragment();
        return fragment;
    }

    /**
     * Creates the adapter with row binding and paging, wires taps, refresh and footer, then loads
     * page one. The bound RecyclerView and SwipeRefreshLayout must already exist.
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
                // The footer shows list_no_more only when at least 8 items are loaded; for
                // example, 7 items leave it empty and hidden.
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

                ((ConstraintLayout) holder.getView(R.id.headlines_cl)).setVisibility(View.VISIBLE);
                MessageItem item = getItem(position);
                if (item == null) {
                    return;
                }
                UserViewHelper.getInstance().loadAvatarOrDefault(BaseApplication.getContext().getApplicationContext(),
                        String.valueOf(item.avatar), (ImageView) holder.getView(R.id.item_avatar));
                UserViewHelper.getInstance().bindAvatarClick(getActivity(), item.uid, (ImageView) holder.getView(R.id.item_avatar));
                holder.setVisible(R.id.flag_tv, !item.alreadyRead);
                holder.setText(R.id.item_name, item.userName);
                holder.setText(R.id.item_time_lately, TimeUtil.formatTimeAgo(item.createTime));
                // A resourceType of 1 gets the news label; any other value gets the comment label.
                if (item.resourceType == 1)
                    holder.setText(R.id.item_flag_tv, getString(R.string.message_like_news));
                else holder.setText(R.id.item_flag_tv, getString(R.string.message_like_comment));
                holder.setVisible(R.id.item_content, true);
                // A missing article or a set trendDeleted is checked before the comment's deleted
                // flag, so the news-deleted text takes priority when both apply.
                if (item.articleInfo == null || item.articleInfo.trendDeleted != false) {
                    holder.setText(R.id.item_content, getString(R.string.message_news_delete));
                    holder.setTextColor(R.id.item_content, getResources().getColor(
                            R.color.color_ca4b61));
                } else if (item.deleted) {
                    holder.setText(R.id.item_content, getString(R.string.message_comment_delete));
                    holder.setTextColor(R.id.item_content, getResources().getColor(
                            R.color.color_ca4b61));
                } else {
                    // Restores the normal colour because a recycled holder may still carry
                    // color_ca4b61 from a deleted item.
                    holder.setTextColor(R.id.item_content, getResources().getColor(
                            R.color.gray_a200));

                    holder.setText(R.id.item_content, item.content);

                    // A null or empty content hides the line, while the two deletion branches keep
                    // it visible.
                    holder.setVisible(R.id.item_content, !TextUtils.isEmpty(item.content));
                }

                // The cover, title and labels are set only when articleInfo is present.
                ImageView coverImage = (ImageView) holder.getView(R.id.cover_img);
                if (item.articleInfo != null) {
                    UserViewHelper.getInstance().loadRoundedImageWithRing(coverImage.getContext(), coverImage, item.articleInfo.coverUrl,
                            R.drawable.default_big, (int) getResources().getDimension(R.dimen.dp_2));
                    holder.setText(R.id.title, item.articleInfo.articleTitle);

                    RecyclerView mRecyclerView = (RecyclerView) holder.getView(R.id.label_recycler);
                    // A new FlexboxLayoutManager and label adapter are created on every bind,
                    // placing labels in a row that wraps onto new lines.
                    mRecyclerView.setLayoutManager(new FlexboxLayoutManager(getActivity(), FlexDirection.ROW, FlexWrap.WRAP));
                    // The inner adapter receives articleInfo.labels directly; a label whose name
                    // is null or empty skips setText.
                    mRecyclerView.setAdapter(new BaseListAdapter2<InfoLabel>(R.layout.world_topic_item_label, item.articleInfo.labels) {
                        @Override
                        public void onBindItem(ListViewHolder<InfoLabel> holder, int position) {
                            if (getItem(position) != null) {
                                if (!TextUtils.isEmpty(getItem(position).name)) {
                                    String labelName = getItem(position).name;
                                    TextView textView = (TextView) holder.getView(R.id.label_content);
                                    textView.setText(labelName);
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public Observable<List<MessageItem>> loadPage(int pageIndex, int pageSize) {
                // Clamps the page to at least 1, so a request for page 0 asks for page 1.
                pageIndex = pageIndex < 1 ? 1 : pageIndex;
                // TAB_INDEX_7 selects this list, whereas TwoFragment passes SORT_TYPE_1 to the
                // same call.
                return MessageRepository.getInstance().getApproveList(
                        MessageUrls.TAB_INDEX_7, pageSize, pageIndex);
            }
        };
        adapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // Here the login check runs before the fast-click filter, the reverse of
                // TwoFragment's order.
                if (!LoginUtils.ensureLoggedInAndOnline(getContext())) {
                    return;
                }
                if (ClickUtils.isFastClick()) {
                    return;
                }
                if (adapter.getItem(pos) != null) {
                    if (adapter.getItem(pos).articleInfo != null) {
                        // Unread messages are marked as read before opening
                        if (!adapter.getItem(pos).alreadyRead) {
                            markReadAndOpen(adapter.getItem(pos).messageId, adapter.getItem(pos).articleInfo.articleId);
                        } else {
                            // An already-read message whose article has trendDeleted set shows a
                            // short toast instead of opening the detail page. Unread messages go
                            // to markReadAndOpen without this check.
                            if (adapter.getItem(pos).articleInfo.trendDeleted) {
                                Toast.makeText(getContext(),"此资讯已下架",Toast.LENGTH_SHORT).show();
                                return;
                            }
                            WorldTopicDetailActivity.startDetail(getActivity(), adapter.getItem(pos).articleInfo.articleId);
                        }
                    }
                }

            }
        });
        adapter.setPageSize(10);
        adapter.setSwipeRefreshLayout(mRefreshLayout);
        adapter.bindRecyclerView(mRecyclerView, true);
        adapter.setFooterEnabled(true);

        adapter.refresh();


        mRefreshLayout.setOnRefreshListener(() -> {
            this.onRefresh();
        });
    }

    /**
     * Reloads the list and, when MessageCenterLikeActivity is the host, refreshes its message
     * flag; no parent fragment is notified here.
     */
    private void onRefresh() {
        adapter.refresh();
        if (getActivity() != null && getActivity() instanceof MessageCenterLikeActivity) {
            ((MessageCenterLikeActivity) getActivity()).getMsgFlag();
        }
    }

    /**
     * Marks one message read on an io thread and handles the result on the main thread. On success
     * it updates the activity flag, checks the network and login, opens WorldTopicDetailActivity
     * and reloads the list. On failure it opens the detail page only when a network is available.
     */
    private void markReadAndOpen(String messageId, String articleId) {
        MessageRepository.getInstance().markOneRead(messageId, MessageUrls.MODULE_TYPE_2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        // The reply may arrive after the fragment has detached, so nothing runs
                        // without an activity.
                        if (getActivity() == null) {
                            return;
                        }
                        if (getActivity() != null && getActivity() instanceof MessageCenterLikeActivity) {
                            ((MessageCenterLikeActivity) getActivity()).getMsgFlag();
                        }
                        if (getActivity() != null) {
                            if (!NetworkUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
                                ToastUtils.show(getActivity(), getString(R.string.api_error_network_not_available));
                                return;
                            }
                        }
                        // A user who has gone offline or logged out by the time the reply arrives
                        // is stopped here, before navigation.
                        if (!LoginUtils.ensureLoggedInAndOnline(getActivity())) {
                            return;
                        }
                        WorldTopicDetailActivity.startDetail(getActivity(), articleId);
                        // The reload fetches the new alreadyRead values, so the tapped row loses
                        // its unread marker.
                        adapter.refresh();
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // This path makes no login check; with no network, the toast is the only
                        // result.
                        if (getActivity() != null) {
                            if (!NetworkUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
                                ToastUtils.show(getActivity(), getString(R.string.api_error_network_not_available));
                                return;
                            }
                        }
                        // The detail page opens even though marking it read failed, as long as a
                        // network is available and the fragment is still attached.
                        if (getActivity() != null) {
                            WorldTopicDetailActivity.startDetail(getActivity(), articleId);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                    }
                });
    }

    /**
     * Disposes the previous subscription first, so only one Counter listener is active per view.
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
                        // Reloads only for a Counter value of 3 and only after initList has
                        // created the adapter.
                        if ((event.getValue() == 3) && adapter != null) {
                            adapter.refresh();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Stored so that onDestroyView and a later resubscribe can cancel it.
                        disposable = d;
                    }
                });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Uses the same content layout as TwoFragment; filling the list is deferred to onResume.
        View view = inflater.inflate(R.layout.fragment_message_master_matrix_content, container, false);
        binding = ButterKnife.bind(this, view);
        subscribeMessageEvents();
        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Set before unbinding so that the next onResume rebuilds the list for the new view.
        initPending = true;
        if (binding != null) {
            binding.unbind();
        }
        if (disposable != null) {
            // Ends Counter events so that no reload is attempted once the views are released.
            disposable.dispose();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Reports this tab to analytics with arguments 4 and 2 on every pause.
        AnalyticsTracker.getInstance().trackMessageTab(4,2);

    }

    @Override
    public void onResume() {
        super.onResume();

        // initList runs once per view lifecycle; later resumes reuse the existing adapter.
        if (initPending) {
            initPending = false;
            initList();
        }
        // Runs on every resume, not only the first, so each return to the tab is reported.
        AnalyticsTracker.getInstance().trackMessageTabNoContext(4);

    }
}
