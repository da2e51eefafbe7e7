/*
 * Shows one category's course cards in a paged RecyclerView and opens the purchase screen when a
 * card or one of its teacher avatars is tapped. The extra_from argument picks the mode: mode 1
 * inflates a compact layout, loads as soon as the view is created, fetches two items per page and
 * has no pull-to-refresh. Any other mode loads lazily, only once the view exists and the page is
 * visible, and offers swipe and retry refresh. A refresh sets forceRefresh, which loadPage passes
 * to the course API and clears when a page arrives. Card taps also send an analytics event.
 */
package cn.elrotia.vocation.famous;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.common.LazyLoadFragment;
import cn.elrotia.vocation.famous.api.FamousApi;
import cn.elrotia.vocation.famous.api.FamousService;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.util.StringUtil;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;

import com.zhuge.analysis.stat.ZhugeSDK;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FamousClassroomChildFragment extends LazyLoadFragment {

    @BindView(R.id.classroom_child_rv)
    RecyclerView mClassroomChildRv;
    /**
     * ButterKnife does not inject this field. onViewCreated looks it up by id only outside mode 1,
     * so it stays null in mode 1, and every use is behind the same mode check.
     */
    SwipeRefreshLayout refreshLayout;
    private Unbinder unbinder;

    /**
     * These are the argument keys read through getArguments(), so arguments must be set before
     * onCreateView and setupList run.
     */
    public final String typeIdKey = "bundle_type_id";
    public final String typeNameKey = "bundle_type_name";
    public final String extraFromKey = "extra_from";
    /**
     * This extra_from value selects the compact mode; the default 0 and every other value select
     * the lazy, refreshable mode.
     */
    public final int mainType = 1;

    private String typeId;
    private int fromType;

    /**
     * Swipe refresh and the retry button set this so that the next loadPage asks the API for a
     * forced refresh. It is cleared once a page is delivered.
     */
    private boolean forceRefresh;

    /**
     * These two flags and loaded together gate loadIfReady. The view flag is cleared in
     * onDestroyView, so a recreated view waits for its own onViewCreated.
     */
    private boolean viewCreated;
    private boolean userVisible;
    /**
     * Reset when the view is destroyed, so the lazy automatic load happens at most once per view;
     * later loads come from refresh actions.
     */
    private boolean loaded;

    private BaseListAdapter2<FamousService.CourseSummary> adapter;

    public static FamousClassroomChildFragment newInstance() {
        return new FamousClassroomChildFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The mode is read here because the layout choice depends on it. Until this line runs
        // fromType is 0, so an early setUserVisibleHint takes the lazy-mode branch even in mode 1,
        // where it only records the flag.
        fromType = getArguments().getInt(extraFromKey, 0);
        View view = inflater.inflate(fromType == mainType ? R.layout.fragment_famous_classroom_child_main : R.layout.fragment_famous_classroom_child, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing loaded lets the next created view run its automatic first load again once it is
        // visible.
        viewCreated = false;
        loaded = false;
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        if (fromType != mainType)
            refreshLayout = view.findViewById(R.id.swipe_refresh);

        setupList();

        // Mode 1 loads at once without waiting for visibility. In other modes the page may already
        // be visible if setUserVisibleHint came first, and then the first load starts here.
        if (fromType == mainType)
            adapter.refresh();
        else
            loadIfReady();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (fromType != mainType) {
            userVisible = isVisibleToUser;
            loadIfReady();
        }
    }

    private void setupList() {
        typeId = getArguments().getString(typeIdKey);
        // The row layouts, paging views and data source all depend on fromType, which onCreateView
        // must already have set.
        adapter = new BaseListAdapter2<FamousService.CourseSummary>(R.layout.new_course_info_item) {

            @Override
            public int getErrorLayoutId() {
                return fromType == mainType ? super.getErrorLayoutId() : R.layout.app_error_layout;
            }

            @Override
            public int getFooterLayoutId() {
                return fromType == mainType ? super.getFooterLayoutId() : R.layout.famous_activity_course_stage_item_footer;
            }

            @Override
            public void onBindErrorView(ListViewHolder holder) {
                super.onBindErrorView(holder);
                // Only lazy mode uses its own error layout with a retry button, and the retry
                // forces a fresh fetch just as a swipe refresh does.
                if (fromType != mainType) {
                    TextView retryLoadView = holder.getView(R.id.load_retry);
                    retryLoadView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            forceRefresh = true;
                            adapter.refresh();
                        }
                    });
                }
            }

            @Override
            public void onBindLoadMoreView(ListViewHolder holder, int i) {
                super.onBindLoadMoreView(holder, i);
                // While fewer than 10 items are loaded, the load-more row shows neither the
                // spinner nor the text.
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
                // The no-more message appears only once at least 20 items are loaded. With fewer
                // items the footer text is emptied and hidden.
                if (adapter.getData().size() >= 20) {
                    holder.setText(R.id.tv_content, getString(R.string.list_no_more));
                    holder.setVisible(R.id.tv_content, true);
                } else {
                    holder.setText(R.id.tv_content, "");
                    holder.setVisible(R.id.tv_content, false);
                }
            }

            @Override
            public void onBindItem(ListViewHolder<FamousService.CourseSummary> holder, int position) {
                FamousService.CourseSummary item = holder.getItem();
                holder.setText(R.id.course_type, item.typeName);
                holder.setText(R.id.course_title, item.title);
                if (TextUtils.isEmpty(item.name)) {
                    holder.setVisible(R.id.course_title_2, false);
                    holder.setVisible(R.id.line1, false);
                } else {
                    holder.setText(R.id.course_title_2, item.name);
                    holder.setVisible(R.id.course_title_2, true);
                    holder.setVisible(R.id.line1, true);
                }
                holder.setText(R.id.course_time, getString(R.string.course_stage_course_time, item.classHours));
                List<FamousService.TeacherInfo> list = new ArrayList<FamousService.TeacherInfo>();

                // At most four avatars are shown. With six teachers the first four are copied into
                // a new list; with four or fewer, the item's own list goes to the adapter.
                if (item.teachers.size() > 4) {
                    list.addAll(item.teachers.subList(0, 4));
                } else {
                    list = item.teachers;
                }

                RecyclerView recyclerView = holder.getView(R.id.course_teacher_recycler);
                if (list.size() <= 0) {
                    // INVISIBLE, unlike GONE, keeps the avatar row's space in the card layout.
                    recyclerView.setVisibility(View.INVISIBLE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    // A new avatar adapter and a wrapping Flexbox layout manager are built on
                    // every bind of a card.
                    BaseListAdapter2<FamousService.TeacherInfo> teacherAdapter = new BaseListAdapter2<FamousService.TeacherInfo>(R.layout.home_famous_activity_course_teacher_item) {
                        @Override
                        public void onBindItem(ListViewHolder<FamousService.TeacherInfo> holder, int i) {
                            FamousService.TeacherInfo tea = getItem(i);
                            ImageView imageView = holder.getView(R.id.teacher_avatar);
                            UserViewHelper.getInstance().loadImageWithDefault(getActivity(), imageView, tea.avatar);
                        }
                    };
                    recyclerView.setLayoutManager(new FlexboxLayoutManager(getActivity(), FlexDirection.ROW, FlexWrap.WRAP));
                    recyclerView.setAdapter(teacherAdapter);
                    teacherAdapter.setData(list);
                    // Tapping an avatar opens the same course as tapping the card. It uses the
                    // captured card position, not the avatar index i.
                    teacherAdapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int i) {
                            FamousService.CourseSummary item = adapter.getItem(position);
                            ClassroomPayActivity.start(getActivity(), item.id);
                            reportCourseClick(item.title, item.typeName);
                        }
                    });
                }

                TextView priceUnitRedStrike = holder.getView(R.id.course_money_unit);
                TextView priceTvStrike = holder.getView(R.id.course_money);
                TextView priceUnitRed = holder.getView(R.id.course_money_unit_red);
                TextView priceTvRed = holder.getView(R.id.course_money_red);
                // Worked cases: minimum price 0 with price 99 shows the free label and 99 struck
                // through. 59 with 99 shows 59 in the highlighted area and 99 struck through. 99
                // with 99 shows only 99, highlighted.
                Float currentPrice = Float.valueOf(item.courseMinPrice);
                Float originalPrice = Float.valueOf(item.price);
                // Each branch below sets the visibility of all four price views, and the free
                // label is reset here, because reused holders would otherwise keep the previous
                // card's state.
                holder.setVisible(R.id.course_money_unit_free, false);
                priceUnitRed.setVisibility(View.VISIBLE);
                if (currentPrice.floatValue() == 0f) { //价格为0代表完全免费，显示原价并带上划线
                    priceUnitRedStrike.setTextColor(getResources().getColor(R.color.gray_600));
                    priceTvStrike.setTextColor(getResources().getColor(R.color.gray_600));
                    // setFlags replaces every paint flag with strike-through only, which is why
                    // anti-aliasing is switched back on right after.
                    priceTvStrike.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    priceTvStrike.getPaint().setAntiAlias(true);
                    priceTvStrike.setText(StringUtil.formatFloat(originalPrice.floatValue()));
                    holder.setVisible(R.id.course_money_unit_free, true);
                    // 底色区域显示文字
                    priceUnitRed.setVisibility(View.GONE);
                    priceTvRed.setText(getResources().getText(R.string.classroom_item_free_3));
                    priceTvRed.setVisibility(View.VISIBLE);
                    // 显示原价
                    priceTvStrike.setVisibility(View.VISIBLE);
                    // 显示￥
                    priceUnitRedStrike.setVisibility(View.VISIBLE);
                } else {
                    if (currentPrice < originalPrice) { //如果当前价小于原价，原价带上划线
                        priceUnitRedStrike.setTextColor(getResources().getColor(R.color.gray_600));
                        priceTvStrike.setTextColor(getResources().getColor(R.color.gray_600));
                        priceTvStrike.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        priceTvStrike.getPaint().setAntiAlias(true);
                        priceTvStrike.setText(StringUtil.formatFloat(originalPrice.floatValue()));
                        priceUnitRed.setVisibility(View.VISIBLE);
                        //显示现价
                        priceTvRed.setVisibility(View.VISIBLE);
                        priceUnitRed.setText(getResources().getString(R.string.classroom_item_free_4));
                        //底色区域显示优惠后的价格
                        priceTvRed.setText(StringUtil.formatFloat(currentPrice.floatValue()));
                        // 显示原价
                        priceTvStrike.setText(StringUtil.formatFloat(originalPrice.floatValue()));
                        priceTvStrike.setVisibility(View.VISIBLE);
                        priceUnitRedStrike.setVisibility(View.VISIBLE);
                    } else { //如果当前价不小于原价，显示原价（底色显示）
                        priceUnitRedStrike.setVisibility(View.GONE);
                        priceTvStrike.setVisibility(View.GONE);
                        priceTvRed.setVisibility(View.VISIBLE);
                        priceUnitRed.setVisibility(View.VISIBLE);
                        priceTvRed.setText(StringUtil.formatFloat(originalPrice.floatValue()));
                    }
                }
            }

            @Override
            public int getLoadingMoreLayoutId() {
                return R.layout.recycler_default_loading_more;
            }

            @Override
            public int getLoadingLayoutId(boolean b) {
                return R.layout.recycler_default_loading;
            }


            @Override
            public Observable<List<FamousService.CourseSummary>> loadPage(int pageIndex, int pageSize) {
                // Pages are numbered from 1, so a lower index from the adapter is raised to 1.
                if (pageIndex < 1) {
                    pageIndex = 1;
                }
                if (fromType == mainType) {
                    // Mode 1 always asks for two items per page and never forces a refresh,
                    // whatever pageSize the adapter passes.
                    return FamousApi.getInstance().getCourseList(pageIndex, 2, typeId, false);
                } else {
                    // doOnNext clears forceRefresh only when a result arrives. Only the refresh
                    // that set it reaches the API with true, and after an error it stays set, so
                    // the next load forces a refresh too.
                    return FamousApi.getInstance().getCourseList(pageIndex, pageSize, typeId, forceRefresh).doOnNext(new Consumer<List<FamousService.CourseSummary>>() {
                        @Override
                        public void accept(List<FamousService.CourseSummary> result) throws Exception {
                            forceRefresh = false;
                        }
                    });
                }
            }
        };
        // Swipe refresh is wired only in lazy mode, the only mode in which refreshLayout was
        // found.
        if (fromType != mainType) {
            adapter.setRefreshEnabled(true);
            adapter.setSwipeRefreshLayout(refreshLayout);
        }
        adapter.bindRecyclerView(mClassroomChildRv, fromType != mainType);
        adapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                FamousService.CourseSummary item = adapter.getItem(position);
                ClassroomPayActivity.start(getActivity(), item.id);
                reportCourseClick(item.title, item.typeName);
            }
        });
        if (fromType != mainType) {
            // A swipe forces an API refresh in the same way as the retry button.
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    forceRefresh = true;
                    adapter.refresh();
                }
            });
        }
    }

    /**
     * Runs the automatic first load only when the view exists, the page is visible and nothing has
     * loaded for this view. It is called from both onViewCreated and setUserVisibleHint because
     * either one may come last.
     */
    private void loadIfReady() {
        if (viewCreated && userVisible && !loaded) {
            adapter.refresh();
            loaded = true;
        }
    }

    /**
     * Sends the analytics event for a card tap, taking the category from the type-name argument
     * and the subject from the card's typeName. Any failure, including a JSON error, is printed
     * and swallowed so the click handler still finishes.
     */
    private void reportCourseClick(String courseTitle, String subject) {
        try {
            String type = getArguments().getString(typeNameKey);
            JSONObject json = new JSONObject();
            json.put("课程名称", courseTitle);
            json.put("课程类别", type);
            json.put("细分科目", subject);
            ZhugeSDK.getInstance().track(getContext(), "点击首页“课程卡片”", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
