/*
 * Shows a paged list of comment messages tied to sea-star posts, lets the user reply to each one
 * or open its post, and marks unread ones as read on the server. onCreateView binds the views and
 * subscribes to Counter events. onResume builds the list adapter once per view through initList,
 * because onDestroyView resets needsInit. The adapter pulls pages from MessageRepository, and
 * markReadAndOpen, pull-to-refresh and a Counter value of 2 all reload it. After pull-to-refresh
 * or a successful read mark, a MessageCenterCommentActivity host is also asked to refresh its
 * unread flag.
 */
package cn.elrotia.vocation.messageCenter.commentUi;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import cn.elrotia.vocation.messageCenter.MessageCenterCommentActivity;
import cn.elrotia.vocation.messageCenter.MessageCenterCommentReplyActivity;
import cn.elrotia.vocation.messageCenter.api.MessageRepository;
import cn.elrotia.vocation.messageCenter.api.MessageUrls;
import cn.elrotia.vocation.messageCenter.model.CommentMessage;
import cn.elrotia.vocation.messageCenter.model.Counter;
import cn.elrotia.vocation.seastars.SeaStarsDetailActivity;
import cn.elrotia.vocation.seastars.SeaStartsTopicDetailActivity;
import cn.elrotia.vocation.user.UserCache;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.util.LoginUtils;
import cn.elrotia.vocation.util.TimeUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 消息tab--->>新辰海内容界面
 */

public class XinChenSeaFragment extends Fragment {
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mRefreshLayout;
    private Unbinder unbinder;
    /**
     * Created in initList, so it stays null until the first onResume; observeCommentEvents checks
     * for that before refreshing.
     */
    private BaseListAdapter2<CommentMessage> adapter;
    /**
     * True until initList has run for the current view; onDestroyView sets it back so a recreated
     * view gets a new adapter bound to its new RecyclerView.
     */
    boolean needsInit = true;
    /**
     * Holds the Counter event subscription so it can be dropped before resubscribing and when the
     * view is destroyed.
     */
    private Disposable disposable;

    public static XinChenSeaFragment newInstance() {
        return new XinChenSeaFragment();
    }

    /**
     * Needs the ButterKnife-bound views, so it must run only after onCreateView, which onResume
     * guarantees.
     */
    private void initList() {
        adapter = new BaseListAdapter2<CommentMessage>(R.layout.adapter_item_template) {


            @Override
            public void onBindFooter(ListViewHolder holder) {
                super.onBindFooter(holder);
                //条数达到8条时显示没有更多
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
                CommentMessage message = getItem(position);
                if (message == null) {
                    return;
                }
                holder.<ConstraintLayout>getView(R.id.industry_time_space_cl).setVisibility(View.VISIBLE);
                //加载头像
                UserViewHelper.getInstance().loadAvatarOrDefault(BaseApplication.getContext().getApplicationContext(), message.avatar
                        , holder.getView(R.id.item_avatar));
                //设置头像点击事件
                UserViewHelper.getInstance().bindAvatarClick(getActivity(), message.uid, holder.getView(R.id.item_avatar));
                // Type 2 gets the reply-to-topic label; every other type gets the reply-to-comment
                // label.
                if (message.msgType == 2) {
                    holder.setText(R.id.item_flag_tv, getString(R.string.comment_reply_topic));
                } else {
                    holder.setText(R.id.item_flag_tv, getString(R.string.comment_reply_comment));
                }
                //显示消息未读的小圆点
                holder.setVisible(R.id.flag_tv, !message.alreadyRead);
                holder.setText(R.id.item_name, message.userName);
                holder.setText(R.id.item_time_lately, TimeUtil.formatTimeAgo(message.createTime));
                // A missing or deleted post is checked before a deleted comment; both cases hide
                // the reply button and paint the content in the warning color.
                if (message.trendComment == null || message.trendComment.trendDeleted) {
                    //为空或者删除了
                    holder.setVisible(R.id.comment_reply_tv, false);
                    holder.setText(R.id.item_content, getString(R.string.message_topic_delete));
                    holder.setTextColor(R.id.item_content, getResources().getColor(R.color.color_ca4b61));
                } else {
                    if (message.deleted) {
                        holder.setVisible(R.id.comment_reply_tv, false);
                        //评论被删除
                        holder.setText(R.id.item_content, getString(R.string.message_comment_delete));
                        holder.setTextColor(R.id.item_content, getResources().getColor(R.color.color_ca4b61));
                    } else {
                        // Reply is offered only when the comment's uid differs from the signed-in
                        // account id; the color is reset because a recycled holder may still carry
                        // the warning color of a deleted item.
                        holder.setVisible(R.id.comment_reply_tv, !TextUtils.equals(UserCache.getAccountId(), message.uid));
                        //还原颜色
                        holder.setTextColor(R.id.item_content, getResources().getColor(R.color.gray_a200));
                        holder.setText(R.id.item_content, message.commentContent);
                    }
                }
                //核心文字显示
                holder.setText(R.id.industry_time_space_tv, message.trendComment != null && !TextUtils.isEmpty(message.trendComment.content) ? message.trendComment.content.trim() : "");
                TextView label_name_tv = (TextView) holder.getView(R.id.label_name_tv);
                // The topic label and its leading icon appear only for a non-empty topic name;
                // setBounds is required because setCompoundDrawables uses the drawable's bounds as
                // they are.
                if (null != message.trendComment && null != message.trendComment.topicName && !message.trendComment.topicName.isEmpty()) {
                    label_name_tv.setVisibility(View.VISIBLE);
                    label_name_tv.setText(message.trendComment.topicName);
                    Drawable drawable = getResources().getDrawable(R.mipmap.type_seastar);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    label_name_tv.setCompoundDrawables(drawable, null, null, null);
                } else {
                    label_name_tv.setVisibility(View.GONE);
                }
                //所属标签的点击
                label_name_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Repeated fast taps, and users who are not logged in or are offline, are
                        // stopped before navigating.
                        if (ClickUtils.isFastClick()) {
                            return;
                        }
                        if (!LoginUtils.ensureLoggedInAndOnline(getActivity())) {
                            return;
                        }
                        //进入对应的标签
                        SeaStartsTopicDetailActivity.startActivity(getContext(), adapter.getItem(position).trendComment.topicId);
                    }
                });
                holder.setOnClickListener(R.id.comment_reply_tv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //msgType为3时回复parentCommentId,否则回复sourceId
                        String pid;
                        // For type 3 the reply targets parentCommentId; for any other type it
                        // targets sourceId, which is also passed on separately.
                        if (message.msgType == 3) {
                            pid = message.parentCommentId;
                        } else {
                            pid = message.sourceId;
                        }
                        MessageCenterCommentReplyActivity.start(getActivity(), message.resourceId, pid, message.sourceId
                                , message.msgModel, message.uid, message.userName);

                        //未读时标记为已读
                        if (message.trendComment != null && !message.alreadyRead) {
                            markReadAndOpen(message.commentId, message.trendComment.trendId, position, false);
                        }
                    }
                });

            }

            @Override
            public Observable<List<CommentMessage>> loadPage(int pageIndex, int pageSize) {
                // Clamps page indexes below 1 to 1, so 0 becomes 1, before requesting this tab's
                // comments with the page size set in initList.
                if (pageIndex < 1) {
                    pageIndex = 1;
                }
                return MessageRepository.getInstance().getMyComments(MessageUrls.TAB_INDEX_6, pageSize, pageIndex);
            }

            @Override
            public int getEmptyLayoutId(boolean realTime) {
                return R.layout.layout_study_circle_comment_empty;
            }

            @Override
            public int getFooterLayoutId() {
                return R.layout.famous_activity_course_stage_item_footer;
            }

        };
        // A tap opens the post detail; an unread item is first marked read through
        // markReadAndOpen, which opens the detail afterwards.
        adapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (ClickUtils.isFastClick()) {
                    return;
                }
                if (!LoginUtils.ensureLoggedInAndOnline(getActivity())) {
                    return;
                }
                //新辰海点击标记为已读
                if (adapter.getItem(position).trendComment == null) {
                    return;
                }
                if (!adapter.getItem(position).alreadyRead) {
                    markReadAndOpen(adapter.getItem(position).commentId, adapter.getItem(position).trendComment.trendId, position, true);
                } else {
                    SeaStarsDetailActivity.start(getActivity(), adapter.getItem(position).trendComment.trendId, 1000);

                }
            }
        });
        // Page size and refresh layout are set before binding the RecyclerView; then the empty
        // layout is enabled and the first page is loaded.
        adapter.setPageSize(10);
        adapter.setSwipeRefreshLayout(mRefreshLayout);
        adapter.bindRecyclerView(mRecyclerView, true);
        adapter.setUseEmpty(true);
        adapter.refresh();
        //刷新数据
        mRefreshLayout.setOnRefreshListener(() -> refreshData());
    }

    /**
     * Reloads the list and, when the host is MessageCenterCommentActivity, also its unread flag.
     */
    private void refreshData() {
        adapter.refresh();
        if (getActivity() != null && getActivity() instanceof MessageCenterCommentActivity) {
            MessageCenterCommentActivity activity = (MessageCenterCommentActivity) (getActivity());
            activity.getMsgFlag();
        }
    }

    /**
     * With goToDetail true, network is required first: without it a toast is shown and nothing is
     * marked; the detail page then opens whether the mark succeeds or fails. With false, it only
     * marks read and, on success, reloads.
     */
    private void markReadAndOpen(String msgIdFetchPositon, String topicIdFetchHere, int position, boolean goToDetail) {
        if (goToDetail && getActivity() != null && !NetworkUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
            ToastUtils.show(getContext(), getString(R.string.api_error_network_not_available));
            return;
        }
        MessageRepository.getInstance().markOneRead(msgIdFetchPositon, MessageUrls.MODULE_TYPE_1).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new CommonSubscriber<Boolean>() {
            @Override
            public void onNext(Boolean aBoolean) {
                // The request may finish after the fragment has left its activity; in that case
                // nothing is refreshed or opened.
                if (getActivity() == null) {
                    return;
                }
                //刷新未读标识
                if (getActivity() != null && getActivity() instanceof MessageCenterCommentActivity) {
                    MessageCenterCommentActivity activity = (MessageCenterCommentActivity) (getActivity());
                    activity.getMsgFlag();
                }
                // Reloading the list is what clears the unread dot of the item just marked.
                adapter.refresh();
                if (goToDetail) {
                    // Login and online state are checked again on completion before opening the
                    // detail page.
                    if (!LoginUtils.ensureLoggedInAndOnline(getActivity())) {
                        return;
                    }
                    //跳转到详情页
                    SeaStarsDetailActivity.start(getActivity(), topicIdFetchHere, 1000);
                }
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                // A failed read mark still opens the detail page when one was requested, after the
                // same login check.
                if (goToDetail) {
                    if (!LoginUtils.ensureLoggedInAndOnline(getActivity())) {
                        return;
                    }
                    //标记已读失败了，也可以进行页面的跳转
                    SeaStarsDetailActivity.start(getActivity(), topicIdFetchHere, 1000);
                }
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
            }
        });

    }

    /**
     * Disposes any earlier subscription so repeated calls keep a single listener; the new one is
     * stored in onSubscribe.
     */
    private void observeCommentEvents() {
        if (disposable != null) {
            disposable.dispose();
        }
        EventBus.getInstance().toObservable(Counter.class).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CommonSubscriber<Counter>() {
            @Override
            public void onNext(Counter counter) {
                // Only value 2 triggers a reload, and only once initList has created the adapter.
                if (counter.getValue() == 2 && adapter != null) {
                    adapter.refresh();
                }
            }


            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                disposable = d;
            }

        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_master_matrix_content,
                container, false);
        // Binding must come before initList in onResume, and subscribing here restores the event
        // listener that onDestroyView disposed.
        unbinder = ButterKnife.bind(this, view);
        observeCommentEvents();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Forces the next onResume to rebuild the adapter for the new view.
        needsInit = true;
        if (unbinder != null) {
            unbinder.unbind();
        }
        // Stops Counter events from refreshing a list whose view is gone.
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        //离开页面统计
        AnalyticsTracker.getInstance().trackMessageTab(2, 1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is built only on the first resume after each view creation; later resumes only
        // record the tab visit.
        if (needsInit) {
            needsInit = false;
            initList();
        }
        //进入页面统计
        AnalyticsTracker.getInstance().trackMessageTabNoContext(2);
    }

}
