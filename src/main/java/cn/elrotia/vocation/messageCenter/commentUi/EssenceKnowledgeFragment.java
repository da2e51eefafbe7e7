/*
 * Shows a paged, pull-to-refresh list of the current user's comment messages about articles, and
 * opens the article or a reply screen when an entry is tapped. onCreateView binds the views and
 * starts listening for Counter events on the bus. The first onResume after that builds the
 * adapter, which loads pages from MessageRepository and binds each CommentMessage. Tapping an
 * unread entry first marks it read through sendCommentAction, which refreshes the list and the
 * host activity's flag before opening the article. needsInit, requestDisposable and busDisposable
 * tie this work to the view's lifetime and are reset or disposed in onDestroyView.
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
import cn.elrotia.vocation.analytics.AnalyticsTracker;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.info.EssenceDetailActivity;
import cn.elrotia.vocation.info.api.Info;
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

public class EssenceKnowledgeFragment extends Fragment {

    /**
     * Created in initAdapter on the first onResume of each view and null before that, so code that
     * can run earlier, such as openArticle and the bus listener, checks it.
     */
    private BaseListAdapter2<CommentMessage> adapter;

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mRefreshLayout;

    /**
     * True until initAdapter runs for the current view; onDestroyView sets it back so a recreated
     * view gets a fresh adapter bound to its new RecyclerView.
     */
    boolean needsInit = true;

    private Unbinder unbinder;

    /**
     * Holds the latest mark-read request; a new request disposes the previous one, so only one is
     * handled at a time.
     */
    private Disposable requestDisposable;
    /**
     * Holds the Counter bus subscription, replaced on each onCreateView and disposed in
     * onDestroyView.
     */
    private Disposable busDisposable;

    public static EssenceKnowledgeFragment newInstance() {
        return new EssenceKnowledgeFragment();
    }

    /**
     * Opens the article detail only when the adapter, the item at position and the activity all
     * exist. A missing or deleted article, or an empty id, shows a short toast instead;
     * openArticle(position, null) from the click handler always takes this path. Login is checked
     * after the deletion check, so a removed article never prompts for login.
     */
    private void openArticle(int position, String articleMsgId) {
        if (adapter != null && adapter.getItem(position) != null && getActivity() != null) {

            if (adapter.getItem(position).articleMsg == null||adapter.getItem(position).articleMsg.trendDeleted || TextUtils.isEmpty(articleMsgId)) {
                Toast.makeText(getContext(), "此文章已下架", Toast.LENGTH_SHORT).show();
                return;
            }
            if (!LoginUtils.ensureLoggedIn(getActivity())) return;
            Info info = new Info();
            info.id = articleMsgId;
            EssenceDetailActivity.start(getActivity(), info);
        }
    }

    /**
     * Builds the adapter with its binding, paging and click behaviour, attaches it to the bound
     * views and starts the first load. It needs mRecyclerView and mRefreshLayout already bound,
     * which holds because it only runs from onResume after onCreateView.
     */
    private void initAdapter() {
        (adapter = new BaseListAdapter2<CommentMessage>(R.layout.adapter_item_template) {

            @Override
            public void onBindFooter(ListViewHolder holder) {
                super.onBindFooter(holder);
                // The no-more-data text appears only once at least 8 items are loaded; a list of 5
                // items gets an empty, hidden footer, while 12 items show the text.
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
                if (message == null) return;
                ConstraintLayout cl = (ConstraintLayout) holder.getView(R.id.essence_knowledge_cl);
                cl.setVisibility(View.VISIBLE);
                ImageView imageView = (ImageView) holder.getView(R.id.essence_knowledge_iv);
                // Falls back to an empty URL when there is no article or cover, so the default_big
                // drawable is shown instead.
                String coverUrl = "";
                if (message.articleMsg != null && !TextUtils.isEmpty(message.articleMsg.coverUrl)) {
                    coverUrl = message.articleMsg.coverUrl;
                }
                UserViewHelper.getInstance().loadRoundedImageWithRing(imageView.getContext(), imageView,
                        coverUrl,
                        R.drawable.default_big, (int) getResources().getDimension(R.dimen.dp_0));
                if (message.articleMsg != null) {
                    holder.setText(R.id.essence_knowledge_top_tv, message.articleMsg.articleTitle);
                    holder.setText(R.id.essence_knowledge_bottom_tv, message.articleMsg.articleExcerpt);
                }
                UserViewHelper.getInstance().loadAvatarOrDefault(BaseApplication.getContext().getApplicationContext(), String.valueOf(message.avatar), (ImageView) holder.getView(R.id.item_avatar));
                UserViewHelper.getInstance().bindAvatarClick(getActivity(), message.uid, (ImageView) holder.getView(R.id.item_avatar));

                //显示红点
                holder.setVisible(R.id.flag_tv, !message.alreadyRead);
                // A null or empty user name becomes an empty string, so the name view is always
                // cleared for a reused row.
                String userName = !TextUtils.isEmpty(message.userName) ? message.userName : "";
                //设置用户昵称
                holder.setText(R.id.item_name, userName);
                //设置消息时间
                holder.setText(R.id.item_time_lately, TimeUtil.formatTimeAgo(message.createTime));
                //设置是回复哪里的留言
                if (message.msgType == 2) {
                    // msgType 2 is labelled as a reply to the article itself; every other value is
                    // labelled as a reply to a comment.
                    holder.setText(R.id.item_flag_tv, getString(R.string.comment_reply_article));
                } else {
                    holder.setText(R.id.item_flag_tv, getString(R.string.comment_reply_comment));
                }
                // Set here and possibly overwritten below: deleted comments or articles replace
                // this text, otherwise the same content is set again.
                holder.setText(R.id.item_content, message.commentContent);
                // The reply button stays visible only for a live comment on a live article written
                // by someone other than the current account. Deleted comments and missing or
                // deleted articles get a replacement message in color_ca4b61.
                if (message.articleMsg != null && !message.articleMsg.trendDeleted) {
                    if (message.deleted) {
                        holder.setVisible(R.id.comment_reply_tv, false);
                        holder.setText(R.id.item_content, getString(R.string.message_comment_delete));
                        holder.setTextColor(R.id.item_content, getResources().getColor(R.color.color_ca4b61));
                    } else {
                        holder.setVisible(R.id.comment_reply_tv, !TextUtils.equals(UserCache.getAccountId(), message.uid));
                        holder.setTextColor(R.id.item_content, getResources().getColor(R.color.gray_a200));
                        holder.setText(R.id.item_content, message.commentContent);
                    }
                } else {
                    holder.setVisible(R.id.comment_reply_tv, false);
                    holder.setText(R.id.item_content, getString(R.string.message_article_delete));
                    holder.setTextColor(R.id.item_content, getResources().getColor(R.color.color_ca4b61));
                }



                // Builds the reply target: for msgType 3 the parent comment id replaces sourceId
                // as the second argument, while sourceId is still passed as the fourth.
                holder.setOnClickListener(R.id.comment_reply_tv, v -> {

                    String sourceID = message.sourceId;
                    if (message.msgType == 3) {
                        sourceID = message.parentCommentId;
                    }
                    MessageCenterCommentReplyActivity.start(getActivity(), message.resourceId,
                            sourceID, message.sourceId, message.msgModel, message.uid, message.userName);

                    // Replying also marks an unread entry read, with isje false so no article
                    // opens afterwards; entries without an article are never marked here.
                    if (message.articleMsg != null&&!message.alreadyRead) {
                        sendCommentAction(message.commentId, message.articleMsg.articleMsgId, position, false);
                    }
                });
            }

            @Override
            public Observable<List<CommentMessage>> loadPage(int page, int size) {
                // Pages start at 1 for the repository, so a page of 0 or less is clamped;
                // loadPage(0, 10) requests page 1 with size 10.
                if (page < 1) page = 1;
                return MessageRepository.getInstance().getMyComments(MessageUrls.SORT_TYPE_3, size, page);
            }

            @Override
            public int getEmptyLayoutId(boolean hasContent) {
                return R.layout.layout_study_circle_comment_empty;
            }

            @Override
            public int getFooterLayoutId() {
                return R.layout.famous_activity_course_stage_item_footer;
            }

        }).setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Drops rapid repeated taps before any login check or request is made.
                if (ClickUtils.isFastClick()) {
                    return;
                }

                if (!LoginUtils.ensureLoggedIn(getActivity())) return;

                // Unread article entries are marked read first and sendCommentAction opens the
                // article afterwards (isje true); read entries open directly. Entries without an
                // article go to openArticle with a null id, which only shows the toast.
                if (adapter.getItem(position).articleMsg != null) {  // 文章类型
                    if (!adapter.getItem(position).alreadyRead) {
                        sendCommentAction(adapter.getItem(position).commentId, adapter.getItem(position).articleMsg.articleMsgId, position, true);
                    } else {
                        openArticle(position, adapter.getItem(position).articleMsg.articleMsgId);
                    }

                } else {
                    openArticle(position, null);
                }

            }
        });

        // Ten items per page, while the footer text needs 8 loaded items, so a single short page
        // hides it.
        adapter.setPageSize(10);
        adapter.setSwipeRefreshLayout(mRefreshLayout);

        adapter.bindRecyclerView(mRecyclerView, true);
        adapter.setLoadMoreEnabled(true);
        // Starts loading the first page right after the adapter is attached.
        adapter.refresh();   // 刷新

        mRefreshLayout.setOnRefreshListener(this::refreshList);
    }

    /**
     * Used by pull-to-refresh: reloads the list and, when hosted by MessageCenterCommentActivity,
     * asks it to update its unread flag through getMsgFlag.
     */
    private void refreshList() {
        adapter.refresh();
        if (getActivity() != null && getActivity() instanceof MessageCenterCommentActivity) {
            ((MessageCenterCommentActivity) getActivity()).getMsgFlag();
        }
    }

    //标注评论回复为已读
    private void sendCommentAction(String commentId, String sourceMsgId, int position, boolean isje) {
        // Cancels a mark-read still in flight so only the latest call's result is handled.
        if (requestDisposable != null) {
            requestDisposable.dispose();
        }

        // Only the tap path (isje true) checks the network; with no network it shows a toast and
        // returns without marking or opening anything. The reply path always sends the request.
        if (isje && getActivity() != null && !NetworkUtils.isNetworkAvailable(getContext().getApplicationContext())) {
            ToastUtils.show(getContext(), getString(R.string.api_error_network_not_available));
            return;
        }
        MessageRepository.getInstance().markOneRead(commentId, MessageUrls.MODULE_TYPE_1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        // On success the host's flag is updated and the list reloaded so the red
                        // dot clears, then the tap path opens the article after a second login
                        // check.
                        if (getActivity() != null && getActivity() instanceof MessageCenterCommentActivity) {
                            ((MessageCenterCommentActivity) getActivity()).getMsgFlag();
                        }
                        adapter.refresh();
                        if (isje) {  // 跳转文章
                            if (!LoginUtils.ensureLoggedIn(getActivity())) return;
                            openArticle(position, sourceMsgId);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Stored so the next call or onDestroyView can cancel this request.
                        requestDisposable = d;
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed mark-read still opens the article for the tap path, but neither
                        // the list nor the host flag is refreshed.
                        if (isje) {  // 跳转文章
                            openArticle(position, sourceMsgId);
                        }
                    }
                });
    }



    /**
     * Listens for Counter events on the bus and reloads the list when the value is 2. The previous
     * subscription is disposed first, so recreating the view never leaves two listeners.
     */
    private void subscribeBus() {
        if (busDisposable != null) {
            busDisposable.dispose();
        }
        EventBus.getInstance().toObservable(Counter.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<Counter>() {

                    @Override
                    public void onNext(Counter counter) {
                        if (counter.getValue() == 2) {
                            // The adapter is null until the first onResume, so an event arriving
                            // earlier is ignored.
                            if (adapter != null) {
                                adapter.refresh();
                            }
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        busDisposable = d;
                    }
                });
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_master_matrix_content, container, false);

        // Binds mRecyclerView and mRefreshLayout; the kept Unbinder clears them in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        // The bus listener starts with the view, before the adapter exists.
        subscribeBus();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Forces the next onResume to build a new adapter, because this one stays attached to the
        // old RecyclerView.
        needsInit = true;
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (busDisposable != null) {
            busDisposable.dispose();
        }
        if (requestDisposable != null) {
            requestDisposable.dispose();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsTracker.getInstance().trackMessageTab(0, 1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs initAdapter once per view, on the first resume after onCreateView; later resumes
        // only report the tab to AnalyticsTracker.
        if (needsInit) {
            needsInit = false;
            initAdapter();
        }

        AnalyticsTracker.getInstance().trackMessageTabNoContext(0);
    }
}
