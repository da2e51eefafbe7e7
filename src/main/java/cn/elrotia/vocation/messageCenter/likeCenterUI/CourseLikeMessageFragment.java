/*
 * Shows a paged, pull-to-refresh list of course-comment like messages loaded through
 * MessageRepository.getApproveList with MessageUrls.TAB_INDEX_8, and opens the course chapter
 * screen when a row is tapped. onCreateView binds the views and subscribes to Counter events. The
 * list itself is built in onResume, and only while needLoadData is true; onDestroyView sets that
 * flag again so a recreated view gets a fresh adapter. Unread rows are marked read on the server
 * through openCourse before navigating. The Counter subscription lives in one Disposable that is
 * replaced on resubscribe and released in onDestroyView.
 */
package cn.elrotia.vocation.messageCenter.likeCenterUI;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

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
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.common.util.ClickUtils;
import cn.elrotia.common.util.NetworkUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.analytics.AnalyticsTracker;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.course.CourseChapterNewActivity;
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

public class CourseLikeMessageFragment extends Fragment {

    private static final String TAG = CourseLikeMessageFragment.class.getName();
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mRefreshLayout;

    private BaseListAdapter2<MessageItem> adapter;
    private Unbinder unbinder;
    /**
     * True means the next onResume must build the list. onResume clears it and onDestroyView sets
     * it again, so initList runs once per view rather than on every resume.
     */
    boolean needLoadData = true;
    private Disposable disposable;

    public static CourseLikeMessageFragment newInstance() {
        return new CourseLikeMessageFragment();
    }

    /**
     * The adapter is assigned inside the parenthesised expression so setOnItemClickListener can be
     * chained on the result; the footer and click code read the adapter field, which is already
     * set by the time they run.
     */
    private void initList() {
        (adapter =
            new BaseListAdapter2<MessageItem>(R.layout.adapter_item_template) {

                @Override
                public void onBindFooter(ListViewHolder holder) {
                    // The no-more text appears only once at least 8 items are loaded, which is
                    // less than one page of 10.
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
                    // Pages below 1 are sent as page 1, for example 0 becomes 1.
                    if (page < 1) {
                        page = 1;
                    }
                    return MessageRepository.getInstance().getApproveList(
                        MessageUrls.TAB_INDEX_8,
                        pageSize,
                        page);
                }

                @Override
                public void onBindItem(ListViewHolder holder, int position) {
                    // The course block is made visible before the null check, so it stays visible
                    // even when the item is null.
                    ConstraintLayout clThumb = holder.getView(R.id.course_cl);
                    clThumb.setVisibility(View.VISIBLE);
                    MessageItem item = getItem(position);
                    if (item == null) {
                        return;
                    }
                    ImageView thumbImg = holder.getView(R.id.course_img);
                    // Corners use dp_4 cast to whole pixels, so 10.5px becomes 10; default_big is
                    // the placeholder.
                    UserViewHelper.getInstance()
                        .loadRoundedImageWithPlaceholder(
                            thumbImg.getContext(),
                            thumbImg,
                            item.coverMap,
                            R.drawable.default_big,
                            (int) getResources().getDimension(R.dimen.dp_4));

                    // A blank name skips setting course_title, so the view keeps whatever text it
                    // already had.
                    if (!TextUtils.isEmpty(item.name)) {
                        holder.setText(R.id.course_title, item.name);
                    }
                    holder.setText(R.id.course_describe, item.description);
                    // The section count is built from count, for example 12 gives 共12节.
                    holder.setText(R.id.course_section, "共" + item.count + "节");

                    // 头像
                    UserViewHelper.getInstance()
                        .loadAvatarOrDefault(BaseApplication.getContext().getApplicationContext(), String.valueOf(item.avatar), holder.getView(R.id.item_avatar));
                    // String.valueOf above turns a null avatar into the text "null"; the click
                    // binding here uses createUserId.
                    UserViewHelper.getInstance().bindAvatarClick(getActivity(), item.createUserId, holder.getView(R.id.item_avatar));
                    holder.setVisible(R.id.flag_tv, !item.alreadyRead);
                    holder.setText(R.id.item_name, item.userName);
                    holder.setText(R.id.item_time_lately, TimeUtil.formatTimeAgo(item.createTime));
                    holder.setText(R.id.item_flag_tv, "赞了你的评论");
                    holder.setText(R.id.item_content, item.content);
                }

                @Override
                public int getEmptyLayoutId(boolean isError) {
                    return R.layout.layout_study_circle_hand_empty;
                }
            }).setOnItemClickListener(
                new ListViewHolder.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        if (ClickUtils.isFastClick()) {
                            return;
                        }
                        if (!LoginUtils.ensureLoggedIn(getActivity())) {
                            return;
                        }

                        // Rows with no cid are ignored. Unread rows go through openCourse to be
                        // marked read first, and read rows open CourseChapterNewActivity directly
                        // after a second login check.
                        if (adapter.getItem(position).cid != null) {
                            if (!adapter.getItem(position).alreadyRead) {
                                openCourse(
                                    adapter.getItem(position).messageId,
                                    adapter.getItem(position).cid,
                                    adapter.getItem(position).coursesId);
                            } else {
                                if (LoginUtils.ensureLoggedIn(getContext())) {
                                    CourseChapterNewActivity.startActivity(
                                        getContext(), adapter.getItem(position).coursesId, adapter.getItem(position).cid, 1);
                                }
                            }
                        }
                    }
                });
        // Set before the first refresh, so loadPage receives a page size of 10.
        adapter.setPageSize(10);

        adapter.setSwipeRefreshLayout(mRefreshLayout);
        adapter.bindRecyclerView(mRecyclerView, true);
        adapter.setLoadMoreEnabled(true);
        adapter.refresh();

        // A pull goes through refresh(), which also asks the host for getMsgFlag.
        mRefreshLayout.setOnRefreshListener(() -> refresh());
    }

    /**
     * Assumes initList has already created the adapter; only the swipe listener calls it.
     */
    private void refresh() {
        adapter.refresh();
        if (getActivity() != null && getActivity() instanceof MessageCenterLikeActivity) {
            ((MessageCenterLikeActivity) getActivity()).getMsgFlag();
        }
    }

    /**
     * Marks the message read under MODULE_TYPE_2. Unlike ClubLikeMsgFragment, it asks the host for
     * getMsgFlag whatever boolean comes back. It then checks network and login, opens the chapter
     * and reloads the list.
     */
    private void openCourse(String messageId, String cid, String coursesId) {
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
                        // A detached fragment cannot start an activity, so the result ends here.
                        if (getActivity() == null) {
                            return;
                        }
                        if (getActivity() != null
                            && getActivity() instanceof MessageCenterLikeActivity) {
                            ((MessageCenterLikeActivity) getActivity()).getMsgFlag();
                        }

                        if (getActivity() != null
                            && !NetworkUtils.isNetworkAvailable(
                            getActivity()
                                .getApplicationContext())) {
                            ToastUtils.show(
                                getContext(),
                                getString(R.string.api_error_network_not_available));
                            return;
                        }

                        if (!LoginUtils.ensureLoggedIn(getActivity())) {
                            return;
                        }
                        CourseChapterNewActivity.startActivity(getContext(), coursesId, cid, 1);

                        adapter.refresh();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Errors after detachment end here; otherwise, if the network is up, the
                        // chapter still opens and the item stays unread.
                        if (getContext() == null) {
                            return;
                        }
                        if (getContext() != null
                            && !NetworkUtils.isNetworkAvailable(
                            getContext()
                                .getApplicationContext())) {
                            ToastUtils.show(
                                getContext(),
                                getString(R.string.api_error_network_not_available));
                            return;
                        }
                        CourseChapterNewActivity.startActivity(getContext(), coursesId, cid, 1);
                    }
                });
    }

    /**
     * The previous Counter listener is disposed first, because onCreateView calls this each time a
     * view is created.
     */
    private void subscribeRefreshEvent() {
        if (disposable != null) {
            disposable.dispose();
        }

        EventBus.getInstance()
            .toObservable(Counter.class)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                new CommonSubscriber<Counter>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        disposable = d;
                    }

                    @Override
                    public void onNext(Counter item) {
                        // Only a Counter value of 3 reloads the list. The adapter check covers
                        // events that arrive before onResume has run initList.
                        if (item.getValue() == 3) {
                            if (adapter == null) {
                                return;
                            }
                            adapter.refresh();
                        }
                    }
                });
    }

    @Nullable
    @Override
    public View onCreateView(
        @NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view =
            inflater.inflate(R.layout.fragment_message_master_matrix_content, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Subscribing here, before initList, is why the event handler must check adapter for null.
        subscribeRefreshEvent();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Set again so that onResume for a new view rebuilds the adapter against the new
        // RecyclerView.
        needLoadData = true;
        if (unbinder != null) {
            // Nulls mRecyclerView and mRefreshLayout until the next onCreateView binds them again.
            unbinder.unbind();
        }
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsTracker.getInstance().trackMessageTab(-1, 2);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is built here rather than in onViewCreated, and needLoadData limits it to once
        // per view.
        if (needLoadData) {
            needLoadData = false;
            initList();
        }
        AnalyticsTracker.getInstance().trackMessageTabNoContext(-1);
    }
}
