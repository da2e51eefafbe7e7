/*
 * Hosts three recruitment list pages under tabs and keeps one shared search filter, a copy of
 * which each page receives. Once the fragment is visible and resumed, it asks for location
 * permission, reads the device location, and fills the filter with a derived area code and name.
 * On refusal or failure it falls back to a default address. Each filter update is posted on the
 * EventBus as a CourseDetailResponse, the type this fragment's own subscription listens for. That
 * handler refreshes the address label and selection badge and pushes a per-tab copy to every page.
 */
package cn.elrotia.vocation.dreamland.recruit;

import android.Manifest;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.common.LazyLoadFragment;
import cn.elrotia.vocation.famous.api.CourseDetailResponse;
import cn.elrotia.vocation.famous.api.FamousService;
import cn.elrotia.vocation.pager.CollectPagerAdapter;
import cn.elrotia.vocation.util.LocationHelper;
import cn.elrotia.vocation.widget.LoadingDialog;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.CoordinateConverter;
import com.google.android.material.tabs.TabLayout;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import io.reactivex.schedulers.Schedulers;

public class RecentCampusFragment extends LazyLoadFragment {
    @BindView(R.id.recent_campus_tab)
    TabLayout mTabLayout;
    @BindView(R.id.viewpager)
    ViewPager mViewpager;

    @BindView(R.id.dream_province_select_number)
    TextView provinceSelectNumber;

    @BindView(R.id.dream_campus_select_number)
    TextView campusSelectNumber;

    @BindView(R.id.tv_address)
    TextView tvAddress;
    /**
     * Built in setupViewPager. The bus handler reads its fragment list to push filters and skips
     * that step while the adapter is null.
     */
    private CollectPagerAdapter pagerAdapter;
    /**
     * Set true once a result with code 0 arrives, even when the coordinates give no address. While
     * it is true, requestLocationPermission asks for nothing.
     */
    private boolean addressReady = false;
    private Unbinder unbinder;
    /**
     * Shared search filter, replaced by each bus event's body. Once its isSelected flag is true,
     * no further location permission request is made.
     */
    private FamousService.SearchFilter filter;
    /**
     * Bus subscription, kept so that a re-subscribe or onDestroyView can dispose it.
     */
    private Disposable disposable;
    /**
     * The delayed permission request scheduled in onResume. onPause disposes it so that a paused
     * fragment does not ask.
     */
    private Disposable delayDisposable;
    /**
     * Set on the first refusal, so the toast and fallback event happen once and onResume stops
     * scheduling requests.
     */
    private boolean permissionDenied;
    /**
     * Both stay empty strings until a location result is accepted; they are then passed to the
     * workplace selection screen.
     */
    private String adCode = "", provinceName = "";


    /**
     * Arguments are attached only when non-null. Without them, setupViewPager passes no
     * fromTypeKey to the pages.
     */
    public static RecentCampusFragment newInstance(Bundle args) {
        RecentCampusFragment fragment = new RecentCampusFragment();
        if (args != null) fragment.setArguments(args);
        return fragment;
    }

    /**
     * Acts only while the filter has no selected address and no location result has arrived. A
     * grant starts reading the location.
     */
    private void requestLocationPermission() {
        if (filter == null || filter != null && !filter.isSelected) {
            if (!addressReady) {
                RxPermissions rxPermissions = new RxPermissions(getActivity());
                rxPermissions.request(
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION).subscribe(new CommonSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean granted) {
                        super.onNext(granted);
                        if (granted) {
                            requestLocation();
                        } else {
                            // Only the first refusal shows the toast and posts the default-address
                            // filter; later refusals do nothing visible.
                            if (!permissionDenied) {
                                ToastUtils.show(getActivity(), getResources().getString(R.string.no_location_permission));
                                permissionDenied = true;
                                ensureDefaultAddress();
                                CourseDetailResponse courseDetailResponse = new CourseDetailResponse();
                                courseDetailResponse.body = filter;
                                EventBus.getInstance().post(courseDetailResponse);
                            }
                        }
                    }
                });
            }
        }
    }

    private void setupViewPager() {
        // Starts from a fresh filter and subscribes to bus events before any page exists. The
        // handler copes with that through its null pagerAdapter check.
        filter = new FamousService.SearchFilter();
        subscribeFilterEvents();
        List<Fragment> fragmentList = new ArrayList<>();
        List<String> mTitles = new ArrayList<>();
        mTitles.add(getString(R.string.full_time));
        mTitles.add(getString(R.string.practice));
        mTitles.add(getString(R.string.part_time_job));
        for (int i = 0; i < mTitles.size(); i++) {
            Bundle bundle = new Bundle();
            // Each page receives the host's fromTypeKey, which defaults to 0 when the host
            // argument lacks it.
            if (getArguments() != null)
                bundle.putInt(RecruitmentFragment.fromTypeKey, getArguments().getInt(RecruitmentFragment.fromTypeKey, 0));
            // tab order differs from type values: full-time is 1, practice is 0, part-time is 2
            if (i == 0) {
                bundle.putInt(RecruitmentFragment.recruitmentTypeKey, 1);
            } else if (i == 1) {
                bundle.putInt(RecruitmentFragment.recruitmentTypeKey, 0);
            } else if (i == 2) {
                bundle.putInt(RecruitmentFragment.recruitmentTypeKey, 2);
            }
            Fragment fragment = RecruitmentFragment.newInstance();
            fragment.setArguments(bundle);
            fragmentList.add(fragment);
        }

        pagerAdapter = new CollectPagerAdapter(getChildFragmentManager(), getActivity(), fragmentList, mTitles);
        // A limit equal to the page count keeps all three pages alive, so the bus handler can
        // update every page and not only the visible one.
        mViewpager.setOffscreenPageLimit(mTitles.size());
        mViewpager.setAdapter(pagerAdapter);
        mTabLayout.setupWithViewPager(mViewpager);

        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab != null) {
                // Custom tab views replace the default ones. updateTabStyle looks up its title and
                // indicator inside them and does nothing for a tab without one.
                tab.setCustomView(pagerAdapter.createCampusNewTabView(i));
            }
        }
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // Passing false switches pages without the smooth-scroll animation.
                mViewpager.setCurrentItem(position, false);
                updateTabStyle(tab, true, position);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                updateTabStyle(tab, false, position);
            }
        });
        // The first tab starts selected without firing the listener, so its selected style is
        // applied here.
        updateTabStyle(mTabLayout.getTabAt(0), true, 0);
    }


    /**
     * A result code of 0 takes the path that reads the coordinates. Any other code falls back to
     * the default address and posts it. In every case, location updates are stopped at the end.
     */
    private void onLocationResult(int resultCode, AMapLocation result) {
        if (resultCode == 0) {
            if (filter == null) {
                filter = new FamousService.SearchFilter();
            }
            if (filter.industryLableIds == null) {
                filter.industryLableIds = new ArrayList<>();
            }
            // The coordinates are used only when the location library reports data for them.
            // Otherwise the dialog is closed and the filter keeps its current address.
            if (CoordinateConverter
                    .isAMapDataAvailable(result.getLatitude(), result.getLongitude())) {
                // Keeps the first two characters of the area code and pads them with four zeros,
                // so "440305" becomes "440000".
                adCode = result.getAdCode().substring(0, 2) + "0000";
                filter.addressId = adCode;
                // When the province is empty, the city name is used instead.
                if (TextUtils.isEmpty(result.getProvince())) {
                    provinceName = result.getCity();
                } else {
                    provinceName = result.getProvince();
                }
                filter.addressName = provinceName;
                CourseDetailResponse courseDetailResponse = new CourseDetailResponse();
                courseDetailResponse.body = filter;
                // Only a result arriving while the filter is unselected posts an event. It marks
                // the filter selected and copies addressId into pCode, which also stops later
                // permission requests. Otherwise only the dialog is closed.
                if (filter != null && !filter.isSelected) {
                    filter.isSelected = true;
                    filter.pCode = filter.addressId;
                    EventBus.getInstance().post(courseDetailResponse);
                } else {
                    LoadingDialog.dismiss();
                }
            } else {
                LoadingDialog.dismiss();
            }
            // Set even when the coordinates were not used, so no further permission request is
            // made.
            addressReady = true;
        } else {
            LoadingDialog.dismiss();
            addressReady = false;
            if (tvAddress != null)
                tvAddress.setText(getString(R.string.work_place_china));
            // The failure path posts on every call. It uses the default address only if no
            // addressId was set before.
            ensureDefaultAddress();
            CourseDetailResponse courseDetailResponse = new CourseDetailResponse();
            courseDetailResponse.body = filter;
            EventBus.getInstance().post(courseDetailResponse);
        }
        LocationHelper.getInstance(getActivity().getApplicationContext()).stopLocation();
    }


    /**
     * Disposing the previous subscription first leaves a single active handler per call. Events
     * are observed on the main thread because the handler updates views.
     */
    private void subscribeFilterEvents() {
        if (disposable != null) {
            disposable.dispose();
        }
        EventBus.getInstance()
                .toObservable(CourseDetailResponse.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<CourseDetailResponse>() {
                    @Override
                    public void onNext(CourseDetailResponse o) {
                        // Events without a body are ignored, and the current filter stays in
                        // place.
                        if (o == null || o.body == null)
                            return;
                        filter = o.body;
                        // View fields become null once onDestroyView unbinds them, hence these
                        // checks.
                        if (tvAddress != null)
                            tvAddress.setText(TextUtils.isEmpty(filter.addressName) ? getString(R.string.work_place_china) : filter.addressName);
                        if (campusSelectNumber != null) {
                            // The badge counts one for a non-empty functionId plus one per
                            // industry label id. For example, a function and two labels show "3",
                            // and neither shows empty text.
                            if (TextUtils.isEmpty(filter.functionId) && (filter.industryLableIds == null || filter.industryLableIds.size() <= 0))
                                campusSelectNumber.setText("");
                            else {
                                int number = 0;
                                if (!TextUtils.isEmpty(filter.functionId))
                                    number++;
                                if (filter.industryLableIds != null)
                                    number += filter.industryLableIds.size();
                                campusSelectNumber.setText(String.valueOf(number));
                            }
                        }

                        if (pagerAdapter != null && pagerAdapter.getFragments() != null) {
                            for (int i = 0; i < pagerAdapter.getFragments().size(); i++) {
                                if (pagerAdapter.getFragments().get(i) == null)
                                    continue;
                                // The cast relies on setupViewPager having put only
                                // RecruitmentFragment pages in the list.
                                RecruitmentFragment fragment = (RecruitmentFragment) pagerAdapter.getFragments().get(i);
                                if (fragment == null)
                                    continue;
                                // Each page gets its own copy, with its type set from the tab
                                // index to match the recruitmentTypeKey chosen in setupViewPager.
                                // An index past 1 uses the index itself, so index 2 gets type 2.
                                FamousService.SearchFilter filterCopy = copyFilter(filter);
                                if (i == 0) {
                                    filterCopy.type = 1;
                                } else if (i == 1) {
                                    filterCopy.type = 0;
                                } else
                                    filterCopy.type = i;
                                fragment.updateRequest(filterCopy, true);
                            }
                        }
                        // Closes the dialog that the location path leaves open when it posts an
                        // event.
                        LoadingDialog.dismiss();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Stored so that the next subscribeFilterEvents call and onDestroyView can
                        // dispose it.
                        disposable = d;
                    }
                });
    }

    /**
     * Fills in the default address "0" with the work_place_china label only when no addressId is
     * set, so an address chosen earlier is kept. Marking the filter selected also stops later
     * permission requests.
     */
    private void ensureDefaultAddress() {
        if (filter == null) {
            filter = new FamousService.SearchFilter();
        }
        if (TextUtils.isEmpty(filter.addressId)) {
            filter.addressId = "0";
            filter.pCode = "0";
            filter.isSelected = true;
            filter.addressName = getString(R.string.work_place_china);
        }
    }

    /**
     * The first tab never shows its indicator, and every other tab always shows it. Selection
     * changes only the title colour and weight.
     */
    private void updateTabStyle(TabLayout.Tab tab, boolean isSelected, int position) {
        if (tab == null || tab.getCustomView() == null) return;
        TextView view = tab.getCustomView().findViewById(R.id.tab_campus_title);
        View indicator = tab.getCustomView().findViewById(R.id.tab_campus_indicator);
        if (position == 0)
            indicator.setVisibility(View.INVISIBLE);
        else
            indicator.setVisibility(View.VISIBLE);
        if (isSelected) {
            view.setTextColor(getResources().getColor(R.color.color_ca4b61));
            view.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            view.setTextColor(getResources().getColor(R.color.gray_600));
            view.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }

    @OnClick({R.id.dream_campus_select})
    void onClickSelect() {
        // Does nothing while detached, because starting the screen needs an activity.
        if (getActivity() == null) return;
        RecruitScreenActivity.start(getActivity(), filter);
    }

    @OnClick({R.id.dream_province_select})
    void onClickSelectProvince() {
        if (getActivity() == null) return;
        // provinceName and adCode are empty strings until a location result has been accepted.
        WorkplaceSelectionActivity.start(getActivity(), provinceName, adCode, filter);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recent_campus, container, false);
        // The unbinder is kept so onDestroyView can clear the bound views.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Builds the pager only while attached, because it needs the child fragment manager and
        // string resources.
        if (isAdded()) {
            setupViewPager();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Asks immediately when the fragment becomes visible while already resumed. onResume
        // covers the case where visibility comes first.
        if (isVisibleToUser && isResumed())
            requestLocationPermission();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint() && !permissionDenied) {
            // Delays the request by one second and runs it on the main thread. It is not scheduled
            // once permission has been refused.
            delayDisposable = Observable.just("1").delay(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                @Override
                public void accept(String s) throws Exception {
                    requestLocationPermission();
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels a delayed request that is still pending, so it cannot fire after the pause.
        if (delayDisposable != null) {
            delayDisposable.dispose();
        }
    }

    @Override
    public void onDestroyView() {
        // Unbinding nulls the view fields that the bus handler checks. The bus subscription and
        // the location helper are released together with the view.
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (disposable != null) {
            disposable.dispose();
        }
        if (getActivity() != null)
            LocationHelper.getInstance(getActivity().getApplicationContext()).release();
    }

    /**
     * Any exception thrown while showing the dialog or starting location is printed and not
     * rethrown, so the fragment keeps running without an address.
     */
    private void requestLocation() {
        try {
            if (getActivity() != null) {
                LoadingDialog.show(getActivity(), R.string.reading);
                // The callback hands every result to onLocationResult. That method dismisses the
                // dialog whenever it posts no event.
                LocationHelper.getInstance(getActivity().getApplicationContext()).startLocation(
                        (resultCode, result) -> {
                            onLocationResult(resultCode, result);
                        }
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for null input. Each field is assigned one by one, so list fields such as
     * industryLableIds are the same list objects in the copy and the original. Fields not listed
     * keep the SearchFilter defaults.
     */
    private FamousService.SearchFilter copyFilter(FamousService.SearchFilter filter) {
        if (filter == null) return null;
        FamousService.SearchFilter filterCopy = new FamousService.SearchFilter();
        filterCopy.type = filter.type;

        filterCopy.isSelected = filter.isSelected;
        filterCopy.pCode = filter.pCode;
        filterCopy.addressId = filter.addressId;
        filterCopy.addressName = filter.addressName;

        filterCopy.closingTime = filter.closingTime;
        filterCopy.companyId = filter.companyId;
        filterCopy.companyScaleIds = filter.companyScaleIds;
        filterCopy.industryLableIds = filter.industryLableIds;
        filterCopy.functionId = filter.functionId;
        filterCopy.startTime = filter.startTime;
        filterCopy.keyword = filter.keyword;
        return filterCopy;
    }

    /**
     * Creates the fragment with no arguments, unlike newInstance.
     */
    public static RecentCampusFragment createInstance() {
        return new RecentCampusFragment();
    }
}
