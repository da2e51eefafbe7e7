/*
 * Shows a pull-to-refresh, paged list of FabulousMessage entries. Each row reads as someone liking
 * the user's question, with an unread dot, a shortened nickname, a relative time and the question
 * text prefixed by its label. setupRecyclerView builds a BaseListAdapter2 whose loadPage fetches
 * pages from MasterMatrixApi, and the adapter then drives the loading, empty, load-more and footer
 * views. Tapping a row or the question text goes through openDetail, which marks the entry read,
 * opens a detail screen and reloads the list. The first load waits until the view exists and the
 * page is visible, as tracked by the flags that loadIfReady checks.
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
import cn.elrotia.vocation.masterMatrix.model.FabulousMessage;
import cn.elrotia.vocation.masterMatrix.model.ForumPost;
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
 * 学习圈-点赞
 */
public class MessageFabulousFragment extends LazyLoadFragment {

    @BindView(R.id.classroom_child_rv)
    RecyclerView mClassroomChildRv;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mRefreshLayout;
    private Unbinder unbinder;

    private String title;
    private boolean refreshing;
    private BaseListAdapter2<FabulousMessage> adapter;
    private String subtitle;
    /**
     * These flags gate the load in loadIfReady. dataLoaded is cleared when the view is destroyed,
     * so that load runs at most once per created view.
     */
    private boolean viewCreated;
    private boolean userVisible;
    private boolean dataLoaded;

    public static MessageFabulousFragment newInstance() {
        return new MessageFabulousFragment();
    }


    /**
     * Must run after onCreateView has bound mClassroomChildRv and mRefreshLayout, since both are
     * used here. It also creates the adapter that loadIfReady and openDetail call refresh on.
     */
    private void setupRecyclerView() {
        LinearLayoutManager layoutManger = new LinearLayoutManager(getContext());
        layoutManger.setOrientation(RecyclerView.VERTICAL);
        mClassroomChildRv.setLayoutManager(layoutManger);
        (adapter = new BaseListAdapter2<FabulousMessage>(R.layout.message_info_item) {
            @Override
            public void onBindItem(ListViewHolder<FabulousMessage> holder, int position) {
                holder.setText(R.id.reply_item_flag, "赞了你的问题");
                // The unread marker is shown only while alreadyRead is false, so it disappears
                // after openDetail marks the entry read and the list reloads.
                holder.setVisible(R.id.not_red_view, !getItem(position).alreadyRead);
                // message_info_item is shared with the reply list, which fills this line with the
                // reply text; likes have no text of their own, so it is hidden.
                holder.setVisible(R.id.content_tv, false);
                // Nicknames longer than 8 characters are cut. For example, a 10-character name
                // shows its first 8 characters plus "...", while an 8-character name is shown
                // whole.
                holder.setText(R.id.study_circle_item_name, getItem(position).createNickName.length() <= 8 ? getItem(position).createNickName : (getItem(position).createNickName.substring(0, 8) + "..."));
                holder.setText(R.id.study_circle_item_time_lately, TimeUtil.formatTimeAgo(getItem(position).createTime));
                // With no question, the label text and its click listener are cleared, and only
                // the avatar is requested.
                if (getItem(position).mmQuestionDTO == null) {
                    holder.setText(R.id.flag, "");
                    // Rows are recycled, so clearing the listener stops a row without a question
                    // from keeping the click handler bound for an earlier row.
                    holder.getView(R.id.flag).setOnClickListener(null);
                    UserViewHelper.getInstance().loadAvatarOrDefault(BaseApplication.getContext().getApplicationContext(), "", (ImageView) holder.getView(R.id.study_circle_item_avatar));
                } else {
                    LeftExpandTextView leftExpandTextView = (LeftExpandTextView) holder.getView(R.id.flag);
                    // Builds "#label#  question". For example, label "Java" and content " hi "
                    // give "#Java#  hi". A missing label still leaves the "##" prefix.
                    String content = "#" + (getItem(position).mmQuestionDTO.lableName != null && getItem(position).mmQuestionDTO.lableName.length() != 0 ? getItem(position).mmQuestionDTO.lableName : "") + "#  " + getItem(position).mmQuestionDTO.content.trim();
                    // The fifth argument is the length of the "#label#" prefix: for "Java" it is 4
                    // + 2 = 6. A null label passes 0 even though "##" is still in the text.
                    if (getItem(position).mmQuestionDTO.lableName == null) {
                        leftExpandTextView.setContent(content, false, false, null, 0, getActivity(), MessageFabulousFragment.this.adapter.getItem(position).mmQuestionDTO.lableId);
                    } else {
                        leftExpandTextView.setContent(content, false, false, null, getItem(position).mmQuestionDTO.lableName.length() + 2, getActivity(), MessageFabulousFragment.this.adapter.getItem(position).mmQuestionDTO.lableId);
                    }
                    // Without LinkMovementMethod, clickable spans set inside the text would not
                    // receive touch events.
                    leftExpandTextView.setMovementMethod(LinkMovementMethod.getInstance());
                    leftExpandTextView.requestLayout();
                    leftExpandTextView.invalidate();
                    leftExpandTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The network check runs before openDetail so that no read request is
                            // sent while offline; a toast is shown instead.
                            if (getActivity() != null && !NetworkUtils.isNetworkAvailable(getContext().getApplicationContext())) {
                                ToastUtils.show(getContext(), getString(R.string.api_error_network_not_available));
                                return;
                            }
                            // Uses the position captured when the row was bound, so the item is
                            // looked up in the adapter at click time by that index.
                            openDetail(adapter.getItem(position).id, adapter.getItem(position).mmQuestionDTO, 1);
                        }
                    });
                    UserViewHelper.getInstance().loadAvatarOrDefault(BaseApplication.getContext().getApplicationContext(), String.valueOf(getItem(position).createUid), (ImageView) holder.getView(R.id.study_circle_item_avatar));
                }
            }

            @Override
            public void onBindEmptyView(ListViewHolder holder, boolean isLoadMore) {
                // The base class sets up the empty view first; the image and both text lines are
                // then replaced, and the second line is made visible.
                super.onBindEmptyView(holder, isLoadMore);
                ImageView studyImageEmpty = (ImageView) holder.getView(R.id.study_circle_empty_image);
                studyImageEmpty.setImageDrawable(getResources().getDrawable(R.drawable.ic_my_like_empty));
                TextView tv = (TextView) holder.getView(R.id.study_circle_empty_tv);
                tv.setText(R.string.master_matrix_give_no_data_1);
                TextView tv2 = (TextView) holder.getView(R.id.study_circle_empty_tv_2);
                tv2.setVisibility(View.VISIBLE);
                tv2.setText(R.string.master_matrix_give_no_data_2);

            }

            @Override
            public void onBindLoadMoreView(ListViewHolder holder, int position) {
                super.onBindLoadMoreView(holder, position);
                // The progress view and text are hidden while fewer than 10 items are loaded,
                // which matches the page size of 10 set below. For example, 7 items hide both, and
                // 10 show both.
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
                // "No more" is shown only once at least one full page (10 items) exists. Shorter
                // lists get an empty, hidden footer text.
                if (adapter.getData().size() >= 10) {
                    holder.setText(R.id.tv_content, getString(R.string.list_no_more));
                    holder.setVisible(R.id.tv_content, true);
                } else {
                    holder.setText(R.id.tv_content, "");
                    holder.setVisible(R.id.tv_content, false);
                }
            }

            @Override
            public Observable<List<FabulousMessage>> loadPage(int startIndex, int offset) {
                // Clamps the page index to at least 1; for example, a start index of 0 requests
                // page 1. Note that offset is passed to the API before the page index.
                int startPageIndex = startIndex < 1 ? 1 : startIndex;
                return MasterMatrixApi.getInstance().getFabulousMessages(offset, startPageIndex).doOnNext(new Consumer<List<FabulousMessage>>() {
                    @Override
                    public void accept(List<FabulousMessage> bases) throws Exception {
                        // Each emitted page clears refreshing, which onRefresh set when the user
                        // pulled to refresh.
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
        }).setPageSize(10);
        adapter.setLoadMoreEnabled(true);
        adapter.setSwipeRefreshLayout(mRefreshLayout);
        // Attaches the adapter to the list. The refresh layout registered just above lets the
        // adapter control its spinner.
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
                refreshing = true;
                // A pull-to-refresh always reloads, unlike loadIfReady, which loads only once per
                // created view.
                adapter.refresh();
            }
        });
    }

    // 视图已创建且对用户可见时才首次加载
    private void loadIfReady() {
        if (viewCreated && userVisible && !dataLoaded) {
            adapter.refresh();
            dataLoaded = true;
        }
    }

    private void openDetail(String id, ForumPost forumPostInfoBean, int flag) {
        // Sends the mark-read request on the io scheduler and handles the result on the main
        // thread. Both outcomes then navigate, so a failed request still opens the question.
        MasterMatrixApi.getInstance().markFabulousRead(id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CommonSubscriber<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
            }

            @Override
            public void onNext(@NonNull String s) {
                // The response can arrive after the fragment is detached; without this return,
                // getString and starting an activity would run without a context.
                if (getContext() == null) {
                    return;
                }
                if (getActivity() != null && !NetworkUtils.isNetworkAvailable(getContext().getApplicationContext())) {
                    ToastUtils.show(getContext(), getString(R.string.api_error_network_not_available));
                    return;
                }
                // Both callers in this class pass 1, which opens ForumDetailsActivity with the
                // question id, or null when the entry has no question.
                if (flag == 2) {
                    MasterMatrixDetailsNewActivity.startActivity(getContext(), forumPostInfoBean.lableId);
                } else {
                    ForumDetailsActivity.start(getContext(), forumPostInfoBean == null ? null : forumPostInfoBean.id, 0);
                }
                // Reloads the list so that the unread marker of the entry just marked read is
                // redrawn.
                adapter.refresh();
            }

            @Override
            public void onError(@NonNull Throwable e) {
                super.onError(e);
                if (getContext() == null) {
                    return;
                }
                if (getActivity() != null && !NetworkUtils.isNetworkAvailable(getContext().getApplicationContext())) {
                    ToastUtils.show(getContext(), getString(R.string.api_error_network_not_available));
                    return;
                }
                // On failure the entry is not marked read, but the detail screen is still opened
                // for the question.
                ForumDetailsActivity.start(getContext(), forumPostInfoBean == null ? null : forumPostInfoBean.id, 0);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reads the "title" argument when arguments exist; otherwise title stays null.
        title = getArguments() != null ? getArguments().getString("title") : null;
        View contentView = inflater.inflate(R.layout.fragment_famous_classroom_child, container, false);
        // The returned Unbinder is kept so that onDestroyView can clear the bound view fields.
        unbinder = ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing both flags means a recreated view must again be both created and visible before
        // loadIfReady refreshes it.
        viewCreated = false;
        dataLoaded = false;
        if (unbinder != null)
            unbinder.unbind();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // viewCreated is set and the adapter is built before loadIfReady runs, because loadIfReady
        // calls adapter.refresh.
        viewCreated = true;
        setupRecyclerView();
        loadIfReady();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can be called before the view exists. viewCreated is still false then, so
        // loadIfReady does nothing until onViewCreated calls it again.
        userVisible = isVisibleToUser;
        loadIfReady();
    }
}
