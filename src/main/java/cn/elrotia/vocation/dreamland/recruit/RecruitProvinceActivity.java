/*
 * Province picker shown as a sheet. It reads a search filter from the start intent, lists province
 * labels in a three-column grid, and lets the user pick at most one, which is stored as the
 * filter's addressId. Each pick or reset asks the repository for the matching total and shows it
 * on the submit label. Submit and reset both post the filter on the event bus inside a
 * CourseDetailResponse; submit, close and back also finish with a slide-down exit. onCreate must
 * set searchFilter and categoryType before initView and refreshCount run, because both read them.
 */
package cn.elrotia.vocation.dreamland.recruit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.elrotia.common.util.StatusBarUtils;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.dreamland.remote.DreamlandRepository;
import cn.elrotia.vocation.famous.api.CourseDetailResponse;
import cn.elrotia.vocation.famous.api.FamousService;
import cn.elrotia.vocation.famous.api.LablesBean;
import cn.elrotia.vocation.widget.LoadingDialog;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 省份筛选页面
 */
public class RecruitProvinceActivity extends NavBaseActivity {

    public static String SEARCH_TYPE = "search_type";
    public static String SEARCH_LABLESBEAN = "search_lables";

    @BindView(R.id.recruit_province_recycle)
    RecyclerView mWorkRecycler;
    @BindView(R.id.recruit_select_number)
    TextView mScreenSum;
    @BindView(R.id.top_view)
    View mTopView;
    @BindView(R.id.recruit_body)
    ConstraintLayout mRecruitBody;

    /**
     * Created in initView and null before that, which is why onClickReset checks it before
     * redrawing.
     */
    private BaseListAdapter2<LablesBean> labelAdapter;
    private String defaultLabel = "省份";
    /**
     * Placeholder only: onCreate replaces it with the filter from the intent, or with a fresh one
     * if the extra is missing.
     */
    private FamousService.SearchFilter searchFilter = new FamousService.SearchFilter();

    private void initView() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        mWorkRecycler.setLayoutManager(gridLayoutManager);
        labelAdapter = new BaseListAdapter2<LablesBean>(R.layout.famous_screen_child_item) {
            @Override
            public void onBindItem(ListViewHolder<LablesBean> holder, int position) {
                // Selection is recomputed from searchFilter on every bind rather than kept in the
                // item, so addressId is the source of truth. Only the item whose regionId equals
                // it is drawn selected and bold; every other item is cleared.
                LablesBean lablesBean = getItem(position);
                if (TextUtils.equals(searchFilter.addressId, lablesBean.regionId)) {
                    lablesBean.status = true;
                } else {
                    lablesBean.status = false;
                }
                TextView label = holder.getView(R.id.screen_label);
                label.setSelected(lablesBean.status);
                label.setTypeface(lablesBean.status ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
                label.setText(stringTo(lablesBean.name));
            }

            @Override
            public Observable<List<LablesBean>> loadPage(int page, int limit) {
                // The page and limit arguments are not used: the whole list for categoryType comes
                // from one call, so categoryType must be set before refresh runs.
                return DreamlandRepository.getInstance().fetchLabels(categoryType);
            }
        };
        labelAdapter.bindRecyclerView(mWorkRecycler, false);
        labelAdapter.refresh();
        labelAdapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                LablesBean lablesBean = labelAdapter.getItem(position);
                // Tapping an unselected item makes it the single selection. For example, with A
                // chosen, tapping B sets addressId to B and the rebind clears A. Tapping the
                // selected item sets addressId to null, leaving no province chosen.
                if (!lablesBean.status) {
                    lablesBean.status = true;
                    labelAdapter.notifyDataSetChanged();
                    searchFilter.addressId = lablesBean.regionId;
                } else {
                    lablesBean.status = false;
                    searchFilter.addressId = null;
                    labelAdapter.notifyDataSetChanged();
                }
                // Every change to the filter triggers a new count request, so each tap shows the
                // loading dialog once more.
                refreshCount();
            }
        });
    }

    /**
     * Breaks a long label after its sixth character so it fits a grid cell: "ABCDEFGH" (8
     * characters) becomes "ABCDEF\nGH". Six or fewer characters are returned unchanged, and only
     * one break is ever added.
     */
    public String stringTo(String test) {
        if (test.length() > 6) {
            StringBuffer stringBuffer = new StringBuffer(test);
            stringBuffer.insert(6, "\n");
            return stringBuffer.toString();
        }
        return test;
    }

    /**
     * Asks for the number of results for the current filter on an io thread and writes it into the
     * submit label on the main thread. The dialog is dismissed in onNext, onComplete and onError,
     * so it closes whichever way the request ends.
     */
    private void refreshCount() {
        LoadingDialog.show(this, R.string.reading);
        DreamlandRepository.getInstance().fetchRecommendTotal(searchFilter, null, 0, true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<String>() {

                    @Override
                    public void onNext(String total) {
                        LoadingDialog.dismiss();
                        // mScreenSum is set to null when the view binding is cleared, so a result
                        // arriving after that changes nothing.
                        if (mScreenSum != null) {
                            mScreenSum.setText(getString(R.string.recruit_select_number, total));
                        }
                    }


                    @Override
                    public void onComplete() {
                        super.onComplete();
                        LoadingDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        LoadingDialog.dismiss();
                    }

                });

    }

    /**
     * Label category passed to fetchLabels. It is taken from the filter's type in onCreate and
     * defaults to 1.
     */
    private int categoryType;

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_recruit_province;
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    /**
     * Passes the filter as a Serializable extra under SEARCH_TYPE and plays the slide-up enter
     * animation. The caller must be a NavBaseActivity, since context is cast to it.
     */
    public static void start(Activity context, FamousService.SearchFilter searchFilter) {
        Intent intent = new Intent(context, RecruitProvinceActivity.class);
        intent.putExtra(SEARCH_TYPE, searchFilter);
        context.startActivity(intent);
        NavBaseActivity activity = (NavBaseActivity) context;
        if (activity != null) {
            activity.overridePendingTransition(R.anim.bottom_enter_300, R.anim.bottom_not_anim_300);
        }

    }

    /**
     * Restores the opaque white top strip that onCreate turned translucent, then finishes with the
     * slide-down exit. onClickFinish and onClickSubmit repeat the same sequence.
     */
    @Override
    public void onBackPressed() {
        if (mTopView != null) {
            mTopView.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
        }
        finish();
        overridePendingTransition(R.anim.bottom_not_anim_300, R.anim.bottom_exit_300);
    }

    @OnClick(R.id.recruit_close)
    void onClickFinish() {
        if (mTopView != null) {
            mTopView.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
        }
        finish();
        overridePendingTransition(R.anim.bottom_not_anim_300, R.anim.bottom_exit_300);
    }

    /**
     * Clears the province, redraws the grid so no item stays bold, refreshes the total and posts
     * the cleared filter, but keeps the screen open.
     */
    @OnClick(R.id.recruit_reset)
    void onClickReset() {
        if (searchFilter != null) {
            searchFilter.addressId = null;
        }
        if (labelAdapter != null) {
            labelAdapter.notifyDataSetChanged();
            refreshCount();
        }
        CourseDetailResponse courseDetailResponse = new CourseDetailResponse();
        courseDetailResponse.body = searchFilter;
        cn.elrotia.arch.bus.EventBus.getInstance().post(courseDetailResponse);
    }

    /**
     * The count label doubles as the confirm button: it posts the current filter, then closes like
     * the back button.
     */
    @OnClick(R.id.recruit_select_number)
    void onClickSubmit() {
        CourseDetailResponse courseDetailResponse = new CourseDetailResponse();
        courseDetailResponse.body = searchFilter;
        cn.elrotia.arch.bus.EventBus.getInstance().post(courseDetailResponse);
        if (mTopView != null) {
            mTopView.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
        }
        finish();
        overridePendingTransition(R.anim.bottom_not_anim_300, R.anim.bottom_exit_300);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 21 and above the body gets a top margin equal to the status bar height, so its
        // content starts below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && mRecruitBody != null) {
            int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mRecruitBody.getLayoutParams();
            layoutParams.topMargin = statusBarHeight;
            mRecruitBody.setLayoutParams(layoutParams);
        }

        if (mTopView != null) {
            // After 300 ms the top strip changes from white to the half-transparent color. The
            // inner null check covers the view being unbound before the delay ends.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mTopView != null) {
                        mTopView.setBackgroundColor(getResources().getColor(R.color.color_7fffffff));
                    }
                }
            }, 300);
        }


        Intent intent = getIntent();
        // A missing extra falls back to an empty filter, so searchFilter is never null after this
        // point. type defaults to category 1, and industryLableIds gets an empty list.
        searchFilter = (FamousService.SearchFilter) intent.getSerializableExtra(SEARCH_TYPE);
        if (searchFilter == null) {
            searchFilter = new FamousService.SearchFilter();
        }
        if (searchFilter != null) {
            categoryType = searchFilter.type != null ? searchFilter.type : 1;
            if (searchFilter.industryLableIds == null) {
                searchFilter.industryLableIds = new ArrayList<>();
            }
        }

        // initView reads categoryType and searchFilter, so it must come after the intent is read.
        // refreshCount then shows the total for the incoming filter.
        initView();
        refreshCount();
    }

}
