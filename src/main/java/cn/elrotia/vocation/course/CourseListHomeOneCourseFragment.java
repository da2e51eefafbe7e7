/*
 * Shows a paged list of course cards for one course type in a RecyclerView and keeps the cards in
 * step with events posted on the app's EventBus. onViewCreated builds the adapter, opens four bus
 * subscriptions, then starts the first load; the adapter fetches pages from CourseRepository using
 * the typeId read from the fragment's arguments. Each card's price area, study button and detail
 * button are chosen per row from the item's isBuy, isBookCourse and price fields and the shared
 * MyApplication.isHideCourse flag. A matching payment event and any login or logout event reload
 * the list, a ToggleItem event marks one row as booked, and a HideCourse event only rebinds the
 * rows. onDestroyView cancels every subscription and releases the view binding.
 */
package cn.elrotia.vocation.course;

import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import java.util.ArrayList;
import java.util.List;

public class CourseListHomeOneCourseFragment extends LazyLoadFragment {

    /**
     * Filled by the binding class during ButterKnife.bind in onCreateView and set back to null by
     * unbind in onDestroyView, so it is usable only between those two calls.
     */
    @BindView(R.id.classroom_child_rv)
    RecyclerView mClassroomChildRv;
    private Unbinder unbinder;
    /**
     * Rebuilt by setupAdapter on each onViewCreated; the event handlers and markAppointed check it
     * for null before use.
     */
    private BaseListAdapter2<CourseDetail> courseAdapter;
    /**
     * One Disposable per bus subscription, captured in onSubscribe so that a later re-subscribe or
     * onDestroyView can cancel it.
     */
    private Disposable payDisposable;
    private Disposable loginDisposable;
    private Disposable hideDisposable;
    private Disposable updateDisposable;
    /**
     * Read from the arguments in setupAdapter. typeId is passed to the repository query, and
     * typePosition selects the tab that any click opens.
     */
    private String typeId;

    private int typePosition = 0;


    /**
     * No arguments are attached here, so typeId stays null and typePosition stays 0 unless a
     * caller sets a Bundle with the bundle_type_id and bundle_type_position keys before the view
     * is created.
     */
    public static CourseListHomeOneCourseFragment newInstance() {
        return new CourseListHomeOneCourseFragment();
    }

    /**
     * Sets isBookCourse on the first row whose id equals the given string and redraws only that
     * row, so the button changes without a reload. For example, with row ids A, B, C and input B,
     * only row 1 is updated. Returns without action when the adapter is missing or holds no rows.
     */
    private void markAppointed(String title) {
        if (courseAdapter == null)
            return;
        List<CourseDetail> list = courseAdapter.getData();
        if (list == null || list.size() <= 0)
            return;
        for (int i = 0; i < list.size(); i++) {
            CourseDetail courseDetail = list.get(i);
            // courseDetail.id must be non-null here, because equals is called on it.
            if (courseDetail.id.equals(title)) {
                courseDetail.isBookCourse = true;
                courseAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Reads the arguments, then builds the adapter and binds it to mClassroomChildRv. It must
     * therefore run after ButterKnife.bind has set that field and before courseAdapter.refresh is
     * called.
     */
    private void setupAdapter() {

        if (getArguments() != null) {
            typeId = getArguments().getString("bundle_type_id");
            typePosition = getArguments().getInt("bundle_type_position");
        }


        courseAdapter = new BaseListAdapter2<CourseDetail>(R.layout.item_course_list_main_one) {

            @Override
            public int getErrorLayoutId() {
                return super.getErrorLayoutId();
            }

            @Override
            public int getEmptyLayoutId(boolean isError) {
                return super.getEmptyLayoutId(isError);
            }

            @Override
            public int getLoadingLayoutId(boolean isGongKai) {
                return R.layout.recycler_default_loading;
            }

            @Override
            public int getLoadingMoreLayoutId() {
                return R.layout.recycler_default_loading_more;
            }


            // Footer views are reused, so both cases set the text. The no-more text appears once
            // 20 or more rows are loaded; with fewer, the text is cleared and hidden.
            @Override
            public void onBindFooter(ListViewHolder holder) {
                super.onBindFooter(holder);
                if (courseAdapter.getData().size() >= 20) {
                    holder.setText(R.id.tv_content, getString(R.string.list_no_more));
                    holder.setVisible(R.id.tv_content, true);
                } else {
                    holder.setText(R.id.tv_content, "");
                    holder.setVisible(R.id.tv_content, false);
                }
            }

            // With fewer than 10 rows loaded, the progress view and its text are both hidden, so a
            // short list shows no load-more indicator.
            @Override
            public void onBindLoadMoreView(ListViewHolder holder, int position) {
                super.onBindLoadMoreView(holder, position);
                if (courseAdapter.getData().size() < 10) {
                    holder.setVisible(R.id.progress_view, false);
                    holder.setVisible(R.id.tv_content, false);
                } else {
                    holder.setVisible(R.id.progress_view, true);
                    holder.setVisible(R.id.tv_content, true);
                }
            }

            // A pageIndex below 1 is raised to 1, so the first request is for page 1. pageSize is
            // not forwarded; the call passes the constant 1 together with typeId instead.
            @Override
            public Observable<List<CourseDetail>> loadPage(int pageIndex, int pageSize) {
                if (pageIndex < 1) {
                    pageIndex = 1;
                }
                return CourseRepository.getInstance().getCourseListPage(pageIndex, 1, typeId);
            }

            // Rows are recycled, so the code below sets each view's text, alpha and visibility on
            // every bind rather than relying on layout defaults.
            @Override
            public void onBindItem(ListViewHolder<CourseDetail> holder, int position) {
                CourseDetail data = holder.getItem();
                if (data == null) {
                    return;
                }

                //封面
                CoverImageView courseCoverIv = holder.getView(R.id.course_cover);
                UserViewHelper.getInstance().loadRoundedImageWithRing(getActivity(), courseCoverIv,
                        data.coverMapHomeUrl, R.drawable.default_big,
                        (int) CourseListHomeOneCourseFragment.this.getResources().getDimension(R.dimen.dp_4));
                //标签信息
                List<String> chapterNames = new ArrayList<>();
                // At most the first two chapter names are shown. With 5 names, subList(0, 2)
                // copies indexes 0 and 1; with 2 or fewer names, the item's own list is used as
                // is.
                if (data.chapterName.size() > 2) {
                    chapterNames.addAll(data.chapterName.subList(0, 2));
                } else {
                    chapterNames = data.chapterName;
                }
                RecyclerView chapterRecycler = holder.getView(R.id.course_chapter_recycler);
                // An empty tag list makes the recycler INVISIBLE rather than GONE, so the card
                // keeps its height.
                if (chapterNames.size() <= 0) {
                    chapterRecycler.setVisibility(View.INVISIBLE);
                } else {
                    chapterRecycler.setVisibility(View.VISIBLE);
                    // A final local is needed so the anonymous adapter below can capture the list.
                    List<String> finalChapterNames = chapterNames;
                    BaseListAdapter2<String> chapterListAdapter = new BaseListAdapter2<String>(R.layout.item_course_list_chapter_home) {
                        @Override
                        public void onBindItem(ListViewHolder<String> holder, int position) {
                            String title = getItem(position);
                            holder.setText(R.id.course_chapter_name, title);
                            // The shadow overlay appears only on the second tag, and only when
                            // there are at least two tags.
                            if (finalChapterNames.size() >= 2 && position == 1)
                                holder.setVisible(R.id.course_chapter_name_shadow, true);
                            else
                                holder.setVisible(R.id.course_chapter_name_shadow, false);
                        }
                    };
                    chapterRecycler.setAdapter(chapterListAdapter);
                    chapterListAdapter.setData(chapterNames);
                    // Clicking a tag opens the same tab screen at typePosition as clicking the
                    // card does.
                    chapterListAdapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
                        @Override
                        public void onItemClick(View v, int position) {
                            if (getActivity() == null) {
                                return;
                            }
                            CourseTabsActivity.startActivity(getActivity(), typePosition);
                        }
                    });
                }
                //课程名称
                holder.setText(R.id.course_title, data.courseName);
                //订购人数
                holder.setText(R.id.course_learn_number, getString(R.string.course_learn_number_1, TextUtils.isEmpty(data.number) ? "0" : NumberFormatUtil.formatNumericString(data.number)));
                // 课程总时长
                holder.setText(R.id.course_time, CourseListHomeOneCourseFragment.this.getString(R.string.course_chapter_number_3, data.classHours));


                TextView purLimitUnit = holder.getView(R.id.course_money_unit);  //原价单位
                TextView purLimit = holder.getView(R.id.course_money);  //原价数量
                TextView priceUnit = holder.getView(R.id.course_money_unit_red); //红色价格单位
                TextView price = holder.getView(R.id.course_money_red);  // 红色价格
                // While isHideCourse is set, the price views get alpha 0: they keep their layout
                // space but cannot be seen, and the visibility changes further down do not undo
                // this.
                price.setAlpha(MyApplication.isHideCourse ? 0 : 1);
                priceUnit.setAlpha(MyApplication.isHideCourse ? 0 : 1);
                holder.setAlpha(R.id.course_money_unit_free, MyApplication.isHideCourse ? 0 : 1);
                purLimit.setAlpha(MyApplication.isHideCourse ? 0 : 1);
                purLimitUnit.setAlpha(MyApplication.isHideCourse ? 0 : 1);
                //学习按钮
                holder.setVisible(R.id.new_study, MyApplication.isHideCourse);
                // The study button is visible only while isHideCourse is set. The if chains below
                // decide its final label and style.
                holder.setText(R.id.new_study, data.isBuy ? "\u7ee7\u7eed\u5b66\u4e60" : "\u7acb\u5373\u5b66\u4e60");
                // Final label: the first string when the course is bought; a separate string when
                // courses are hidden and this row is booked (isBookCourse, set by markAppointed);
                // otherwise the second string.
                if (data.isBuy)
                    holder.setText(R.id.new_study, "\u7ee7\u7eed\u5b66\u4e60");
                else if (MyApplication.isHideCourse && data.isBookCourse)
                    holder.setText(R.id.new_study, "\u5df2\u9884\u7ea6");
                else
                    holder.setText(R.id.new_study, "\u7acb\u5373\u5b66\u4e60");

                holder.setBackgroundRes(R.id.new_study, data.isBuy ? R.drawable.selector_round_277bbf_1a999999_30 : R.drawable.selector_round_ca4b61_1a999999_30);
                holder.setTextColor(R.id.new_study, !data.isBuy ? getResources().getColor(R.color.color_ca4b61) : getResources().getColor(R.color.color_277bbf));
                // The style follows the same three cases: a booked row under isHideCourse shares
                // the bought style (277bbf), and every other unbought row takes the ca4b61 style.
                if (data.isBuy) {
                    holder.setBackgroundRes(R.id.new_study, R.drawable.selector_round_277bbf_1a999999_30);
                    holder.setTextColor(R.id.new_study, getResources().getColor(R.color.color_277bbf));
                } else if (MyApplication.isHideCourse && data.isBookCourse) {
                    holder.setBackgroundRes(R.id.new_study, R.drawable.selector_round_277bbf_1a999999_30);
                    holder.setTextColor(R.id.new_study, getResources().getColor(R.color.color_277bbf));
                } else {
                    holder.setBackgroundRes(R.id.new_study, data.isBuy ? R.drawable.selector_round_277bbf_1a999999_30 : R.drawable.selector_round_ca4b61_1a999999_30);
                    holder.setTextColor(R.id.new_study, !data.isBuy ? getResources().getColor(R.color.color_ca4b61) : getResources().getColor(R.color.color_277bbf));
                }

                //查看详情
                TextView detailBtn = holder.getView(R.id.course_show_detail);
                // The detail button becomes INVISIBLE exactly when the study button is shown, so
                // the two swap without shifting the other views.
                if (MyApplication.isHideCourse) {
                    detailBtn.setVisibility(View.INVISIBLE);
                } else {
                    detailBtn.setVisibility(View.VISIBLE);
                }

                // An empty price string counts as 0. Any other value must parse as a float,
                // because Float.parseFloat throws NumberFormatException otherwise.
                float pricePrice = Float.parseFloat(TextUtils.isEmpty(data.price) ? "0" : data.price);
                float purchasePrice = Float.parseFloat(TextUtils.isEmpty(data.originalPrice) ? "0" : data.originalPrice);
                // Resets the free label and the red unit before the branches, because a recycled
                // row may still show another course's state.
                holder.setVisible(R.id.course_money_unit_free, false);
                priceUnit.setVisibility(View.VISIBLE);


                //课程的状态设置
                if (data.isBuy) {  //已经购买
                    //原价
                    purLimit.setVisibility(View.GONE);
                    purLimitUnit.setVisibility(View.GONE);

                    //价格
                    price.setVisibility(View.VISIBLE);
                    // A bought course shows only the price view, holding the course_buy_1 text;
                    // the unit and original price are hidden whatever the price values are.
                    priceUnit.setVisibility(View.GONE);
                    price.setText(getString(R.string.course_buy_1));

                } else if (pricePrice == 0) {  //价格为 0
                    // Free course (price 0 or empty): the price view shows the free text, and the
                    // original price is struck through in gray. It is shown only when
                    // originalPrice is non-empty and above 0, so price "0" with original "99"
                    // shows a struck 99.
                    purLimitUnit.setTextColor(getResources().getColor(R.color.gray_600));
                    purLimit.setTextColor(getResources().getColor(R.color.gray_600));
                    // setFlags replaces every paint flag, which drops anti-aliasing, so
                    // anti-aliasing is switched back on right after.
                    purLimit.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    purLimit.getPaint().setAntiAlias(true);
                    purLimit.setText(StringUtil.formatFloat(purchasePrice));

                    //红色价格
                    holder.setVisible(R.id.course_money_unit_free, false);
                    priceUnit.setVisibility(View.GONE);
                    price.setText(getResources().getText(R.string.classroom_item_free_3));
                    price.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(data.originalPrice) || purchasePrice <= 0) {
                        purLimit.setVisibility(View.GONE);
                        purLimitUnit.setVisibility(View.GONE);
                    } else {
                        purLimit.setVisibility(View.VISIBLE);
                        purLimitUnit.setVisibility(View.VISIBLE);
                    }
                } else if (pricePrice < purchasePrice) {  //红色金额小于原价
                    // Discounted course, where price is below the original: for example, price
                    // "19.9" and original "99" show the red unit and 19.9 next to a struck-through
                    // 99.
                    purLimitUnit.setTextColor(getResources().getColor(R.color.gray_600));
                    purLimit.setTextColor(getResources().getColor(R.color.gray_600));
                    purLimit.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    purLimit.getPaint().setAntiAlias(true);
                    purLimit.setText(StringUtil.formatFloat(purchasePrice));
                    priceUnit.setVisibility(View.VISIBLE);
                    price.setVisibility(View.VISIBLE);
                    priceUnit.setText(getResources().getString(R.string.classroom_item_free_4));
                    price.setText(StringUtil.formatFloat(pricePrice));

                    //原价
                    purLimit.setText(StringUtil.formatFloat(purchasePrice));
                    purLimit.setVisibility(View.VISIBLE);
                    purLimitUnit.setVisibility(View.VISIBLE);


                } else {  //红色价格
                    //原价
                    purLimit.setVisibility(View.GONE);
                    // Remaining case: price at or above the original, including an empty original
                    // that parses to 0. For example, price "99" with original "" gives 99 < 0 as
                    // false, so only the red unit and 99 appear, with no original price.
                    purLimitUnit.setVisibility(View.GONE);

                    //价格
                    price.setVisibility(View.VISIBLE);
                    priceUnit.setVisibility(View.VISIBLE);
                    price.setText(StringUtil.formatFloat(pricePrice));
                }
            }
        };
        courseAdapter.bindRecyclerView(mClassroomChildRv, false);

        // A card click records an analytics event with the course id when the row exists, then
        // opens CourseTabsActivity at typePosition; the clicked course itself is not passed on.
        courseAdapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Returns early once the fragment has no activity, since both calls below need
                // one.
                if (getActivity() == null) {
                    return;
                }

                if (courseAdapter != null) {
                    CourseDetail data = courseAdapter.getItem(position);
                    if (data != null) {
                        AnalyticsTracker.getInstance().trackPageWithId(getActivity(),
                                "home_course_tab_card", data.id);
                    }
                }
                if (getContext() != null) {
                    CourseTabsActivity.startActivity(getContext(), typePosition);
                }
            }
        });
    }


    /**
     * 订阅支付事件
     */
    private void subscribePayEvent() {

        // Disposing the previous subscription first stops repeated onViewCreated calls from
        // stacking handlers on the bus.
        if (payDisposable != null) {
            payDisposable.dispose();
        }

        // Events are delivered on the main thread because the handler reads and refreshes the
        // adapter.
        EventBus.getInstance().toObservable(CoursePayEvent.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<CoursePayEvent>() {
                    @Override
                    public void onNext(CoursePayEvent payEvent) {
                        // Acts only on events whose course id equals the pay-success marker
                        // string. It reloads the whole list once, on the first row whose id equals
                        // the event's course name; if no loaded row matches, nothing happens.
                        if (payEvent != null && TextUtils.equals("refresh_course_ui_pay_success", payEvent.getCourseId()) && courseAdapter != null && courseAdapter.getSize() > 0) {
                            for (int i = 0; i < courseAdapter.getSize(); i++) {
                                if (courseAdapter.getItem(i) != null) {
                                    CourseDetail item = courseAdapter.getItem(i);
                                    if (item != null && TextUtils.equals(payEvent.getCourseName(), item.id)) {
                                        courseAdapter.refresh();
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        // Stored so that the next subscribePayEvent call or onDestroyView can
                        // cancel this subscription.
                        payDisposable = disposable;
                    }
                });
    }

    /**
     * 订阅预约事件
     */
    private void subscribeUpdateEvent() {
        // Follows the same dispose-then-resubscribe order as subscribePayEvent.
        if (updateDisposable != null) {
            updateDisposable.dispose();
        }
        EventBus.getInstance().toObservable(ToggleItem.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<ToggleItem>() {

                    @Override
                    public void onNext(ToggleItem toggleItem) {

                        // toggleItem must be non-null, since getTitle is called on it directly;
                        // the title is then compared with row ids in markAppointed.
                        markAppointed(toggleItem.getTitle());

                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        updateDisposable = disposable;
                    }
                });
    }


    /*订阅登录状态与隐藏课程事件*/
    private void subscribeBusEvents() {
        // Opens two independent subscriptions to String events, each with its own Disposable. Both
        // receive every String posted on the bus and filter by value.
        if (loginDisposable != null) {
            loginDisposable.dispose();
        }
        EventBus.getInstance().toObservable(String.class).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<String>() {
                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                    public void onNext(String event) {
                        // A login or logout reloads the list through refresh so the rows are
                        // fetched again; this is skipped once the fragment is detached.
                        if ((TextUtils.equals(event, "logout_success") || TextUtils.equals(event, "login_success")) && !isDetached() && courseAdapter != null) {
                            courseAdapter.refresh();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        loginDisposable = disposable;
                    }
                });
        if (hideDisposable != null) {
            hideDisposable.dispose();
        }
        EventBus.getInstance().toObservable(String.class).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<String>() {
                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                    public void onNext(String event) {
                        if (event.equals("HideCourse") && courseAdapter != null) {
                            // Only rebinds rows, so onBindItem re-reads MyApplication.isHideCourse
                            // without a new request.
                            courseAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        hideDisposable = disposable;
                    }
                });
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }


    /**
     * Only inflates and binds the views; the adapter is built later, in onViewCreated.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_list_main, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Unbinds the views and cancels all four subscriptions, so no bus event reaches an adapter
     * whose RecyclerView is gone; onViewCreated recreates both for the next view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (payDisposable != null) {
            payDisposable.dispose();
        }
        if (loginDisposable != null) {
            loginDisposable.dispose();
        }
        if (hideDisposable != null) {
            hideDisposable.dispose();
        }
        if (updateDisposable != null) {
            updateDisposable.dispose();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter must exist before refresh, or it throws NullPointerException. The event
        // handlers also check courseAdapter.
        setupAdapter();
        // The subscriptions start after setupAdapter, so their handlers always see a built
        // adapter.
        subscribePayEvent();
        subscribeBusEvents();
        subscribeUpdateEvent();
        // Starts the first load.
        courseAdapter.refresh();
    }
}
