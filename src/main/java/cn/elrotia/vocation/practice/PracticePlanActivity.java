/*
 * Shows a paged, pull-to-refresh list of practice plans loaded from PracticeRepository, and opens
 * PracticePlanDetailActivity with the tapped plan's id once the login check passes. The activity
 * also listens on the EventBus for PracticeStepBean events and finishes when one arrives with
 * index 4. PracticePlanDetailActivity posts that event after a plan is selected, so both screens
 * close together. The bus subscription's Disposable is kept in a field, replaced on
 * re-subscription and disposed in onDestroy. A separate more-course entry opens
 * CourseTabsActivity.
 */
package cn.elrotia.vocation.practice;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.elrotia.arch.base.viewmodel.BasicAndroidViewModel;
import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.common.base.BaseViewModelActivity;
import cn.elrotia.vocation.course.CourseTabsActivity;
import cn.elrotia.vocation.course.widget.CoverImageView;
import cn.elrotia.vocation.practice.api.PracticeRepository;
import cn.elrotia.vocation.practice.bean.CourseInfoBean;
import cn.elrotia.vocation.practice.bean.PracticeStepBean;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.util.LoginUtils;

import io.reactivex.Observable;

import java.util.List;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class PracticePlanActivity extends BaseViewModelActivity {

    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefresh;
    @BindView(R.id.recycle_view)
    RecyclerView mRecycleView;
    @BindView(R.id.csl_more_course)
    View mCslMoreCourse;

    /**
     * Assigned inside setupList's own expression, so the adapter's overrides (onBindFooter) and
     * the item click listener can read the same instance through this field.
     */
    private BaseListAdapter2<CourseInfoBean> listAdapter;

    /**
     * Set from onSubscribe rather than from the subscribe call's return value; it is disposed both
     * before re-subscribing and in onDestroy.
     */
    private Disposable disposable;

    /**
     * Needs no extras, because the list loads everything itself from the repository.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, PracticePlanActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.swip_recycle_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(getString(R.string.practice_plan_select));
        // Shows the more-course entry, whose clicks reach onClickFunction through the view
        // binding.
        mCslMoreCourse.setVisibility(View.VISIBLE);

        // The bus subscription is made before the first page is requested, so a close event is
        // caught even while loading.
        subscribeBus();
        setupList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null only if onSubscribe never ran.
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public BasicAndroidViewModel createViewModel() {
        return null;
    }

    @OnClick(R.id.csl_more_course)
    void onClickFunction() {
        CourseTabsActivity.startActivity(this, 0);
    }

    private void setupList() {
        (listAdapter = new BaseListAdapter2<CourseInfoBean>(R.layout.item_practice_plan) {
            @Override
            public int getFooterLayoutId() {
                return R.layout.famous_activity_course_stage_item_footer;
            }

            @Override
            public int getEmptyLayoutId(boolean isEmpty) {
                return R.layout.adapter_empty_layout;
            }

            @Override
            public void onBindEmptyView(ListViewHolder helper, boolean isEmpty) {
                super.onBindEmptyView(helper, isEmpty);
                // The shared empty layout gets a fixed no-plans hint in its hint view.
                helper.setText(R.id.hint, "暂无修炼计划");
            }

            @Override
            public void onBindFooter(ListViewHolder helper) {
                super.onBindFooter(helper);
                // The "no more" footer appears only once at least 5 items are loaded. With 3 items
                // the text is cleared and hidden, so a short list ends without a marker.
                if (listAdapter.getData().size() >= 5) {
                    helper.setText(R.id.tv_content, getString(R.string.list_no_more));
                    helper.setVisible(R.id.tv_content, true);
                } else {
                    helper.setText(R.id.tv_content, "");
                    helper.setVisible(R.id.tv_content, false);
                }
            }

            @Override
            public void onBindItem(final ListViewHolder helper, final int position) {
                CourseInfoBean model = getItem(position);
                // getItem can return null, so a missing model leaves the row unbound.
                if (model == null) {
                    return;
                }

                // Only the last row shows bottom_view; with 7 items, only position 6 does.
                helper.setVisible(R.id.bottom_view, position == getData().size() - 1);

                CoverImageView planImg = helper.getView(R.id.item_plan_img);
                // Rounded cover with a dp_4 ring/corner size, falling back to default_big.
                UserViewHelper.getInstance().loadRoundedImageWithRing(
                        planImg.getContext(),
                        planImg,
                        model.coverImage,
                        R.drawable.default_big,
                        (int) getResources().getDimension(R.dimen.dp_4)
                );
                helper.setText(R.id.item_plan_title, model.name);
            }

            @Override
            public Observable<List<CourseInfoBean>> loadPage(int page, int size) {
                // Pages below 1 are raised to 1, so a request for page 0 fetches page 1. Note that
                // getProjectList takes size before page.
                if (page < 1) {
                    page = 1;
                }
                return PracticeRepository.getInstance().getProjectList(size, page);
            }
        }).setFooterEnabled(true);
        // Each request asks for 10 items, while the footer threshold above is 5.
        listAdapter.setPageSize(10);
        listAdapter.setSwipeRefreshLayout(mSwipeRefresh);
        // The adapter is bound to the RecyclerView before refresh, so the first page has a view to
        // fill.
        listAdapter.bindRecyclerView(mRecycleView, true);
        listAdapter.refresh();

        listAdapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Opening a detail requires a logged-in, online user; otherwise the tap is
                // dropped.
                if (!LoginUtils.ensureLoggedInAndOnline(PracticePlanActivity.this)) {
                    return;
                }

                CourseInfoBean model = listAdapter.getItem(position);
                if(model == null){
                    return;
                }

                PracticePlanDetailActivity.startActivity(PracticePlanActivity.this, model.id);
            }
        });
    }

    private void subscribeBus() {
        // Disposing first keeps repeated calls from leaving two live listeners.
        if (disposable != null) {
            disposable.dispose();
        }
        // Events are delivered on the main thread, so finish() below runs on the UI thread.
        EventBus.getInstance().toObservable(PracticeStepBean.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<PracticeStepBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        disposable = d;
                    }

                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                    public void onNext(PracticeStepBean value) {
                        if (value == null) {
                            return;
                        }

                        // Index 4 is the value PracticePlanDetailActivity posts after a successful
                        // selection; other indexes are ignored.
                        if (value.getIndex() == 4) {
                            finish();
                        }
                    }
                });
    }
}
