/*
 * Shows a paged, pull-to-refresh list of recommendation items loaded through
 * FamousApi.getRecomList with the current SearchFilter, plus a strip of up to three selected
 * labels. onViewCreated reads the type and origin from the arguments, builds the calendar popup
 * and a fresh filter, then initView binds both adapters and starts the first load before
 * subscribeEvents listens for FamousSearchEvent. The filter is shared state: search events replace
 * it, date picks change its startTime or closingTime, and each change is followed by
 * recomAdapter.refresh() so loadPage reads the new values. isStartSelected, set by the click
 * handler before the popup reports a date, decides which bound a picked date updates.
 */
package cn.elrotia.vocation.famous;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.util.DateUtils;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.account.LoginSelectActivity;
import cn.elrotia.vocation.common.LazyLoadFragment;
import cn.elrotia.vocation.common.MyApplication;
import cn.elrotia.vocation.famous.api.FamousApi;
import cn.elrotia.vocation.famous.api.FamousSearchEvent;
import cn.elrotia.vocation.famous.api.FamousService;
import cn.elrotia.vocation.famous.api.LablesBean;
import cn.elrotia.vocation.famous.api.RecomListBean;
import cn.elrotia.vocation.info.InfoDetailActivity;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.widget.CalendarPopupwindow;
import cn.elrotia.vocation.pager.TextFormatUtil;
import cn.elrotia.vocation.widget.DayTimeUtils;

import com.haibin.calendarview.Calendar;

import io.reactivex.Observable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Lists recommendation items matching a FamousService.SearchFilter filter. Type 2 also shows a
 * start/end date bar and hides the search button. The filter and the label strip are replaced
 * whenever a FamousSearchEvent for the same type arrives on EventBus.
 */
public class FamousCampusFragment extends LazyLoadFragment implements PopupWindow.OnDismissListener, CalendarPopupwindow.OnDateSelectListener {

    /**
     * Argument keys read in onViewCreated: typeStatusKey gives the list type (2 is the
     * date-filtered mode) and typeFromKey gives the origin value that picks the loading and footer
     * layouts.
     */
    public static String typeStatusKey = "type_status";
    public static String typeFromKey = "type_from";
    /**
     * View types returned by getItemViewType. Type 2 fragments use campusItemType and all others
     * use moreItemType, and getItemLayoutId maps each one to its row layout.
     */
    public static int campusItemType = 0;
    public static int moreItemType = 1;

    @BindView(R.id.famous_campus_select)
    ImageView mImageSelet;
    @BindView(R.id.famous_campus_search)
    ImageView mImageSearch;
    @BindView(R.id.recycler_district)
    RecyclerView mRecyclerDistrict;
    @BindView(R.id.constraint_date)
    ConstraintLayout mConstraintDate;
    @BindView(R.id.campus_start_time)
    LinearLayout mCampusStartTime;
    @BindView(R.id.campus_end_time)
    LinearLayout mCampusEndTime;
    @BindView(R.id.campus_start_tv)
    TextView mCampusStartTv;
    @BindView(R.id.campus_end_tv)
    TextView mCampusEndTv;
    @BindView(R.id.campus_start_img)
    ImageView mCampusStartImg;
    @BindView(R.id.campus_end_img)
    ImageView mCampusEndImg;
    @BindView(R.id.campus_recycler)
    RecyclerView mRecyclerView;
    @BindView(R.id.swiperefreshLayout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.campus_ellipsis)
    TextView mCampusEllipsis;

    /**
     * List mode from the arguments, which stays 0 when no arguments are set. It is copied into
     * filter.type and compared with each event's params.type.
     */
    private int type;
    /**
     * Query passed to every loadPage call. Matching search events replace it as a whole, and
     * onDateSelected edits its time bounds in place.
     */
    private FamousService.SearchFilter filter;
    private CalendarPopupwindow calendarPopup;
    /**
     * True when the start bar opened the calendar and false for the end bar. onDateSelected reads
     * it to choose which bound to set.
     */
    private boolean isStartSelected;
    /**
     * Origin value, which defaults to 0. A value of 1 selects the *_bottom_50 loading layouts and
     * the enterprise footer; any other value uses the base loading layouts and the course-stage
     * footer.
     */
    private int from;
    private BaseListAdapter2<RecomListBean> recomAdapter;
    private BaseListAdapter2<LablesBean> districtAdapter;
    /**
     * Labels from the last matching event, passed back to FamousScreenActivity with the filter. It
     * stays null until an event arrives.
     */
    private List<LablesBean> labels;

    private Unbinder unbinder;
    /**
     * Creates the fragment without arguments, so type and from both stay 0 and the non-date list
     * is shown.
     */
    public static FamousCampusFragment newInstance() {
        return new FamousCampusFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.famous_campus_fragment, container, false);
        // Binds the annotated view fields and click handlers. The Unbinder is kept so that
        // onDestroyView can release them.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
        // Ends the EventBus subscription together with the views, because onNext writes to view
        // fields that unbind has cleared.
        if (subscription != null) {
            subscription.dispose();
        }
    }

    /**
     * Runs whenever the calendar popup closes. It clears the selected state of both date bars and
     * both icons, whichever bar opened the popup.
     */
    @Override
    public void onDismiss() {
        mCampusStartTime.setSelected(false);
        mCampusStartImg.setSelected(false);
        mCampusEndTime.setSelected(false);
        mCampusEndImg.setSelected(false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            from = arguments.getInt(typeFromKey, 0);
            type = arguments.getInt(typeStatusKey);
        }
        // In type 2 the date bar is shown, and the search button is made INVISIBLE, so it still
        // takes up its layout space.
        if (type == 2) {
            mConstraintDate.setVisibility(View.VISIBLE);
            mImageSearch.setVisibility(View.INVISIBLE);
        }
        // The popup must exist before either date bar can be clicked. This fragment receives both
        // its dismiss and its date callbacks.
        calendarPopup = new CalendarPopupwindow(getContext());
        calendarPopup.setOnDismissListener(this);
        calendarPopup.setOnDateSelectListener(this);
        // A fresh filter that carries only the type. The first refresh in initView loads with it.
        filter = new FamousService.SearchFilter();
        filter.type = type;
        // initView must run before subscribeEvents, because onNext calls both adapters and they
        // are created in initView.
        initView();
        subscribeEvents();
    }

    private void initView() {
        // Main list adapter. Its layouts and binding vary with type and from, and loadPage fetches
        // each page with whatever filter is current at that moment.
        recomAdapter = new BaseListAdapter2<RecomListBean>() {
            @Override
            public int getItemLayoutId(int viewType) {
                // View types other than the two known ones fall through to the base adapter's
                // layout.
                if (viewType == campusItemType) {
                    return R.layout.famous_campus_item;
                } else {
                    if (viewType == moreItemType) {
                        return R.layout.recommend_more_item;
                    }
                }
                return super.getItemLayoutId(viewType);
            }

            @Override
            public int getLoadingMoreLayoutId() {
                return from == 1 ? R.layout.recycler_default_loading_more_bottom_50 : super.getLoadingMoreLayoutId();
            }

            @Override
            public int getLoadingLayoutId(boolean fromLoadMore) {
                return from == 1 ? R.layout.recycler_default_loading_bottom_50 : super.getLoadingLayoutId(fromLoadMore);
            }

            @Override
            public int getFooterLayoutId() {
                return from == 1 ? R.layout.famous_enterprise_item_footer : R.layout.famous_activity_course_stage_item_footer;
            }

            @Override
            public void onBindEmptyView(ListViewHolder holder, boolean loading) {
                super.onBindEmptyView(holder, loading);
                holder.setText(R.id.empty_title, "没有符合条件的信息~");
            }

            // Type 2 rows show a time range, a company and a location. Other rows show the logo, a
            // deadline badge, the recommended icon, an area, the first function label and the
            // company.
            @Override
            public void onBindItem(ListViewHolder holder, int position) {
                RecomListBean data = getItem(position);
                holder.setText(R.id.recommend_title, data.title);
                if (type == 2) {
                    // A start of 14:00 with a close of 16:00 renders as the start date, then
                    // "14:00-16:00". When closeTime is null, only the start date and time are
                    // shown.
                    holder.setText(R.id.campus_time, formatDate(new Date(data.startTime), "yyyy-MM-dd HH:mm") + (data.closeTime == null ? "" : "-" + formatDate(new Date(data.closeTime),
                            "HH:mm")));
                    holder.setText(R.id.recommend_area, data.companyName);
                    ImageView locationImg = (ImageView) holder.getView(R.id.location);
                    // Mode 3 swaps in the kongzhong icon and a fixed location text in place of
                    // data.address.
                    if (data.mode == 3) {
                        locationImg.setImageResource(R.mipmap.kongzhong_icon);
                        holder.setText(R.id.campus_location, "空中宣讲会");
                    } else {
                        locationImg.setImageResource(R.drawable.address_image);
                        holder.setText(R.id.campus_location, data.address);
                    }
                } else {
                    ImageView recommendImage = (ImageView) holder.getView(R.id.recommend_image);
                    UserViewHelper.getInstance().loadImageWithDefault(getContext(), recommendImage, data.companyLogo);
                    TextView recommendDate = (TextView) holder.getView(R.id.recommend_date);
                    // A missing deadline or one that has already passed hides the badge. INVISIBLE
                    // keeps its space in the row.
                    if (data.closeTime == null || data.closeTime < new Date().getTime()) {
                        recommendDate.setVisibility(View.INVISIBLE);
                    } else {
                        // A deadline later today shows the fixed today text. Any later deadline
                        // shows the day count from DayTimeUtils.daysBetween, inserted into the
                        // campus_item_time string.
                        if (DateUtils.isToday(new Date(data.closeTime))) {
                            recommendDate.setVisibility(View.VISIBLE);
                            recommendDate.setText("今天截止");
                        } else {
                            recommendDate.setVisibility(View.VISIBLE);
                            String date = DayTimeUtils.daysBetween(data.closeTime, new Date().getTime());
                            recommendDate.setText(getString(R.string.campus_item_time, date));
                        }
                    }
                    if (data.recommended) {
                        holder.setVisible(R.id.recommend_icon, true);
                    } else {
                        holder.setVisible(R.id.recommend_icon, false);
                    }
                    // Falls back to the names in addressList when address is empty.
                    if (TextUtils.isEmpty(data.address)) {
                        holder.setText(R.id.recommend_area, TextFormatUtil.getAddressText(data.addressList));
                    } else {
                        holder.setText(R.id.recommend_area, data.address);
                    }
                    holder.setText(R.id.recommend_type, TextFormatUtil.getFirstLabel(data.functions));
                    TextView company = (TextView) holder.getView(R.id.recommend_company);
                    if (TextUtils.isEmpty(data.companyName)) {
                        company.setVisibility(View.GONE);
                    } else {
                        company.setVisibility(View.VISIBLE);
                        holder.setText(R.id.recommend_company, data.companyName);
                    }
                }
                // Applies to both row kinds. The industry name is prefixed with '#', so "IT" is
                // shown as "#IT", and an empty name hides the label.
                if (TextUtils.isEmpty(data.industryName)) {
                    holder.setVisible(R.id.recommend_label, false);
                } else {
                    holder.setVisible(R.id.recommend_label, true);
                    holder.setText(R.id.recommend_label, "#" + data.industryName);
                }
            }

            @Override
            public int getItemViewType(int position) {

                // Positions with an item get the type's row layout. Positions where getItem
                // returns null keep the base adapter's view type.
                if (getItem(position) != null) {
                    return (type == 2) ? FamousCampusFragment.campusItemType : FamousCampusFragment.moreItemType;
                }
                return super.getItemViewType(position);
            }

            @Override
            public Observable<List<RecomListBean>> loadPage(int page, int pageSize) {
                // Pages below 1 are sent as page 1, so page 0 requests page 1. Results are always
                // sorted by za.public_time in descending order.
                int index = page < 1 ? 1 : page;
                return FamousApi.getInstance().getRecomList(filter, index, pageSize, false, "za.public_time", "desc");
            }

            @Override
            public int getEmptyLayoutId(boolean fromLoadMore) {
                return R.layout.recruitment_empty_layout;
            }
        };
        // Load-more is enabled and the RecyclerView and SwipeRefreshLayout are attached before
        // refresh() starts the first page.
        recomAdapter.setLoadMoreEnabled(true);
        recomAdapter.bindRecyclerView(mRecyclerView, true);
        recomAdapter.setSwipeRefreshLayout(mRefreshLayout);
        recomAdapter.refresh();
        recomAdapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // When no one is logged in, a tap opens the login choice instead of the detail
                // screen.
                if (!MyApplication.getApp().isLogined()) {
                    LoginSelectActivity.start(getActivity());
                    return;
                }
                RecomListBean dataBean = recomAdapter.getData().get(position);
                InfoDetailActivity.start(getActivity(), dataBean, 2);
            }
        });
        // Label strip adapter. It starts empty and is filled only by matching search events, with
        // at most three labels.
        districtAdapter = new BaseListAdapter2<LablesBean>(R.layout.famous_district_item) {
            @Override
            public void onBindItem(ListViewHolder<LablesBean> holder, int position) {
                holder.setText(R.id.labels_title, holder.getItem().name);
            }
        };
        districtAdapter.bindRecyclerView(mRecyclerDistrict, false);
    }

    /**
     * Builds a new SimpleDateFormat on each call, using the default locale and time zone. For
     * example, the pattern HH:mm formats five past nine in the morning as "09:05".
     */
    public static String formatDate(Date date, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return format.format(date);
    }

    /**
     * Handle of the FamousSearchEvent subscription. It is set in onSubscribe and disposed both on
     * resubscribe and in onDestroyView.
     */
    private Disposable subscription;

    /**
     * Disposes any earlier subscription first, so a repeated view creation leaves only one active
     * listener.
     */
    private void subscribeEvents() {
        if (subscription != null) {
            subscription.dispose();
        }
        EventBus.getInstance().toObservable(FamousSearchEvent.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<FamousSearchEvent>() {
                    @Override
                    public void onNext(FamousSearchEvent value) {
                        // Events whose params.type differs are ignored. A matching event makes its
                        // params object the filter itself, so later date picks modify that same
                        // object.
                        if (type == value.params.type) {
                            filter = value.params;
                            labels = value.labels;
                            // The refresh comes after the filter is assigned, so loadPage queries
                            // with the new params.
                            recomAdapter.refresh();
                            // At most three labels are shown; the ellipsis marks that more exist
                            if (value.labels.size() == 3) {
                                districtAdapter.setData(value.labels);
                                mCampusEllipsis.setVisibility(View.GONE);
                            } else if (value.labels.size() > 3) {
                                // With more than three labels only the first three are copied. For
                                // example, five labels show indexes 0 to 2 and make the ellipsis
                                // visible.
                                List<LablesBean> mBeans = new ArrayList<>();
                                for (int i = 0; i < 3; i++) {
                                    mBeans.add(value.labels.get(i));
                                }
                                districtAdapter.setData(mBeans);
                                mCampusEllipsis.setVisibility(View.VISIBLE);
                            } else {
                                districtAdapter.setData(value.labels);
                                mCampusEllipsis.setVisibility(View.GONE);
                            }

                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        subscription = d;
                    }
                });
    }

    @Override
    public void onDateSelected(Calendar calendar) {
        // Writes the picked date into whichever bar opened the popup, updates the matching filter
        // bound, and reloads the list.
        int year = calendar.getYear();
        int month = calendar.getMonth();
        int day = calendar.getDay();

        if (isStartSelected) {
            mCampusStartTv.setText(getString(R.string.campus_time,
                    String.valueOf(year), String.valueOf(month), String.valueOf(day)));
            // A start date that is not in the future is replaced by the current time
            if (calendar.getTimeInMillis() <= (new Date().getTime())) {
                filter.startTime = (new Date().getTime());
            } else if (calendar.getTimeInMillis() > (new Date().getTime())) {
                // A future day starts at the beginning of that day, so picking tomorrow filters
                // from tomorrow's first moment onward.
                filter.startTime = DayTimeUtils.startOfDay(calendar.getTimeInMillis());
            }
            recomAdapter.refresh();
        } else {
            mCampusEndTv.setText(getString(R.string.campus_time,
                    String.valueOf(year), String.valueOf(month), String.valueOf(day)));
            // The end bound covers the whole picked day through DayTimeUtils.endOfDay.
            filter.closingTime = DayTimeUtils.endOfDay(calendar.getTimeInMillis());
            recomAdapter.refresh();
        }
    }

    @OnClick({R.id.famous_campus_search, R.id.famous_campus_select, R.id.campus_end_time, R.id.campus_start_time})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.famous_campus_select:
                FamousScreenActivity.start(getActivity(), filter, labels);
                break;
            case R.id.famous_campus_search:
                FamousSearchActivity.start(getContext(), type);
                break;
            case R.id.campus_end_time:
                calendarPopup.showAsDropDown(mConstraintDate);
                mCampusEndTime.setSelected(true);
                mCampusEndImg.setSelected(true);
                // Set here because onDateSelected reads it when the pick arrives. It stays as set
                // until a bar is clicked again.
                isStartSelected = false;
                break;
            case R.id.campus_start_time:
                calendarPopup.showAsDropDown(mConstraintDate);
                mCampusStartTime.setSelected(true);
                mCampusStartImg.setSelected(true);
                isStartSelected = true;
                break;

        }
    }

}
