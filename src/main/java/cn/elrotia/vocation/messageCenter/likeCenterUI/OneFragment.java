/*
 * Shows a paged list of like notifications in the message center, loading pages from
 * MessageRepository through a BaseListAdapter2 and binding each item's avatar, author, time, kind,
 * content and topic label. Views are bound in onCreateView, which also subscribes to Counter
 * events on the EventBus. The adapter itself is built on the first onResume after each view
 * creation, guarded by loadPending. Tapping an unread item marks it read on the server before
 * opening its forum details, while read items open directly. Pull-to-refresh reloads the list and
 * asks the host activity or parent MasterMatrixFragment to reload their unread indicators.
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
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.masterMatrix.ForumDetailsActivity;
import cn.elrotia.vocation.masterMatrix.MasterMatrixDetailActivity;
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

public class OneFragment extends Fragment {


    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mRefreshLayout;
    /**
     * True until the adapter is built for the current view; onDestroyView sets it back so the next
     * onResume builds a fresh adapter against the new views.
     */
    boolean loadPending = true;

    private Unbinder unbinder;
    /**
     * Created in initAdapter and read by every callback below, so it stays null until the first
     * onResume.
     */
    private BaseListAdapter2<MessageItem> adapter;
    /**
     * Holds the Counter event subscription so it can be disposed when the view is destroyed or
     * before resubscribing.
     */
    private Disposable disposable;

    public static OneFragment newInstance() {
        OneFragment fragment = new OneFragment();
        return fragment;
    }

    /**
     * Builds the adapter with its item, footer and empty-view bindings, attaches it to the list
     * and refresh layout, and starts the first load; it runs once per view, from onResume.
     */
    private void initAdapter() {
        (adapter = new BaseListAdapter2<MessageItem>(R.layout.adapter_item_template) {


            @Override
            public Observable<List<MessageItem>> loadPage(int pageNumber, int pageSize) {
                // Pages below 1 are raised to 1, so a request for page 0 fetches page 1 with the
                // given page size.
                if (pageNumber < 1) {
                    pageNumber = 1;
                }
                return MessageRepository.getInstance()
                        .getApproveList(MessageUrls.SORT_TYPE_4, pageSize, pageNumber);

            }

            @Override
            public void onBindItem(ListViewHolder viewHolder, int position) {
                // Recycled rows get their visibility, text and color set again below, so state
                // from an earlier item does not carry over.
                ConstraintLayout space_cl = (ConstraintLayout) viewHolder.getView(R.id.industry_time_space_cl);
                space_cl.setVisibility(View.VISIBLE);
                MessageItem messageItem = getItem(position);
                // With no item at this position, binding stops after the spacer is shown.
                if (messageItem == null) {
                    return;
                }
                {
                    UserViewHelper.getInstance().loadAvatarOrDefault(BaseApplication.getContext().getApplicationContext(), String.valueOf(messageItem.createUserId), (ImageView) viewHolder.getView(R.id.item_avatar));
                    UserViewHelper.getInstance().loadAvatarOrDefault(getActivity(), messageItem.avatar, (ImageView) viewHolder.getView(R.id.item_avatar));

                    viewHolder.setVisible(R.id.flag_tv, !messageItem.alreadyRead);
                    viewHolder.setText(R.id.item_name, messageItem.userName);
                    viewHolder.setText(R.id.item_time_lately, TimeUtil.formatTimeAgo(messageItem.createTime));
                    // A resourceType of 1 labels the like as being on a question; any other value
                    // labels it as being on a comment.
                    if (messageItem.resourceType == 1) {
                        viewHolder.setText(R.id.item_flag_tv, getString(R.string.message_like_question));
                    } else {
                        viewHolder.setText(R.id.item_flag_tv, getString(R.string.message_like_comment));// 评论
                    }


                    // Visibility and color are reset on each path because a recycled row may carry
                    // the hidden or red state of an earlier item.
                    viewHolder.setVisible(R.id.item_content, true);
                    // The item's text is shown only when its topic comment exists and its trend is
                    // not deleted. A deleted item then shows the red deleted-comment text;
                    // otherwise its own content appears in gray, hidden when empty. Without a
                    // topic comment, or with a deleted trend, the red deleted-question text is
                    // shown.
                    if (messageItem.topicComment != null && !messageItem.topicComment.trendDeleted) {
                        if (messageItem.deleted) {
                            viewHolder.setText(R.id.item_content, getString(R.string.message_comment_delete));
                            viewHolder.setTextColor(R.id.item_content, getResources().getColor(R.color.color_ca4b61));
                        } else {
                            viewHolder.setTextColor(R.id.item_content, getResources().getColor(R.color.gray_a200));
                            viewHolder.setText(R.id.item_content, messageItem.content);
                            viewHolder.setVisible(R.id.item_content, !TextUtils.isEmpty(messageItem.content));
                        }
                    } else {
                        //已被删除
                        viewHolder.setText(R.id.item_content, getString(R.string.message_question_delete));
                        viewHolder.setTextColor(R.id.item_content, getResources().getColor(R.color.color_ca4b61));
                    }
                    TextView labelNameTv = (TextView) viewHolder.getView(R.id.label_name_tv);
                    if (messageItem.topicComment != null && !TextUtils.isEmpty(messageItem.topicComment.topicName)) {
                        viewHolder.setVisible(R.id.label_name_tv, true);
                        viewHolder.setText(R.id.label_name_tv, messageItem.topicComment.topicName);
                        // setCompoundDrawables draws with the drawable's current bounds, so they
                        // are set to its minimum size first; without this the icon would have
                        // empty bounds and not appear.
                        Drawable drawableLeft = getResources().getDrawable(R.mipmap.type);
                        drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
                        labelNameTv.setCompoundDrawables(drawableLeft, null, null, null);
                    } else {
                        viewHolder.setVisible(R.id.label_name_tv, false);
                    }
                    String cont;
                    // Topic content is trimmed; a missing topic comment or empty content yields an
                    // empty spacer text.
                    cont = messageItem.topicComment != null && !TextUtils.isEmpty(messageItem.topicComment.content) ? messageItem.topicComment.content.trim() : "";
                    viewHolder.setText(R.id.industry_time_space_tv, cont);
                    // The listener is set on every bind so that a recycled label opens the topic
                    // of the item now shown.
                    labelNameTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (ClickUtils.isFastClick()) {
                                return;
                            }
                            if (!LoginUtils.ensureLoggedInAndOnline(getActivity())) {
                                return;
                            }
                            // The item is fetched again at click time, so a row whose item or
                            // topic comment is gone does nothing.
                            if (adapter.getItem(position) == null || (adapter.getItem(position).topicComment == null))
                                return;
                            MasterMatrixDetailActivity.startActivity(getContext(), adapter.getItem(position).topicComment.topicId);
                        }
                    });
                }

            }

            @Override
            public int getFooterLayoutId() {
                return R.layout.famous_activity_course_stage_item_footer;
            }

            @Override
            public int getEmptyLayoutId(boolean error) {
                return R.layout.layout_study_circle_hand_empty;
            }

            @Override
            public void onBindFooter(ListViewHolder viewHolder) {
                super.onBindFooter(viewHolder);
                // The no-more text shows only once the list holds at least 8 items. With 5 loaded,
                // the footer text is empty and hidden; with 12, it reads the list_no_more string.
                if (adapter.getData().size() >= 8) {
                    // 列表满 8 条时才显示无更多数据
                    viewHolder.setText(R.id.tv_content, getString(R.string.list_no_more));
                    viewHolder.setVisible(R.id.tv_content, true);
                } else {
                    viewHolder.setText(R.id.tv_content, "");
                    viewHolder.setVisible(R.id.tv_content, false);
                }
            }
        }).setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View v, final int position) {
                if (ClickUtils.isFastClick()) {
                    return;
                }
                if (!LoginUtils.ensureLoggedInAndOnline(getActivity())) {
                    return;
                }
                // A click needs a topic comment with a trend id, since both paths below open the
                // forum by that id.
                if (adapter.getItem(position) == null || (adapter.getItem(position).topicComment == null || adapter.getItem(position).topicComment.trendId == null))
                    return;
                // Unread items go through openForumIfAvailable, which marks them read first; read
                // items open the forum at once.
                if (!adapter.getItem(position).alreadyRead) {
                    String msgId = adapter.getItem(position).messageId;
                    String questionId = adapter.getItem(position).topicComment.trendId;
                    openForumIfAvailable(msgId, questionId);
                } else {
                    ForumDetailsActivity.start(getContext(), adapter.getItem(position).topicComment.trendId, -1);
                }
            }
        });
        // Sets ten items per page and enables load-more, attaching the adapter to the refresh
        // layout and recycler view; refresh then fetches the first page.
        adapter.setPageSize(10);
        adapter.setSwipeRefreshLayout(mRefreshLayout);
        adapter.bindRecyclerView(mRecyclerView, true);
        adapter.setLoadMoreEnabled(true);
        adapter.refresh();
        // Pull-to-refresh goes through reloadList so that unread indicators outside this list are
        // refreshed along with it.
        mRefreshLayout.setOnRefreshListener(this::reloadList);

    }

    /**
     * 刷新列表及消息中心未读标志
     */
    private void reloadList() {
        adapter.refresh();
        // Each host is asked to reload its unread state only when the fragment is attached to that
        // type of activity or nested in a MasterMatrixFragment.
        if (getActivity() != null
                && getActivity() instanceof MessageCenterLikeActivity) {
            ((MessageCenterLikeActivity) getActivity()).getMsgFlag();
        }
        if (getActivity() != null
                && getParentFragment() != null
                && getParentFragment() instanceof MasterMatrixFragment) {
            ((MasterMatrixFragment) getParentFragment()).loadBadgeCounts();
        }
    }

    /**
     * Marks the message id read in module MODULE_TYPE_2, then opens the forum page for forumId on
     * the main thread and refreshes the list so the item's unread marker is rebound.
     */
    private void openForumIfAvailable(final String id, final String forumId) {
        MessageRepository.getInstance().markOneRead(id, MessageUrls.MODULE_TYPE_2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                    }

                    @Override
                    public void onError(Throwable th) {
                        super.onError(th);
                        // On failure with no network, a toast is shown and nothing opens; any
                        // other failure still opens the forum page.
                        if (getContext() != null && !NetworkUtils.isNetworkAvailable(getContext().getApplicationContext())) {
                            ToastUtils.show(getContext(), getString(R.string.api_error_network_not_available));
                            return;
                        }
                        ForumDetailsActivity.start(getContext(), forumId, -1);
                    }

                    @Override
                    public void onNext(Object obj) {
                        // The response may arrive after the fragment has left its activity, in
                        // which case nothing more is done.
                        if (getActivity() == null) {
                            return;
                        }
                        if (getActivity() != null
                                && getActivity() instanceof MessageCenterLikeActivity) {
                            ((MessageCenterLikeActivity) getActivity()).getMsgFlag();
                        }
                        // Even after a successful mark-read, no network or a failed login check
                        // stops before the forum opens.
                        if (getActivity() != null && !NetworkUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
                            ToastUtils.show(getActivity(), getString(R.string.api_error_network_not_available));
                            return;
                        }
                        if (!LoginUtils.ensureLoggedInAndOnline(getActivity())) {
                            return;
                        }

                        ForumDetailsActivity.start(getContext(), forumId, -1);
                        adapter.refresh();
                    }
                });
    }

    /**
     * 订阅刷新事件，收到后重新加载列表
     */
    private void subscribeRefreshEvent() {
        // Disposing the earlier subscription first keeps a recreated view from stacking
        // subscriptions that would each refresh the list.
        if (disposable != null) {
            disposable.dispose();
        }
        EventBus.getInstance().toObservable(Counter.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<Counter>() {
                    @Override
                    public void onNext(Counter counter) {
                        // Only a Counter whose value is 3 reloads the list, and only once the
                        // adapter exists.
                        if (counter.getValue() == 3) {
                            if (adapter != null) {
                                adapter.refresh();
                            }
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // The disposable is captured here so that onDestroyView and a later
                        // resubscribe can cancel this subscription.
                        disposable = d;
                    }
                });
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_master_matrix_content, container, false);
        // Binding here fills mRecyclerView and mRefreshLayout, which initAdapter later needs in
        // onResume.
        unbinder = ButterKnife.bind(this, view);
        subscribeRefreshEvent();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resetting the flag makes the next onResume rebuild the adapter for the new view;
        // unbinding then clears the view fields, and disposing stops Counter events.
        loadPending = true;
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag lets resumes after the first reuse the existing adapter instead of reloading
        // the list.
        if (loadPending) {
            loadPending = false;
            initAdapter();
        }
    }
}
