/*
 * Lists the user's like messages in a paged RecyclerView with swipe refresh, loading pages from
 * MessageRepository.getApproveList through a BaseListAdapter2. onCreateView binds the views with
 * ButterKnife, and onViewCreated then calls setupList to build and start the adapter. A tap on an
 * item or its source text goes to handleLikeClick, which marks the message read under
 * MODULE_TYPE_2, updates the host's unread flags and opens the detail screen. Reloads and flag
 * updates go through MyMsgActivity.getMsgFlag, so the host must be that activity.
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
import cn.elrotia.vocation.messageCenter.model.MessageItem;
import cn.elrotia.vocation.util.TimeUtil;
import cn.elrotia.vocation.seastars.widget.LeftExpandTextView;
import cn.elrotia.vocation.user.image.UserViewHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class MyMsgLikeFragment extends CommonBaseFragment {

    @BindView(R.id.my_msg_like_rv)
    RecyclerView mLikeRv;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;

    private Unbinder unbinder;
    /**
     * Set in setupList and null before onViewCreated, so refreshList guards against it.
     */
    private BaseListAdapter2<MessageItem> adapter;

    public static MyMsgLikeFragment newInstance() {
        return new MyMsgLikeFragment();
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_like_msg_my, container, false);
        // Fills mLikeRv and mSwipeRefreshLayout, which setupList reads in onViewCreated.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The bound views are set by now, because onCreateView has already run.
        setupList();
    }

    /**
     * Creates the adapter, binds it to the RecyclerView with the swipe layout, enables load-more
     * and triggers the first refresh. The listeners are attached afterwards and use the adapter
     * field assigned in the expression.
     */
    private void setupList() {
        mLikeRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        (adapter = new BaseListAdapter2<MessageItem>(R.layout.adapter_item_like_msg) {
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
            public void onBindItem(ListViewHolder<MessageItem> holder, int position) {
                // Row 0 uses a 16dp top margin and the rest use 12dp. The margin is set in both
                // cases because recycled rows carry over their old params.
                ConstraintLayout cl = (ConstraintLayout) holder.getView(R.id.study_circle_item_layout);
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) cl.getLayoutParams();
                if (position == 0) {
                    params.topMargin = (int) getResources().getDimension(R.dimen.dp_16);
                    cl.setLayoutParams(params);
                } else {
                    params.topMargin = (int) getResources().getDimension(R.dimen.dp_12);
                    cl.setLayoutParams(params);
                }

                // With no avatar, the image is loaded by uid and the returned value is written
                // back to the item, so the next bind of that item loads by avatar instead.
                if (TextUtils.isEmpty(getItem(position).avatar)) {
                    getItem(position).avatar = UserViewHelper.getInstance()
                            .loadAvatarOrDefault(BaseApplication.getContext().getApplicationContext(), String.valueOf(getItem(position).uid), (ImageView) holder.getView(R.id.study_circle_item_avatar));
                } else {
                    UserViewHelper.getInstance().loadAvatarOrDefault(BaseApplication.getContext().getApplicationContext(), String.valueOf(getItem(position).avatar), (ImageView) holder.getView(R.id.study_circle_item_avatar));
                }


                // Both unread dots show only when alreadyRead is false.
                holder.setVisible(R.id.not_red_view, !getItem(position).alreadyRead);
                holder.setVisible(R.id.not_red_view_while, !getItem(position).alreadyRead);
                // Names over 8 characters keep their first 8 and gain "...". For example,
                // "abcdefghij" becomes "abcdefgh...".
                holder.setText(R.id.study_circle_item_name, getItem(position).userName.length() <= 8 ? getItem(position).userName : getItem(position).userName.substring(0, 8) + "...");
                holder.setText(R.id.study_circle_item_time_lately, TimeUtil.formatTimeAgo(getItem(position).createTime));
                // Rows without a topicComment skip the source block entirely. Unlike the comment
                // list, no reply text is set here.
                if (getItem(position).topicComment != null) {
                    LeftExpandTextView le = (LeftExpandTextView) holder.getView(R.id.study_item_source);
                    // A non-empty topic becomes "#name#", followed by two spaces and the trimmed
                    // content. For example, "x" and "ok" give "#x#  ok".
                    String tag = getItem(position).topicComment.topicName == null || getItem(position).topicComment.topicName.length() == 0 ? "" : "#" + getItem(position).topicComment.topicName + "#";
                    String content = tag + "  " + getItem(position).topicComment.content.trim();
                    // The fifth argument is 0 without a topic, otherwise the name length plus 2
                    // for the "#" signs, e.g. 3 for "x".
                    if (getItem(position).topicComment.topicName == null) {
                        le.setContent(content, false, false, null, 0, getActivity(), getItem(position).topicComment.topicId);
                    } else {
                        le.setContent(content, false, false, null, getItem(position).topicComment.topicName.length() + 2, getActivity(), getItem(position).topicComment.topicId);
                    }
                    // LinkMovementMethod lets spans in the text take taps. The listener routes a
                    // plain tap on the text to handleLikeClick with this row's message id and
                    // trend id.
                    le.setMovementMethod(LinkMovementMethod.getInstance());
                    le.requestLayout();
                    le.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            handleLikeClick(getItem(position).messageId, getItem(position).topicComment.trendId);

                        }
                    });
                    le.invalidate();

                }

            }

            @Override
            public Observable<List<MessageItem>> loadPage(int page, int pagesize) {
                // Any page below 1 is requested as page 1, e.g. page 0 becomes 1.
                int pageidx = page < 1 ? 1 : page;
                return MessageRepository.getInstance().getApproveList(MessageUrls.TAB_INDEX_6, pagesize, pageidx);
            }


            @Override
            public int getEmptyLayoutId(boolean _isRemote) {
                return R.layout.layout_study_circle_hand_empty;
            }

            @Override
            public int getFooterLayoutId() {
                return R.layout.famous_activity_course_stage_item_footer;
            }


        }).bindRecyclerView(mLikeRv, true);
        adapter.setSwipeRefreshLayout(mSwipeRefreshLayout);
        adapter.setLoadMoreEnabled(true);
        adapter.refresh();
        // A swipe reloads the list and has the host activity fetch its message flags again.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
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
                // Users who are not logged in go to login; rows with no topicComment do nothing on
                // tap.
                if (!MyApplication.getApp().isLogined()) {
                    LoginSelectActivity.start(getActivity());
                    return;
                }
                if(adapter.getItem(position).topicComment != null){
                    handleLikeClick(adapter.getItem(position).messageId, adapter.getItem(position).topicComment.trendId);
                }

            }
        });

    }

    /**
     * Runs markOneRead for msgId under MODULE_TYPE_2 on the io scheduler and observes on the main
     * thread. titleId is the trend id that the detail screen opens with.
     */
    private void handleLikeClick(String msgId, String titleId) {
        MessageRepository.getInstance().markOneRead(msgId, MessageUrls.MODULE_TYPE_2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                    }

                    @Override

                    public void onNext(Boolean _result) {
                        // The host's flags reload only on a true result. Next, a detached fragment
                        // returns, an offline device shows a toast, and a logged-out user is sent
                        // to login. Otherwise the detail screen opens and the list reloads to show
                        // the row as read.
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
                        // After an error the detail screen still opens unless offline or detached.
                        // No login check is made on this path.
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
     * Called from outside the fragment. It is ignored until the adapter exists; after that it
     * reloads the list and asks the host for fresh message flags.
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
