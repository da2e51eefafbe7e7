/*
 * Shows a paged, swipe-to-refresh list of comment messages loaded from MessageRepository, and lets
 * the user open the related post, its topic or a reply screen. onCreateView binds the views and
 * subscribes to Counter events on the EventBus. The list adapter is built later, in the first
 * onResume after each view creation: needInit guards this and onDestroyView resets it. Tapping an
 * unread row first marks it read on the server, then updates the unread counts of the host
 * activity or parent fragment and reloads the list before opening the post. Read rows open the
 * post directly.
 */
package cn.elrotia.vocation.messageCenter.commentUi;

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

import java.util.List;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class OneFragment extends Fragment {

    @BindView(R.id.recycler_view)
    RecyclerView                             mRecyclerView;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout                       mRefreshLayout;
    private   Unbinder                       unbinder;
    // 标识当前是否已经执行了资源的初始化; 翻页回来需要重置此值
    boolean needInit    = true;

    /**
     * Stays null until setupAdapter runs in onResume, which is why openForumDetails and the
     * Counter handler check it before use.
     */
    private BaseListAdapter2<CommentMessage> adapter;
    /**
     * Holds the EventBus Counter subscription. It is captured in onSubscribe, replaced on each
     * subscribeCommentEvents call and disposed in onDestroyView.
     */
    private Disposable                            disposable;

    public static OneFragment newInstance() {
        return new OneFragment();
    }


    /**
     * Returns silently when the adapter is not built yet, the fragment is detached, or the login
     * and online check fails; otherwise it opens the post screen for trendId.
     */
    private void openForumDetails(final int position, String trendId) {
        if (adapter == null || getActivity() == null) {
            return;
        }

        if (!LoginUtils.ensureLoggedInAndOnline(getActivity())) {
            return;
        }

        ForumDetailsActivity.start(getActivity(), trendId, -1);

    }

    /**
     * Needs the ButterKnife-bound mRecyclerView and mRefreshLayout, so it must run after
     * onCreateView. Each call replaces the adapter and starts a fresh load of the first page.
     */
    private void setupAdapter() {
        (adapter = new BaseListAdapter2<CommentMessage>(R.layout.adapter_item_template) {
            @Override
            public void onBindFooter(ListViewHolder holder) {
                super.onBindFooter(holder);
                // The end-of-list text appears only once at least 8 items are loaded. With 5 items
                // the footer text is cleared and hidden; with 10 items it reads list_no_more.
                if (adapter.getData().size() >= 8) {
                    holder.setText(R.id.tv_content, getString(R.string.list_no_more));
                    holder.setVisible(R.id.tv_content,true);
                } else {
                    holder.setText(R.id.tv_content, "");
                    holder.setVisible(R.id.tv_content,false);
                }
            }

            @Override
            public void onBindItem(ListViewHolder holder, final int position) {
                ConstraintLayout mLayout = holder.getView(R.id.industry_time_space_cl);
                mLayout.setVisibility(View.VISIBLE);

                // A null item returns early, so the row keeps whatever a previous bind of this
                // recycled holder put in it.
                final CommentMessage item = getItem(position);
                if (item == null) return;

                // The unread marker is visible exactly when alreadyRead is false.
                holder.setVisible(R.id.flag_tv, !item.alreadyRead);
                holder.setText(R.id.item_name, item.userName);
                holder.setText(R.id.item_time_lately, TimeUtil.formatTimeAgo(item.createTime));
                // A msgType of 2 gets the my_msg_comment_tv label and every other value gets the
                // reply label.
                if(item.msgType == 2){
                    holder.setText(R.id.item_flag_tv, getString(R.string.my_msg_comment_tv));
                }else {
                    holder.setText(R.id.item_flag_tv, getString(R.string.comment_reply_comment));
                }
                // This text is overwritten by the deleted/not-deleted branch further down, which
                // has the final say over item_content.
                holder.setText(R.id.item_content, item.commentContent);

                UserViewHelper.getInstance().loadAvatarOrDefault(BaseApplication.getContext().
                        getApplicationContext(), item.avatar, (ImageView) holder.getView(R.id.item_avatar));
                UserViewHelper.getInstance().bindAvatarClick(getActivity(), item.uid, (ImageView) holder.getView(R.id.item_avatar));
                holder.setText(R.id.industry_time_space_tv,item.trendComment == null ? "" :item.trendComment.content.trim());
                TextView mLabelTv = (TextView)holder.getView(R.id.label_name_tv);
                // A missing trendComment gives an empty name, so the label is hidden both when
                // there is no trendComment and when its topicName is empty.
                String dimensionName = item.trendComment != null ? item.trendComment.topicName : "";
                // 判断顶部扩展信息是否存在
                if (TextUtils.isEmpty(dimensionName)) {
                    holder.setVisible(R.id.label_name_tv, false);
                } else {
                    holder.setVisible(R.id.label_name_tv, true);
                    holder.setText(R.id.label_name_tv,dimensionName);
                    Drawable drawableLeft = getResources().getDrawable(R.mipmap.type);
                    // setCompoundDrawables draws with the drawable's own bounds, so the bounds are
                    // set to the drawable's minimum size first; without them the icon would not
                    // show.
                    drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
                    mLabelTv.setCompoundDrawables(drawableLeft, null, null, null);

                }

                // The listener reads the item again by the captured position when clicked, rather
                // than using the bound item. It opens the topic screen only when that item still
                // has a trendComment.
                mLabelTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ClickUtils.isFastClick()){
                            return;
                        }
                        if (!LoginUtils.ensureLoggedInAndOnline(getActivity())) {
                            return;
                        }
                        if (adapter.getItem(position) != null && adapter.getItem(position).trendComment != null){
                            MasterMatrixDetailActivity.startActivity(getContext(),adapter.getItem(position).trendComment.topicId);
                        }
                    }
                });

                // A missing or deleted post takes precedence over a deleted comment. Both cases
                // hide the reply button and replace the content with a red notice.
                if (item.trendComment == null || item.trendComment.trendDeleted) {
                    holder.setVisible(R.id.comment_reply_tv, false);
                    holder.setText(R.id.item_content, getString(R.string.message_question_delete));
                    holder.setTextColor(R.id.item_content, getResources().getColor(R.color.color_ca4b61));
                } else {
                    if (item.deleted) {
                        holder.setVisible(R.id.comment_reply_tv, false);
                        holder.setText(R.id.item_content, getString(R.string.message_comment_delete));
                        holder.setTextColor(R.id.item_content, getResources().getColor(R.color.color_ca4b61));
                    } else {
                        // The reply button shows only when the comment's uid differs from the
                        // current account id, so the user cannot reply to their own comment.
                        holder.setVisible(R.id.comment_reply_tv, !TextUtils.equals(UserCache.getAccountId(), item.uid));
                        holder.setTextColor(R.id.item_content, getResources().getColor(R.color.gray_a200));
                        holder.setText(R.id.item_content, item.commentContent);
                    }
                }

                holder.setOnClickListener(R.id.comment_reply_tv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String sourceId = "";
                        // For msgType 3 the reply targets parentCommentId; for all other types it
                        // targets sourceId. item.sourceId is also passed as the next argument in
                        // every case.
                        if (item.msgType == 3){
                            sourceId = item.parentCommentId;
                        } else {
                            sourceId = item.sourceId;
                        }
                        MessageCenterCommentReplyActivity.start(getActivity(),
                                item.resourceId,sourceId,item.sourceId,item.msgModel,item.uid,item.userName);

                        // Passing openDetails as false marks the row read without opening the post
                        // and skips the offline toast check.
                        if (item.trendComment != null && !item.alreadyRead) {
                            markCommentRead(item.commentId, item.trendComment.trendId, position, false);
                        }
                    }
                });

            }

            @Override
            public Observable<List<CommentMessage>> loadPage(int currentPage, int pageSize) {
                // Pages below 1 are clamped, so a request for page 0 fetches page 1.
                if (currentPage < 1) {
                    currentPage = 1;
                }
                return MessageRepository.getInstance().getMyComments(MessageUrls.SORT_TYPE_4, pageSize, currentPage);
            }

            @Override
            public int getEmptyLayoutId(boolean showIndicator) {
                return R.layout.layout_study_circle_comment_empty;
            }

            @Override
            public int getFooterLayoutId() {
                return R.layout.famous_activity_course_stage_item_footer;
            }
        }).setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (ClickUtils.isFastClick()){
                    return;
                }
                if (!LoginUtils.ensureLoggedInAndOnline(getActivity())) {
                    return;
                }
                // Rows without a trendComment ignore the tap. An unread row goes through
                // markCommentRead, which opens the post after the request finishes; a read row
                // opens the post at once.
                if (adapter.getItem(position).trendComment != null) {
                    if (!adapter.getItem(position).alreadyRead) {
                        markCommentRead(adapter.getItem(position).commentId, adapter.getItem(position).trendComment.trendId, position, true);
                    } else {
                        openForumDetails(position, adapter.getItem(position).trendComment.trendId);
                    }
                }
            }
        });

        // The page size is 10 while the footer threshold is 8, so the end-of-list text shows as
        // soon as the first full page loads.
        adapter.setPageSize(10);
        // The refresh layout is attached before binding and the first refresh, so the adapter can
        // drive the loading spinner.
        adapter.setSwipeRefreshLayout(mRefreshLayout);
        adapter.bindRecyclerView(mRecyclerView, true);
        adapter.setLoadMoreEnabled(true);
        adapter.refresh();
        // Registered after the adapter is set up, so a swipe calls refreshData, which also updates
        // the unread counts and not just the list.
        mRefreshLayout.setOnRefreshListener(() -> {
            refreshData();
        });

    }

    /**
     * The two host checks are independent: the activity check covers MessageCenterCommentActivity
     * hosting, the parent check covers nesting inside MasterMatrixFragment, and either, both or
     * neither may apply.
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

    private void markCommentRead(String commentId, String trendId, int position, boolean openDetails) {
        // Only the tap-to-open path checks the network first. When offline it shows a toast and
        // stops without marking the row read or opening the post.
        if (openDetails && getActivity() != null && !NetworkUtils.isNetworkAvailable(getContext().getApplicationContext())) {
            ToastUtils.show(getContext(), getString(R.string.api_error_network_not_available));
            return;
        }

        // The request runs on the IO scheduler and its callbacks run on the main thread, so they
        // can touch views and the adapter.
        MessageRepository.getInstance().markOneRead(commentId, MessageUrls.MODULE_TYPE_1).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<Object>() {
                    @Override
                    public void onError(Throwable e) {
                        // The post still opens on failure, so a failed read mark never blocks
                        // navigation; the list and counts are left unchanged.
                        if (openDetails) {
                            openForumDetails(position, trendId);
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        // When the fragment is detached, nothing is updated and the post is not
                        // opened, even if openDetails is true.
                        if (getActivity() == null) {
                            return;
                        }
                        if (getActivity() != null && getActivity() instanceof MessageCenterCommentActivity) {
                            ((MessageCenterCommentActivity) getActivity()).getMsgFlag();
                        }
                        if (getActivity() != null && getParentFragment() instanceof MasterMatrixFragment) {
                            ((MasterMatrixFragment) getParentFragment()).fetchBadgeCounts();
                        }
                        // Reloading the list makes the read row drop its unread marker. The post
                        // opens after the reload has started.
                        adapter.refresh();
                        if (openDetails) {
                            openForumDetails(position, trendId);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                    }
                });
    }

    private void subscribeCommentEvents() {
        // Any earlier subscription is disposed first, so repeated view creation does not stack
        // several Counter listeners.
        if (disposable != null) {
            disposable.dispose();
        }
        EventBus.getInstance().toObservable(Counter.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<Counter>() {
                    @Override
                    public void onNext(Counter counter) {
                        // Only a Counter value of 2 reloads the list. Events that arrive before
                        // onResume has built the adapter are dropped by the null check.
                        if (counter.getValue() == 2) {
                            if (adapter != null) {
                                adapter.refresh();
                            }
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        disposable = d;
                    }
                });
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_master_matrix_content, container, false);
        // Views are bound before subscribing, and before onResume's setupAdapter reads
        // mRecyclerView and mRefreshLayout.
        unbinder = ButterKnife.bind(this, view);

        subscribeCommentEvents();

        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Setting this flag means the next onResume builds a new adapter for the recreated view,
        // not one tied to views that are being unbound.
        needInit = true;
        if (unbinder != null) {
            unbinder.unbind();
        }
        // Disposing here stops Counter events from reaching the adapter once the views are gone.
        if (disposable != null) {
            disposable.dispose();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is built once per view lifetime; later resumes neither rebuild nor reload
        // the list.
        if (needInit) {
            needInit = false;
            setupAdapter();
        }
    }
}
