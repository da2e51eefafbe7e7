/*
 * Shows the signed-in user's comment messages as a paged list with pull-to-refresh, fetched
 * through MessageRepository. onCreateView inflates the layout and binds the views with
 * ButterKnife, then onViewCreated runs initViews. initViews subscribes to Category events, builds
 * the adapter that renders each CommentMessage and loads pages, and wires the refresh and
 * item-click handlers. Swipe refresh, matching events and reloadList all reload the list and call
 * getMsgFlag when the host is an AssociationMessageActivity. Tapping an unread item marks it read
 * on the server before opening the post detail, while a read item opens directly.
 */
package cn.elrotia.vocation.association.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import cn.elrotia.common.util.ClickUtils;
import cn.elrotia.common.util.NetworkUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.association.AssociationMessageActivity;
import cn.elrotia.vocation.association.ClubStyleDetailActivity;
import cn.elrotia.vocation.association.model.Category;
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

public class MyMsgCommentFragment extends BaseFragment {

    /**
     * List filled by adapter; assigned during ButterKnife binding in onCreateView, so it is null
     * before that.
     */
    @BindView(R.id.my_msg_comment_rv)
    RecyclerView mLikeRv;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefresh;

    /**
     * Returned by ButterKnife.bind in onCreateView.
     */
    private Unbinder unbinder;
    /**
     * Created in initViews, so it stays null until the view exists; the event handler and
     * reloadList check for null for that reason.
     */
    private BaseListAdapter2<CommentMessage> adapter;
    /**
     * Holds the EventBus subscription; it is set in onSubscribe and disposed on resubscribe and in
     * onDestroy.
     */
    private Disposable disposable;


    /**
     * Disposes any earlier subscription first, so calling initViews again after the view is
     * recreated does not leave two handlers refreshing the list for one event.
     */
    private void subscribeMessageEvents() {
        if (disposable != null) {
            disposable.dispose();
        }
        // Events are delivered on the main thread, where the adapter and the host activity are
        // used.
        EventBus.getInstance().toObservable(Category.class).subscribeOn(Schedulers.io()).

                observeOn(AndroidSchedulers.mainThread()).subscribe(new CommonSubscriber<Category>() {
            @Override
            public void onNext(@NotNull Category message) {
                try {
                    int category = message.getType2();
                    // Only events whose getType2 is 2, 3 or 4 reload the list; every other value
                    // is ignored.
                    if (category == 2 || category == 3 || category == 4) {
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

            // Errors on the event stream are ignored; unlike the mark-read subscriber,
            // super.onError is not called.
            @Override
            public void onError(Throwable t) {
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                // Kept so subscribeMessageEvents and onDestroy can dispose this subscription.
                disposable = d;
            }
        });
    }

    public static MyMsgCommentFragment newInstance() {
        return new MyMsgCommentFragment();
    }

    /**
     * Must run after onCreateView has bound mLikeRv and mSwipeRefresh, which it uses directly.
     * Subscribing comes first, then the adapter is built, attached and refreshed.
     */
    private void initViews() {
        subscribeMessageEvents();
        mLikeRv.setLayoutManager(new LinearLayoutManager(getActivity()));

        adapter = new BaseListAdapter2<CommentMessage>(R.layout.item_club_comment_msg) {

            @Override
            public void onBindFooter(ListViewHolder holder) {
                super.onBindFooter(holder);
                // With 8 or more loaded items the footer reads "no more"; with, say, 5 items its
                // text is cleared and hidden.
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
                // A null item is left unbound rather than failing on the field reads below.
                if (message == null) {
                    return;
                }

                ConstraintLayout mConstraintLayout = holder.getView(R.id.study_circle_item_layout);
                // The cast requires the item layout's params to be ConstraintLayout.LayoutParams;
                // any other type throws ClassCastException.
                ViewGroup.MarginLayoutParams margin = (ConstraintLayout.LayoutParams) mConstraintLayout.getLayoutParams();

                // The first row gets dp_16 of top spacing and later rows dp_12; both branches set
                // a value because recycled rows keep their old params.
                if (position == 0) {
                    margin.topMargin = (int) getResources().getDimension(R.dimen.dp_16);
                } else {
                    margin.topMargin = (int) getResources().getDimension(R.dimen.dp_12);
                }
                mConstraintLayout.setLayoutParams(margin);


                UserViewHelper.getInstance().loadAvatarOrDefault(BaseApplication.getContext().getApplicationContext(),
                        message.avatar, holder.getView(R.id.study_circle_item_avatar));
                UserViewHelper.getInstance().bindAvatarClick(getActivity(), message.uid, holder.getView(R.id.study_circle_item_avatar));
                // unread marker
                holder.setVisible(R.id.flag_tv, !message.alreadyRead);


                if (TextUtils.isEmpty(message.userName)) {
                    holder.setText(R.id.study_circle_item_name, "");
                } else {
                    String userName = message.userName;
                    // Names longer than 8 characters are cut: "abcdefghij" becomes "abcdefgh...",
                    // while an 8-character name is shown whole.
                    if (message.userName.length() > 8) {
                        userName = message.userName.substring(0, 8) + "...";
                    }
                    holder.setText(R.id.study_circle_item_name, userName);
                }

                // msgType 3 selects the comment-reply label; any other value selects the
                // topic-reply label.
                if (message.msgType == 3) {
                    holder.setText(R.id.study_circle_item_comment_tv,
                            getString(R.string.comment_reply_comment));
                } else {
                    holder.setText(R.id.study_circle_item_comment_tv,
                            getString(R.string.comment_reply_topic));
                }

                holder.setText(R.id.item_time_lately, TimeUtil.formatTimeAgo(message.createTime));

                // Three cases: the post exists and the comment is live, which shows the content;
                // the comment is deleted, which shows red deleted text with no reply button; or
                // trendComment is null or the post is deleted, which shows red topic-deleted text
                // with no reply button.
                if (message.trendComment != null && message.trendComment.trendDeleted == false) {

                    if (message.deleted) {
                        holder.setVisible(R.id.comment_reply_tv, false);
                        holder.setText(R.id.study_item_content, getString(R.string.message_comment_delete));
                        holder.setTextColor(R.id.study_item_content, getResources().getColor(R.color.color_ca4b61));
                    } else {
                        // The reply button is hidden when the commenter is the current account, so
                        // users cannot reply to themselves.
                        holder.setVisible(R.id.comment_reply_tv, !TextUtils.equals(UserCache.getAccountId(), message.uid));
                        holder.setTextColor(R.id.study_item_content, getResources().getColor(R.color.gray_a200));
                        holder.setText(R.id.study_item_content, message.commentContent);
                    }
                } else {
                    holder.setVisible(R.id.comment_reply_tv, false);
                    holder.setText(R.id.study_item_content, getString(R.string.message_topic_delete));
                    holder.setTextColor(R.id.study_item_content, getResources().getColor(R.color.color_ca4b61));
                }

                TextView mTextView = holder.getView(R.id.study_item_source);
                if (message.trendComment != null) {
                    mTextView.setText(message.trendComment.content.trim());
                }


                // The reply target is parentCommentId for msgType 3 and sourceId otherwise. The
                // chosen id, resource, source, model and author are then passed to the reply
                // screen.
                holder.setOnClickListener(R.id.comment_reply_tv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String replayCommentID = "";
                        if (message.msgType == 3) {
                            replayCommentID = message.parentCommentId;
                        } else {
                            replayCommentID = message.sourceId;
                        }
                        MessageCenterCommentReplyActivity.start(getActivity(),
                                message.resourceId,
                                replayCommentID,
                                message.sourceId,
                                message.msgModel,
                                message.uid,
                                message.userName);
                    }
                });


            }

            @Override
            public Observable<List<CommentMessage>> loadPage(int page, int pageSize) {
                int currentPageIndex = page;
                // Page numbers below 1 are clamped, so a request for page 0 fetches page 1.
                if (currentPageIndex < 1) {
                    currentPageIndex = 1;
                }
                // The leading 10 is passed through unchanged; pageSize and the clamped page come
                // from the caller.
                return MessageRepository.getInstance().getMyComments(10, pageSize, currentPageIndex);
            }


            @Override
            public int getEmptyLayoutId(boolean b) {
                return R.layout.layout_study_circle_comment_empty;
            }

            @Override
            public int getFooterLayoutId() {
                return R.layout.famous_activity_course_stage_item_footer;

            }
        };

        adapter.bindRecyclerView(mLikeRv, true);
        adapter.setSwipeRefreshLayout(mSwipeRefresh);
        adapter.setLoadMoreEnabled(true);
        // Called once here so the list is populated as soon as the view is set up.
        adapter.refresh();

        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A manual pull reloads the list and, in an AssociationMessageActivity host, also
                // calls getMsgFlag.
                adapter.refresh();
                if (getActivity() != null && getActivity() instanceof AssociationMessageActivity) {
                    ((AssociationMessageActivity) getActivity()).getMsgFlag();
                }
            }
        });


        adapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The guards run in order: fast repeat taps, then login, then items with no
                // trendComment, each of which stops the click.
                if (ClickUtils.isFastClick()) {
                    return;
                }

                if (!LoginUtils.ensureLoggedIn(getActivity()))
                    return;

                if (adapter.getItem(position).trendComment == null) {
                    return;
                }
                // An unread item goes through the mark-read call first. A read item checks the
                // post's deleted flag and shows a toast instead of opening a deleted post.
                if (adapter.getItem(position).alreadyRead == false) {
                    markReadAndOpenDetail(adapter.getItem(position).commentId, adapter.getItem(position).trendComment.trendId, position);
                }else{
                    if (adapter.getItem(position).trendComment.trendDeleted) {
                        Toast.makeText(getContext(), "此帖已被删除", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    ClubStyleDetailActivity.start(getActivity(), adapter.getItem(position).trendComment.trendId, 1000, true);
                }
            }
        });

    }


    /**
     * Marks one comment read under MODULE_TYPE_1, then opens the post detail. On success it calls
     * getMsgFlag; with no network it only shows a toast. A failed mark-read still opens the detail
     * unless the network is down.
     */
    private void markReadAndOpenDetail(String commentId, String trendId, int position) {
        MessageRepository.getInstance().markOneRead(commentId, MessageUrls.MODULE_TYPE_1).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new CommonSubscriber<Boolean>() {
            @Override
            public void onNext(Boolean isSuccess) {

                if (isSuccess) {
                    if (getActivity() != null && getActivity() instanceof AssociationMessageActivity) {
                        ((AssociationMessageActivity) getActivity()).getMsgFlag();
                    }
                }

                if (getActivity() != null) {
                    if (!NetworkUtils.isNetworkAvailable(getContext().getApplicationContext())) {
                        ToastUtils.show(getContext(), getString(R.string.api_error_network_not_available));
                        return;
                    }
                }

                // The detail opens only if the user is still logged in; the list is then refreshed
                // so the item shows as read.
                if (LoginUtils.ensureLoggedIn(getActivity())) {
                    ClubStyleDetailActivity.start(getActivity(), trendId, 1000, true);
                    adapter.refresh();
                }

            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                if (getActivity() != null) {
                    if (!NetworkUtils.isNetworkAvailable(getContext().getApplicationContext())) {
                        ToastUtils.show(getContext(), getString(R.string.api_error_network_not_available));
                        return;
                    }
                }
                // Navigation still happens after an error, so the user reaches the post even if
                // the read state was not saved.
                ClubStyleDetailActivity.start(getActivity(), trendId, 1000, true);
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
            }
        });
    }


    /**
     * Lets other code force a reload; before initViews has run it does nothing because adapter is
     * null.
     */
    public void reloadList() {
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
        // Inflated without attaching to container, as onCreateView requires; the view is then
        // bound and its Unbinder kept.
        View view = inflater.inflate(R.layout.fragment_comment_msg_my, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the event subscription so events after destruction no longer reach this fragment's
        // adapter.
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so the bound views are available to initViews.
        initViews();
    }
}
