/*
 * Shows the user's comment messages in a paged RecyclerView with pull-to-refresh, backed by a
 * BaseListAdapter2 that fetches pages from MessageRepository.getMyComments. ButterKnife fills the
 * view fields in onCreateView, then setupList builds the adapter in onViewCreated. Tapping an item
 * or its source text calls handleCommentClick, which marks the message read, updates the host's
 * unread flags and opens the detail screen. A swipe, a call to refreshList or a successful open
 * reloads the list and calls getMsgFlag on the host, so the fragment must be hosted by
 * MyMsgActivity or the cast fails.
 */
package cn.elrotia.vocation.seastars;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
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

import cn.elrotia.common.base.BaseApplication;
import cn.elrotia.common.base.CommonBaseFragment;
import cn.elrotia.common.util.NetworkUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.account.LoginSelectActivity;
import cn.elrotia.vocation.common.MyApplication;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.messageCenter.api.MessageRepository;
import cn.elrotia.vocation.messageCenter.api.MessageUrls;
import cn.elrotia.vocation.messageCenter.model.CommentMessage;
import cn.elrotia.vocation.util.TimeUtil;
import cn.elrotia.vocation.seastars.widget.LeftExpandTextView;
import cn.elrotia.vocation.user.image.UserViewHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class MyMsgCommentFragment extends CommonBaseFragment {

    @BindView(R.id.my_msg_comment_rv)
    RecyclerView mLikeRv;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefresh;

    private Unbinder unbinder;
    /**
     * Assigned in setupList and null until onViewCreated has run, which is why refreshList checks
     * it before use.
     */
    private BaseListAdapter2<CommentMessage> adapter;

    public static MyMsgCommentFragment newInstance() {
        return new MyMsgCommentFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comment_msg_my, container, false);
        // Binding fills mLikeRv and mSwipeRefresh from the inflated view; setupList depends on
        // them being set before it runs.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so the bound views exist when the list is built.
        setupList();
    }

    /**
     * Builds the adapter, attaches it to the RecyclerView, links it to the refresh layout, enables
     * paging and starts the first load. The adapter field is assigned inside the expression before
     * the listeners are set, because those listeners read it later.
     */
    private void setupList() {
        mLikeRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        (adapter = new BaseListAdapter2<CommentMessage>(R.layout.adapter_item_comment_msg) {

            @Override
            public void onBindFooter(ListViewHolder holder) {
                super.onBindFooter(holder);
                // the "no more" hint is only shown once the list holds at least 8 items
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
                // The first row gets a 16dp top margin and every later row gets 12dp. Both
                // branches write the margin because a recycled row keeps the params from its
                // previous position.
                ConstraintLayout cl = (ConstraintLayout) holder.getView(R.id.study_circle_item_layout);
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) cl.getLayoutParams();
                if (position == 0) {
                    params.topMargin = (int) getResources().getDimension(R.dimen.dp_16);
                    cl.setLayoutParams(params);
                } else {
                    params.topMargin = (int) getResources().getDimension(R.dimen.dp_12);
                    cl.setLayoutParams(params);
                }

                // When the item has no avatar, the image is looked up by uid and the returned
                // value is stored on the item. Later binds of the same item then take the else
                // branch and load by that stored value.
                if (TextUtils.isEmpty(getItem(position).avatar)) {
                    getItem(position).avatar = UserViewHelper.getInstance()
                            .loadAvatarOrDefault(BaseApplication.getContext().getApplicationContext(), String.valueOf(getItem(position).uid), (ImageView) holder.getView(R.id.study_circle_item_avatar));
                } else {
                    UserViewHelper.getInstance().loadAvatarOrDefault(BaseApplication.getContext().getApplicationContext(), String.valueOf(getItem(position).avatar), (ImageView) holder.getView(R.id.study_circle_item_avatar));
                }

                // Both unread markers are visible only while alreadyRead is false.
                holder.setVisible(R.id.not_red_view, !getItem(position).alreadyRead);
                holder.setVisible(R.id.not_red_view_while, !getItem(position).alreadyRead);
                // Names longer than 8 characters are cut to their first 8 characters plus "...".
                // For example, a 10-character name is shown as 8 characters and an ellipsis.
                holder.setText(R.id.study_circle_item_name, getItem(position).userName.length() <= 8 ? getItem(position).userName : getItem(position).userName.substring(0, 8) + "...");
                holder.setText(R.id.study_circle_item_time_lately, TimeUtil.formatTimeAgo(getItem(position).createTime));
                // The source block is filled only when the message carries a trendComment;
                // otherwise this bind leaves that view alone.
                if (getItem(position).trendComment != null) {
                    LeftExpandTextView le = (LeftExpandTextView) holder.getView(R.id.study_item_source);
                    // A non-empty topic name is wrapped as "#name#", and two spaces separate it
                    // from the trimmed content. For example, topic "abc" and content " hi " give
                    // "#abc#  hi".
                    String tag = getItem(position).trendComment.topicName == null || getItem(position).trendComment.topicName.length() == 0 ? "" : "#" + getItem(position).trendComment.topicName + "#";
                    String content = tag + "  " + getItem(position).trendComment.content.trim();
                    // The fifth argument is the tag length: 0 when there is no topic, otherwise
                    // the name length plus the two "#" signs, e.g. 5 for "abc".
                    if (getItem(position).trendComment.topicName == null) {
                        le.setContent(content, false, false, null, 0, getActivity(), getItem(position).trendComment.topicId);
                    } else {
                        le.setContent(content, false, false, null, getItem(position).trendComment.topicName.length() + 2, getActivity(), getItem(position).trendComment.topicId);
                    }
                    // LinkMovementMethod makes spans in the text respond to taps. The click
                    // listener below sends a tap on the text to handleCommentClick with this row's
                    // comment id and trend id.
                    le.setMovementMethod(LinkMovementMethod.getInstance());
                    le.requestLayout();
                    le.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            handleCommentClick(getItem(position).commentId, getItem(position).trendComment.trendId);
                        }
                    });
                    le.invalidate();

                }


                // The reply text itself is set for every row, whether or not a trendComment is
                // present.
                holder.setText(R.id.study_item_content, getItem(position).commentContent);
            }


            @Override
            public Observable<List<CommentMessage>> loadPage(int page, int pagesize) {
                // Page numbers below 1 are clamped to 1, so page 0 requests page 1; pagesize is
                // passed through unchanged.
                int pageidx = page < 1 ? 1 : page;
                return MessageRepository.getInstance().getMyComments(MessageUrls.TAB_INDEX_6, pagesize, pageidx);
            }


            @Override
            public int getEmptyLayoutId(boolean _isRemote) {
                return R.layout.layout_study_circle_comment_empty;
            }

            @Override
            public int getFooterLayoutId() {
                return R.layout.famous_activity_course_stage_item_footer;
            }

        }).bindRecyclerView(mLikeRv, true);
        adapter.setSwipeRefreshLayout(mSwipeRefresh);
        adapter.setLoadMoreEnabled(true);
        adapter.refresh();
        // A pull to refresh reloads the list and asks the host activity to reload its message
        // flags.
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                adapter.refresh();
                if (getActivity() != null) {
                    MyMsgActivity act = (MyMsgActivity) getActivity();
                    act.getMsgFlag();
                }

            }
        });

        adapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Logged-out users are sent to login instead; items without a trendComment ignore
                // the tap.
                if (!MyApplication.getApp().isLogined()) {
                    LoginSelectActivity.start(getActivity());
                    return;
                }
                if (adapter.getItem(position).trendComment != null) {
                    handleCommentClick(adapter.getItem(position).commentId, adapter.getItem(position).trendComment.trendId);
                }

            }
        });

    }

    /**
     * Marks msgId read under MODULE_TYPE_1 on the io scheduler and handles the result on the main
     * thread. titleId is the trend id that is passed to SeaStarsDetailActivity.
     */
    private void handleCommentClick(String msgId, String titleId) {
        MessageRepository.getInstance().markOneRead(msgId, MessageUrls.MODULE_TYPE_1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                    }

                    @Override

                    public void onNext(Boolean _result) {
                        // The host's flags are refreshed only when the server reports success.
                        // Then the checks run in order: a detached fragment stops, an offline
                        // device shows a toast, and a logged-out user goes to login. Otherwise the
                        // detail screen opens and the list reloads so the row shows as read.
                        if (_result) {
                            if (getActivity() != null) {
                                MyMsgActivity act = (MyMsgActivity) getActivity();
                                act.getMsgFlag();
                            }
                        }
                        if (getActivity() == null) {
                            return;
                        }
                        if (getActivity() != null && !NetworkUtils.isNetworkAvailable(getContext().getApplicationContext())) {
                            ToastUtils.show(getContext(), getString(R.string.api_error_network_not_available));
                            return;
                        }
                        if (!MyApplication.getApp().isLogined()) {
                            LoginSelectActivity.start(getActivity());
                            return;
                        }
                        SeaStarsDetailActivity.start(getActivity(), titleId, 1000);
                        adapter.refresh();
                    }

                    @Override
                    public void onError(Throwable _e) {
                        super.onError(_e);
                        // A failed read request still opens the detail screen unless the device is
                        // offline or the fragment is detached. This path has no login check.
                        if (getActivity() == null) {
                            return;
                        }
                        if (getActivity() != null && !NetworkUtils.isNetworkAvailable(getContext().getApplicationContext())) {
                            ToastUtils.show(getContext(), getString(R.string.api_error_network_not_available));
                            return;
                        }
                        SeaStarsDetailActivity.start(getActivity(), titleId, 1000);
                    }
                });
    }

    /**
     * Called from outside the fragment. It does nothing until setupList has created the adapter;
     * after that it reloads the list and refreshes the host's flags.
     */
    public void refreshList() {
        if (adapter != null) {
            adapter.refresh();
            if (getActivity() != null) {
                MyMsgActivity act = (MyMsgActivity) getActivity();
                act.getMsgFlag();
            }

        }
    }

}
