/*
 * Shows a paged, pull-to-refresh list of comment messages tied to articles, lets the user reply,
 * and marks a message read when it is tapped or replied to. ButterKnife binds the RecyclerView and
 * SwipeRefreshLayout in onCreateView. The adapter is then built in onResume, once per view,
 * guarded by needsSetup. Taps and the reply button call handleItemAction, which marks the message
 * read on an IO thread; back on the main thread it refreshes the list, asks the hosting
 * MessageCenterCommentActivity to update its flags, and may open the article. An EventBus
 * subscription for Counter events, kept in subscription, also triggers refreshes and is disposed
 * when the view is destroyed.
 */
package cn.elrotia.vocation.messageCenter.commentUi;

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
import cn.elrotia.vocation.messageCenter.MessageCenterCommentActivity;
import cn.elrotia.vocation.messageCenter.MessageCenterCommentReplyActivity;
import cn.elrotia.vocation.messageCenter.api.MessageRepository;
import cn.elrotia.vocation.messageCenter.api.MessageUrls;
import cn.elrotia.vocation.messageCenter.model.CommentMessage;
import cn.elrotia.vocation.messageCenter.model.Counter;
import cn.elrotia.vocation.user.UserCache;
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
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mRefreshLayout;

    /**
     * Created in initAdapter, so it is null until the first onResume after a view is created.
     */
    private BaseListAdapter2<CommentMessage> adapter;
    private Unbinder unbinder;
    /**
     * True at creation and set true again in onDestroyView, so each new view gets a freshly built
     * adapter on its next onResume.
     */
    boolean needsSetup = true;
    /**
     * Holds the current EventBus subscription, so subscribeRefreshEvent can drop an earlier one
     * and onDestroyView can dispose it.
     */
    private Disposable subscription;

    public static WorldHeadlinesFragment newInstance() {
        return new WorldHeadlinesFragment();
    }

    /**
     * Must run after ButterKnife binding, because it attaches the adapter to mRecyclerView and
     * mRefreshLayout; it also starts the first load through refresh().
     */
    private void initAdapter() {
        (adapter = new BaseListAdapter2<CommentMessage>(R.layout.adapter_item_template) {
            @Override
            public void onBindFooter(ListViewHolder holder) {
                super.onBindFooter(holder);
                // The no-more-data text shows once 8 or more items are loaded; with 5 items, for
                // example, the footer text is cleared and hidden.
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
                ((ConstraintLayout)holder.getView(R.id.headlines_cl)).setVisibility(View.VISIBLE);
                CommentMessage message = getItem(position);
                if (message == null){
                    return;
                }

                UserViewHelper.getInstance().loadAvatarOrDefault(BaseApplication.getContext().getApplicationContext(), String.valueOf(message.avatar), (ImageView) holder.getView(R.id.item_avatar));
                UserViewHelper.getInstance().bindAvatarClick(getActivity(),message.uid, (ImageView) holder.getView(R.id.item_avatar));
                // The unread marker shows only while alreadyRead is false.
                holder.setVisible(R.id.flag_tv, !message.alreadyRead);
                holder.setText(R.id.item_name, message.userName);
                holder.setText(R.id.item_time_lately, TimeUtil.formatTimeAgo(message.createTime));
                // msgType 2 selects the comment_reply_news label; every other type gets
                // comment_reply_comment.
                if (message.msgType == 2){
                    holder.setText(R.id.item_flag_tv, getString(R.string.comment_reply_news));
                }else {
                    holder.setText(R.id.item_flag_tv, getString(R.string.comment_reply_comment));
                }
                // This text is replaced below by a deletion notice when the article is missing or
                // taken down, or when the comment is deleted.
                holder.setText(R.id.item_content,message.commentContent);
                ImageView coverImage = (ImageView) holder.getView(R.id.cover_img);
                // Cover, title and label chips are filled only when articleMsg is present.
                if (message.articleMsg != null) {
                    UserViewHelper.getInstance().loadRoundedImageWithPlaceholder(coverImage.getContext(),
                            coverImage,
                            message.articleMsg.coverUrl,
                            R.drawable.default_big,
                            (int) getResources().getDimension(R.dimen.dp_2));
                    holder.setText(R.id.title,message.articleMsg.articleTitle);
                    RecyclerView labelRecycler = (RecyclerView) holder.getView(R.id.label_recycler);
                    // A new FlexboxLayoutManager and label adapter are created on each bind,
                    // laying labels out in rows that wrap onto new lines.
                    labelRecycler.setLayoutManager(new FlexboxLayoutManager(getActivity(), FlexDirection.ROW, FlexWrap.WRAP));
                    labelRecycler.setAdapter(new BaseListAdapter2<InfoLabel>(R.layout.world_topic_item_label, message.articleMsg.labels) {
                        @Override
                        public void onBindItem(ListViewHolder<InfoLabel> holder, int position) {
                            // Labels that are null or have an empty name are skipped, and that
                            // chip's text is left unset.
                            if (getItem(position) == null || TextUtils.isEmpty(getItem(position).name)) {
                                return;
                            }
                            String name = getItem(position).name;
                            ((TextView) holder.getView(R.id.label_content)).setText(name);
                        }
                    });
                }
                // 资讯或评论已删除时隐藏回复入口并显示删除提示
                if (message.articleMsg == null || message.articleMsg.trendDeleted) {
                    holder.setVisible(R.id.comment_reply_tv, false);
                    holder.setText(R.id.item_content, getString(R.string.message_news_delete));
                    holder.setTextColor(R.id.item_content, getResources().getColor(R.color.color_ca4b61));
                } else {
                    // This check is reached only when the article exists, so a missing or
                    // taken-down article takes priority over a deleted comment.
                    if (message.deleted) {
                        holder.setVisible(R.id.comment_reply_tv, false);
                        holder.setText(R.id.item_content, getString(R.string.message_comment_delete));
                        holder.setTextColor(R.id.item_content, getResources().getColor(R.color.color_ca4b61));
                    } else {
                        // The reply button is hidden on the user's own comments, found by
                        // comparing the cached account id with message.uid.
                        holder.setVisible(R.id.comment_reply_tv, !TextUtils.equals(UserCache.getAccountId(),message.uid));
                        holder.setTextColor(R.id.item_content, getResources().getColor(R.color.gray_a200));
                        holder.setText(R.id.item_content,message.commentContent);

                    }
                }
                // The listener captures the message and position from this bind.
                holder.setOnClickListener(R.id.comment_reply_tv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String revolverId;
                        // For msgType 3 the reply targets parentCommentId; otherwise it targets
                        // sourceId, which is also passed separately as the source.
                        if (message.msgType == 3) {
                            revolverId = message.parentCommentId;
                        } else {
                            revolverId = message.sourceId;
                        }
                        MessageCenterCommentReplyActivity.start(getActivity(),message.resourceId,
                                revolverId,message.sourceId,message.msgModel,message.uid,message.userName);
                        // Replying also marks an unread message read, with needReNavigation false
                        // so no detail screen opens.
                        if (message.articleMsg != null && !message.alreadyRead){
                            handleItemAction(message.commentId,message.articleMsg.articleMsgId,position,false);
                        }
                    }
                });
            }

            @Override
            public Observable<List<CommentMessage>> loadPage(int page, int pageSize) {
                // Page numbers below 1 are clamped, e.g. page 0 requests page 1; pageSize comes
                // from setPageSize(10) below.
                return MessageRepository.getInstance().getMyComments(MessageUrls.TAB_INDEX_7,pageSize,page < 1 ? 1 : page);
            }


            @Override
            public int getEmptyLayoutId(boolean empty) {
                // The same empty layout is returned whatever the empty flag says.
                return R.layout.layout_study_circle_comment_empty;
            }

            @Override
            public int getFooterLayoutId() {
                return R.layout.famous_activity_course_stage_item_footer;
            }
        }).setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Rapid repeat taps are dropped before the login check, so a double tap cannot
                // start two flows.
                if (ClickUtils.isFastClick()) {
                    return;
                }

                if (!LoginUtils.ensureLoggedIn(getActivity())){
                    return;
                }
                // Items without articleMsg ignore taps. Unread items go through handleItemAction,
                // which marks them read and then navigates. Read items open directly, unless the
                // article was taken down, in which case a toast is shown instead.
                if (adapter.getItem(position).articleMsg != null) {
                    if (!adapter.getItem(position).alreadyRead) {
                        handleItemAction(adapter.getItem(position).commentId, adapter.getItem(position).articleMsg.articleMsgId, position, true);
                    } else {
                        if (adapter.getItem(position).articleMsg.trendDeleted) {
                            Toast.makeText(getContext(),"此资讯已下架",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        WorldTopicDetailActivity.startDetail(getActivity(), adapter.getItem(position).articleMsg.articleMsgId);
                    }
                }
            }
        });
        // The page size is set before binding and refresh, so the first load already requests 10
        // items.
        adapter.setPageSize(10);
        adapter.setSwipeRefreshLayout(mRefreshLayout);
        adapter.bindRecyclerView(mRecyclerView,true);
        adapter.setFooterEnabled(true);
        adapter.refresh();
        // Pull-to-refresh goes through reload, so the host activity's flags are updated along with
        // the list.
        mRefreshLayout.setOnRefreshListener(() -> reload());
    }

    /**
     * Reloads the list and, when hosted by MessageCenterCommentActivity, calls its getMsgFlag; the
     * instanceof test already rules out a null activity.
     */
    private void reload() {
        adapter.refresh();
        if (getActivity() != null && getActivity() instanceof MessageCenterCommentActivity){
            ((MessageCenterCommentActivity)getActivity()).getMsgFlag();
        }
    }

    /**
     * 标记已读
     */
    private void handleItemAction(String messId, String articleMessageId, int position, boolean needReNavigation) {
        // Only a call that should navigate checks connectivity first; with no network it shows the
        // error toast and sends no mark-read request.
        if (needReNavigation){
            if (getActivity() != null && !NetworkUtils.isNetworkAvailable(getContext().getApplicationContext())) {
                ToastUtils.show(getContext(), getString(R.string.api_error_network_not_available));
                return;
            }
        }
        // The request runs on an IO thread and its result is handled on the main thread, where
        // views and activities may be touched.
        MessageRepository.getInstance().markOneRead(messId, MessageUrls.MODULE_TYPE_1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        // Nothing is done if the fragment has been detached by the time the
                        // response arrives.
                        if (getActivity() == null) {
                            return;
                        }
                        if (getActivity() != null && getActivity() instanceof MessageCenterCommentActivity) {
                            ((MessageCenterCommentActivity)getActivity()).getMsgFlag();
                        }
                        // The list reloads to pick up the new read state; the navigation below
                        // looks the item up again by the saved position.
                        adapter.refresh();
                        if (needReNavigation){
                            if (!LoginUtils.ensureLoggedIn(getActivity())) {
                                return;
                            }
                            // Opens the article id captured at tap time, or shows the taken-down
                            // toast when the article is missing or marked trendDeleted.
                            if (adapter.getItem(position).articleMsg != null && !adapter.getItem(position).articleMsg.trendDeleted) {
                                WorldTopicDetailActivity.startDetail(getActivity(), articleMessageId);
                            } else {
                                Toast.makeText(getContext(), "此资讯已下架", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The fragment may have been detached before the request returns. In that
                        // case nothing is done.
                        if (getActivity() == null) {
                            return;
                        }
                        // A failed mark-read still navigates or shows the taken-down toast, so the
                        // tap is not lost while the fragment is attached.
                        if (needReNavigation){
                            if (!LoginUtils.ensureLoggedIn(getActivity())) {
                                return;
                            }
                            if (adapter.getItem(position).articleMsg != null && !adapter.getItem(position).articleMsg.trendDeleted) {
                                WorldTopicDetailActivity.startDetail(getActivity(), articleMessageId);
                            } else {
                                Toast.makeText(getContext(), "此资讯已下架", Toast.LENGTH_SHORT).show();
                            }

                        }

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // The disposable goes only to CommonSubscriber and is not stored in
                        // subscription.
                        super.onSubscribe(d);
                    }
                });
    }

    private void subscribeRefreshEvent() {
        // Any earlier subscription is disposed first, so repeated calls leave a single listener.
        if (subscription != null)
            subscription.dispose();

        EventBus.getInstance().toObservable(Counter.class).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<Counter>() {

                    @Override
                    public void onNext(Counter myCommentCounter) {
                        // Only Counter events whose value is 2 refresh the list, and only once the
                        // adapter exists, since events can arrive before onResume builds it.
                        if (myCommentCounter.getValue() == 2) {
                            if (adapter != null)
                                adapter.refresh();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // The disposable is stored as soon as the subscription starts, so it can
                        // be disposed even if no event ever arrives.
                        subscription = d;
                    }
                });
    }


    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates without attaching to the container; ButterKnife then fills the bound fields,
        // and the Counter subscription starts here rather than in onResume.
        View view = inflater.inflate(R.layout.fragment_message_master_matrix_content, container, false);
        unbinder = ButterKnife.bind(this, view);
        subscribeRefreshEvent();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resetting the flag makes the next onResume rebuild the adapter against the new view's
        // widgets.
        needsSetup = true;
        // Unbinding sets the bound view fields back to null.
        if (unbinder != null)
            unbinder.unbind();
        if (subscription != null)
            subscription.dispose();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with trackMessageTabNoContext(4) in onResume.
        AnalyticsTracker.getInstance().trackMessageTab(4, 1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume after a view is created builds the adapter and starts loading; later
        // resumes only record the analytics event.
        if (needsSetup) {
            needsSetup = false;
            initAdapter();
        }
        AnalyticsTracker.getInstance().trackMessageTabNoContext(4);
    }
}
