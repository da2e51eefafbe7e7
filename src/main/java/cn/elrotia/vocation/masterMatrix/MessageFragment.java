/*
 * Shows a pull-to-refresh, paged list of ReplyMessage entries. Each row reads as someone replying
 * to the user's question, with the reply text, an unread dot, a shortened nickname, a relative
 * time and the labeled question text. setupRecyclerView builds a BaseListAdapter2 whose loadPage
 * fetches reply pages from MasterMatrixApi, and it starts a load itself each time the view is
 * created. Tapping a row or the question text calls openDetail, which marks the reply read, opens
 * a detail screen and reloads the list. loadIfReady adds one more refresh the first time the
 * created view is visible to the user.
 */
package cn.elrotia.vocation.masterMatrix;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.elrotia.common.base.BaseApplication;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.common.util.NetworkUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.common.LazyLoadFragment;
import cn.elrotia.vocation.masterMatrix.api.MasterMatrixApi;
import cn.elrotia.vocation.masterMatrix.model.ForumPost;
import cn.elrotia.vocation.masterMatrix.model.ReplyMessage;
import cn.elrotia.vocation.masterMatrix.widget.LeftExpandTextView;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.util.TimeUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 学习圈-评论
 */
public class MessageFragment extends LazyLoadFragment {

    @BindView(R.id.classroom_child_rv)
    RecyclerView mClassroomChildRv;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mRefreshLayout;
    private Unbinder unbinder;

    private String title;
    private boolean refreshing;
    private BaseListAdapter2<ReplyMessage> adapter;
    private String subtitle;
    private boolean viewCreated;
    private boolean userVisible;
    /**
     * Nothing in this class sets loaded back to false, so loadIfReady refreshes at most once per
     * fragment instance.
     */
    private boolean loaded;

    public static MessageFragment newInstance() {
        return new MessageFragment();
    }


    /**
     * Runs on every onViewCreated. Besides wiring the adapter, it ends with a refresh, so each new
     * view loads whether or not it is visible.
     */
    private void setupRecyclerView() {
        LinearLayoutManager layoutManger = new LinearLayoutManager(getContext());
        layoutManger.setOrientation(RecyclerView.VERTICAL);
        mClassroomChildRv.setLayoutManager(layoutManger);
        (adapter = new BaseListAdapter2<ReplyMessage>(R.layout.message_info_item) {
            @Override
            public void onBindItem(ListViewHolder<ReplyMessage> holder, int position) {
                holder.setText(R.id.reply_item_flag, "回复了你的问题");
                holder.setVisible(R.id.not_red_view, !getItem(position).alreadyRead);
                // The same row layout as the likes list, but here the content line is shown and
                // carries the reply text.
                holder.setVisible(R.id.content_tv, true);
                holder.setText(R.id.content_tv, getItem(position).content);
                // Nicknames longer than 8 characters are cut. For example, a 10-character name
                // shows its first 8 characters plus "...".
                holder.setText(R.id.study_circle_item_name, getItem(position).createNickName.length() <= 8 ? getItem(position).createNickName : (getItem(position).createNickName.substring(0, 8) + "..."));
                holder.setText(R.id.study_circle_item_time_lately, TimeUtil.formatTimeAgo(getItem(position).createTime));
                // Without a question, only the avatar is requested, with an empty user id.
                if (getItem(position).mmQuestionDTO == null) {
                    UserViewHelper.getInstance().loadAvatarOrDefault(BaseApplication.getContext().getApplicationContext(), "", (ImageView) holder.getView(R.id.study_circle_item_avatar));
                } else {
                    LeftExpandTextView leftExpandTextView = (LeftExpandTextView) holder.getView(R.id.flag);
                    // Builds "#label#  question". For example, label "Java" and content " hi "
                    // give "#Java#  hi". A null label still yields the "##" prefix.
                    String content = "#" + (getItem(position).mmQuestionDTO.lableName != null && getItem(position).mmQuestionDTO.lableName.length() != 0 ? getItem(position).mmQuestionDTO.lableName : "") + "#  " + getItem(position).mmQuestionDTO.content.trim();
                    if (getItem(position).mmQuestionDTO.lableName == null) {
                        leftExpandTextView.setContent(content, false, false, null, 0, getActivity(), MessageFragment.this.adapter.getItem(position).mmQuestionDTO.lableId);
                    } else {
                        // The offset is the length of the "#label#" prefix: for "Java" it is 4 + 2
                        // = 6. A null label passes 0.
                        leftExpandTextView.setContent(content, false, false, null, getItem(position).mmQuestionDTO.lableName.length() + 2, getActivity(), MessageFragment.this.adapter.getItem(position).mmQuestionDTO.lableId);
                    }
                    leftExpandTextView.setMovementMethod(LinkMovementMethod.getInstance());
                    leftExpandTextView.requestLayout();
                    // This click has no network check of its own; openDetail's success handler
                    // still shows the offline toast before navigating.
                    leftExpandTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openDetail(adapter.getItem(position).id, adapter.getItem(position).mmQuestionDTO, 1);
                        }
                    });
                    leftExpandTextView.invalidate();
                    UserViewHelper.getInstance().loadAvatarOrDefault(BaseApplication.getContext().getApplicationContext(), String.valueOf(getItem(position).createUid), (ImageView) holder.getView(R.id.study_circle_item_avatar));
                }
            }

            @Override
            public void onBindEmptyView(ListViewHolder holder, boolean isLoadMore) {
                // The base class prepares the empty view; only the image and the first text line
                // are replaced here.
                super.onBindEmptyView(holder, isLoadMore);
                ImageView imageView = (ImageView) holder.getView(R.id.study_circle_empty_image);
                TextView tv = (TextView) holder.getView(R.id.study_circle_empty_tv);
                tv.setText(R.string.master_matrix_comment_no_data);
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_my_msg_empty));
            }

            @Override
            public void onBindLoadMoreView(ListViewHolder holder, int position) {
                super.onBindLoadMoreView(holder, position);
                // The progress view and text are hidden while fewer than 10 items are loaded. For
                // example, 4 items hide both, and 12 show both.
                if (adapter.getData().size() < 10) {
                    holder.setVisible(R.id.progress_view, false);
                    holder.setVisible(R.id.tv_content, false);
                } else {
                    holder.setVisible(R.id.progress_view, true);
                    holder.setVisible(R.id.tv_content, true);
                }
            }

            @Override
            public void onBindFooter(ListViewHolder holder) {
                super.onBindFooter(holder);
                // "No more" appears only when the list holds 10 or more items; otherwise the
                // footer text is emptied and hidden.
                if (adapter.getData().size() >= 10) {
                    holder.setText(R.id.tv_content, getString(R.string.list_no_more));
                    holder.setVisible(R.id.tv_content, true);
                } else {
                    holder.setText(R.id.tv_content, "");
                    holder.setVisible(R.id.tv_content, false);
                }
            }

            @Override
            public Observable<List<ReplyMessage>> loadPage(int startIndex, int offset) {
                // Clamps the page index to at least 1; for example, 0 becomes 1. offset is passed
                // to the API before the page index.
                int startPageIndex = startIndex < 1 ? 1 : startIndex;
                return MasterMatrixApi.getInstance().getReplyMessages(offset, startPageIndex).doOnNext(new Consumer<List<ReplyMessage>>() {
                    @Override
                    public void accept(List<ReplyMessage> bases) throws Exception {
                        // Each emitted page clears refreshing, which onRefresh sets on a pull.
                        refreshing = false;
                    }
                });
            }

            @Override
            public int getLoadingLayoutId(boolean isEmpty) {
                return R.layout.recycler_default_loading;
            }

            @Override
            public int getFooterLayoutId() {
                return R.layout.famous_activity_course_stage_item_footer;
            }

            @Override
            public int getLoadingMoreLayoutId() {
                return R.layout.recycler_default_loading_more;
            }

            @Override
            public int getEmptyLayoutId(boolean isEmpty) {
                return R.layout.layout_master_matrix_empty;
            }

        }).setLoadMoreEnabled(true);
        adapter.setSwipeRefreshLayout(mRefreshLayout);
        // Attaches the adapter. The refresh layout registered just above lets the adapter control
        // its spinner.
        adapter.bindRecyclerView(mClassroomChildRv, true);
        adapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (getActivity() != null && !NetworkUtils.isNetworkAvailable(getContext().getApplicationContext())) {
                    ToastUtils.show(getContext(), getString(R.string.api_error_network_not_available));
                    return;
                }
                openDetail(adapter.getItem(position).id, adapter.getItem(position).mmQuestionDTO, 1);
            }
        });
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull always reloads from the first page, regardless of the loaded flag.
                refreshing = true;
                adapter.refresh();
            }
        });
        // This refresh runs on every view creation, independent of the visibility flags checked in
        // loadIfReady.
        adapter.refresh();
    }

    // 视图已创建且对用户可见时才首次加载
    private void loadIfReady() {
        if (viewCreated && userVisible && !loaded) {
            adapter.refresh();
            loaded = true;
        }
    }

    private void openDetail(String id, ForumPost forumPostInfoBean, int flag) {
        // Marks the reply read on the io scheduler and handles the result on the main thread. Both
        // success and error navigate to a detail screen.
        MasterMatrixApi.getInstance().markReplyRead(id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CommonSubscriber<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
            }

            @Override
            public void onNext(@NonNull String s) {
                // Returns early when the fragment has no activity or no view anymore, so nothing
                // is started or refreshed for a destroyed screen.
                if (getActivity() == null || getView() == null) {
                    return;
                }
                if (getActivity() != null && !NetworkUtils.isNetworkAvailable(getContext().getApplicationContext())) {
                    ToastUtils.show(getContext(), getString(R.string.api_error_network_not_available));
                    return;
                }
                // Both callers here pass 1, which opens ForumDetailsActivity with the question id,
                // or null when there is no question.
                if (flag == 2) {
                    MasterMatrixDetailsNewActivity.startActivity(getContext(), forumPostInfoBean.lableId);
                } else {
                    ForumDetailsActivity.start(getContext(), forumPostInfoBean == null ? null : forumPostInfoBean.id, 0);
                }
                // Reloads the list so that the read state of the reply just opened is redrawn.
                adapter.refresh();
            }

            @Override
            public void onError(@NonNull Throwable e) {
                super.onError(e);
                // On failure the reply stays unread, but the detail screen is still opened.
                if (getActivity() != null && !NetworkUtils.isNetworkAvailable(getContext().getApplicationContext())) {
                    ToastUtils.show(getContext(), getString(R.string.api_error_network_not_available));
                    return;
                }
                ForumDetailsActivity.start(getContext(), forumPostInfoBean == null ? null : forumPostInfoBean.id, 0);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        title = getArguments() != null ? getArguments().getString("title") : null;
        View contentView = inflater.inflate(R.layout.fragment_famous_classroom_child, container, false);
        unbinder = ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields; viewCreated is left as it is here.
        if (unbinder != null)
            unbinder.unbind();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set before setupRecyclerView so that loadIfReady, when triggered later by visibility,
        // sees the view as created.
        viewCreated = true;
        setupRecyclerView();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Can be called before onViewCreated. viewCreated is false then, so loadIfReady skips the
        // refresh and does not touch the adapter before it exists.
        userVisible = isVisibleToUser;
        loadIfReady();
    }

}
