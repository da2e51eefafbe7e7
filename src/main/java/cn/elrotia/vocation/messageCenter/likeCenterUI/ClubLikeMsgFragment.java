/*
 * Shows a paged, pull-to-refresh list of like messages loaded through
 * MessageRepository.getApproveList with a fixed first argument of 10, and opens the liked trend's
 * detail screen when a row is tapped. onCreateView inflates the layout and binds the two view
 * fields. onViewCreated then runs initList, which subscribes to Category events, builds the
 * adapter and loads the first page. Unread rows are marked read on the server through
 * openClubDetail before navigating. The swipe, event and public refresh paths also ask the host
 * MessageCenterLikeActivity for getMsgFlag. The event subscription lives in one Disposable that is
 * replaced on resubscribe and released in onDestroy.
 */
package cn.elrotia.vocation.messageCenter.likeCenterUI;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.common.util.ClickUtils;
import cn.elrotia.common.util.NetworkUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.association.ClubStyleDetailActivity;
import cn.elrotia.vocation.association.model.Category;
import cn.elrotia.vocation.messageCenter.MessageCenterLikeActivity;
import cn.elrotia.vocation.messageCenter.api.MessageRepository;
import cn.elrotia.vocation.messageCenter.api.MessageUrls;
import cn.elrotia.vocation.messageCenter.model.MessageItem;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.util.LoginUtils;
import cn.elrotia.vocation.util.TimeUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * mLikeRv and mSwipeRefreshLayout are filled by ClubLikeMsgFragment_ViewBinding when
 * ButterKnife.bind runs in onCreateView, and are null before that.
 */
public class ClubLikeMsgFragment extends BaseFragment{
    @BindView(R.id.recycler_view)
    RecyclerView mLikeRv;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Created in initList and null until onViewCreated has run, which is why refresh() and the
     * event handler check it first.
     */
    private BaseListAdapter2<MessageItem> adapter;
    private Unbinder unbinder;
    /**
     * Holds only the Category event subscription; the mark-read request in openClubDetail is not
     * kept here.
     */
    private Disposable disposable;

    /**
     * Any earlier subscription is disposed first, so repeated initList calls leave a single live
     * listener; the new Disposable is captured in onSubscribe.
     */
    private void subscribeClubEvents() {
        if (disposable != null) {
            disposable.dispose();
        }
        EventBus.getInstance()
            .toObservable(Category.class)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new CommonSubscriber<Category>() {
                @Override
                public void onNext(Category category) {
                    // An exception thrown while handling one event is caught and printed here
                    // rather than leaving onNext.
                    try {
                        int type = category.getType2();
                        // Only events whose getType2 is 2, 5 or 6 reload the list; any other
                        // value, for example 3, is ignored.
                        if (type == 2 || type == 5 || type == 6) {
                            if (adapter != null) {
                                adapter.refresh();
                                if (getActivity() != null && getActivity() instanceof MessageCenterLikeActivity) {
                                    ((MessageCenterLikeActivity) getActivity()).getMsgFlag();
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
                    // Keeping d is what lets onDestroy and the next subscribeClubEvents call
                    // cancel this listener.
                    disposable = d;
                }
            });
    }

    /**
     * Takes no arguments and sets no Bundle, because the list type is fixed inside loadPage.
     */
    public static ClubLikeMsgFragment newInstance() {
        final ClubLikeMsgFragment fragment = new ClubLikeMsgFragment();
        return fragment;
    }

    /**
     * Must run after onCreateView has bound mLikeRv and mSwipeRefreshLayout, since both are
     * dereferenced here.
     */
    private void initList() {
        subscribeClubEvents();

        mLikeRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter =
            new BaseListAdapter2<MessageItem>(R.layout.adapter_item_template) {

                @Override
                public void onBindFooter(ListViewHolder holder) {
                    // After the base footer binding, the no-more text shows only once at least 8
                    // items are loaded; with 5 items it is cleared and hidden, so a short list
                    // shows no end marker.
                    super.onBindFooter(holder);
                    // 尾布局
                    if (adapter.getData().size() >= 8) {
                        holder.setText(
                            R.id.tv_content, getString(R.string.list_no_more));
                        holder.setVisible(R.id.tv_content, true);
                    } else {
                        holder.setText(R.id.tv_content, "");
                        holder.setVisible(R.id.tv_content, false);
                    }
                }

                @Override
                public int getFooterLayoutId() {
                    return R.layout.famous_activity_course_stage_item_footer;
                }

                @Override
                public Observable<List<MessageItem>> loadPage(int page, int pageSize) {
                    // Any page below 1, such as 0 or -1, is sent as page 1, so the request never
                    // carries a lower page number.
                    if (page < 1) {
                        page = 1;
                    }
                    // The fixed 10 sits where CourseLikeMessageFragment passes
                    // MessageUrls.TAB_INDEX_8; the page size comes from the adapter.
                    return MessageRepository.getInstance().getApproveList(10,
                            pageSize,
                        page);
                }

                @Override
                public void onBindItem(ListViewHolder<MessageItem> holder, int position) {
                    // A null item leaves the row's views as they were.
                    MessageItem item = getItem(position);
                    if (item == null) {
                        return;
                    }

                    // The time/space block is set visible on every bind because RecyclerView rows
                    // are recycled between items.
                    ConstraintLayout space_time_cl = holder.getView(R.id.industry_time_space_cl);
                    space_time_cl.setVisibility(View.VISIBLE);

                    // 头像
                    UserViewHelper.getInstance()
                        .loadAvatarOrDefault(BaseApplication.getContext().getApplicationContext(), item.avatar, holder.getView(R.id.item_avatar));
                    UserViewHelper.getInstance().bindAvatarClick(getActivity(), item.uid, holder.getView(R.id.item_avatar));
                    // The unread marker is visible only when alreadyRead is false.
                    holder.setVisible(R.id.flag_tv, !item.alreadyRead);

                    // 名字
                    if (TextUtils.isEmpty(item.userName)) {
                        holder.setText(R.id.item_name, "");
                    } else {
                        // Names longer than 8 characters are cut to 8 plus "...": a 10-character
                        // name keeps its first 8 characters, while an 8-character name stays
                        // whole.
                        holder.setText(
                            R.id.item_name,
                            item.userName.length() > 8
                                ? item.userName.substring(0, 8) + "..."
                                : item.userName);
                    }

                    // resourceType 1 gets the topic label; every other value, including 0, gets
                    // the comment label.
                    if (item.resourceType == 1) {
                        holder.setText(
                            R.id.item_flag_tv, getString(R.string.message_like_topic));
                    } else {
                        holder.setText(
                            R.id.item_flag_tv, getString(R.string.message_like_comment));
                    }

                    holder.setText(R.id.item_time_lately, TimeUtil.formatTimeAgo(item.createTime));

                    // Visibility is reset here so a recycled holder does not keep the previous
                    // item's state.
                    holder.setVisible(R.id.comment_reply_tv, false);
                    holder.setVisible(R.id.item_content, true);
                    // Three cases: a missing topicComment or a deleted trend shows
                    // message_topic_delete in color_ca4b61; a live trend with a deleted item shows
                    // message_comment_delete in the same colour; otherwise the content shows in
                    // gray_a200 and is hidden when empty.
                    if (item.topicComment != null && !item.topicComment.trendDeleted) {
                        if (item.deleted) {
                            holder.setText(
                                R.id.item_content, getString(R.string.message_comment_delete));
                            holder.setTextColor(
                                R.id.item_content,
                                getResources().getColor(R.color.color_ca4b61));
                        } else {
                            holder.setTextColor(
                                R.id.item_content,
                                getResources().getColor(R.color.gray_a200));
                            holder.setText(R.id.item_content, item.content);
                            holder.setVisible(
                                R.id.item_content, !TextUtils.isEmpty(item.content));
                        }
                    } else {
                        holder.setText(
                            R.id.item_content, getString(R.string.message_topic_delete));
                        holder.setTextColor(
                            R.id.item_content,
                            getResources().getColor(R.color.color_ca4b61));
                    }

                    // The quoted trend text is trimmed, and a null topicComment or empty content
                    // gives an empty string instead of null.
                    holder.setText(
                        R.id.industry_time_space_tv,
                        (item.topicComment == null
                            || TextUtils.isEmpty(item.topicComment.content))
                            ? ""
                            : item.topicComment.content.trim());
                    holder.setVisible(R.id.label_name_tv, false);
                }

                @Override
                public int getEmptyLayoutId(boolean isError) {
                    return R.layout.layout_study_circle_hand_empty;
                }
            };

        // The adapter is attached to the RecyclerView and the refresh layout before the first
        // refresh() starts loading.
        adapter.bindRecyclerView(mLikeRv, true);
        adapter.setSwipeRefreshLayout(mSwipeRefreshLayout);
        adapter.setLoadMoreEnabled(true);
        adapter.refresh();

        // A pull reloads the list and also asks the host activity for getMsgFlag.
        mSwipeRefreshLayout.setOnRefreshListener(
            new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    adapter.refresh();
                    if (getActivity() != null
                        && getActivity() instanceof MessageCenterLikeActivity) {
                        ((MessageCenterLikeActivity) getActivity()).getMsgFlag();
                    }
                }
            });

        adapter.setOnItemClickListener(
            new ListViewHolder.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // A tap is dropped if ClickUtils.isFastClick reports a repeat, if the user is
                    // not logged in, or if the item has no topicComment to take a trendId from.
                    if (ClickUtils.isFastClick()) {
                        return;
                    }
                    if (!LoginUtils.ensureLoggedIn(getActivity())) {
                        return;
                    }
                    if (adapter.getItem(position).topicComment == null) {
                        return;
                    }
                    // Unread items go through openClubDetail so the server marks them read first;
                    // read items open ClubStyleDetailActivity directly with the same 1000 and true
                    // arguments.
                    if (!adapter.getItem(position).alreadyRead) {
                        openClubDetail(
                            adapter.getItem(position).messageId,
                            adapter.getItem(position).topicComment.trendId,
                            position);
                    } else {
                        ClubStyleDetailActivity.start(
                            getActivity(),
                            adapter.getItem(position).topicComment.trendId,
                            1000,
                            true);
                    }
                }
            });
    }

    /**
     * Marks messageId read under MODULE_TYPE_2. On a true result it updates the host flag, then
     * checks network and login, opens the trend and reloads the list. On error it still opens the
     * trend unless the fragment is detached or there is no network.
     */
    private void openClubDetail(String messageId, String tid, int position) {
        MessageRepository.getInstance()
            .markOneRead(messageId, MessageUrls.MODULE_TYPE_2)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                new CommonSubscriber<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                    }

                    @Override
                    public void onNext(Boolean item) {
                        if (item) {
                            if (getActivity() != null
                                && getActivity() instanceof MessageCenterLikeActivity) {
                                ((MessageCenterLikeActivity) getActivity()).getMsgFlag();
                            }
                        }

                        // With no network a toast is shown and the detail screen is not opened.
                        if (getActivity() != null
                            && !NetworkUtils.isNetworkAvailable(
                            getContext()
                                .getApplicationContext())) {
                            ToastUtils.show(
                                getContext(),
                                getString(R.string.api_error_network_not_available));
                            return;
                        }

                        if (!LoginUtils.ensureLoggedIn(getActivity())) {
                            return;
                        }

                        ClubStyleDetailActivity.start(getActivity(), tid, 1000, true);
                        // Reloading after navigation fetches the items again, so the message just
                        // marked read loses its unread marker.
                        adapter.refresh();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A detached fragment has no Activity to start from, so the error ends
                        // here.
                        if (getActivity() == null) {
                            return;
                        }
                        if (getActivity() != null
                            && !NetworkUtils.isNetworkAvailable(
                            getContext()
                                .getApplicationContext())) {
                            ToastUtils.show(
                                getContext(),
                                getString(R.string.api_error_network_not_available));
                            return;
                        }

                        // A failed mark-read still opens the detail screen, and the item stays
                        // unread in the list.
                        ClubStyleDetailActivity.start(getActivity(), tid, 1000, true);
                    }
                });
    }

    /**
     * Entry point for callers outside the fragment; it does nothing until initList has created the
     * adapter.
     */
    public void refresh() {
        if (adapter != null) {
            adapter.refresh();
            if (getActivity() != null && getActivity() instanceof MessageCenterLikeActivity) {
                ((MessageCenterLikeActivity) getActivity()).getMsgFlag();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(
        @NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflates and binds views; list setup waits for onViewCreated.
        View view =
            inflater.inflate(R.layout.fragment_message_master_matrix_content, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing here stops Category events from reaching the adapter once the fragment is
        // destroyed.
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initList runs on every view creation, so a recreated view gets a new adapter and a
        // replacement event subscription.
        initList();
    }
}
