/*
 * Shows the user's comment messages about company articles as a paged, pull-to-refresh list, and
 * lets the user open the article or reply to a comment. onResume builds the list adapter once per
 * view, and the adapter loads pages from MessageRepository ten at a time; onDestroyView resets
 * that flag so a recreated view gets a new adapter. Tapping an unread item first marks it read on
 * the server, refreshes the list and asks the hosting MessageCenterCommentActivity to update its
 * flags, then opens CompanyDetailActivity. An event-bus subscription, held from view creation
 * until view destruction, refreshes the list when a Counter with value 2 arrives.
 */
package cn.elrotia.vocation.messageCenter.commentUi;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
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
import cn.elrotia.vocation.dreamland.CompanyDetailActivity;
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

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * The ButterKnife fields are filled in onCreateView and cleared through unbinder in onDestroyView,
 * so they can be used only between those two calls.
 */
public class DreamLandFragment extends Fragment {
    private Unbinder unbinder;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mRefreshLayout;
    /**
     * True while the current view still needs its adapter. onResume clears it and builds the
     * adapter, and onDestroyView sets it again, so returning to the tab does not rebuild the list.
     */
    boolean needsLoad = true;
    private BaseListAdapter2<CommentMessage> adapter;
    /**
     * Holds the Counter event subscription; subscribeCommentEvents replaces it and onDestroyView
     * disposes it.
     */
    private Disposable disposable;

    public static DreamLandFragment newInstance() {
        DreamLandFragment fragment = new DreamLandFragment();
        return fragment;
    }

    /**
     * Opens the company page for articleId in most cases. It stops if there is no adapter or
     * activity, or if the user is not logged in and online. It shows a toast instead if the item
     * at position has no article or its article is marked trendDeleted. A null item skips that
     * check and still opens the page.
     */
    private void openCompany(int position,String articleId) {
        if (adapter==null || getActivity() == null){
            return;
        }

        if (!LoginUtils.ensureLoggedInAndOnline(getActivity())) {
            return;
        }

        if (adapter.getItem(position)!=null && (adapter.getItem(position).articleMsg ==null || adapter.getItem(position).articleMsg.trendDeleted)){
            Toast.makeText(getContext(),"此企业解析已下架",Toast.LENGTH_SHORT).show();
            return;
        }
        CompanyDetailActivity.start(getActivity(),articleId);
    }
    /**
     * Creates the paged adapter, wires item clicks, binds the adapter to the RecyclerView and
     * refresh layout, and starts the first load; onResume calls it after each new view.
     */
    private void initAdapter() {
        (adapter = new BaseListAdapter2<CommentMessage>(R.layout.adapter_item_template) {

            @Override
            public void onBindItem(ListViewHolder holder, int position) {
                ConstraintLayout constraintLayout = holder.getView(R.id.industry_analysis_cl);
                if (constraintLayout != null) {
                    constraintLayout.setVisibility(View.VISIBLE);
                }
                final CommentMessage message = getItem(position);
                if (message == null) {
                    return;
                }
                CommentMessage.ArticleMessage articleMessage = message.articleMsg;
                // Without an article, the title is blank and the cover is requested with an empty
                // URL and R.drawable.default_big as its placeholder.
                holder.setText(R.id.industry_analysis_tv, articleMessage == null ? "" : articleMessage.articleTitle);
                ImageView view = (ImageView) holder.getView(R.id.company_iv);
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                    UserViewHelper.getInstance().loadRoundedImageWithRing(
                            view.getContext(),
                            view,
                            message.articleMsg != null ? message.articleMsg.coverUrl : "",
                            R.drawable.default_big,
                            (int) getResources().getDimension(R.dimen.dp_2)
                    );
                }
                UserViewHelper.getInstance().loadAvatarOrDefault(BaseApplication.getContext().getApplicationContext(),
                        message.avatar, holder.getView(R.id.item_avatar));
                UserViewHelper.getInstance().bindAvatarClick(getActivity(), message.uid, holder.getView(R.id.item_avatar));
                // The unread marker stays visible only while alreadyRead is false.
                holder.setVisible(R.id.flag_tv, !message.alreadyRead);
                holder.setText(R.id.item_name, message.userName);
                holder.setText(R.id.item_time_lately, TimeUtil.formatTimeAgo(message.createTime));
                // msgType 2 is labelled as a reply to the article; every other type is labelled as
                // a reply to a comment.
                if (message.msgType == 2) {
                    holder.setText(R.id.item_flag_tv, getString(R.string.comment_reply_article));
                } else {
                    holder.setText(R.id.item_flag_tv, getString(R.string.comment_reply_comment));
                }

                holder.setText(R.id.item_content, message.commentContent);

                // Article removal is checked before comment deletion, so a deleted comment on a
                // removed article shows the article-removed text. In both deleted cases the reply
                // button is hidden and the text turns red.
                if (message.articleMsg == null || message.articleMsg.trendDeleted) {
                    holder.setVisible(R.id.comment_reply_tv, false);
                    holder.setText(R.id.item_content, getString(R.string.message_pars_delete));
                    holder.setTextColor(R.id.item_content, getResources().getColor(R.color.color_ca4b61));
                } else if (message.deleted) {
                    holder.setVisible(R.id.comment_reply_tv, false);
                    holder.setText(R.id.item_content, getString(R.string.message_comment_delete));
                    holder.setTextColor(R.id.item_content, getResources().getColor(R.color.color_ca4b61));
                } else {
                    holder.setVisible(R.id.comment_reply_tv, !TextUtils.equals(UserCache.getAccountId(), message.uid)); // 自己的评论不用显示回复
                    holder.setTextColor(R.id.item_content, getResources().getColor(R.color.gray_a200));
                    holder.setText(R.id.item_content, message.commentContent);
                }
                holder.setOnClickListener(R.id.comment_reply_tv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String replyCommentId = "";// 回复的评论id
                        // For msgType 3 the reply targets parentCommentId. For other types it
                        // targets sourceId, which is also passed as the article id.
                        if (message.msgType == 3) {
                            replyCommentId = message.parentCommentId;
                        } else {
                            replyCommentId = message.sourceId;
                        }
                        MessageCenterCommentReplyActivity.start(getActivity(),
                                message.resourceId,//原始评论id
                                replyCommentId,//parentCommentId 回复的评论id，如果回复文章则等与文章id
                                message.sourceId,//文章id
                                message.msgModel,//消息模块
                                message.uid,//被回复人id
                                message.userName
                        );
                        // Opening the reply screen also marks an unread message read, without
                        // jumping, but only when the message has an article.
                        if (message.articleMsg != null) {
                            if (!message.alreadyRead) {
                                deleteComment(message.commentId, message.articleMsg.articleMsgId, position, false);
                            }
                        }
                    }
                });
            }

            @Override
            public int getEmptyLayoutId(boolean isNoNetwork) {
                return R.layout.layout_study_circle_comment_empty;
            }

            @Override
            public int getFooterLayoutId() {
                return R.layout.famous_activity_course_stage_item_footer;
            }

            @Override
            public void onBindFooter(ListViewHolder holder) {
                super.onBindFooter(holder);
                // The end-of-list text appears only once the list holds 8 or more items; with 7
                // items it is cleared and hidden.
                if (adapter.getData().size() >= 8) {
                    holder.setText(R.id.tv_content, getString(R.string.list_no_more));
                    holder.setVisible(R.id.tv_content, true);
                } else {
                    holder.setText(R.id.tv_content, "");
                    holder.setVisible(R.id.tv_content, false);
                }
            }

            @Override
            public Observable<List<CommentMessage>> loadPage(int page, int pageSize) {
                // Pages are 1-based, so a page of 0 or less is requested as page 1.
                if (page < 1) {
                    page = 1;
                }
                return MessageRepository.getInstance().getMyComments(MessageUrls.SORT_TYPE_2, pageSize, page);
            }
        }).setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // Repeated fast taps are dropped before the login check runs.
                if (ClickUtils.isFastClick()){
                    return;
                }
                if (!LoginUtils.ensureLoggedInAndOnline(getActivity())) {
                    return;
                }
                // An unread item goes through deleteComment with isJump true, which opens the
                // company page after the server call. A read item opens the page directly, and an
                // item without an article ignores the tap.
                if (adapter.getItem(position).articleMsg != null) {
                    if (!adapter.getItem(position).alreadyRead) {
                        deleteComment(adapter.getItem(position).commentId,
                                adapter.getItem(position).articleMsg.articleMsgId, position, true);
                    } else {
                        openCompany(position,adapter.getItem(position).articleMsg.articleMsgId);
                    }
                }
            }
        });
        // loadPage receives this value as pageSize.
        adapter.setPageSize(10);
        adapter.setSwipeRefreshLayout(mRefreshLayout);
        adapter.bindRecyclerView(mRecyclerView, true);
        adapter.setLoadMoreEnabled(true);
        // Starts the first page load as soon as the adapter is bound.
        adapter.refresh();
        // Pull-to-refresh reloads the list and also asks the host activity to update its message
        // flags.
        mRefreshLayout.setOnRefreshListener(() -> {
            refreshList();
        });

    }

    private void refreshList() {
        adapter.refresh();
        if (getActivity() != null) {
            if (getActivity() instanceof MessageCenterCommentActivity) { // 避免activity为null时崩溃
                ((MessageCenterCommentActivity) getActivity()).getMsgFlag();
            }
        }
    }

    /**
     * Marks message id as read in module MODULE_TYPE_1. With isJump true, it first requires an
     * activity and network access, showing a toast when offline, and it opens the company page
     * after the call whether the call succeeds or fails. With isJump false, no network check is
     * done and nothing is opened.
     */
    private void deleteComment(String id, String articleId, int position, boolean isJump) {

        if (isJump) {
            if (getActivity() == null) {
                return;
            }
            if (getActivity() != null) {
                if (!NetworkUtils.isNetworkAvailable(getContext().getApplicationContext())) {
                    ToastUtils.show(getContext(), getString(R.string.api_error_network_not_available));
                    return;
                }
            }
        }
        // The request runs on the IO scheduler and its result is handled on the main thread, where
        // views and the activity can be touched.
        MessageRepository.getInstance().markOneRead(id, MessageUrls.MODULE_TYPE_1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        // If the fragment has left its activity, the result is ignored, so no
                        // refresh or jump happens.
                        if (getActivity() == null) {
                            return;
                        }
                        if (getActivity() != null) {
                            if (getActivity() instanceof MessageCenterCommentActivity) {
                                ((MessageCenterCommentActivity) getActivity()).getMsgFlag();
                            }
                        }
                        adapter.refresh();
                        if (isJump) {
                            openCompany(position,articleId);
                        }
                    }

                    // A failed read mark does not block navigation: the company page still opens
                    // when isJump is true, but the list is not refreshed.
                    @Override
                    public void onError(Throwable e) {
                        if (isJump) {
                            openCompany(position,articleId);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                    }
                });
    }

    private void subscribeCommentEvents() {
        // Any earlier subscription is disposed first, so calling this again for a new view leaves
        // a single listener.
        if (disposable != null) {
            disposable.dispose();
        }

        EventBus.getInstance().toObservable(Counter.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<Counter>() {
                    @Override
                    public void onNext(Counter counter) {
                        // Only a Counter with value 2 reloads the list, and only once the adapter
                        // exists, since events can arrive before onResume builds it.
                        if (counter.getValue() == 2 && adapter != null) {
                            adapter.refresh();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Keeps the handle so that the next subscribe or onDestroyView can dispose
                        // it.
                        disposable = d;
                    }
                });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_master_matrix_content, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Subscribing here ties the listener to the view's lifetime, matching the dispose in
        // onDestroyView.
        subscribeCommentEvents();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Setting the flag makes the next onResume build a fresh adapter bound to the new view's
        // RecyclerView.
        needsLoad = true;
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
        AnalyticsTracker.getInstance().trackMessageTab(3, 1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is built here rather than in onCreateView, so the first load starts when the
        // fragment resumes.
        if (needsLoad) {
            needsLoad = false;
            initAdapter();
        }
        AnalyticsTracker.getInstance().trackMessageTabNoContext(3);
    }
}
