/*
 * Shows the like messages fetched with SORT_TYPE_3, where each item links to an essence article
 * opened through EssenceDetailActivity. onCreateView binds the views and subscribes to Counter
 * events, and the first onResume after each created view builds the adapter and loads the first
 * page. Tapping an unread item marks it read on the server before opening the article. The host's
 * flag is refreshed only when the server answers true. onDestroyView resets needLoad, unbinds the
 * views and disposes the subscription, so a recreated view is set up again from scratch.
 */
package cn.elrotia.vocation.messageCenter.likeCenterUI;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.base.BaseApplication;
import cn.elrotia.common.util.NetworkUtils;
import cn.elrotia.common.util.ClickUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.info.EssenceDetailActivity;
import cn.elrotia.vocation.info.api.Info;
import cn.elrotia.vocation.messageCenter.MessageCenterLikeActivity;
import cn.elrotia.vocation.messageCenter.api.MessageRepository;
import cn.elrotia.vocation.messageCenter.api.MessageUrls;
import cn.elrotia.vocation.messageCenter.model.Counter;
import cn.elrotia.vocation.messageCenter.model.MessageItem;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.util.LoginUtils;
import cn.elrotia.vocation.util.TimeUtil;
import cn.elrotia.vocation.analytics.AnalyticsTracker;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class EssenceKnowledgeFragment extends Fragment {

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mRefreshLayout;

    private Unbinder unbinder;
    /**
     * Created in setupList and null before the first onResume; the Counter handler checks for null
     * before refreshing.
     */
    private BaseListAdapter2<MessageItem> adapter;
    /**
     * Holds the Counter subscription from onSubscribe so it can be disposed on resubscribe and in
     * onDestroyView.
     */
    private Disposable disposable;
    /**
     * Gates setupList to once per created view: onResume clears it and onDestroyView sets it back
     * to true.
     */
    boolean needLoad = true;

    public static EssenceKnowledgeFragment newInstance() {
        return new EssenceKnowledgeFragment();
    }

    /**
     * Configures the adapter, click handling and pull-to-refresh, then triggers the first load. It
     * relies on views bound in onCreateView.
     */
    private void setupList() {
        adapter = new BaseListAdapter2<MessageItem>(R.layout.adapter_item_template) {


            @Override
            public void onBindFooter(ListViewHolder holder) {
                super.onBindFooter(holder);
                // The no-more text appears from 8 loaded items upward. For example, 7 items leave
                // it hidden and empty, and 10 show list_no_more.
                if (adapter.getData().size() >= 8) {
                    holder.setText(R.id.tv_content, getString(R.string.list_no_more));
                    holder.setVisible(R.id.tv_content, true);
                } else {
                    holder.setText(R.id.tv_content, "");
                    holder.setVisible(R.id.tv_content, false);
                }
            }

            @Override
            public void onBindItem(ListViewHolder holder, int pos) {
                // Shows the essence-knowledge card of the shared item template; DreamLandFragment
                // turns on a different card in it.
                holder.getView(R.id.essence_knowledge_cl).setVisibility(View.VISIBLE);
                final MessageItem messageItem = getItem(pos);
                if (messageItem == null) return;
                String coverUrl = "";
                // The cover URL stays empty unless articleInfo has a non-empty coverUrl.
                if (messageItem.articleInfo != null && !TextUtils.isEmpty(messageItem.articleInfo.coverUrl))
                    coverUrl = messageItem.articleInfo.coverUrl;
                ImageView imageView = (ImageView) holder.getView(R.id.essence_knowledge_iv);
                // Passes dp_0 as the last size argument where the company list passes dp_2.
                UserViewHelper.getInstance().loadRoundedImageWithRing(imageView.getContext(), imageView, coverUrl, R.drawable.default_big,
                        (int) getResources().getDimension(R.dimen.dp_0));
                // Title and excerpt are set only when articleInfo exists.
                if (messageItem.articleInfo != null) {
                    holder.setText(R.id.essence_knowledge_top_tv, messageItem.articleInfo.articleTitle);
                    holder.setText(R.id.essence_knowledge_bottom_tv, messageItem.articleInfo.articleExcerpt);
                }
                UserViewHelper.getInstance().loadAvatarOrDefault(BaseApplication.getContext().getApplicationContext(), String.valueOf(messageItem.avatar), (ImageView) holder.getView(R.id.item_avatar));
                UserViewHelper.getInstance().bindAvatarClick(getActivity(), messageItem.uid, (ImageView) holder.getView(R.id.item_avatar));
                //消息未读
                holder.setVisible(R.id.flag_tv, !messageItem.alreadyRead);
                holder.setText(R.id.item_name, messageItem.userName);
                holder.setText(R.id.item_time_lately, TimeUtil.formatTimeAgo(messageItem.createTime));
                // A resourceType of 1 gets the liked-article label, and any other value gets the
                // liked-comment label.
                if (messageItem.resourceType == 1) {
                    holder.setText(R.id.item_flag_tv, getString(R.string.message_like_article));
                } else {
                    holder.setText(R.id.item_flag_tv, getString(R.string.message_like_comment));
                }
                // Reset to visible on each bind, since the empty-content branch below hides it and
                // the holder is reused.
                holder.setVisible(R.id.item_content, true);
                //文章已删除
                if (messageItem.articleInfo == null || messageItem.articleInfo.trendDeleted) {
                    // A missing or deleted article shows message_article_delete in color_ca4b61
                    // instead of the content.
                    holder.setText(R.id.item_content, getString(R.string.message_article_delete));
                    holder.setTextColor(R.id.item_content, getResources().getColor(R.color.color_ca4b61));
                } else {
                    //评论已删除
                    if (messageItem.deleted) {
                        holder.setText(R.id.item_content, getString(R.string.message_comment_delete));
                        holder.setTextColor(R.id.item_content, getResources().getColor(R.color.color_ca4b61));
                    } else {
                        // Live content uses gray_a200 and is hidden when empty or null.
                        holder.setTextColor(R.id.item_content, getResources().getColor(R.color.gray_a200));
                        holder.setText(R.id.item_content, messageItem.content);
                        holder.setVisible(R.id.item_content, !TextUtils.isEmpty(messageItem.content));
                    }
                }
            }

            @Override
            public Observable<List<MessageItem>> loadPage(int offset, int limit) {
                // Any offset under 1 becomes 1; offset 0 loads as 1 and offset 2 stays 2.
                if (offset < 1) offset = 1;
                // Same repository call as the company list, but with SORT_TYPE_3, and limit passed
                // before offset.
                return MessageRepository.getInstance().getApproveList(MessageUrls.SORT_TYPE_3, limit, offset);
            }

            /**
             * 作用是在adapter中使用R.layout.layout_study_circle_hand_empty作为空布局
             */
            @Override
            public int getEmptyLayoutId(boolean loadError) {
                return R.layout.layout_study_circle_hand_empty;
            }

            @Override
            public int getFooterLayoutId() {
                return R.layout.famous_activity_course_stage_item_footer;
            }
        };
        adapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Requires a logged-in, online user, then drops rapid repeat taps.
                if (!LoginUtils.ensureLoggedInAndOnline(getContext())) return;
                // 快速点击，不重复跳转
                if (ClickUtils.isFastClick()) {
                    return;
                }
                // Without articleInfo a tap does nothing. Unread items are marked read before
                // opening. Read items open directly unless trendDeleted is set, which shows a
                // toast.
                if (adapter.getItem(position).articleInfo != null) {
                    if (!adapter.getItem(position).alreadyRead) {
                        // Passes articleId, whereas the company list passes articleMsgId.
                        openDetailAfterRequest(adapter.getItem(position).messageId, adapter.getItem(position).articleInfo.articleId);
                    } else {
                        if (adapter.getItem(position).articleInfo.trendDeleted) {
                            Toast.makeText(getContext(), "此文章已下架", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // EssenceDetailActivity receives an Info whose only field set here is id.
                        Info info = new Info();
                        info.id = adapter.getItem(position).articleInfo.articleId;
                        EssenceDetailActivity.start(getActivity(), info);
                    }
                }
            }

        });

        // Paging, refresh layout and recycler view are set before refresh issues the first
        // request.
        adapter.setPageSize(10);
        adapter.setSwipeRefreshLayout(mRefreshLayout);
        adapter.bindRecyclerView(mRecyclerView, true);
        adapter.setLoadMoreEnabled(true);
        adapter.refresh();
        // Swipe gestures call onRefresh, which reloads and updates the host's flag.
        mRefreshLayout.setOnRefreshListener(this::onRefresh);
    }

    /**
     * Reloads the list and, for a MessageCenterLikeActivity host, calls its getMsgFlag.
     */
    private void onRefresh() {
        adapter.refresh();
        if (getActivity() != null && getActivity() instanceof MessageCenterLikeActivity) {
            ((MessageCenterLikeActivity) getActivity()).getMsgFlag();
        }
    }

    /**
     * Sends the read mark on an io thread and handles the answer on the main thread. Both onNext
     * and onError end by opening the article unless the fragment is detached or the network is
     * down.
     */
    private void openDetailAfterRequest(String msgId, final String articleId) {
        MessageRepository.getInstance().markOneRead(msgId, MessageUrls.MODULE_TYPE_2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (getActivity() == null) {
                            return;
                        }
                        // Unlike the company list, the host flag is refreshed only when the server
                        // returns true.
                        if (aBoolean && getActivity() != null && getActivity() instanceof MessageCenterLikeActivity) {
                            ((MessageCenterLikeActivity) getActivity()).getMsgFlag();
                        }
                        // No network: show a toast and stay on the list.
                        if (getActivity() != null && !NetworkUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
                            ToastUtils.show(getActivity(), getString(R.string.api_error_network_not_available));
                            return;
                        }
                        if (!LoginUtils.ensureLoggedInAndOnline(getActivity())) return;
                        Info info = new Info();
                        info.id = articleId;
                        EssenceDetailActivity.start(getActivity(), info);
                        // Reloads so the opened item appears with its updated read state.
                        adapter.refresh();
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // A failed read-mark still opens the detail page. Only a detached fragment
                        // or a lost connection stops navigation.
                        if (getActivity() == null) {
                            return;
                        }
                        if (getActivity() != null && !NetworkUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
                            ToastUtils.show(getActivity(), getString(R.string.api_error_network_not_available));
                            return;
                        }
                        Info info = new Info();
                        info.id = articleId;
                        EssenceDetailActivity.start(getActivity(), info);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                    }
                });
    }

    /**
     * 订阅消息中心事件，值为3时刷新列表
     */
    private void subscribeRefreshEvent() {
        // Cancels the previous event subscription so a second onCreateView does not leave two
        // handlers active.
        if (disposable != null) {
            disposable.dispose();
        }

        EventBus.getInstance().toObservable(Counter.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<Counter>() {
                    @Override
                    public void onNext(Counter counter) {
                        // Refreshing needs an adapter, which exists only after setupList has run.
                        if (counter.getValue() == 3 && adapter != null) {
                            adapter.refresh();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Stored for disposal in onDestroyView and on the next subscribe.
                        disposable = d;
                    }
                });
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_message_master_matrix_content, container, false);
        // Must bind before onResume calls setupList, which uses these fields.
        unbinder = ButterKnife.bind(this, rootView);
        subscribeRefreshEvent();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ensures the next onResume builds a new adapter for the new view.
        needLoad = true;
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Analytics codes here are 0 and 2 on pause and 0 on resume, where DreamLandFragment
        // passes 3.
        AnalyticsTracker.getInstance().trackMessageTab(0, 2);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needLoad) {
            needLoad = false;
            setupList();
        }
        AnalyticsTracker.getInstance().trackMessageTabNoContext(0);
    }
}
