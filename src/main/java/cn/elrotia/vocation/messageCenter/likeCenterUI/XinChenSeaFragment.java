/*
 * Shows a paged, swipe-refreshable list of the items returned by MessageRepository.getApproveList,
 * and opens a detail screen when an item or its topic label is tapped. onCreateView binds the
 * views and subscribes to Counter events on the EventBus. The first onResume after each view
 * creation builds the adapter, and a Counter value of 3 refreshes that adapter. Tapping an unread
 * item first marks it read on the server, then refreshes the list and the host activity's message
 * flag before opening the detail screen. onDestroyView unbinds the views, disposes the event
 * subscription and re-arms the one-time list setup.
 */
package cn.elrotia.vocation.messageCenter.likeCenterUI;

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
import cn.elrotia.vocation.messageCenter.MessageCenterLikeActivity;
import cn.elrotia.vocation.messageCenter.api.MessageRepository;
import cn.elrotia.vocation.messageCenter.api.MessageUrls;
import cn.elrotia.vocation.messageCenter.model.Counter;
import cn.elrotia.vocation.messageCenter.model.MessageItem;
import cn.elrotia.vocation.seastars.SeaStarsDetailActivity;
import cn.elrotia.vocation.seastars.SeaStartsTopicDetailActivity;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.util.LoginUtils;
import cn.elrotia.vocation.util.TimeUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class XinChenSeaFragment extends Fragment {
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mRefreshLayout;
    /**
     * Set in onCreateView and released in onDestroyView, so the bound view fields are only valid
     * between those two calls.
     */
    private Unbinder unbinder;
    /**
     * Stays null until the first onResume calls initList, which is why the event handler
     * null-checks it.
     */
    private BaseListAdapter2<MessageItem> adapter;
    /**
     * Holds the EventBus subscription so that onDestroyView, or a later resubscribe, can dispose
     * it.
     */
    private Disposable disposable;
    /**
     * Makes initList run once per created view. onDestroyView sets it back to true, so a recreated
     * view gets a new adapter bound to its new RecyclerView.
     */
    boolean needsLoad = true;

    public static XinChenSeaFragment newInstance() {
        return new XinChenSeaFragment();
    }

    /**
     * Needs the bound mRecyclerView and mRefreshLayout, so it must run after onCreateView. The
     * page size is set before binding and the first refresh, so the very first load already asks
     * for 10 items.
     */
    private void initList() {
        (adapter = new BaseListAdapter2<MessageItem>(R.layout.adapter_item_template) {
            @Override
            public void onBindFooter(ListViewHolder holder) {
                super.onBindFooter(holder);
                // The "no more" text appears only once 8 or more items are loaded. For example, 5
                // loaded items give an empty, hidden footer, and 12 show the text.
                if (adapter.getData().size() >= 8) {
                    holder.setText(R.id.tv_content, getString(R.string.list_no_more));
                    holder.setVisible(R.id.tv_content, true);
                }else{
                    holder.setText(R.id.tv_content, "");
                    holder.setVisible(R.id.tv_content, false);
                }
            }

            @Override
            public int getFooterLayoutId() {
                return R.layout.famous_activity_course_stage_item_footer;
            }

            @Override
            public int getEmptyLayoutId(boolean hasLoadMore) {
                return R.layout.layout_study_circle_hand_empty;
            }

            @Override
            public void onBindItem(ListViewHolder holder, final int position) {
                ConstraintLayout industry_time_space_cl;
                industry_time_space_cl = (ConstraintLayout) holder.getView(R.id.industry_time_space_cl);
                // Set again on every bind because holders are reused between positions.
                industry_time_space_cl.setVisibility(View.VISIBLE);
                MessageItem item = getItem(position);
                if (item == null) {
                    return;
                }

                UserViewHelper.getInstance().loadAvatarOrDefault(BaseApplication.getContext().getApplicationContext(),
                        String.valueOf(item.avatar),
                        (ImageView) holder.getView(R.id.item_avatar));

                UserViewHelper.getInstance().bindAvatarClick(getActivity(),
                        item.uid,
                        (ImageView) holder.getView(R.id.item_avatar));
                // A resourceType of 1 gets the topic label, and any other value gets the comment
                // label.
                if (item.resourceType == 1) {
                    holder.setText(R.id.item_flag_tv, getString(R.string.message_like_topic));
                } else {
                    holder.setText(R.id.item_flag_tv, getString(R.string.message_like_comment));
                }
                // The unread marker shows while alreadyRead is false.
                holder.setVisible(R.id.flag_tv, !item.alreadyRead);
                holder.setText(R.id.item_name, item.userName);
                holder.setText(R.id.item_time_lately, TimeUtil.formatTimeAgo(item.createTime));
                holder.setVisible(R.id.item_content, true);

                // A missing topicComment, or one whose trend is deleted, gets the topic-deleted
                // text. Otherwise a deleted item gets the comment-deleted text, and anything else
                // shows its content, hidden when empty. Each branch sets its own color, because a
                // reused holder keeps the previous one.
                if (item.topicComment != null && !item.topicComment.trendDeleted) {
                    if (item.deleted) {
                        holder.setText(R.id.item_content, getString(R.string.message_comment_delete));
                        holder.setTextColor(R.id.item_content, getResources().getColor(R.color.color_ca4b61));
                    } else {
                        holder.setTextColor(R.id.item_content, getResources().getColor(R.color.gray_a200));
                        holder.setVisible(R.id.item_content, !TextUtils.isEmpty(item.content));
                        holder.setText(R.id.item_content, item.content);
                    }
                } else {
                    holder.setText(R.id.item_content, getString(R.string.message_topic_delete));
                    holder.setTextColor(R.id.item_content, getResources().getColor(R.color.color_ca4b61));
                }

                // Missing or empty quoted content binds "", so a reused row does not keep the old
                // text.
                holder.setText(R.id.industry_time_space_tv, (item.topicComment != null && !TextUtils.isEmpty(item.topicComment.content)) ? item.topicComment.content.trim() : "");

                TextView label_name_tv = (TextView) holder.getView(R.id.label_name_tv);

                if (item.topicComment != null && !TextUtils.isEmpty(item.topicComment.topicName)) {
                    label_name_tv.setVisibility(View.VISIBLE);
                    label_name_tv.setText(item.topicComment.topicName);

                    Drawable drawable_left = getResources().getDrawable(R.mipmap.type_seastar);

                    /// 这 一步必须要做,否则不会显示.
                    drawable_left.setBounds(0, 0, drawable_left.getMinimumWidth(), drawable_left.getMinimumHeight());
                    label_name_tv.setCompoundDrawables(drawable_left, null, null, null);
                } else {
                    label_name_tv.setVisibility(View.GONE);
                }

                // Uses the position captured at bind time, and reads the item again at click time,
                // skipping the click if that item or its topicComment is null. Fast repeat clicks
                // and users who are not logged in or not online are also ignored.
                label_name_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(ClickUtils.isFastClick()) {
                            return;
                        }
                        if (!LoginUtils.ensureLoggedInAndOnline(getActivity())) {
                            return;
                        }
                        if (adapter.getItem(position) != null && adapter.getItem(position).topicComment != null) {
                            SeaStartsTopicDetailActivity.startActivity(getContext(),
                                    adapter.getItem(position).topicComment.topicId);
                        }

                    }
                });
            }

            @Override
            public Observable<List<MessageItem>> loadPage(int page, int pageSize) {
                // Clamps pages below 1, so a request for page 0 fetches page 1.
                if (page < 1) {
                    page = 1;
                }

                // The page and size arrive as (page, pageSize) but are passed on as (pageSize,
                // page) after the leading 6.
                return MessageRepository.getInstance().getApproveList(6, pageSize, page);
            }
        }).setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                if(ClickUtils.isFastClick()) {
                    return;
                }
                if (!LoginUtils.ensureLoggedInAndOnline(getActivity())) {
                    return;
                }
                // Unread items go through joinAndOpenDetail, which marks them read before
                // navigating. Items already read open the detail screen directly.
                if (adapter.getItem(position) != null && adapter.getItem(position).topicComment != null) {
                    if (!adapter.getItem(position).alreadyRead) {
                        joinAndOpenDetail(adapter.getItem(position).messageId, adapter.getItem(position).topicComment.trendId, position);
                    } else {
                        SeaStarsDetailActivity.start(getActivity(), adapter.getItem(position).topicComment.trendId, 1000);
                    }

                }
            }
        });
        adapter.setPageSize(10);
        adapter.setSwipeRefreshLayout(mRefreshLayout);
        adapter.bindRecyclerView(mRecyclerView, true);
        adapter.setLoadMoreEnabled(true);
        adapter.refresh();
        // Swipe refresh reloads the list and also asks the host activity to update its message
        // flag.
        mRefreshLayout.setOnRefreshListener(() -> {
            reloadList();
        });
    }

    private void reloadList() {
        adapter.refresh();
        // Only a MessageCenterLikeActivity host is told to update its message flag, and any other
        // host is left alone.
        if (getActivity() != null && getActivity() instanceof MessageCenterLikeActivity) {
            ((MessageCenterLikeActivity) getActivity()).getMsgFlag();
        }
    }


    /**
     * Runs the mark-read request on the io scheduler and delivers the result on the main thread.
     * If marking succeeds, the list is refreshed so the unread marker clears. If it fails, the
     * detail screen still opens unless the device is offline.
     */
    private void joinAndOpenDetail(String messageId, String trendId, int position) {
        try {
            MessageRepository.getInstance().markOneRead(messageId, MessageUrls.MODULE_TYPE_2)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CommonSubscriber<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            super.onSubscribe(d);
                        }

                        @Override
                        public void onNext(Boolean isSuccess) {
                            // The fragment may have been detached before the response arrives, so
                            // nothing further runs without an activity.
                            if (getActivity() == null) return;
                            if (getActivity() != null && getActivity() instanceof MessageCenterLikeActivity) {
                                ((MessageCenterLikeActivity) getActivity()).getMsgFlag();
                            }
                            // When offline, a toast is shown and the detail screen is not opened.
                            if (getActivity() != null && !NetworkUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
                                ToastUtils.show(getActivity(), getString(R.string.api_error_network_not_available));
                                return;
                            }
                            if (!LoginUtils.ensureLoggedInAndOnline(getActivity())) {
                                return;
                            }
                            // Reloads the list so the row now shows as read, then navigates.
                            adapter.refresh();
                            SeaStarsDetailActivity.start(getActivity(), trendId, 1000);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            if (getActivity() == null) return;
                            if (getActivity() != null && !NetworkUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
                                ToastUtils.show(getActivity(), getString(R.string.api_error_network_not_available));
                                return;
                            }
                            SeaStarsDetailActivity.start(getActivity(), trendId, 1000);
                        }
                    });
        } catch (Exception e) {

        }
    }

    private void subscribeChangeEvents() {
        // Disposes any earlier subscription so that repeated onCreateView calls do not stack
        // handlers.
        if (disposable != null) {
            disposable.dispose();
        }
        EventBus.getInstance().toObservable(Counter.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<Counter>() {
                    @Override
                    public void onNext(Counter counter) {
                        // Only a Counter value of 3 reloads the list, and other values are
                        // ignored.
                        if (counter.getValue() == 3) {
                            // An event can arrive before onResume has built the adapter, so a null
                            // adapter is skipped.
                            if (adapter != null) {
                                adapter.refresh();
                            }
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Keeps the handle so onDestroyView can end the subscription.
                        disposable = d;
                    }
                });
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_message_master_matrix_content, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        subscribeChangeEvents();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Re-arms initList for the next view, since the old adapter is bound to the views being
        // destroyed.
        needsLoad = true;
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (disposable != null) disposable.dispose();
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsTracker.getInstance().trackMessageTab(2, 2);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the first resume after the view is created builds and loads the list. Later resumes
        // just record the tab visit.
        if(needsLoad) {
            needsLoad = false;
            initList();
        }
        AnalyticsTracker.getInstance().trackMessageTabNoContext(2);
    }
}
