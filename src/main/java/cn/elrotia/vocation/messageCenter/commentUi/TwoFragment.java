/*
 * Shows the current user's comment messages as a paged, pull-to-refresh list, built on the first
 * onResume after each view creation from pages fetched through MessageRepository.getMyComments.
 * Tapping a row marks an unread message read and then opens its article in WebviewActivity. The
 * reply button opens MessageCenterCommentReplyActivity and also marks unread rows read. After a
 * successful mark-read or a manual pull, the host MessageCenterCommentActivity or parent
 * MasterMatrixFragment, if present, is asked to update its unread badges. A Counter event with
 * value 2 on the EventBus also reloads the list; that subscription lives from onCreateView to
 * onDestroyView.
 */
package cn.elrotia.vocation.messageCenter.commentUi;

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

public class TwoFragment extends Fragment {

    private Unbinder unbinder;

    private BaseListAdapter2<CommentMessage> adapter;
    /**
     * Handle of the EventBus Counter subscription; it is replaced in observeCommentEvents and
     * disposed in onDestroyView.
     */
    private Disposable disposable;

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mRefreshLayout;

    /**
     * Stays true until onResume builds the adapter, and is reset in onDestroyView so a recreated
     * view gets a new adapter bound to its new RecyclerView and SwipeRefreshLayout.
     */
    boolean firstLoad = true;

    public static TwoFragment newInstance() {
        TwoFragment fragment = new TwoFragment();
        return fragment;
    }

    /**
     * Builds the row adapter, wires item clicks and paging, binds it to the views and starts the
     * first load; mRecyclerView and mRefreshLayout must already be bound, which onCreateView
     * ensures before onResume calls this.
     */
    private void setupAdapter() {
        adapter = new BaseListAdapter2<CommentMessage>(R.layout.adapter_item_template) {

            @Override
            public int getFooterLayoutId() {
                return R.layout.famous_activity_course_stage_item_footer;
            }

            @Override
            public int getEmptyLayoutId(boolean isFirstTime) {
                return R.layout.layout_study_circle_comment_empty;
            }

            @Override
            public void onBindFooter(ListViewHolder holder) {
                super.onBindFooter(holder);

                // Only show the "no more" hint once the list is long enough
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
                CommentMessage item = getItem(position);
                if (item == null) {
                    return;
                }
                UserViewHelper.getInstance().loadAvatarOrDefault(BaseApplication.getContext().getApplicationContext(), item.avatar, (
                        ImageView) holder.getView(R.id.item_avatar));
                UserViewHelper.getInstance().bindAvatarClick(getActivity(), item.uid, (ImageView) holder.getView(R.id.item_avatar));
                // The unread flag shows only while alreadyRead is false.
                holder.setVisible(R.id.flag_tv, !item.alreadyRead);
                holder.setText(R.id.item_name, item.userName);
                holder.setText(R.id.item_time_lately, TimeUtil.formatTimeAgo(item.createTime));
                // msgType 2 labels the row as a reply to an article; every other type, including 3
                // handled in the reply click, gets the reply-to-comment label.
                if (item.msgType == 2) {
                    holder.setText(R.id.item_flag_tv, getString(R.string.comment_reply_article));
                } else {
                    holder.setText(R.id.item_flag_tv, getString(R.string.comment_reply_comment));
                }
                holder.setText(R.id.item_content, item.commentContent);

                // Cover image and title are filled only when article data is present.
                if (item.articleMsg != null) {
                    ImageView imageView = (ImageView) holder.getView(R.id.industry_analysis_iv);
                    imageView.setVisibility(View.VISIBLE);
                    UserViewHelper.getInstance().loadRoundedImageWithPlaceholder(imageView.getContext(), imageView, item.articleMsg.coverUrl,
                            R.drawable.default_big, (int) getResources().getDimension(R.dimen.dp_2));
                    holder.setText(R.id.industry_analysis_tv, item.articleMsg.articleTitle);
                }

                // A missing or taken-down article is checked before a deleted comment; either case
                // replaces the content with a red notice and hides the reply button. Only a live
                // comment whose uid differs from the current account keeps the reply button, so a
                // user is never offered a reply to their own comment.
                if (item.articleMsg == null || item.articleMsg.trendDeleted) {
                    holder.setVisible(R.id.comment_reply_tv, false);
                    holder.setText(R.id.item_content, getString(R.string.message_article_delete));
                    holder.setTextColor(R.id.item_content, getResources().getColor(R.color.color_ca4b61));
                } else {
                    if (item.deleted) {
                        holder.setVisible(R.id.comment_reply_tv, false);
                        holder.setText(R.id.item_content, getString(R.string.message_comment_delete));
                        holder.setTextColor(R.id.item_content, getResources().getColor(R.color.color_ca4b61));
                    } else {
                        holder.setVisible(R.id.comment_reply_tv, !TextUtils.equals(UserCache.getAccountId(), item.uid));
                        holder.setTextColor(R.id.item_content, getResources().getColor(R.color.gray_a200));
                        holder.setText(R.id.item_content, item.commentContent);
                    }
                }

                // The listener captures item and position from this bind, so a click acts on the
                // row as it was when bound.
                holder.setOnClickListener(R.id.comment_reply_tv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A reply to a reply targets the parent comment
                        String commentsId = item.msgType == 3 ? item.parentCommentId : item.sourceId;
                        MessageCenterCommentReplyActivity.start(getActivity(), item.resourceId, commentsId,
                                item.sourceId, item.msgModel, item.uid, item.userName);

                        // Passing false only marks the message read and refreshes the list and
                        // badges, skipping the network and login checks and the article opening.
                        if (item.articleMsg != null && !item.alreadyRead) {
                            markReadAndOpen(item.commentId, item.articleMsg.articleId, position, false);
                        }
                    }
                });
            }

            @Override
            public Observable<List<CommentMessage>> loadPage(int page, int limit) {
                // Clamps the page to at least 1, so a request for page 0 or -1 asks for page 1.
                if (page < 1) {
                    page = 1;
                }
                return MessageRepository.getInstance().getMyComments(MessageUrls.SORT_TYPE_1, limit, page);
            }
        };

        // Taps are debounced and require a logged-in, online user; rows without articleMsg do
        // nothing.
        adapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                if (ClickUtils.isFastClick()) {
                    return;
                }

                if (!LoginUtils.ensureLoggedInAndOnline(getActivity())) {
                    return;
                }

                if (adapter.getItem(position).articleMsg != null) {
                    // An unread row is marked read first and its article opened from the callback;
                    // a read row opens directly, unless trendDeleted is set, in which case only a
                    // short toast is shown.
                    if (!adapter.getItem(position).alreadyRead) {
                        markReadAndOpen(adapter.getItem(position).commentId, adapter.getItem(position).articleMsg.articleId,
                                position, true);
                    } else {
                        if (adapter.getItem(position).articleMsg.trendDeleted) {
                            Toast.makeText(getContext(), "此文章已下架", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        WebviewActivity.start(getActivity(), adapter.getItem(position).articleMsg.articleId, 1);
                    }
                }
            }
        });

        // Ten rows per page; the footer's no-more hint only appears once at least 8 rows are
        // loaded, so a single short page shows no hint.
        adapter.setPageSize(10);
        adapter.setSwipeRefreshLayout(mRefreshLayout);
        adapter.bindRecyclerView(mRecyclerView, true);
        adapter.setLoadMoreEnabled(true);
        adapter.refresh();
        // Manual pulls go through onRefresh so badges are recounted with the list; the initial
        // refresh above does not touch the badges.
        mRefreshLayout.setOnRefreshListener(() -> onRefresh());
    }

    /**
     * Reloads the list and asks the host activity and the parent fragment, each checked
     * separately, to recount unread messages, so either, both or neither may be called.
     */
    private void onRefresh() {
        adapter.refresh();
        if (getActivity() != null && getActivity() instanceof MessageCenterCommentActivity) {
            ((MessageCenterCommentActivity) getActivity()).getMsgFlag();
        }
        if (getActivity() != null && getParentFragment() != null && getParentFragment() instanceof MasterMatrixFragment) {
            ((MasterMatrixFragment) getParentFragment()).fetchBadgeCounts();
        }
    }

    /**
     * Marks one comment message read on the io scheduler and handles the answer on the main
     * thread. With isOpenArtilce true it first requires network and login, stopping early if
     * either fails, and opens the article whether marking succeeds or fails; with false it only
     * marks, recounts badges on success and reloads.
     */
    private void markReadAndOpen(String id, String artilceId, int position, boolean isOpenArtilce) {
        if (isOpenArtilce) {
            // The network check runs only while attached; offline, a toast is shown and no request
            // is sent.
            if (getActivity() != null && !NetworkUtils.isNetworkAvailable(getContext().getApplicationContext())) {
                ToastUtils.show(getContext(),
                        getString(R.string.api_error_network_not_available));
                return;
            }
            if (!LoginUtils.ensureLoggedInAndOnline(
                    getActivity())) {
                return;
            }
        }
        MessageRepository.getInstance().markOneRead(id, MessageUrls.MODULE_TYPE_1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        // The request may finish after the fragment is detached; this guard stops
                        // the badge, refresh and open steps from running with a null activity.
                        if (getActivity() == null) {
                            return;
                        }
                        if (getActivity() != null && getActivity() instanceof MessageCenterCommentActivity) {
                            ((MessageCenterCommentActivity) getActivity()).getMsgFlag();
                        }
                        if (getActivity() != null && getParentFragment() != null && getParentFragment() instanceof MasterMatrixFragment) {
                            ((MasterMatrixFragment) getParentFragment()).fetchBadgeCounts();
                        }
                        // Reloads so the row's unread flag clears once the server reports it read.
                        adapter.refresh();
                        if (isOpenArtilce) {
                            // trendDeleted is checked again at open time, so a taken-down article
                            // shows the toast instead of a web page.
                            if (adapter.getItem(position).articleMsg != null && !adapter.getItem(position).articleMsg.trendDeleted) {
                                WebviewActivity.start(getActivity(), artilceId, 1);
                            } else {
                                Toast.makeText(getContext(), "此文章已下架", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getActivity() == null) {
                            return;
                        }
                        // Still open the article even if marking it read failed
                        if (isOpenArtilce) {
                            // Same open-or-toast rule as on success, without the badge update or
                            // reload.
                            if (adapter.getItem(position).articleMsg != null && !adapter.getItem(position).articleMsg.trendDeleted) {
                                WebviewActivity.start(getActivity(), artilceId, 1);
                            } else {
                                Toast.makeText(getContext(), "此文章已下架", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                    }
                });
    }

    /**
     * Subscribes to Counter events, disposing any earlier subscription first so repeated view
     * creation does not leave two listeners.
     */
    private void observeCommentEvents() {
        if (disposable != null) {
            disposable.dispose();
        }
        EventBus.getInstance().toObservable(Counter.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<Counter>() {
                    @Override
                    public void onNext(Counter counter) {
                        // Only counter value 2 reloads this list; adapter stays null until the
                        // first onResume, so events before that are ignored.
                        if (counter.getValue() == 2) {
                            if (adapter != null) {
                                adapter.refresh();
                            }
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Keeps the handle so onDestroyView and the next observeCommentEvents call
                        // can cancel it.
                        disposable = d;
                    }
                });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_master_matrix_content, container, false);
        // Views are bound here but the adapter is only built in onResume.
        unbinder = ButterKnife.bind(this, view);
        observeCommentEvents();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resetting firstLoad makes the next onResume rebuild the adapter against the new view
        // hierarchy, after unbind has cleared the old view fields.
        firstLoad = true;
        if (unbinder != null)
            unbinder.unbind();
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Builds the adapter once per view; later resumes keep the existing list without
        // reloading.
        if (firstLoad) {
            firstLoad = false;
            setupAdapter();
        }
    }
}
