/*
 * Company filter sheet with two label grids. One is a multi-select list of industry labels kept in
 * the filter's industryLableIds; the other is a single-select list of demand labels kept in its
 * functionId. Each grid is built when its own repository request returns, in either order, and the
 * industry grid shows only its first 12 labels until the toggle expands it. Both grids derive
 * their highlighting from the shared searchFilter on every bind, so a selection is shown or
 * cleared by changing the filter and calling notifyDataSetChanged. Submit posts the filter on the
 * event bus and closes; reset clears both selections, posts the cleared filter and stays open.
 */
package cn.elrotia.vocation.dreamland.recruit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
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
import cn.elrotia.vocation.famous.api.CourseDetailResponse;
import cn.elrotia.vocation.famous.api.FamousRepository;
import cn.elrotia.vocation.famous.api.FamousService;
import cn.elrotia.vocation.famous.api.LablesBean;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;

import java.util.ArrayList;
import java.util.List;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RecruitScreenActivity extends NavBaseActivity {

    public static String SEARCH_TYPE = "search_type";

    @BindView(R.id.screen_type_recycler)
    RecyclerView mTypeRecycler;
    @BindView(R.id.screen_type_anastole)
    TextView mTypeAnastole;
    @BindView(R.id.screen_demand_recycler)
    RecyclerView mDemandRecycler;
    @BindView(R.id.recruit_select_number)
    TextView mScreenSum;
    @BindView(R.id.top_view)
    View mTopView;
    @BindView(R.id.recruit_body)
    ConstraintLayout mRecruitBody;

    /**
     * True while the industry grid shows every label. It starts false, matching the collapsed
     * first bind.
     */
    private boolean expanded;
    private BaseListAdapter2<LablesBean> typeAdapter;
    private BaseListAdapter2<LablesBean> demandAdapter;
    private final int spanCount = 3;
    private FamousService.SearchFilter searchFilter = new FamousService.SearchFilter();
    /**
     * Full industry list from the last load, kept so that expanding can show the labels beyond the
     * first 12.
     */
    private List<LablesBean> typeLabels = new ArrayList<>();
    private List<LablesBean> demandLabels = new ArrayList<>();

    /**
     * The two label requests run independently, and each adapter is created only when its request
     * emits. Until then typeAdapter and demandAdapter are null, which is why onClickReset checks
     * them.
     */
    private void initView() {
        GridLayoutManager industryManager = new GridLayoutManager(this, spanCount);
        GridLayoutManager demandManager = new GridLayoutManager(this, spanCount);
        mTypeRecycler.setLayoutManager(industryManager);
        mDemandRecycler.setLayoutManager(demandManager);

        FamousRepository.getInstance().fetchCommonLabels()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<List<LablesBean>>() {
                    @Override
                    public void onNext(@NonNull List<LablesBean> result) {
                        bindTypeLabels(result);
                    }
                });
        FamousRepository.getInstance().fetchBaseLabels()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<List<LablesBean>>() {
                    @Override
                    public void onNext(@NonNull List<LablesBean> result) {
                        bindDemandLabels(result);
                    }
                });
    }

    private void bindTypeLabels(List<LablesBean> result) {
        try {
            typeLabels = result;
            typeAdapter = new BaseListAdapter2<LablesBean>(R.layout.famous_screen_child_item) {
                @Override
                public void onBindItem(ListViewHolder<LablesBean> holder, int position) {
                    LablesBean lablesBean = getItem(position);
                    // Selected state comes from membership in industryLableIds, so several
                    // industries can be highlighted at once.
                    if (searchFilter.industryLableIds != null && searchFilter.industryLableIds.contains(lablesBean.id)) {
                        lablesBean.status = true;
                    } else {
                        lablesBean.status = false;
                    }
                    TextView label = holder.getView(R.id.screen_label);
                    label.setSelected(lablesBean.status);
                    label.setTypeface(lablesBean.status ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
                    // Industry labels show industryName, while demand labels show name.
                    label.setText(stringTo(lablesBean.industryName));
                }

                @Override
                public Observable<List<LablesBean>> loadPage(int page, int limit) {
                    return FamousRepository.getInstance().fetchCommonLabels();
                }
            };
            if (mTypeRecycler != null) {
                typeAdapter.bindRecyclerView(mTypeRecycler, false);
            }

            typeAdapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    LablesBean lablesBean = typeAdapter.getItem(position);
                    if (lablesBean == null) {
                        return;
                    }
                    // Toggles membership: an unselected label's id is appended to industryLableIds
                    // and a selected one's id is removed. For example, tapping A then B gives [A,
                    // B], and tapping A again leaves [B]. The list is non-null because onCreate
                    // creates it before initView runs.
                    if (!lablesBean.status) {
                        lablesBean.status = true;
                        typeAdapter.notifyDataSetChanged();
                        searchFilter.industryLableIds.add(lablesBean.id);
                    } else {
                        lablesBean.status = false;
                        typeAdapter.notifyDataSetChanged();
                        searchFilter.industryLableIds.remove(lablesBean.id);
                    }
                }
            });
            // With more than 12 labels, only the first 12 (four rows of three) go to the adapter.
            // For example, 20 labels show 12 and make the toggle visible.
            if (typeLabels.size() > 12) {
                List<LablesBean> labelsBeans = new ArrayList<>();
                for (int i = 0; i < 12; i++) {
                    labelsBeans.add(typeLabels.get(i));
                }
                typeAdapter.setData(labelsBeans);
            } else {
                typeAdapter.setData(typeLabels);
            }
            // An empty result hides the grid and returns before the toggle is touched, so the
            // toggle keeps whatever visibility it had. If mTypeRecycler is null, the method
            // carries on.
            if (typeLabels.size() <= 0) {
                if (mTypeRecycler != null) {
                    mTypeRecycler.setVisibility(View.GONE);
                    return;
                }
            }
            if (typeLabels.size() > 12) {
                mTypeAnastole.setVisibility(View.VISIBLE);
            } else {
                mTypeAnastole.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void bindDemandLabels(List<LablesBean> result) {
        try {
            demandLabels = result;
            demandAdapter = new BaseListAdapter2<LablesBean>(R.layout.famous_screen_child_item) {
                @Override
                public void onBindItem(ListViewHolder<LablesBean> holder, int position) {
                    LablesBean lablesBean = getItem(position);
                    // Only the label whose id equals functionId is highlighted, so at most one
                    // demand is selected at a time.
                    if (searchFilter != null && TextUtils.equals(searchFilter.functionId, lablesBean.id)) {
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
                    return FamousRepository.getInstance().fetchBaseLabels();
                }
            };
            if (mDemandRecycler != null) {
                demandAdapter.bindRecyclerView(mDemandRecycler, false);
            }
            demandAdapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Ignores a position outside the current data list instead of failing on get.
                    if (position < 0 || position >= demandAdapter.getData().size()) {
                        return;
                    }
                    LablesBean lablesBean = demandAdapter.getData().get(position);
                    // Tapping an unselected demand makes it the functionId, replacing any earlier
                    // choice, which the rebind then clears. Tapping the selected demand sets
                    // functionId to null.
                    if (!lablesBean.status) {
                        lablesBean.status = true;
                        demandAdapter.notifyDataSetChanged();
                        searchFilter.functionId = lablesBean.id;
                    } else {
                        searchFilter.functionId = null;
                        lablesBean.status = false;
                        demandAdapter.notifyDataSetChanged();
                    }

                }
            });

            // All demand labels are shown; unlike the industry grid, none are held back behind a
            // toggle.
            demandAdapter.setData(demandLabels);
            if (demandLabels.size() <= 0) {
                if (mDemandRecycler != null) {
                    mDemandRecycler.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts a break after the sixth character, so "ABCDEFGHI" becomes "ABCDEF\nGHI". Six or
     * fewer characters pass through unchanged.
     */
    public String stringTo(String test) {
        if (test.length() > 6) {
            StringBuffer stringBuffer = new StringBuffer(test);
            stringBuffer.insert(6, "\n");
            return stringBuffer.toString();
        }
        return test;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_recruit_screen;
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    /**
     * Passes the filter under SEARCH_TYPE. context must be a NavBaseActivity, because it is cast
     * to one to set the slide-up animation.
     */
    public static void start(Activity context, FamousService.SearchFilter searchFilter) {
        Intent intent = new Intent(context, RecruitScreenActivity.class);
        intent.putExtra(SEARCH_TYPE, searchFilter);
        context.startActivity(intent);

        NavBaseActivity activity = (NavBaseActivity) context;
        if (activity != null) {
            activity.overridePendingTransition(R.anim.bottom_enter_300, R.anim.bottom_not_anim_300);
        }
    }

    @Override
    public void onBackPressed() {
        if (mTopView != null) {
            mTopView.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
        }
        finish();
        overridePendingTransition(R.anim.bottom_not_anim_300, R.anim.bottom_exit_300);
    }

    /**
     * Toggle handler. The text and arrow are picked from expanded before it flips, so they
     * describe the next action. While collapsed, it sets the close text with an up arrow and loads
     * all labels. While expanded, it restores the open-all text with a down arrow and cuts the
     * list back to 12. For example, 20 labels go 12, then 20, then 12.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    @OnClick(R.id.screen_type_anastole)
    void onClick(View view) {
        if (view.getId() == R.id.screen_type_anastole) {
            if (mTypeAnastole != null) {
                if (expanded) {
                    mTypeAnastole.setText(getString(R.string.company_select_open_all));
                    Drawable drawable = getResources().getDrawable(R.mipmap.ic_down_recruit);
                    mTypeAnastole.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null);
                } else {
                    mTypeAnastole.setText(getString(R.string.company_select_close));
                    Drawable drawable = getResources().getDrawable(R.mipmap.ic_up_recruit);
                    mTypeAnastole.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null);
                }
            }
            if (expanded) {
                if (typeLabels.size() > 12) {
                    List<LablesBean> labelsBeans = new ArrayList<>();
                    for (int i = 0; i < 12; i++) {
                        labelsBeans.add(typeLabels.get(i));
                    }
                    typeAdapter.setData(labelsBeans);
                } else {
                    typeAdapter.setData(typeLabels);
                }
            } else {
                typeAdapter.setData(typeLabels);
            }
            // Flipped last, after the text and data have been chosen from the old value.
            expanded = !expanded;
        }
    }

    /**
     * Restores the opaque white top strip before the slide-down exit, the same steps as
     * onBackPressed.
     */
    @OnClick(R.id.recruit_close)
    void onClickFinish() {
        if (mTopView != null) {
            mTopView.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
        }
        finish();
        overridePendingTransition(R.anim.bottom_not_anim_300, R.anim.bottom_exit_300);
    }

    /**
     * Clears functionId and empties industryLableIds in place; it is the same list object the type
     * adapter reads. Both grids are then redrawn so nothing stays bold. The cleared filter is
     * posted, but the screen stays open.
     */
    @OnClick(R.id.recruit_reset)
    void onClickReset() {
        if (searchFilter != null) {
            searchFilter.functionId = null;
            List<String> indStrings = searchFilter.industryLableIds;
            if (indStrings != null) {
                indStrings.clear();
            }
        }
        if (demandAdapter != null) {
            demandAdapter.notifyDataSetChanged();
        }
        if (typeAdapter != null) {
            typeAdapter.notifyDataSetChanged();
        }
        CourseDetailResponse courseDetailResponse = new CourseDetailResponse();
        courseDetailResponse.body = searchFilter;
        cn.elrotia.arch.bus.EventBus.getInstance().post(courseDetailResponse);
    }

    /**
     * The count label is the confirm button: it posts the filter, then closes like onClickFinish.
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
            // After 300 ms the top strip turns half-transparent. The inner check covers the view
            // being unbound before the delay ends.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mTopView != null) {
                        mTopView.setBackgroundColor(getResources().getColor(R.color.color_7fffffff));
                    }
                }
            }, 300);
        }

        setTitle(getString(R.string.company_select));

        Intent intent = getIntent();
        // Falls back to an empty filter when the extra is missing. It also ensures
        // industryLableIds is a list, because the type click handler adds to it without checking
        // for null.
        searchFilter = (FamousService.SearchFilter) intent.getSerializableExtra(SEARCH_TYPE);
        if (searchFilter == null) {
            searchFilter = new FamousService.SearchFilter();
        }
        if (searchFilter != null) {
            if (searchFilter.industryLableIds == null) {
                searchFilter.industryLableIds = new ArrayList<>();
            }
        }

        // Must follow the intent handling, because both grids and their click handlers read
        // searchFilter.
        initView();
    }
}
