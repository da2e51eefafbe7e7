/*
 * Shows the signed-in user's comment messages as a paged list with pull-to-refresh and load-more,
 * loading pages from MessageRepository.getMyComments. onCreateView binds the views, and
 * onViewCreated then runs setupView, which subscribes to Category events on the EventBus, builds
 * the adapter and starts the first load. Swipe, reload(), bus events whose type2 is 2, 3 or 4, and
 * mark-read results all refresh the adapter and may ask a hosting MessageCenterCommentActivity to
 * call getMsgFlag. Tapping an unread row, or replying to one, calls markReadAndOpenDetail, which
 * marks the comment read on the server before refreshing the list and, for row taps, opening the
 * trend detail.
 */
package cn.elrotia.vocation.messageCenter.commentUi;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.base.BaseApplication;
import cn.elrotia.common.base.BaseFragment;
import cn.elrotia.common.util.NetworkUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.common.util.ClickUtils;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.association.ClubStyleDetailActivity;
import cn.elrotia.vocation.association.model.Category;
import cn.elrotia.vocation.messageCenter.MessageCenterCommentActivity;
import cn.elrotia.vocation.messageCenter.MessageCenterCommentReplyActivity;
import cn.elrotia.vocation.messageCenter.api.MessageRepository;
import cn.elrotia.vocation.messageCenter.api.MessageUrls;
import cn.elrotia.vocation.messageCenter.model.CommentMessage;
import cn.elrotia.vocation.user.UserCache;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.util.LoginUtils;
import cn.elrotia.vocation.util.TimeUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ClubCommentMsgFragment extends BaseFragment {
    /**
     * Holds the binding returned by ButterKnife.bind in onCreateView.
     */
    private Unbinder unbinder;

    /**
     * Not private, because ClubCommentMsgFragment_ViewBinding assigns this field directly.
     */
    @BindView(R.id.recycler_view)
    RecyclerView mLikeRv;

    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefresh;

    /**
     * Stays null until setupView runs, which is why the bus handler and reload() check it before
     * refreshing.
     */
    private BaseListAdapter2<CommentMessage> adapter;
    /**
     * Holds only the EventBus subscription; the mark-read subscriptions are never stored here.
     */
    private Disposable disposable;

    public static ClubCommentMsgFragment newInstance() {
        ClubCommentMsgFragment fragment = new ClubCommentMsgFragment();
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_master_matrix_content, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposed in onDestroy rather than onDestroyView, so the bus subscription outlives a
        // destroyed view until subscribeToEvents replaces it or the fragment goes away.
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupView();
    }

    private void subscribeToEvents() {
        // setupView runs each time the view is created, so the previous subscription is dropped
        // first; otherwise each event would trigger one refresh per recreated view.
        if (this.disposable != null) {
            this.disposable.dispose();
        }

        // Events are delivered on the main thread because the handler touches the adapter and the
        // hosting activity.
        EventBus.getInstance()
                .toObservable(Category.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<Category>() {
                    @Override
                    public void onNext(@NotNull Category message) {
                        // Any exception thrown while handling an event is printed here rather than
                        // escaping onNext.
                        try {
                            int type = message.getType2();
                            // Only these three type2 values cause a reload; for example, an event
                            // with type2 1 is ignored.
                            if (type == 2 || type == 3 || type == 4) {
                                if (adapter != null) {
                                    adapter.refresh();
                                    if (getActivity() != null && getActivity() instanceof MessageCenterCommentActivity) {
                                        ((MessageCenterCommentActivity) getActivity()).getMsgFlag();
                                    }
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Keeping the Disposable lets onDestroy and the next subscribeToEvents
                        // call cancel this subscription.
                        disposable = d;
                    }
                    @Override
                    public void onError(Throwable t) {

                    }
                });
    }

    private void setupView() {
        subscribeToEvents();
        mLikeRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new BaseListAdapter2<CommentMessage>(R.layout.adapter_item_template) {
            @Override
            public void onBindFooter(@NonNull ListViewHolder viewHolder) {
                super.onBindFooter(viewHolder);
                // The "no more" footer text shows only once at least 8 items are loaded; with 5
                // items it is blanked and hidden, with 12 it is shown.
                if (adapter.getData().size() >= 8) {
                    viewHolder.setText(R.id.tv_content, getString(R.string.list_no_more));
                    viewHolder.setVisible(R.id.tv_content, true);
                } else {
                    viewHolder.setText(R.id.tv_content, "");
                    viewHolder.setVisible(R.id.tv_content, false);
                }

            }

            @Override
            public void onBindItem(@NonNull ListViewHolder viewHolder, int position) {
                final CommentMessage item = getItem(position);
                if (item == null) return;
                ConstraintLayout industryTimeSpaceCon = (ConstraintLayout)viewHolder.getView(R.id.industry_time_space_cl);
                industryTimeSpaceCon.setVisibility(View.VISIBLE);
                UserViewHelper.getInstance().loadAvatarOrDefault(BaseApplication.getContext().getApplicationContext(), item.avatar, (ImageView) viewHolder.getView(R.id.item_avatar));
                UserViewHelper.getInstance().bindAvatarClick(ClubCommentMsgFragment.this.getActivity(), item.uid, (ImageView) viewHolder.getView(R.id.item_avatar));

                //小红点
                viewHolder.setVisible(R.id.flag_tv, !item.alreadyRead);
                if (TextUtils.isEmpty(item.userName)) {
                    viewHolder.setText(R.id.item_name, "");
                } else {
                    // Names longer than 8 characters are cut to their first 8 plus "...", so a
                    // 10-character name shows 8 characters and an ellipsis, while an 8-character
                    // name is left whole.
                    viewHolder.setText(R.id.item_name, item.userName.length() <= 8 ? item.userName : (item.userName.substring(0, 8) + "..."));
                }
                // msgType 2 gets the reply-to-topic label; every other type gets the
                // reply-to-comment label.
                if (item.msgType == 2) {
                    viewHolder.setText(R.id.item_flag_tv, ClubCommentMsgFragment.this.getString(R.string.comment_reply_topic));
                } else {
                    viewHolder.setText(R.id.item_flag_tv, ClubCommentMsgFragment.this.getString(R.string.comment_reply_comment));
                }
                viewHolder.setText(R.id.item_time_lately, TimeUtil.formatTimeAgo(item.createTime));
                // A missing or deleted trend shows the topic-deleted text in red. A live trend
                // with a deleted comment shows the comment-deleted text. Otherwise the comment
                // text is shown in gray.
                if (item.trendComment != null && !item.trendComment.trendDeleted) {
                    if (item.deleted) {
                        viewHolder.setVisible(R.id.comment_reply_tv, false);
                        viewHolder.setText(R.id.item_content, getString(R.string.message_comment_delete));
                        viewHolder.setTextColor(R.id.item_content, getResources().getColor(R.color.color_ca4b61));
                    } else {
                        // The reply button is hidden when the commenter's uid equals the current
                        // account id; TextUtils.equals also treats two nulls as equal.
                        viewHolder.setVisible(R.id.comment_reply_tv,!TextUtils.equals( UserCache.getAccountId(),item.uid));
                        viewHolder.setTextColor(R.id.item_content, getResources().getColor(R.color.gray_a200));
                        viewHolder.setText(R.id.item_content, item.commentContent);
                    }
                } else {
                    viewHolder.setVisible(R.id.comment_reply_tv, false);
                    viewHolder.setText(R.id.item_content, getString(R.string.message_topic_delete));
                    viewHolder.setTextColor(R.id.item_content, getResources().getColor(R.color.color_ca4b61));
                }

                // The quoted trend text is trimmed and falls back to an empty string when there is
                // no trend or its content is empty.
                viewHolder.setText(R.id.industry_time_space_tv, item.trendComment != null && !TextUtils.isEmpty(item.trendComment.content) ? item.trendComment.content.trim() : "");
                viewHolder.setVisible(R.id.label_name_tv, false);
                viewHolder.setOnClickListener(R.id.comment_reply_tv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String replyTopicId;
                        // For msgType 3 the reply targets parentCommentId; for every other type it
                        // targets sourceId, which is also passed separately.
                        if (item.msgType == 3) {
                            replyTopicId = item.parentCommentId;
                        } else {
                            replyTopicId = item.sourceId;
                        }
                        MessageCenterCommentReplyActivity.start(getActivity(), item.resourceId, replyTopicId, item.sourceId, item.msgModel, item.uid, item.userName);

                        // Replying also marks an unread message read, with openDetail false, so no
                        // network check runs and no detail screen opens.
                        if (item.trendComment != null && !item.alreadyRead) {
                            markReadAndOpenDetail(item.commentId, item.trendComment.trendId, false);
                        }
                    }
                });
            }

            @Override
            public Observable<List<CommentMessage>> loadPage(int minId, int pageSize) {
                // The page cursor is raised to at least 1, so a first request with minId 0 asks
                // for minId 1; the leading 10 is passed through unchanged.
                if (minId < 1)
                    minId = 1;
                return MessageRepository.getInstance().getMyComments(10, pageSize, minId);
            }


            @Override
            public int getEmptyLayoutId(boolean isPull) {
                return R.layout.layout_study_circle_comment_empty;
            }

            @Override
            public int getFooterLayoutId() {
                return R.layout.famous_activity_course_stage_item_footer;
            }
        };

        // The adapter gets its RecyclerView, swipe layout and load-more setting before refresh()
        // starts the first page load.
        adapter.bindRecyclerView(mLikeRv, true);
        adapter.setSwipeRefreshLayout(mSwipeRefresh);
        adapter.setLoadMoreEnabled(true);
        adapter.refresh();

        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Besides reloading the list, a swipe asks the host activity to update its message
                // flag.
                adapter.refresh();
                if (getActivity() != null && getActivity() instanceof MessageCenterCommentActivity) {
                    ((MessageCenterCommentActivity) getActivity()).getMsgFlag();
                }
            }
        });

        adapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // Rapid repeat taps and signed-out users are stopped before any item is read.
                if (ClickUtils.isFastClick()) {
                    return;
                }
                if (!LoginUtils.ensureLoggedIn(getActivity())) {
                    return;
                }
                // Rows without a trendComment have no trend id to open, so taps on them do
                // nothing.
                if (adapter.getItem(position).trendComment == null) {
                    return;
                }
                // Unread rows are marked read first, and the detail screen opens from the
                // callback. Rows already read open the detail screen directly.
                if (!adapter.getItem(position).alreadyRead) {
                    markReadAndOpenDetail(adapter.getItem(position).commentId, adapter.getItem(position).trendComment.trendId, true);
                } else {
                    ClubStyleDetailActivity.start(getActivity(), adapter.getItem(position).trendComment.trendId, 1000, true);
                }
            }
        });
    }


    /**
     * With openDetail true and the fragment attached, a missing network shows a toast and stops
     * before the server call; with openDetail false the call is always attempted.
     */
    private void markReadAndOpenDetail(String commentId, String trendId, boolean openDetail) {
        if (openDetail) {
            if (getActivity() != null && !NetworkUtils.isNetworkAvailable(getContext().getApplicationContext())) {
                ToastUtils.show(getContext(), getString(R.string.api_error_network_not_available));
                return;
            }
        }

        MessageRepository.getInstance().markOneRead(commentId, MessageUrls.MODULE_TYPE_1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CommonSubscriber<Boolean>() {
            @Override
            public void onNext(Boolean aBoolean) {
                // The host's flag is updated only when the server returns true, but the list
                // refreshes on any result so the read state is reloaded.
                if (aBoolean && getActivity() != null && getActivity() instanceof MessageCenterCommentActivity) {
                    ((MessageCenterCommentActivity) getActivity()).getMsgFlag();
                }
                adapter.refresh();
                if (openDetail) {
                    // Login is checked again because the user may have signed out while the
                    // request was running.
                    if (!LoginUtils.ensureLoggedIn(getActivity())) {
                        return;
                    }
                    ClubStyleDetailActivity.start(getActivity(), trendId, 1000, true);
                }
            }

            @Override
            public void onError(Throwable t) {

                // On failure the detail screen still opens for row taps, but the list is not
                // refreshed, so the row keeps its unread state.
                if (openDetail) {
                    if (!LoginUtils.ensureLoggedIn(getActivity())) {
                        return;
                    }
                    ClubStyleDetailActivity.start(getActivity(), trendId, 1000, true);
                }
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
            }
        });

    }


    /**
     * Public entry for refreshing the list and the host's flag; it does nothing until setupView
     * has created the adapter.
     */
    public void reload() {
        if (adapter != null) {
            adapter.refresh();
            if (getActivity() != null && getActivity() instanceof MessageCenterCommentActivity) {
                ((MessageCenterCommentActivity) getActivity()).getMsgFlag();

            }
        }
    }
}
