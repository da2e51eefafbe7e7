/*
 * Shows the signed-in user's comment messages in a paged, pull-to-refresh list and opens the
 * related forum page or reply screen when an entry is tapped. onResume builds the adapter and
 * fetches the forum state once for each created view; onDestroyView re-arms that through
 * needsLoad. The adapter, the forumOpen flag and an event-bus subscription are shared by the
 * callbacks. Marking a comment read refreshes the list and asks the host activity or parent
 * fragment to reload its badge counts.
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
import cn.elrotia.common.util.NetworkUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.masterMatrix.DoubtForumDetailsActivity;
import cn.elrotia.vocation.masterMatrix.api.MasterMatrixRepository;
import cn.elrotia.vocation.masterMatrix.model.TopicCommentDetail;
import cn.elrotia.vocation.masterMatrix.model.TopicInfo;
import cn.elrotia.vocation.messageCenter.MessageCenterCommentActivity;
import cn.elrotia.vocation.messageCenter.MessageCenterCommentReplyActivity;
import cn.elrotia.vocation.messageCenter.api.MessageRepository;
import cn.elrotia.vocation.messageCenter.api.MessageUrls;
import cn.elrotia.vocation.messageCenter.model.CommentMessage;
import cn.elrotia.vocation.messageCenter.model.Counter;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.user.UserCache;
import cn.elrotia.vocation.util.TimeUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class ThreeFragment extends Fragment {

    private static final String TAG = ThreeFragment.class.getName();
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mRefreshLayout;
    private Unbinder unbinder;
    private BaseListAdapter2<CommentMessage> adapter;
    /**
     * Holds the Counter event-bus subscription so it can be disposed on resubscribe and in
     * onDestroyView.
     */
    private Disposable commentDisposable;
    /**
     * Stays false until loadForumState gets a response, so taps before then are handled as if the
     * forum were closed.
     */
    private boolean forumOpen = false;

    public static ThreeFragment newInstance() {
        return new ThreeFragment();
    }

    // The forum counts as open only when its status is set and it has a cover image
    private void loadForumState() {
        MasterMatrixRepository.getInstance()
                .fetchLatestTopic()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<TopicInfo>() {
                    @Override
                    public void onNext(TopicInfo topicInfo) {
                        // On error the flag is left as it was, so a failed fetch keeps the last
                        // known state.
                        forumOpen = topicInfo.status;
                        if (forumOpen) {
                            String cover = topicInfo.coverImage;
                            if (cover == null || cover.length() == 0) {
                                forumOpen = false;
                            }
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Reset to true in onDestroyView so a recreated view builds a fresh adapter bound to its new
     * RecyclerView.
     */
    boolean needsLoad = true;

    private void initAdapter() {

        (adapter = new BaseListAdapter2<CommentMessage>(R.layout.adapter_item_template) {

            @Override
            public Observable<List<CommentMessage>> loadPage(int page, int pageSize) {
                // Page numbers below 1 become 1; for example 0 requests page 1. The repository
                // takes pageSize before page.
                page = page < 1 ? 1 : page;
                return MessageRepository.getInstance().getMyComments(MessageUrls.TAB_INDEX_5, pageSize, page);
            }

            @Override
            public void onBindFooter(ListViewHolder holder) {
                super.onBindFooter(holder);

                // The end-of-list text shows only once at least 8 items are loaded; with 5 items
                // the footer text is cleared and hidden.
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
                // getItem can return null, so this early return leaves the container visible with
                // the row's other views as last bound.
                final ConstraintLayout industryTimeSpaceCl = holder.getView(R.id.industry_time_space_cl);
                industryTimeSpaceCl.setVisibility(View.VISIBLE);

                final CommentMessage message = getItem(position);
                if (message == null) {
                    return;
                }

                holder.setVisible(R.id.flag_tv, !message.alreadyRead);
                holder.setText(R.id.item_name, message.userName);
                holder.setText(R.id.item_time_lately, TimeUtil.formatTimeAgo(message.createTime));
                holder.setText(R.id.item_content, message.commentContent);
                // msgType 2 gets one label string and every other type gets the other one.
                if (message.msgType == 2) {
                    holder.setText(R.id.item_flag_tv, getString(R.string.my_msg_comment_tv));
                } else {
                    holder.setText(R.id.item_flag_tv, getString(R.string.comment_reply_comment));
                }

                TextView name = holder.getView(R.id.label_name_tv);
                name.setVisibility(View.GONE);

                UserViewHelper.getInstance().loadAvatarOrDefault(BaseApplication.getContext().getApplicationContext(), message.avatar, (ImageView) holder.getView(R.id.item_avatar));
                UserViewHelper.getInstance().bindAvatarClick(getActivity(), message.uid, (ImageView) holder.getView(R.id.item_avatar));

                CommentMessage.TrendComment trendComment = message.trendComment;
                holder.setText(R.id.industry_time_space_tv, trendComment == null ? "" : trendComment.content);

                // item_content set above is overwritten here: a deleted parent post or a missing
                // trendComment shows one notice, and a deleted comment on a live post shows
                // another.
                if ((message.trendComment != null && !message.trendComment.trendDeleted)) {
                    if (message.deleted) {
                        holder.setVisible(R.id.comment_reply_tv, false);
                        holder.setText(R.id.item_content, getString(R.string.message_comment_delete));
                        holder.setTextColor(R.id.item_content, getResources().getColor(R.color.color_ca4b61));
                    } else {
                        holder.setVisible(R.id.comment_reply_tv, true);
                        holder.setTextColor(R.id.item_content, getResources().getColor(R.color.gray_a200));
                        holder.setText(R.id.item_content, message.commentContent);
                    }
                } else {
                    holder.setVisible(R.id.comment_reply_tv, false);
                    holder.setText(R.id.item_content, getString(R.string.message_question_delete));
                    holder.setTextColor(R.id.item_content, getResources().getColor(R.color.color_ca4b61));
                }

                // This runs after the branches above, so the reply button's final visibility
                // depends only on whether the sender is the current account.
                holder.setVisible(R.id.comment_reply_tv, !TextUtils.equals(UserCache.getAccountId(), message.uid));

                holder.setOnClickListener(R.id.comment_reply_tv, new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {

                        if (!message.alreadyRead) {
                            // Marks the message read with clickCard false, so no network check
                            // runs and no page opens from the callback.
                            checkCommentAndOpen(message.commentId, null, false, false);
                        }

                        if (message.trendComment != null && message.trendComment.status && forumOpen) {
                            // For msgType 3 the parent comment id is used as the reply target;
                            // other types use sourceId.
                            String resourceId = message.msgType == 3 ? message.parentCommentId : message.sourceId;
                            MessageCenterCommentReplyActivity.start(getActivity(), message.resourceId, resourceId, message.sourceId, message.msgModel, message.uid, message.userName);
                        } else {
                            Toast.makeText(getContext(), "讨论区暂未开放，敬请期待", Toast.LENGTH_SHORT).show();
                        }


                    }
                });
            }

            @Override
            public int getEmptyLayoutId(boolean b) {
                return R.layout.layout_study_circle_comment_empty;
            }

            @Override
            public int getFooterLayoutId() {
                return R.layout.famous_activity_course_stage_item_footer;
            }

        }).setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // The network check comes before anything else, so offline taps do nothing but
                // show the toast.
                if (getActivity() != null && !NetworkUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
                    ToastUtils.show(getActivity(), getString(R.string.api_error_network_not_available));
                    return;
                }
                if (adapter.getItem(position) == null || adapter.getItem(position).trendComment == null) {
                    return;
                }
                TopicCommentDetail detail = new TopicCommentDetail();
                CommentMessage message = adapter.getItem(position);
                detail.uid = message.uid;
                detail.id = message.trendComment.trendId;
                detail.contentShort = message.trendComment.content;
                detail.createUserName = message.userName;

                // Read messages on an open forum go straight to the detail page; unread ones are
                // marked read first and navigation happens in the callback. Unread messages on a
                // closed forum are still marked read, then the toast shows.
                if (message.trendComment.status && forumOpen && message.alreadyRead) {
                    DoubtForumDetailsActivity.start(getContext(), detail);
                } else if (message.trendComment.status && forumOpen) {
                    checkCommentAndOpen(adapter.getItem(position).commentId, detail, message.trendComment.status, true);
                } else if (!message.alreadyRead) {
                    checkCommentAndOpen(adapter.getItem(position).commentId, detail, message.trendComment.status, true);
                } else {
                    Toast.makeText(getContext(), "讨论区暂未开放，敬请期待", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Configuration must come before refresh so the first load uses page size 10 and the bound
        // RecyclerView.
        adapter.setPageSize(10);
        adapter.setSwipeRefreshLayout(mRefreshLayout);
        adapter.bindRecyclerView(mRecyclerView, true);
        adapter.setLoadMoreEnabled(true);

        adapter.refresh();

        mRefreshLayout.setOnRefreshListener(() -> refreshData());
    }

    /**
     * Reloads the list and asks whichever container hosts this fragment, activity or parent
     * fragment, to reload its badge counts.
     */
    private void refreshData() {
        adapter.refresh();
        if (getActivity() != null && getActivity() instanceof MessageCenterCommentActivity) {
            ((MessageCenterCommentActivity) getActivity()).getMsgFlag();
        }
        if (getActivity() != null && getParentFragment() instanceof MasterMatrixFragment) {
            ((MasterMatrixFragment) getParentFragment()).fetchBadgeCounts();
        }
    }

    // Marks the comment as read; when opened from a card, then goes on to the forum detail page
    private void checkCommentAndOpen(String commentId, TopicCommentDetail model, boolean status, boolean clickCard) {

        // Only card taps are checked for network; reply-button marks go out regardless and may
        // fail silently.
        if (clickCard && getActivity() != null && !NetworkUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
            ToastUtils.show(getActivity(), getString(R.string.api_error_network_not_available));
            return;
        }
        MessageRepository.getInstance()
                .markOneRead(commentId, MessageUrls.MODULE_TYPE_1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<Object>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                    }

                    @Override
                    public void onNext(Object o) {
                        // The fragment may have been detached while the request ran; without the
                        // guard getActivity and getContext calls below would have no context.
                        if (getActivity() == null) {
                            return;
                        }
                        if (getActivity() != null && getActivity() instanceof MessageCenterCommentActivity) {
                            ((MessageCenterCommentActivity) getActivity()).getMsgFlag();
                        }
                        if (getActivity() != null && getParentFragment() instanceof MasterMatrixFragment) {
                            ((MasterMatrixFragment) getParentFragment()).fetchBadgeCounts();
                        }
                        adapter.refresh();
                        // forumOpen is read when the response arrives, not when the tap happened,
                        // so a state change in between decides the outcome.
                        if (clickCard) {
                            if (status && forumOpen) {
                                DoubtForumDetailsActivity.start(getContext(), model);
                            } else {
                                Toast.makeText(getContext(), "讨论区暂未开放，敬请期待", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the list and badges are not refreshed, but card taps still
                        // navigate or show the toast by the same rule.
                        if (getActivity() == null) {
                            return;
                        }
                        if (clickCard) {
                            if (status && forumOpen) {
                                DoubtForumDetailsActivity.start(getContext(), model);
                            } else {
                                Toast.makeText(getContext(), "讨论区暂未开放，敬请期待", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    private void subscribeCommentEvents() {
        // Disposes any earlier subscription so that each created view keeps at most one listener.
        if (commentDisposable != null) {
            commentDisposable.dispose();
        }

        EventBus.getInstance().toObservable(Counter.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<Counter>() {

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        // The disposable is captured here because subscribe with a subscriber
                        // object returns nothing to store.
                        commentDisposable = disposable;
                    }

                    @Override
                    public void onNext(Counter counter) {
                        // Only Counter value 2 triggers a reload; the null check covers events
                        // arriving between onCreateView and the first onResume, before initAdapter
                        // runs.
                        if (counter.getValue() == 2 && adapter != null) {
                            adapter.refresh();
                        }
                    }
                });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_master_matrix_content, container, false);
        // Binding comes first so the view fields exist before the adapter is built in onResume.
        unbinder = ButterKnife.bind(this, view);
        subscribeCommentEvents();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        needsLoad = true;
        if (unbinder != null) {
            // Unbinding nulls mRecyclerView and mRefreshLayout, so the adapter must be rebuilt for
            // the next view.
            unbinder.unbind();
        }
        if (commentDisposable != null) {
            commentDisposable.dispose();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needsLoad) {
            needsLoad = false;
            initAdapter();
            loadForumState();
        }
    }
}
