/*
 * Shows one course type's courses in a RecyclerView, loading them page by page from
 * CourseRepository through an anonymous BaseListAdapter2 subclass. onViewCreated builds and binds
 * the adapter, subscribes to four EventBus streams, then starts the first load; onDestroyView
 * disposes those subscriptions and unbinds the views. A pay-success event reloads the list if the
 * paid course is shown, a ToggleItem event marks one course booked, a login or logout string
 * reloads, and "HideCourse" rebinds every row. Each row reads the global
 * MyApplication.isHideCourse flag when bound. Tapping a card logs analytics and opens
 * CourseTabsActivity at the stored type position.
 */
package cn.elrotia.vocation.course;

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
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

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
import cn.elrotia.vocation.course.widget.CoverImageView;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.util.NumberFormatUtil;
import cn.elrotia.vocation.util.StringUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class CourseListHomeFragment extends LazyLoadFragment {

    /**
     * Filled by ButterKnife in onCreateView and set back to null by unbind, so it is only usable
     * between onCreateView and onDestroyView.
     */
    @BindView(R.id.classroom_child_rv)
    RecyclerView mClassroomChildRv;

    private Unbinder unbinder;
    /**
     * Read from the "bundle_type_id" argument in initAdapter and sent to the repository on every
     * page load; stays null when no arguments were set.
     */
    private String typeId;
    /**
     * Read from "bundle_type_position" and passed to CourseTabsActivity on every card click; stays
     * 0 without arguments.
     */
    private int typePosition = 0;

    private BaseListAdapter2<CourseDetail> courseAdapter;
    /**
     * Each of these four holds the Disposable handed to onSubscribe, so the stream can be
     * cancelled before resubscribing and in onDestroyView.
     */
    private Disposable paySuccessDisposable;
    private Disposable loginDisposable;
    private Disposable bookEventDisposable;
    private Disposable hideCourseDisposable;

    /**
     * VIEW_TYPE_MAIN is used for position 0, and VIEW_TYPE_TWO for later positions only when the
     * adapter holds exactly two items.
     */
    private static final int VIEW_TYPE_MAIN = 0;
    private static final int VIEW_TYPE_TWO = 1;

    /**
     * Sets no arguments, so typeId is null and typePosition is 0 unless the caller adds arguments
     * before the fragment is attached.
     */
    public static CourseListHomeFragment newInstance() {
        CourseListHomeFragment courseInfoFragment = new CourseListHomeFragment();

        return courseInfoFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_course_list_main, container, false);
        // Binding must happen here, before onViewCreated, because initAdapter binds the adapter to
        // mClassroomChildRv.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
        // Disposing stops event handlers from touching the adapter after its RecyclerView is gone;
        // the null checks cover a view destroyed before any subscription was made.
        if (paySuccessDisposable != null) {
            paySuccessDisposable.dispose();
        }
        if (loginDisposable != null) {
            loginDisposable.dispose();
        }
        if (hideCourseDisposable != null) {
            hideCourseDisposable.dispose();
        }
        if (bookEventDisposable != null) {
            bookEventDisposable.dispose();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initAdapter has to run first because the event handlers and the refresh call all use
        // courseAdapter; refresh comes last so it starts the first page load.
        initAdapter();
        subscribePaySuccess();
        subscribeLoginAndHideEvents();
        subscribeBookEvent();
        courseAdapter.refresh();
    }

    /**
     * Does a linear search of the loaded items for the given id, sets isBookCourse on the first
     * match and rebinds only that row; an unknown id leaves the list unchanged.
     */
    private void markCourseBooked(String id) {

        if (courseAdapter != null) {
            List<CourseDetail> allCourse = courseAdapter.getData();
            // 使用if语句判断size是否为0。仅当allCourse.size()>0时，程序才会进入大括号内部执行代码。
            // 如果列表为空（size为0），整个if语句的条件为false，程序会跳过if块内的所有代码，不执行循环，从而安全避免崩溃。
            if (allCourse != null && allCourse.size() > 0) {
                for (int i = 0; i < allCourse.size(); i++) {
                    CourseDetail courseDetail = allCourse.get(i);
                    if (courseDetail.id.equals(id)) {
                        allCourse.get(i).isBookCourse = true;
                        courseAdapter.notifyItemChanged(i);
                        // Returning right after the first match means a later duplicate with the
                        // same id is not marked.
                        return;
                    }
                }
            }
        }
    }

    /**
     * Reads the fragment arguments, then creates the list adapter with its binding rules and page
     * loader, binds it to the RecyclerView, and attaches the card click handler.
     */
    private void initAdapter() {
        if (getArguments() != null) {
            typeId = getArguments().getString("bundle_type_id");
            typePosition = getArguments().getInt("bundle_type_position");
        }

         (courseAdapter = new BaseListAdapter2<CourseDetail>(){
            @Override
            public void onBindEmptyView(ListViewHolder holder, boolean isError) {
                super.onBindEmptyView(holder, isError);
            }

            @Override
            public void onBindLoadMoreView(ListViewHolder holder, int position) {
                super.onBindLoadMoreView(holder, position);
                // The load-more row hides its spinner and text while fewer than 10 items are
                // loaded: 8 items hides both, and 12 shows both.
                boolean courseListLessFive = courseAdapter.getData().size() <10;
                if (courseListLessFive) {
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
                // The footer shows the "no more" text only when 20 or more items are loaded: 15
                // items leaves it empty and hidden, and 20 shows it.
                boolean courseListLessFive = courseAdapter.getData().size() >= 20;
                if (courseListLessFive) {
                    holder.setText(R.id.tv_content, getString(R.string.list_no_more));
                    holder.setVisible(R.id.tv_content, true);
                } else {
                    holder.setText(R.id.tv_content, "");
                    holder.setVisible(R.id.tv_content, false);
                }
            }

            @Override
            public void onBindItem(ListViewHolder<CourseDetail> holder, int position) {
                // The view type decides which layout was inflated; only the main type sets the
                // course_time text.
                int viewType = getItemViewType(position);
                CourseDetail courseDetail = getItem(position);
                // A null item returns early, so the holder keeps whatever it showed before.
                if (courseDetail == null) {
                    return;
                }
                if (viewType == VIEW_TYPE_MAIN) {
                    CoverImageView imageView = holder.getView(R.id.course_cover);
                    UserViewHelper.getInstance().loadRoundedImageWithRing(getActivity(), imageView, courseDetail.coverMapHomeUrl, R.drawable.default_big, (int)getResources().getDimension(R.dimen.dp_4));
                    holder.setText(R.id.course_time, getString(R.string.course_chapter_number_3, courseDetail.classHours));// 视频课时
                }else {
                    ImageView courseCover = holder.getView(R.id.course_cover);
                    UserViewHelper.getInstance().loadRoundedImageWithRing(getActivity(), courseCover, courseDetail.coverMapHomeUrl, R.drawable.default_big, (int)getResources().getDimension(R.dimen.dp_4));
                }

                //看学习按钮状态
                holder.setVisible(R.id.new_study,MyApplication.isHideCourse);//设置是否显示按钮
                // The final label comes from the chain below: bought gives "继续学习", not bought but
                // booked while isHideCourse is true gives "已预约", and anything else gives "立即学习".
                holder.setText(R.id.new_study,((courseDetail.isBuy) ? "继续学习" : "立即学习"));
                //动态看学习按钮状态,判断现在显示使用立即学习还是继续学习
                if (courseDetail.isBuy) {
                    holder.setText(R.id.new_study,"继续学习");
                } else if (MyApplication.isHideCourse&&courseDetail.isBookCourse) {
                    holder.setText(R.id.new_study,"已预约");
                } else {
                    holder.setText(R.id.new_study,"立即学习");
                }
                //设置学习按钮样式是否已经预约/购买了
                holder.setBackgroundRes(R.id.new_study,(courseDetail.isBuy) ? R.drawable.selector_round_277bbf_1a999999_30:R.drawable.selector_round_ca4b61_1a999999_30);
                // The button style follows the same three cases: bought or booked rows get the
                // 277bbf background and text color, and all others get ca4b61.
                holder.setTextColor(R.id.new_study,(courseDetail.isBuy) ? getResources().getColor(R.color.color_277bbf) : getResources().getColor(R.color.color_ca4b61));
                if (courseDetail.isBuy) {
                    holder.setBackgroundRes(R.id.new_study,R.drawable.selector_round_277bbf_1a999999_30);
                    holder.setTextColor(R.id.new_study,getResources().getColor(R.color.color_277bbf));
                } else if (MyApplication.isHideCourse&&courseDetail.isBookCourse) {
                    holder.setBackgroundRes(R.id.new_study,R.drawable.selector_round_277bbf_1a999999_30);
                    holder.setTextColor(R.id.new_study,getResources().getColor(R.color.color_277bbf));
                } else {
                    holder.setBackgroundRes(R.id.new_study,(courseDetail.isBuy) ? R.drawable.selector_round_277bbf_1a999999_30 : R.drawable.selector_round_ca4b61_1a999999_30);
                    holder.setTextColor(R.id.new_study,(courseDetail.isBuy) ? getResources().getColor(R.color.color_277bbf) : getResources().getColor(R.color.color_ca4b61));
                }

                // 课程标题
                holder.setText(R.id.course_title, courseDetail.courseName);
                // 学习人数
                holder.setText(R.id.course_learn_number, getString(R.string.course_learn_number_1, TextUtils.isEmpty(courseDetail.number) ? "0" : NumberFormatUtil.formatNumericString(courseDetail.number)));// 学习人数
                // 价格
                TextView unitView = holder.getView(R.id.course_money_unit);
                TextView moneyView = holder.getView(R.id.course_money);
                TextView unitPonitView = holder.getView(R.id.course_money_unit_red);
                TextView pointView = holder.getView(R.id.course_money_red);
                // When isHideCourse is true the price views are made fully transparent rather than
                // GONE, so they still take up their layout space. The flag is read on every bind,
                // which is why a plain rebind applies a change to it.
                pointView.setAlpha(MyApplication.isHideCourse ? 0f : 1f);
                unitPonitView.setAlpha(MyApplication.isHideCourse ? 0f : 1f);
                holder.setAlpha(R.id.course_money_unit_free, MyApplication.isHideCourse ? 0f : 1f);//免费
                moneyView.setAlpha(MyApplication.isHideCourse ? 0f : 1f);
                unitView.setAlpha(MyApplication.isHideCourse ? 0f : 1f);
                // An empty price or original price is read as 0; a string that is not a number
                // makes Float.parseFloat throw NumberFormatException.
                float price = Float.parseFloat(TextUtils.isEmpty(courseDetail.price) ? "0" : courseDetail.price); 	// 实际价格
                float originalPrice = Float.parseFloat(!TextUtils.isEmpty(courseDetail.originalPrice) ? courseDetail.originalPrice : "0"); // 原价
                holder.setVisible(R.id.course_money_unit_free, false);
                unitPonitView.setVisibility(View.VISIBLE);
                // There are four cases: bought, free (price 0), discounted (price below original)
                // and full price. For example, price "49" with original "99" takes the discount
                // branch: 99 is struck through in gray and 49 is shown in pointView.
                if (courseDetail.isBuy) { // 已购买
                    moneyView.setVisibility(View.GONE);
                    unitView.setVisibility(View.GONE);
                    pointView.setVisibility(View.VISIBLE);
                    unitPonitView.setVisibility(View.GONE);
                    pointView.setText(getString(R.string.course_buy_1));
                } else if (price == 0) { // 免费
                    unitView.setTextColor(getResources().getColor(R.color.gray_600));
                    moneyView.setTextColor(getResources().getColor(R.color.gray_600));
                    // setFlags replaces every paint flag with strikethrough alone, so
                    // anti-aliasing has to be switched back on right after.
                    moneyView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    moneyView.getPaint().setAntiAlias(true);
                    moneyView.setText(StringUtil.formatFloat(originalPrice));

                    holder.setVisible(R.id.course_money_unit_free, false);
                    unitPonitView.setVisibility(View.GONE);
                    pointView.setText(getResources().getText(R.string.classroom_item_free_3));
                    pointView.setVisibility(View.VISIBLE);
                    // For a free course the struck-through original price is shown only when it is
                    // positive: an original of "" or "0" hides it, and "99" shows it.
                    if (TextUtils.isEmpty(courseDetail.originalPrice) || originalPrice <= 0) {
                        moneyView.setVisibility(View.GONE);
                        unitView.setVisibility(View.GONE);
                    } else {
                        moneyView.setVisibility(View.VISIBLE);
                        unitView.setVisibility(View.VISIBLE);
                    }
                } else {
                    // An original price equal to or below the price falls through to the
                    // full-price case, which shows only the price.
                    if (price < originalPrice) { // 优惠
                        unitView.setTextColor(getResources().getColor(R.color.gray_600));
                        moneyView.setTextColor(getResources().getColor(R.color.gray_600));
                        moneyView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        moneyView.getPaint().setAntiAlias(true);
                        moneyView.setText(StringUtil.formatFloat(originalPrice));
                        unitPonitView.setVisibility(View.VISIBLE);
                        pointView.setVisibility(View.VISIBLE);
                        unitPonitView.setText(getResources().getString(R.string.classroom_item_free_4));
                        pointView.setText(StringUtil.formatFloat(price));
                        moneyView.setText(StringUtil.formatFloat(originalPrice));
                        moneyView.setVisibility(View.VISIBLE);
                        unitView.setVisibility(View.VISIBLE);
                    } else { // 原价
                        moneyView.setVisibility(View.GONE);
                        unitView.setVisibility(View.GONE);
                        pointView.setVisibility(View.VISIBLE);
                        unitPonitView.setVisibility(View.VISIBLE);
                        pointView.setText(StringUtil.formatFloat(price));
                    }
                }
            }

            @Override
            public int getHeaderCount() {
                return super.getHeaderCount();
            }


             @Override
             public int getItemViewType(int position) {
                 // Position 0 always uses the main layout; other positions use the superclass type
                 // unless the adapter's getSize() returns exactly 2.
                 if (position == 0) {
                     return VIEW_TYPE_MAIN;
                 }
                 if (getSize() == 2) {
                     return VIEW_TYPE_TWO;
                 }
                 return super.getItemViewType(position);
             }

             @Override
             public int getItemLayoutId(int viewType) {
                 if (viewType == VIEW_TYPE_MAIN) {
                     return R.layout.item_course_list_main;
                 } else if (viewType == VIEW_TYPE_TWO) {
                     return R.layout.item_course_list_main_two;
                 }
                 return super.getItemLayoutId(viewType);
             }

             @Override
            public Observable<List<CourseDetail>> loadPage(int pageIndex, int pageSize) {
                // Page indexes below 1 are raised to 1, so a request for page 0 asks for page 1.
                // The repository is called with the constant 2 and this fragment's typeId.
                pageIndex = pageIndex < 1 ? 1 : pageIndex;
                return CourseRepository.getInstance().getCourseListPage(pageIndex, 2, typeId);
            }

            @Override
            public int getLoadingLayoutId(boolean canLoadMore) {
                return R.layout.recycler_default_loading;
            }

            @Override
            public int getLoadingMoreLayoutId() {
                return R.layout.recycler_default_loading_more;
            }

        }).bindRecyclerView(mClassroomChildRv, false);

        courseAdapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {


            @Override
            public void onItemClick(View view, int position) {
                // Clicks that arrive after the fragment has left its activity are ignored.
                if (getActivity() == null) return;
                // 课程卡片点击事件
                if (courseAdapter != null) {
                    CourseDetail detail = courseAdapter.getItem(position);
                     if (detail != null) {
                         // The analytics event is sent only when an item exists at the clicked
                         // position; navigation below still happens either way.
                         AnalyticsTracker.getInstance().trackPageWithId(getActivity(), "home_course_tab_card", detail.id);
                     }
                }

                if (getContext() != null) {
                    // Opens the tabs screen at this fragment's typePosition, not at the clicked
                    // course.
                    CourseTabsActivity.startActivity(getContext(), typePosition);
                }
            }


        });

    }

    private void subscribePaySuccess() {
        // The previous subscription is cancelled first, so calling this again does not add a
        // second handler.
        if (paySuccessDisposable != null) {
            paySuccessDisposable.dispose();
        }
        // The work is subscribed on the io scheduler and observed on the main thread, so onNext
        // can touch the adapter and views.
        EventBus.getInstance().toObservable(CoursePayEvent.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<CoursePayEvent>() {
                    @Override
                    public void onNext(CoursePayEvent event) {
                        // Only events whose getCourseId() equals the refresh marker get past this
                        // check. The paid course's id is read from getCourseName() and compared
                        // with item ids; for example, courseName "c42" triggers a reload only if
                        // some loaded item has id "c42".
                        if (event == null || !TextUtils.equals("refresh_course_ui_pay_success", event.getCourseId())) {
                            return;
                        }
                        if (null == courseAdapter || courseAdapter.getSize() <= 0) {
                            return;
                        }
                        for (int i = 0; i < courseAdapter.getSize(); i++) {
                            if (null != courseAdapter.getItem(i)) {
                                CourseDetail courseDetail = courseAdapter.getItem(i);
                                if (courseDetail != null && TextUtils.equals(event.getCourseName(), courseDetail.id)) {
                                    // A match reloads the whole list once and then stops scanning.
                                    courseAdapter.refresh();
                                    break;
                                }
                            }
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        paySuccessDisposable = disposable;
                    }
                });
    }

    private void subscribeBookEvent() {
        if (this.bookEventDisposable != null) {
            this.bookEventDisposable.dispose();
        }
        EventBus.getInstance().toObservable(ToggleItem.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<ToggleItem>() {
                    @Override
                    public void onNext(ToggleItem event) {
                        // The event's title carries the id of the course to mark as booked.
                        markCourseBooked(event.getTitle());
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        bookEventDisposable = disposable;
                    }
                });
    }

    /**
     * Makes two separate subscriptions to the String event stream: one reloads data on login or
     * logout, and the other only rebinds rows on "HideCourse".
     */
    private void subscribeLoginAndHideEvents() {
        if (this.loginDisposable != null) {
            this.loginDisposable.dispose();
        }
        EventBus.getInstance().toObservable(String.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<String>() {
                    @RequiresApi(api = 17)
                    @Override
                    public void onNext(String stringEvent) {
                        // 判断事件内容是否是登录或退出登录的特定标识
                        if ((TextUtils.equals(stringEvent, "logout_success")
                                || TextUtils.equals(stringEvent, "login_success")) && !isDetached()) {

                            // A reload is needed here, not just a rebind, because bought states
                            // depend on the signed-in user.
                            if (courseAdapter != null) {
                                courseAdapter.refresh();
                            }
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        loginDisposable = disposable;
                    }
                });
        if (this.hideCourseDisposable != null) {
            this.hideCourseDisposable.dispose();
        }
        EventBus.getInstance().toObservable(String.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<String>() {
                    @RequiresApi(api = 17)
                    @Override
                    public void onNext(String stringEvent) {
                        if (stringEvent.equals("HideCourse")) {
                            if (courseAdapter != null) {
                                // Rebinding without reloading is enough, since onBindItem reads
                                // MyApplication.isHideCourse afresh for the study button and price
                                // alpha.
                                courseAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        hideCourseDisposable = disposable;
                    }
                });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}
