/*
 * Shows one category's courses in a paged, pull-to-refresh RecyclerView and keeps the list current
 * from event-bus messages. onViewCreated subscribes to login, payment and reservation events,
 * builds the adapter in initList, and then calls loadDataIfReady. That method starts the first
 * load only once the view exists and the fragment is visible, and setUserVisibleHint checks the
 * same condition again. Login and payment events reload the whole list, while a reservation event
 * marks one loaded course as booked in place. onDestroyView disposes the three subscriptions and
 * resets the load flags, so a recreated view loads again.
 */
package cn.elrotia.vocation.course;

import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.analytics.AnalyticsTracker;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.common.LazyLoadFragment;
import cn.elrotia.vocation.common.MyApplication;
import cn.elrotia.vocation.course.api.CourseRepository;
import cn.elrotia.vocation.course.model.CourseDetail;
import cn.elrotia.vocation.course.model.CoursePayEvent;
import cn.elrotia.vocation.course.model.ToggleItem;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.util.LoginUtils;
import cn.elrotia.vocation.util.NumberFormatUtil;
import cn.elrotia.vocation.util.StringUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.json.JSONObject;

import com.zhuge.analysis.stat.ZhugeSDK;

public class CourseListFragment extends LazyLoadFragment {


    /**
     * Bound by ButterKnife in onCreateView and set back to null by unbind in onDestroyView.
     */
    @BindView(R.id.classroom_child_rv)
    RecyclerView mClassroomChildRv;
    /**
     * Not bound by ButterKnife. onViewCreated looks it up by id, and initList must run after that
     * because it passes this view to the adapter.
     */
    SwipeRefreshLayout refreshLayout;


    private Unbinder unbinder;
    /**
     * Each subscription's handle is captured in onSubscribe. A resubscribe can then drop the
     * previous one, and onDestroyView can end all three.
     */
    private Disposable payDisposable;
    private Disposable loginDisposable;
    private Disposable courseUpdateDisposable;
    private BaseListAdapter2<CourseDetail> courseAdapter;
    /**
     * viewCreated and userVisible are the two conditions loadDataIfReady waits for, and either one
     * can become true first.
     */
    private boolean viewCreated;
    private boolean userVisible;
    /**
     * Set once the first refresh for the current view has run, so later visibility changes do not
     * reload the list.
     */
    private boolean dataRequested;

    /**
     * Disposes any earlier login subscription before subscribing again, so a recreated view does
     * not handle each event twice.
     */
    private void subscribeLoginEvent() {
        if (loginDisposable != null)
            loginDisposable.dispose();
        // Every String posted on the bus arrives here. Only the exact value login_success triggers
        // a reload, which runs on the main thread.
        EventBus.getInstance().toObservable(String.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<String>() {
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                    @Override
                    public void onNext(String s) {
                        if (TextUtils.equals(s, "login_success")) {
                            // Drops events that arrive after the fragment is detached. It also
                            // skips the reload if the adapter has not been built yet.
                            if (isDetached()) return;
                            if (courseAdapter != null) {
                                courseAdapter.refresh();
                            }
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        loginDisposable = d;
                    }
                });
    }

    /**
     * Category id read from the arguments in initList. loadPage sends it with every page request,
     * and onInvisible reports it.
     */
    private String typeId;

    public static CourseListFragment newInstance() {
        CourseListFragment fragment = new CourseListFragment();
        return fragment;
    }

    /**
     * Finds the first loaded course whose id equals courseId, sets its booked flag and redraws
     * only that row without reloading the list. With no adapter, no data or no match, nothing
     * changes.
     */
    private void markCourseReserved(String courseId) {
        if (courseAdapter != null) {
            List<CourseDetail> courseDetails = courseAdapter.getData();
            if (courseDetails != null && courseDetails.size() > 0) {
                for (int i = 0; i < courseDetails.size(); i++) {
                    CourseDetail courseDetail = courseDetails.get(i);
                    if (courseDetail.id.equals(courseId)) {
                        courseDetail.isBookCourse = true;
                        courseAdapter.notifyItemChanged(i);
                        break;
                    }
                }
            }
        }
    }

    private void initList() {
        // The fragment must carry arguments, because the type id is read from them before the
        // adapter is built.
        typeId = getArguments().getString("bundle_type_id");
        (courseAdapter = new BaseListAdapter2<CourseDetail>(R.layout.item_course_list) {

            @Override
            public void onBindErrorView(ListViewHolder holder) {
                super.onBindErrorView(holder);
                // The retry button on the error layout reloads through the same adapter refresh
                // used everywhere else.
                TextView retry = (TextView) holder.getView(R.id.load_retry);
                retry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        courseAdapter.refresh();
                    }
                });

            }

            @Override
            public void onBindLoadMoreView(ListViewHolder holder, int position) {
                super.onBindLoadMoreView(holder, position);
                // With fewer than ten loaded items, the load-more row stays in place but shows
                // neither spinner nor text. For example, 7 items hide both and 12 items show both.
                if (courseAdapter.getData().size() < 10) {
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
                // The no-more-data text appears only once at least twenty items are loaded. With
                // 15 items, the footer text is cleared and hidden.
                if (courseAdapter.getData().size() >= 20) {
                    holder.setText(R.id.tv_content, getString(R.string.list_no_more));
                    holder.setVisible(R.id.tv_content, true);
                } else {
                    holder.setText(R.id.tv_content, "");
                    holder.setVisible(R.id.tv_content, false);
                }
            }

            @Override
            public void onBindItem(ListViewHolder<CourseDetail> holder, final int position) {

                // Captured as final so the study-button listener below can use it.
                final CourseDetail course = holder.getItem();

                ImageView courseCover = (ImageView) holder.getView(R.id.course_cover);

                UserViewHelper.getInstance()
                        .loadRoundedImageWithRing(getActivity(), courseCover, course.coverMapUrl, R.drawable.default_big, (int) getResources().getDimension(R.dimen.dp_4));

                holder.setText(R.id.course_title, course.courseName);
                // When the course has no name, the second title and its divider line are hidden so
                // no empty row is left.
                if (TextUtils.isEmpty(course.courseName)) {
                    holder.setVisible(R.id.course_title_2, false);
                    holder.setVisible(R.id.line1, false);
                } else {
                    holder.setText(R.id.course_title_2, course.courseName);
                    holder.setVisible(R.id.course_title_2, true);
                    holder.setVisible(R.id.line1, true);
                }
                // The chapter count is the size of chapterName, or 0 when that list is null. An
                // empty learner count shows as 0; any other value is formatted by
                // NumberFormatUtil.
                holder.setText(R.id.course_chapter_number, getString(R.string.course_chapter_number_1, course.chapterName != null ? course.chapterName.size() : 0));
                holder.setText(R.id.course_learn_number, getString(R.string.course_learn_number_1, TextUtils.isEmpty(course.number) ? "0" : NumberFormatUtil.formatNumericString(course.number)));
                holder.setText(R.id.course_time, getString(R.string.course_stage_course_time_1, course.classHours));

                TextView course_money_unit = (TextView) holder.getView(R.id.course_money_unit);
                TextView course_money = (TextView) holder.getView(R.id.course_money);
                TextView course_money_unit_red = (TextView) holder.getView(R.id.course_money_unit_red);
                TextView course_money_red = (TextView) holder.getView(R.id.course_money_red);


                // An empty price string parses as 0, which sends the course into the free branch
                // below. An empty original price gives a costPrice of 0, which hides the
                // struck-through price in that branch.
                Float coursePrice = Float.valueOf(TextUtils.isEmpty(course.price) ? "0" : course.price);
                Float costPrice = Float.valueOf(!TextUtils.isEmpty(course.originalPrice) ? course.originalPrice : "0");

                holder.setVisible(R.id.course_money_unit_free, false);


                // Prices stay in the layout but are hidden while courses are hidden
                course_money_unit_red.setVisibility(View.VISIBLE);
                course_money_red.setAlpha(MyApplication.isHideCourse ? 0f : 1f);
                course_money_unit_red.setAlpha(MyApplication.isHideCourse ? 0f : 1f);
                holder.setAlpha(R.id.course_money_unit_free, MyApplication.isHideCourse ? 0f : 1f);
                course_money.setAlpha(MyApplication.isHideCourse ? 0f : 1f);
                course_money_unit.setAlpha(MyApplication.isHideCourse ? 0f : 1f);

                // The study button is shown only while isHideCourse is set, which is exactly when
                // the price views above are fully transparent.
                holder.setVisible(R.id.new_study, MyApplication.isHideCourse);
                holder.setText(R.id.new_study, !course.isBuy ? "立即学习" : "继续学习");


                // This block overrides the label set on the line above. Bought courses read
                // continue and unbought ones read start. An unbought course that is booked reads
                // reserved, but only while isHideCourse is set.
                if (course.isBuy) {
                    holder.setText(R.id.new_study, "继续学习");
                } else {
                    if (MyApplication.isHideCourse && course.isBookCourse) {
                        holder.setText(R.id.new_study, "已预约");
                    } else {
                        holder.setText(R.id.new_study, "立即学习");
                    }
                }

                holder.setOnClickListener(R.id.new_study, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The click can arrive after the fragment has left its activity, so the
                        // handler stops instead of starting a screen with no activity.
                        if (getActivity() == null) {
                            return;
                        }
                        // A false result from ensureLoggedIn ends the click here.
                        if (!LoginUtils.ensureLoggedIn(getActivity())) {
                            return;
                        }
                        // While courses are hidden, a bought course opens its chapter screen
                        // directly. Every other case opens the course info screen and reports the
                        // click.
                        if (MyApplication.isHideCourse && course.isBuy) {
                            CourseChapterNewActivity.startActivity(holder.itemView.getContext(), 1, course.id, "0");
                        } else {
                            // The item is fetched again through the position captured at bind time
                            // rather than taken from course.
                            CourseDetail courseInfo = courseAdapter.getItem(position);
                            CourseInfoActivity.start(getActivity(), courseInfo.id, 1);
                            reportCourseClick(courseInfo.courseName, courseInfo.typeName);
                        }
                    }
                });

                holder.setBackgroundRes(R.id.new_study, !course.isBuy ? R.drawable.selector_round_ca4b61_1a999999_30 : R.drawable.selector_round_277bbf_1a999999_30);
                holder.setTextColor(R.id.new_study, !course.isBuy ? getResources().getColor(R.color.color_ca4b61) : getResources().getColor(R.color.color_277bbf));

                // As with the label, this block decides the final style. The 277bbf background and
                // colour go to bought courses, and to booked ones while hidden. All other courses
                // get the ca4b61 style.
                if (course.isBuy) {
                    holder.setBackgroundRes(R.id.new_study, R.drawable.selector_round_277bbf_1a999999_30);
                    holder.setTextColor(R.id.new_study, getResources().getColor(R.color.color_277bbf));
                } else {
                    if (MyApplication.isHideCourse && course.isBookCourse) {
                        holder.setBackgroundRes(R.id.new_study, R.drawable.selector_round_277bbf_1a999999_30);
                        holder.setTextColor(R.id.new_study, getResources().getColor(R.color.color_277bbf));
                    } else {
                        holder.setBackgroundRes(R.id.new_study, !course.isBuy ? R.drawable.selector_round_ca4b61_1a999999_30 : R.drawable.selector_round_277bbf_1a999999_30);
                        holder.setTextColor(R.id.new_study, !course.isBuy ? getResources().getColor(R.color.color_ca4b61) : getResources().getColor(R.color.color_277bbf));
                    }
                }


                // Four price layouts follow. A bought course shows only the bought text. A zero
                // price shows the free text, plus the struck original price when that is above 0.
                // A price below the original shows both; for example, price 49 with original 99
                // shows a struck 99 beside a red 49. Any other case, including a price above the
                // original, shows only the red price.
                if (course.isBuy) {

                    course_money.setVisibility(View.GONE);
                    course_money_unit.setVisibility(View.GONE);
                    course_money_red.setVisibility(View.VISIBLE);
                    course_money_unit_red.setVisibility(View.GONE);
                    course_money_red.setText(getString(R.string.course_buy_1));
                } else if (coursePrice == 0) {
                    course_money_unit.setTextColor(getResources().getColor(R.color.gray_600));
                    course_money.setTextColor(getResources().getColor(R.color.gray_600));
                    // setFlags replaces every paint flag with strike-through, which is why
                    // anti-aliasing is switched back on right after it.
                    course_money.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    course_money.getPaint().setAntiAlias(true);
                    course_money.setText(StringUtil.formatFloat(costPrice));
                    holder.setVisible(R.id.course_money_unit_free, false);
                    course_money_unit_red.setVisibility(View.GONE);
                    course_money_red.setText(getResources().getText(R.string.classroom_item_free_3));
                    course_money_red.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(course.originalPrice) || costPrice <= 0) {
                        course_money.setVisibility(View.GONE);
                        course_money_unit.setVisibility(View.GONE);
                    } else {
                        course_money.setVisibility(View.VISIBLE);
                        course_money_unit.setVisibility(View.VISIBLE);
                    }
                } else if (coursePrice < costPrice) {
                    course_money_unit.setTextColor(getResources().getColor(R.color.gray_600));
                    course_money.setTextColor(getResources().getColor(R.color.gray_600));
                    course_money.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    course_money.getPaint().setAntiAlias(true);
                    course_money.setText(StringUtil.formatFloat(costPrice));
                    course_money_unit_red.setVisibility(View.VISIBLE);
                    course_money_red.setVisibility(View.VISIBLE);
                    course_money_unit_red.setText(getResources().getString(R.string.classroom_item_free_4));
                    course_money_red.setText(StringUtil.formatFloat(coursePrice));
                    course_money.setText(StringUtil.formatFloat(costPrice));
                    course_money.setVisibility(View.VISIBLE);
                    course_money_unit.setVisibility(View.VISIBLE);
                } else {
                    course_money.setVisibility(View.GONE);
                    course_money_unit.setVisibility(View.GONE);
                    course_money_red.setVisibility(View.VISIBLE);
                    course_money_unit_red.setVisibility(View.VISIBLE);
                    course_money_red.setText(StringUtil.formatFloat(coursePrice));
                }
            }

            @Override
            public int getLoadingMoreLayoutId() {
                return R.layout.recycler_default_loading_more;
            }

            @Override
            public int getErrorLayoutId() {
                return R.layout.app_error_layout;
            }

            @Override
            public int getLoadingLayoutId(boolean isLoading) {
                return R.layout.recycler_default_loading;
            }

            @Override
            public int getFooterLayoutId() {
                return R.layout.famous_activity_course_stage_item_footer;

            }

            @Override
            public Observable<List<CourseDetail>> loadPage(int pageNum, int pageSize) {
                // Page numbers below 1 are clamped, so a request for page 0 asks the repository
                // for page 1.
                if (pageNum < 1) {
                    pageNum = 1;
                }
                return CourseRepository.getInstance().getCourseListPage(pageNum, pageSize, typeId);
            }
        }).setLoadMoreEnabled(true);

        // The adapter drives the refresh spinner and attaches itself to the RecyclerView.
        courseAdapter.setSwipeRefreshLayout(refreshLayout);
        courseAdapter.bindRecyclerView(mClassroomChildRv, true);

        // Tapping anywhere on a row always opens the course info screen, unlike the study button,
        // which can go straight to the chapters.
        courseAdapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (getActivity() == null) {
                    return;
                }
                CourseDetail course = courseAdapter.getItem(position);
                CourseInfoActivity.start(getActivity(), course.id, 1);
                reportCourseClick(course.courseName, course.typeName);
            }
        });

        // Pull-to-refresh reloads through the same adapter refresh that the event handlers use.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                courseAdapter.refresh();
            }
        });

    }


    // Loads the list once, after the view exists and the page is visible
    private void loadDataIfReady() {
        // Both flags must be set, and dataRequested stops later visibility changes from reloading.
        // For example, a hint that arrives before the view exists does nothing, and the later call
        // from onViewCreated performs the load.
        if (viewCreated && userVisible && !dataRequested) {
            courseAdapter.refresh();
            dataRequested = true;
        }
    }

    /**
     * Sends the click to the Zhuge analytics SDK with the course name, the category name from the
     * arguments and the subject. Any failure, such as a JSON error or missing arguments, is
     * printed and swallowed so it cannot break the click handler that called it.
     */
    private void reportCourseClick(String name, String subject) {
        try {
            String positionName = getArguments().getString("bundle_type_name");
            JSONObject params = new JSONObject();
            params.put("课程名称", name);
            params.put("课程类别", positionName);
            params.put("细分科目", subject);
            ZhugeSDK.getInstance().track(getContext(), "点击首页“课程卡片”", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        // Both visibility callbacks use the same event key, and the type id is attached only when
        // the page becomes invisible.
        AnalyticsTracker.getInstance().trackEventWithId("2_102_super_type", typeId);
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        AnalyticsTracker.getInstance().endTrack("2_102_super_type");
    }

    /**
     * Only events whose courseId equals the fixed marker refresh_course_ui_pay_success reload the
     * list. Events that name a real course are ignored here.
     */
    private void subscribePayEvent() {
        if (payDisposable != null) {
            payDisposable.dispose();
        }

        EventBus.getInstance().toObservable(CoursePayEvent.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<CoursePayEvent>() {
                    @Override
                    public void onNext(CoursePayEvent event) {
                        if (event != null && TextUtils.equals("refresh_course_ui_pay_success", event.getCourseId()))
                            if (courseAdapter != null) {
                                courseAdapter.refresh();
                            }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        payDisposable = d;
                    }
                });
    }


    private void subscribeCourseUpdateEvent() {
        if (this.courseUpdateDisposable != null) {
            this.courseUpdateDisposable.dispose();
        }

        EventBus.getInstance().toObservable(ToggleItem.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<ToggleItem>() {
                    @Override
                    public void onNext(ToggleItem item) {
                        // The event's title is passed as the course id to match. This is the only
                        // place in this class that sets isBookCourse.
                        markCourseReserved(item.getTitle());
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        courseUpdateDisposable = d;
                    }
                });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_list, container, false);
        // Keeps the Unbinder that onDestroyView must call to release the RecyclerView field.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // The subscriptions are disposed before the view is torn down, so no handler runs against
        // a destroyed view.
        if (payDisposable != null)
            payDisposable.dispose();
        if (loginDisposable != null)
            loginDisposable.dispose();
        if (courseUpdateDisposable != null)
            courseUpdateDisposable.dispose();
        super.onDestroyView();
        if (unbinder != null)
            unbinder.unbind();
        // Clearing both flags lets the next onViewCreated load the list again once the page is
        // visible.
        viewCreated = false;
        dataRequested = false;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        // Order matters here: refreshLayout must be found before initList, and initList must run
        // before loadDataIfReady, which calls refresh on the adapter that initList creates.
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        subscribePayEvent();
        subscribeLoginEvent();
        subscribeCourseUpdateEvent();
        initList();
        loadDataIfReady();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before or after the view exists, and loadDataIfReady handles both
        // orders.
        userVisible = isVisibleToUser;
        loadDataIfReady();
    }
}
