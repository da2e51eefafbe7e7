/*
 * Shows a paged list of results for a practice plan and loads it lazily. onViewCreated reads
 * planId from the arguments and builds an adapter that pages through getResultList ten items at a
 * time, with pull-to-refresh and load-more. loadIfReady starts loading only once the view exists,
 * the fragment is visible to the user and no page has arrived yet. dataLoaded is set when any page
 * is emitted; after that, reloads come from the pull gesture or refresh.
 */
package cn.elrotia.vocation.practice.fragment;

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
import cn.elrotia.common.util.StringUtils;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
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

public class PracticeTaskDetailShowFragment extends LazyLoadFragment {
    private static final String EXTRA_SOURCE_ID = "extra_source_id";
    public static final String EXTRA_SOURCE_TYPE = "extra_source_type";

    private String planId;

    @BindView(R.id.recycle_view)
    RecyclerView mRecycleView;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mRefreshLayout;

    @BindView(R.id.custom_hint_layout)
    View hintLayout;
    private BaseListAdapter2<PracticeCommentBean> adapter;
    private Disposable disposable;
    @BindView(R.id.img)
    ImageView hitImg;
    @BindView(R.id.hint)
    TextView hitText;
    private Unbinder unbinder;

    /**
     * These three flags gate the automatic first load in loadIfReady; each is set from a different
     * callback that may fire in either order.
     */
    private boolean isViewCreated;

    private boolean isUserVisible;

    private boolean dataLoaded;

    public PracticeTaskDetailShowFragment() {

    }

    public static PracticeTaskDetailShowFragment newInstance() {
        PracticeTaskDetailShowFragment fragment = new PracticeTaskDetailShowFragment();
        return fragment;
    }

    public static PracticeTaskDetailShowFragment newInstance(Bundle bundle) {
        PracticeTaskDetailShowFragment fragment = new PracticeTaskDetailShowFragment();
        if (null != bundle) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    /**
     * Runs on every onViewCreated, so a recreated view gets a new adapter bound to its new
     * RecyclerView and refresh layout, with page size 10 and load-more on.
     */
    private void initAdapter() {
        (adapter = new BaseListAdapter2<PracticeCommentBean>(R.layout.item_practice_result_list) {

            @Override
            public void onBindEmptyView(ListViewHolder holder, boolean hasContent) {
                super.onBindEmptyView(holder, hasContent);
                holder.setImageResource(R.id.study_circle_empty_image, R.drawable.ic_info_list_empty);
                holder.setText(R.id.empty_title, getString(R.string.practice_task_send_empty));
            }

            @Override
            public int getLoadingLayoutId(boolean isFirstPage) {
                return R.layout.layout_study_circle_loading;
            }

            @Override
            public int getFooterLayoutId() {
                return R.layout.famous_activity_course_stage_item_footer;
            }

            @Override
            public int getEmptyLayoutId(boolean hasKeyWord) {
                return R.layout.layout_study_circle_empty;
            }

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public void onBindItem(ListViewHolder<PracticeCommentBean> holder, final int position) {
                holder.setVisible(R.id.hot_iv, false);
                TextView lableName = (TextView) holder.getView(R.id.lable_name_tv);
                // Example: a 25-character task name shows its first 20 characters plus "..."; a
                // name of 20 or fewer shows whole. An empty name hides the label but keeps its
                // space (INVISIBLE).
                if (StringUtils.isEmpty(getItem(position).taskName)) {
                    lableName.setVisibility(View.INVISIBLE);
                } else {
                    lableName.setVisibility(View.VISIBLE);
                    lableName.setText(getItem(position).taskName.length() > 20 ? (getItem(position).taskName.substring(0, 20) + "...") : getItem(position).taskName);
                }
                ConstraintLayout layout = (ConstraintLayout) holder.getView(R.id.study_circle_item_layout);
                ConstraintLayout.LayoutParams llp = (ConstraintLayout.LayoutParams) layout.getLayoutParams();
                // top_view is hidden in both branches, so only the margin differs: the row at
                // position 2 gets dp_8 and every other row gets dp_12.
                if (position == (2)) {
                    holder.setVisible(R.id.top_view, false);
                    llp.topMargin = (int) getResources().getDimension(R.dimen.dp_8);
                } else {
                    holder.setVisible(R.id.top_view, false);
                    llp.topMargin = (int) getResources().getDimension(R.dimen.dp_12);
                }
                layout.setLayoutParams(llp);
                holder.setText(R.id.study_circle_item_time_lately, TimeUtil.formatTimeAgoOrDate(getItem(position).createTime));
                UserViewHelper.getInstance().loadAvatarOrDefault(BaseApplication.getContext().getApplicationContext(), String.valueOf(getItem(position).avatar), (ImageView) holder.getView(R.id.study_circle_item_avatar));
                holder.setText(R.id.study_circle_item_name, getItem(position).name);
                TextView contentTv = (TextView) holder.getView(R.id.study_circle_item_content);
                // Whitespace-only content counts as empty and hides the text view; shown content
                // is trimmed.
                if (TextUtils.isEmpty(getItem(position).content.trim())) {
                    contentTv.setVisibility(View.GONE);
                } else {
                    contentTv.setText(getItem(position).content.trim());
                    contentTv.setVisibility(View.VISIBLE);
                }
                RecyclerView img_list = (RecyclerView) holder.getView(R.id.img_list);
                // The image grid is bound from the item's images list and its size, keyed by the
                // item id.
                PictureGridUtils.bindImageList(getItem(position).id, getActivity(), img_list, getItem(position).images, getItem(position).images, getItem(position).images.size(), R.drawable.default_big, 1 + 1);
            }


            @Override
            public Observable<List<PracticeCommentBean>> loadPage(int page, int perSize) {
                // Pages are 1-based: a requested page of 0 or below is sent as page 1.
                int currentPage = page < 1 ? 1 : page;
                // doOnNext marks dataLoaded for any emitted page, even an empty one, so
                // loadIfReady stops triggering once a response has arrived.
                return PracticeRepository.getInstance().getResultList(currentPage, perSize, planId).doOnNext(new Consumer<List<PracticeCommentBean>>() {

                    @Override
                    public void accept(List<PracticeCommentBean> datas) throws Exception {
                        dataLoaded = true;
                    }
                });
            }

        }).setPageSize(10);
        adapter.setSwipeRefreshLayout(mRefreshLayout);
        if (mRecycleView != null) {
            adapter.bindRecyclerView(mRecycleView, true);
        }
        adapter.setLoadMoreEnabled(true);
    }

    /**
     * setUserVisibleHint can arrive before onViewCreated. The isViewCreated check keeps refresh
     * from running before initAdapter has built the adapter.
     */
    private void loadIfReady() {
        // dataLoaded makes this a one-time trigger: later visibility changes do not fetch again.
        if (isViewCreated && isUserVisible && !dataLoaded) {
            adapter.refresh();
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.swip_recycle_layout, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (disposable != null) {
            disposable.dispose();
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the view fields; the old adapter stays referenced until the next
        // onViewCreated replaces it.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewCreated = true;
        Bundle arguments = getArguments();
        // Without arguments, planId stays null and the hint layout keeps the visibility the layout
        // gives it.
        if (arguments != null) {
            hintLayout.setVisibility(View.GONE);
            mRefreshLayout.setVisibility(View.VISIBLE);
            planId = arguments.getString("intent_plan_id");
        }
        initAdapter();
        loadIfReady();
    }

    /**
     * Does nothing until onViewCreated has built the adapter; otherwise reloads the list from its
     * first page.
     */
    public void refresh(String planId) {
        if (adapter != null) {
            adapter.refresh();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isUserVisible = isVisibleToUser;
        loadIfReady();
    }
}
