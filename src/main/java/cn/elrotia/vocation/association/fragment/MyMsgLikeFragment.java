/*
 * Shows like messages as a paged, pull-to-refresh list and keeps the host activity's unread marker
 * in step. onCreateView inflates the layout and binds the two views. onViewCreated then runs
 * initView, which subscribes to bus events, builds the adapter and loads the first page. The list
 * is reloaded by swipe-to-refresh, by the public refresh method and by bus events of certain
 * types; each one also calls getMsgFlag when the host is an AssociationMessageActivity. Tapping an
 * unread row first marks it read on the server and then opens the post; a read row opens the post
 * directly.
 */
package cn.elrotia.vocation.association.fragment;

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
import cn.elrotia.vocation.association.AssociationMessageActivity;
import cn.elrotia.vocation.association.ClubStyleDetailActivity;
import cn.elrotia.vocation.association.model.Category;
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

public class MyMsgLikeFragment extends BaseFragment {

    @BindView(R.id.my_msg_like_rv)
    RecyclerView mLikeRv;

    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;
    private Unbinder unbinder;
    /**
     * Created in initView and null until then, which is why refresh and the bus handler check it
     * before use.
     */
    private BaseListAdapter2<MessageItem> adapter;
    /**
     * Holds the bus subscription so that a later subscribeMessageEvents call or onDestroy can
     * dispose it.
     */
    private Disposable disposable;

    /**
     * Listens on the event bus for Category events and reloads the list only for getType2 values
     * 2, 5 and 6; other types are ignored. Any earlier subscription is disposed first, so running
     * initView again on a new view leaves one live listener, not two.
     */
    private void subscribeMessageEvents() {
        if (disposable != null) {
            disposable.dispose();
        }
        EventBus.getInstance().toObservable(Category.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<Category>() {
                    @Override
                    public void onNext(Category noteEvent) {
                        // Any exception raised while handling one event is printed and kept inside
                        // onNext.
                        try {
                            int type = noteEvent.getType2();
                            if (type == 2
                                    || type == 5
                                    || type == 6) {
                                // subscribeMessageEvents runs before initView assigns the adapter,
                                // so an event in that window is dropped rather than queued.
                                if (adapter != null) {
                                    adapter.refresh();
                                    if (getActivity() != null && getActivity() instanceof AssociationMessageActivity) {
                                        ((AssociationMessageActivity) getActivity()).getMsgFlag();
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
                        // Keeps the handle that onDestroy and the next subscribeMessageEvents call
                        // dispose.
                        disposable = d;
                    }
                });

    }

    /**
     * Takes no arguments, so the fragment carries no Bundle state.
     */
    public static MyMsgLikeFragment newInstance() {
        MyMsgLikeFragment myMsgDianfabulousFragment = new MyMsgLikeFragment();
        return myMsgDianfabulousFragment;
    }

    private void initView() {
        subscribeMessageEvents();
        mLikeRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Rows use R.layout.item_club_comment_msg and pages come from MessageRepository; the
        // adapter also asks for the footer and empty layouts returned below.
        adapter = new BaseListAdapter2<MessageItem>(R.layout.item_club_comment_msg) {
            @Override
            public void onBindFooter(ListViewHolder footerHolder) {
                // Both branches set text and visibility because footer holders are rebound. For
                // example, 5 items clear and hide the text, while 8 or more show list_no_more.
                super.onBindFooter(footerHolder);
                // the "no more" hint only shows once the list has at least 8 items
                if (adapter.getData().size() >= 8) {
                    footerHolder.setText(R.id.tv_content, getString(R.string.list_no_more));
                    footerHolder.setVisible(R.id.tv_content, true);
                } else {
                    footerHolder.setText(R.id.tv_content, "");
                    footerHolder.setVisible(R.id.tv_content, false);
                }
            }

            @Override
            public void onBindItem(ListViewHolder<MessageItem> holder, int position) {
                MessageItem messageItem = getItem(position);
                ConstraintLayout content = holder.getView(R.id.study_circle_item_layout);
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) content.getLayoutParams();
                // The first row gets a larger top gap (dp_16) than the rest (dp_12). Both cases
                // are set because a recycled holder would otherwise keep its previous margin.
                if (position == 0) {
                    params.topMargin = (int) getResources().getDimension(R.dimen.dp_16);
                } else {
                    params.topMargin = (int) getResources().getDimension(R.dimen.dp_12);
                }
                content.setLayoutParams(params);
                ImageView head = holder.getView(R.id.study_circle_item_avatar);
                UserViewHelper.getInstance().loadAvatarOrDefault(BaseApplication.getContext().getApplicationContext(), messageItem.avatar, head);
                UserViewHelper.getInstance().bindAvatarClick(getActivity(), messageItem.uid, holder.getView(R.id.study_circle_item_avatar));
                // The unread marker is visible only while alreadyRead is false.
                holder.setVisible(R.id.flag_tv, !messageItem.alreadyRead);
                // A null or empty name clears the field. A name longer than 8 characters keeps its
                // first 8 followed by "...", so a 10-character name shows as 11 characters.
                if (TextUtils.isEmpty(messageItem.userName)) {
                    holder.setText(R.id.study_circle_item_name, "");
                } else {
                    holder.setText(R.id.study_circle_item_name, messageItem.userName.length() <= 8 ? messageItem.userName : messageItem.userName.substring(0, 8) + "...");
                }
                // resourceType 1 picks the liked-topic wording; every other value, including 0,
                // gets the liked-comment wording.
                if (messageItem.resourceType == 1) {
                    holder.setText(R.id.study_circle_item_comment_tv, getString(R.string.message_like_topic));
                } else {
                    holder.setText(R.id.study_circle_item_comment_tv, getString(R.string.message_like_comment));
                }
                holder.setText(R.id.item_time_lately, TimeUtil.formatTimeAgo(messageItem.createTime));
                // The reply field is always hidden for like rows.
                holder.setVisible(R.id.comment_reply_tv, false);
                // There are three outcomes: a missing topicComment or one marked trendDeleted
                // shows message_topic_delete; a live topic with a deleted comment shows
                // message_comment_delete; anything else shows the comment content. Text colour is
                // set on every path so a recycled row does not keep the warning colour.
                if (messageItem.topicComment != null && !messageItem.topicComment.trendDeleted) {
                    if (messageItem.deleted) {
                        holder.setText(R.id.study_item_content, getString(R.string.message_comment_delete));
                        holder.setTextColor(R.id.study_item_content, getResources().getColor(R.color.color_ca4b61));
                    } else {
                        holder.setTextColor(R.id.study_item_content, getResources().getColor(R.color.gray_a200));
                        holder.setText(R.id.study_item_content, messageItem.content);
                    }
                } else {
                    holder.setText(R.id.study_item_content, getString(R.string.message_topic_delete));
                    holder.setTextColor(R.id.study_item_content, getResources().getColor(R.color.color_ca4b61));
                }
                TextView tv = (TextView) holder.getView(R.id.study_item_source);
                // The source line shows the topic comment's content with surrounding whitespace
                // trimmed; nothing is set when topicComment is null.
                if (messageItem.topicComment != null)
                    tv.setText(messageItem.topicComment.content.trim());
            }


            @Override
            public Observable<List<MessageItem>> loadPage(int page, int pageSize) {
                // page numbers start at 1
                int currentPage = page < 1 ? 1 : page;
                // A page below 1 is raised to 1, so page 0 requests page 1. The constant 10 is
                // passed through as the repository's first argument.
                return MessageRepository.getInstance().getApproveList(10, pageSize, currentPage);
            }

            @Override
            public int getEmptyLayoutId(boolean isEmptyEmpty) {
                return R.layout.layout_study_circle_hand_empty;
            }

            @Override
            public int getFooterLayoutId() {
                return R.layout.famous_activity_course_stage_item_footer;
            }

        };
        // The adapter is bound to the RecyclerView and swipe layout and load-more is enabled
        // before refresh loads page one.
        adapter.bindRecyclerView(mLikeRv, true);
        adapter.setSwipeRefreshLayout(mSwipeRefreshLayout);
        adapter.setLoadMoreEnabled(true);
        adapter.refresh();
        // A pull reloads the list and also asks the host activity to recompute its unread marker.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                adapter.refresh();
                if (getActivity() != null && getActivity() instanceof AssociationMessageActivity) {
                    ((AssociationMessageActivity) getActivity()).getMsgFlag();
                }
            }
        });
        adapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The guards run in this order: rapid repeat taps are ignored, the user must be
                // logged in and online, and rows without a topicComment have no post to open.
                if (ClickUtils.isFastClick()) return;
                if (!LoginUtils.ensureLoggedInAndOnline(getActivity())) return;
                if (adapter.getItem(position).topicComment == null) return;

                // Unread rows go through openCommentDetail so the server marks them read before
                // navigation. Read rows open directly unless the post is flagged trendDeleted, in
                // which case only a short toast is shown.
                if (!adapter.getItem(position).alreadyRead) {
                    openCommentDetail(adapter.getItem(position).messageId, adapter.getItem(position).topicComment.trendId, position);
                } else {


                    if (adapter.getItem(position).topicComment.trendDeleted) {
                        Toast.makeText(getContext(), "此帖已被删除", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Opens the post by trendId; 1000 and true are passed through unchanged.
                    ClubStyleDetailActivity.start(getActivity(),adapter.getItem(position).topicComment.trendId,1000,true);

                }
            }
        });
    }

    /**
     * Marks one message read under MODULE_TYPE_2 on the io scheduler and handles the result on the
     * main thread. On a result, it refreshes the host's marker if the result is true, checks
     * network and login again, opens the post styleId and reloads the list. A failed call still
     * opens the post, unless the network is down, in which case it shows a toast instead.
     */
    private void openCommentDetail(String messageId, String styleId, int pos) {
        MessageRepository.getInstance().markOneRead(messageId, MessageUrls.MODULE_TYPE_2)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean success) {
                        // A false result skips only the marker refresh; the navigation below still
                        // follows.
                        if (success && getActivity() != null && getActivity() instanceof AssociationMessageActivity) {
                            ((AssociationMessageActivity) getActivity()).getMsgFlag();
                        }
                        // getActivity() is checked first, so getContext() is only reached while
                        // the fragment is attached.
                        if (getActivity() != null && !NetworkUtils.isNetworkAvailable(MyMsgLikeFragment.this.getContext().getApplicationContext())) {
                            ToastUtils.show(MyMsgLikeFragment.this.getContext(), getString(R.string.api_error_network_not_available));
                            return;
                        }
                        if(!LoginUtils.ensureLoggedInAndOnline(getActivity()))
                            return;

                        ClubStyleDetailActivity.start(getActivity(),styleId,1000,true);
                        // Reloading after navigation lets the list pick up the row's new read
                        // state.
                        adapter.refresh();

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (getActivity() != null && !NetworkUtils.isNetworkAvailable(MyMsgLikeFragment.this.getContext().getApplicationContext())) {
                            ToastUtils.show(MyMsgLikeFragment.this.getContext(), getString(R.string.api_error_network_not_available));
                            return;
                        }
                        ClubStyleDetailActivity.start(getActivity(),styleId,1000,true);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                    }
                });

    }




    /**
     * Lets the host reload the list. It does nothing until initView has created the adapter; after
     * that it also refreshes the host's unread marker.
     */
    public void refresh() {
        if (adapter != null) {
            adapter.refresh();
            if (getActivity() != null && getActivity() instanceof AssociationMessageActivity) {
                ((AssociationMessageActivity) getActivity()).getMsgFlag();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Binding here fills mLikeRv and mSwipeRefreshLayout before onViewCreated calls initView,
        // which needs both.
        View view = inflater.inflate(R.layout.fragment_like_msg_my, container, false);
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the bus subscription so events no longer reach this fragment after it is destroyed.
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has bound the views that initView uses.
        initView();
    }
}
