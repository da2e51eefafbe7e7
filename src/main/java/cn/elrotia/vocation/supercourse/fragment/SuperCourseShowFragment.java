/*
 * Shows a paged list of practice result comments for one project, fetched through
 * PracticeRepository and drawn by a BaseListAdapter2 with pull-to-refresh and load-more.
 * onCreateView binds the views with ButterKnife. onViewCreated then reads the project id from the
 * arguments, builds a new adapter and calls loadIfNeeded, which starts the first refresh.
 * dataLoaded is set when any page arrives and is cleared in onDestroyView, so a recreated view
 * loads again. refreshList lets callers force a reload once an adapter exists.
 */
package cn.elrotia.vocation.supercourse.fragment;

import android.annotation.SuppressLint;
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.elrotia.common.base.BaseApplication;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.util.StringUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.common.LazyLoadFragment;
import cn.elrotia.vocation.practice.api.PracticeRepository;
import cn.elrotia.vocation.practice.bean.PracticeCommentBean;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.util.PictureGridUtils;
import cn.elrotia.vocation.util.TimeUtil;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * 超级课程 - 圈子
 */
public class SuperCourseShowFragment extends LazyLoadFragment {

    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView, which nulls the
     * bound view fields.
     */
    private Unbinder mUnbinder;
    @BindView(R.id.recycle_view)
    RecyclerView mRecycleView;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.custom_hint_layout)
    View hintLayout;
    @BindView(R.id.img)
    ImageView hitImg;
    @BindView(R.id.hint)
    TextView hitText;

    /**
     * Rebuilt in every onViewCreated, so it is always the adapter attached to the current
     * RecyclerView.
     */
    private BaseListAdapter2<PracticeCommentBean> adapter;
    private Disposable disposable;
    /**
     * These gate loadIfNeeded. No load starts before the view exists, and none starts after any
     * page has arrived for the current view.
     */
    private boolean viewCreated, dataLoaded;
    /**
     * Read from the arguments under course_member_project_id and passed as is to getResultList for
     * every page. It stays null when no arguments were given.
     */
    private String projectId;

    /**
     * A null bundle leaves the fragment without arguments, so onViewCreated neither hides the hint
     * layout nor sets projectId.
     */
    public static SuperCourseShowFragment newInstance(Bundle bundle) {
        SuperCourseShowFragment fragment = new SuperCourseShowFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_super_course_show, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (disposable != null){
            disposable.dispose();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Reset so that the next onViewCreated, with its fresh adapter, loads data again instead
        // of skipping the load.
        dataLoaded = false;
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        Bundle b = getArguments();
        // With arguments present the hint is hidden and the refreshable list is shown; without
        // them, the visibilities from the layout apply.
        if (b != null){
            hintLayout.setVisibility(View.GONE);
            mRefreshLayout.setVisibility(View.VISIBLE);
            projectId = b.getString("course_member_project_id");
        }
        // The adapter must exist before loadIfNeeded calls refresh on it.
        initList();
        loadIfNeeded();
    }

    private void initList(){
        adapter = new BaseListAdapter2<PracticeCommentBean>(R.layout.item_supercourse_result_list) {
            @Override
            public void onBindEmptyView(ListViewHolder holder, boolean isEmpty) {
                super.onBindEmptyView(holder, isEmpty);
                holder.setImageResource(R.id.study_circle_empty_image, R.drawable.ic_info_list_empty);
                holder.setText(R.id.empty_title, getString(R.string.practice_task_send_empty));
            }

            @Override
            public int getEmptyLayoutId(boolean hasMore) {
                return R.layout.layout_study_circle_empty;
            }

            @Override
            public int getFooterLayoutId() {
                return R.layout.famous_activity_course_stage_item_footer;
            }

            @Override
            public int getLoadingLayoutId(boolean isFirstPage) {
                return R.layout.layout_study_circle_loading;
            }

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public void onBindItem(ListViewHolder<PracticeCommentBean> holder, int position) {
                holder.setVisible(R.id.hot_iv, false);
                TextView name = (TextView) holder.getView(R.id.lable_name_tv);
                // Names longer than 20 characters are cut to their first 20 plus "...", so a
                // 25-character name shows 20 characters and the ellipsis. An empty name uses
                // INVISIBLE, so the label still takes up its space.
                if (StringUtils.isEmpty(getItem(position).taskName)) {
                    name.setVisibility(View.INVISIBLE);
                } else {
                    name.setVisibility(View.VISIBLE);
                    name.setText(getItem(position).taskName.length() > 20 ? getItem(position).taskName.substring(0, 20) + "..." : getItem(position).taskName);
                }
                ConstraintLayout mTopLayout = (ConstraintLayout) holder.getView(R.id.study_circle_item_layout);
                ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) mTopLayout.getLayoutParams();
                // Only the top margin differs between these branches: the item at position 2 gets
                // dp_8 and every other item gets dp_12. The params are set back on each bind so
                // that recycled holders pick up the right margin.
                if (position == 2){
                    holder.setVisible(R.id.top_view, false);
                    lp.topMargin = (int)getResources().getDimension(R.dimen.dp_8);
                }else {
                    holder.setVisible(R.id.top_view, false);
                    lp.topMargin = (int)getResources().getDimension(R.dimen.dp_12);
                }
                mTopLayout.setLayoutParams(lp);
                holder.setText(R.id.study_circle_item_time_lately, TimeUtil.formatTimeAgoOrDate(getItem(position).createTime));
                UserViewHelper.getInstance().loadAvatarOrDefault(BaseApplication.getContext().getApplicationContext(),
                        String.valueOf(getItem(position).avatar), (ImageView) holder.getView(R.id.study_circle_item_avatar));
                holder.setText(R.id.study_circle_item_name, getItem(position).name);
                TextView content = (TextView) holder.getView(R.id.study_circle_item_content);
                // Content is shown trimmed, and content made only of whitespace hides the view
                // entirely.
                if (!TextUtils.isEmpty(getItem(position).content.trim())) {
                    content.setText(getItem(position).content.trim());
                    content.setVisibility(View.VISIBLE);
                } else {
                    content.setVisibility(View.GONE);
                }
                RecyclerView mImgList = (RecyclerView) holder.getView(R.id.img_list);
                PictureGridUtils.bindImageList(getItem(position).id, getActivity(), mImgList, getItem(position).images,
                        getItem(position).images, getItem(position).images.size(), R.drawable.default_big, 2);
            }

            @Override
            public void onBindLoadMoreView(ListViewHolder holder, int position) {
            }

            @Override
            public Observable<List<PracticeCommentBean>> loadPage(int page, int size) {
                // Page numbers below 1 are raised to 1. For example, page 0 with size 10 requests
                // page 1 with 10 items.
                if (page < 1) {
                    page = 1;
                }
                return PracticeRepository.getInstance().getResultList(page, size, projectId)
                        .doOnNext(new Consumer<List<PracticeCommentBean>>() {
                            @Override
                            public void accept(List<PracticeCommentBean> list) throws Exception {
                                // Set for the first list received, even an empty one, so later
                                // loadIfNeeded calls do nothing until the view is destroyed.
                                dataLoaded = true;
                            }
                        });
            }
        };
        // loadPage is asked for ten items per page.
        adapter.setPageSize(10);
        adapter.setSwipeRefreshLayout(mRefreshLayout);
        // Without a bound RecyclerView the adapter stays unattached, but refresh can still be
        // called on it.
        if (mRecycleView != null) {
            adapter.bindRecyclerView(mRecycleView, true);
        }
        adapter.setLoadMoreEnabled(true);
    }

    /**
     * Loads at most once per fragment view. It is skipped before the view exists and after any
     * page has been received for the current view.
     */
    private void loadIfNeeded(){
        if (!viewCreated || dataLoaded){
            return;
        }
        adapter.refresh();
    }

    /**
     * Does nothing before the first onViewCreated, because no adapter exists yet. After that it
     * reloads the list for the stored projectId.
     */
    public void refreshList(String id){
        if (adapter != null){
            adapter.refresh();
        }
    }
}
