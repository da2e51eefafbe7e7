/*
 * Runs a home-screen fragment whose main content is a paged, pull-to-refresh list driven by an
 * InfoAdapter, together with header sections: banners, course-category tabs, association tabs,
 * three horizontally looping rows of master items, two topic grids and a hot-topic list. Each
 * network section subscribes on the io scheduler and handles results on the main thread. It builds
 * its adapter on the first result and only refreshes it afterwards. The banner, category,
 * association and comment-event subscriptions are stored, so a repeat call cancels the previous
 * one and onDestroyView disposes them. onViewCreated clears the section adapters so they are
 * rebuilt for the new views, wires the main list, syncs purchased course ids and starts listening
 * for comment events. onClick gates most destinations on login and network state before starting
 * an activity.
 */
package cn.elrotia.vocation.famous;

import cn.elrotia.vocation.course.adapter.TabPagerAdapter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.base.CommonBaseFragment;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.common.util.DensityUtils;
import cn.elrotia.common.util.NetworkUtils;
import cn.elrotia.common.util.StringUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.MainActivity;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.pager.SharePopDialog;
import cn.elrotia.vocation.account.LoginSelectActivity;
import cn.elrotia.vocation.association.AssociationChildFragment;
import cn.elrotia.vocation.association.AssociationListActivity;
import cn.elrotia.vocation.association.api.AssociationApi;
import cn.elrotia.vocation.association.model.AssociationItem;
import cn.elrotia.vocation.banner.HomeBannerAdapter;
import cn.elrotia.vocation.common.CommonPrefs;
import cn.elrotia.vocation.common.MyApplication;
import cn.elrotia.vocation.common.banner.UrlSigner;
import cn.elrotia.vocation.common.banner.ActivityResponse;
import cn.elrotia.vocation.dreamland.DreamLandActivity;
import cn.elrotia.vocation.famous.api.FamousApi;
import cn.elrotia.vocation.famous.api.FamousService;
import cn.elrotia.vocation.info.ArticleTopicsActivity;
import cn.elrotia.vocation.info.InfoEssenceActivity;
import cn.elrotia.vocation.info.GridSpacingItemDecoration;
import cn.elrotia.vocation.info.api.Info;
import cn.elrotia.vocation.info.api.InfoRepository;
import cn.elrotia.vocation.info.api.SubJectBean;
import cn.elrotia.vocation.info.api.WorldTopicBean;
import cn.elrotia.vocation.masterMatrix.MasterMatrixDetailsNewActivity;
import cn.elrotia.vocation.masterMatrix.MasterMatrixNewActivity;
import cn.elrotia.vocation.masterMatrix.api.MasterMatrixApi;
import cn.elrotia.vocation.masterMatrix.model.MatrixItem;
import cn.elrotia.vocation.myclassroom.course.CourseRepository;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.api.CommonApiHelper;
import cn.elrotia.vocation.seastars.SeaStartsActivity;
import cn.elrotia.vocation.seastars.SeaStartsTopicDetailActivity;
import cn.elrotia.vocation.seastars.trend.TrendRepository;
import cn.elrotia.vocation.seastars.model.TopicInfo;
import cn.elrotia.vocation.user.BaseWebActivity;
import cn.elrotia.vocation.user.UserCache;
import cn.elrotia.vocation.user.image.UserViewHelper;
import com.youth.banner.Banner;
import com.youth.banner.indicator.RectangleIndicator;
import cn.elrotia.vocation.worldtopic.WorldTopicActivity;
import cn.elrotia.vocation.worldtopic.api.WorldTopicRepository;
import cn.elrotia.vocation.worldtopic.comment2.WorldTopicCommentState;

import com.google.android.material.tabs.TabLayout;
import com.luck.picture.lib.immersive.LightStatusBarUtils;
import com.youth.banner.listener.OnBannerListener;

import com.tbruyelle.rxpermissions2.RxPermissions;

import com.zhuge.analysis.stat.ZhugeSDK;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Also serves as the click listener for the header entry views registered in bindHomeClicks, so
 * every entry id is resolved by the single switch in onClick rather than by separate listeners.
 */
public class FamousClassroomFragment extends CommonBaseFragment implements View.OnClickListener {

    private static final String RECRUIT_URL = "http://recruit.example/#/notOpen?type=";

    /**
     * Scroll listener of the first master row, created once by syncScrollListeners together with
     * the second and third row listeners. A non-null value means the listener is already attached,
     * so repeat calls add no duplicates.
     */
    private RecyclerView.OnScrollListener firstScrollListener;
    /**
     * Null means setupCategoryTabs will build the category fragments, pager and tabs from scratch;
     * non-null means it only refreshes what exists. onViewCreated sets it back to null.
     */
    TabPagerAdapter categoryPagerAdapter;

    cn.elrotia.vocation.association.TabPagerAdapter associationAdapter;

    BaseListAdapter2<WorldTopicBean> worldTopicAdapter;
    BaseListAdapter2<SubJectBean> subjectAdapter;
    HomeBannerAdapter bannerAdapter;
    BaseListAdapter2<TopicInfo> seaStartsAdapter;

    /**
     * The three row adapters are created again on each successful loadMasterMatrix result rather
     * than updated in place, so each new split of the list is attached as a fresh adapter.
     */
    private FirstRowAdapter firstRowAdapter;

    private SecondRowAdapter secondRowAdapter;
    private ThirdRowAdapter thirdRowAdapter;

    /**
     * Items for the three master rows. loadMasterMatrix clears and refills them, and the row
     * adapters read them by position modulo their size, so a row's few items repeat across its
     * whole endless range.
     */
    private List<MatrixItem> firstRowItems = new ArrayList<>();

    private List<MatrixItem> secondRowItems = new ArrayList<>();

    private List<MatrixItem> thirdRowItems = new ArrayList<>();

    /**
     * Rebuilt on every setupAssociationTabs call, one title and one child fragment per
     * association, in the order the list arrived.
     */
    private List<String> associationTitles = new ArrayList<>();
    private List<Fragment> associationFragments = new ArrayList<>();
    private RecyclerView.OnScrollListener secondScrollListener;
    private RecyclerView.OnScrollListener thirdScrollListener;
    /**
     * Last scroll delta seen by any of the three row listeners. It is written first and then
     * passed to scrollBy on whichever of the other rows is idle.
     */
    private int syncDx;
    private int syncDy;
    /**
     * Remembers the value last applied by onScrolled, so the status bar style changes only when
     * scrollOffset crosses 600 pixels, not on every scroll event. It starts false, so the first
     * scroll while below the threshold applies the style once.
     */
    private boolean statusBarLight;

    @BindView(R.id.info_more_recycler)
    RecyclerView mRecyclerView;

    @BindView(R.id.swiperefreshLayout)
    SwipeRefreshLayout mRefreshLayout;
    /**
     * Main list adapter, built in setupRefreshAndScroll. observeCommentEvents subscribes only when
     * it exists, and its items are the ones whose comment counts the events change.
     */
    BaseListAdapter2<Info> infoAdapter;
    /**
     * Running sum of vertical scroll deltas of the main list, in pixels. It returns to 0 when the
     * list comes to rest with item 0 first visible and when scrollListToTopIfNeeded runs, which
     * clears any drift the summed deltas collect.
     */
    private long scrollOffset = 0;

    /**
     * Passed as the request argument when the subject grid loads its topics.
     */
    public static final int CONST_PUBLIC_1 = 1;
    private static final int CONST_EXTRA_2 = 2;
    private Unbinder unbinder;
    private Disposable bannerDisposable; // 轮播的 Disposable
    private Disposable worldTopicDisposable; // 评论事件的 Disposable
    private Disposable famousDisposable; // 课程分类的 Disposable
    private Disposable associationDisposable; // 社团列表的 Disposable
    private SharePopDialog shareDialog;
    private boolean bannerLoaded;
    /**
     * The pull-to-refresh listener sets it to true just before it reloads the main list.
     */
    boolean refreshing; // 是否是刷新状态
    private boolean dataLoaded;
    /**
     * Section recyclers that carry no view binding. Every method that uses one expects it to be
     * assigned before it is called, since none of them check it for null.
     */
    RecyclerView seaStartsRecycler;
    RecyclerView worldTopicRecycler;
    RecyclerView subjectRecycler;
    RecyclerView secondRowRecycler;

    RecyclerView thirdRowRecycler;
    /**
     * These flags stop a second item decoration from being added when the grid adapters are
     * rebuilt after onViewCreated resets them. Nothing sets them back to false, so each grid gets
     * one decoration per fragment instance.
     */
    private boolean subjectDecorationAdded;
    private boolean worldTopicDecorationAdded;

    /**
     * CONST_0 to CONST_2 serve both as list indices and as the case labels for i % 3 in
     * loadMasterMatrix. In the row adapters, CONST_1 stands in for a zero list size as the
     * divisor.
     */
    private static final int CONST_0 = 0;
    private static final int CONST_1 = 1;
    private static final int CONST_2 = 2;

    private static final int CONST_3 = 3;
    private static final int CONST_4 = 4;
    private static final int CONST_5 = 5;
    private static final int CONST_6 = 6;
    private static final int CONST_7 = 7;
    private static final int CONST_8 = 8;
    private static final int CONST_9 = 9;

    RecyclerView firstRowRecycler;

    /**
     * The three placeholders are made visible at the start of loadMasterMatrix; each is
     * null-checked before use.
     */
    View topPlaceholder;

    View middlePlaceholder;

    View bottomPlaceholder;

    /**
     * Tab strips and pagers for the category and association sections. setupCategoryTabs and
     * setupAssociationTabs each pair one strip with its pager.
     */
    TabLayout categoryTabs;
    TabLayout associationTabs;
    ViewPager categoryPager;
    ViewPager associationPager;
    Banner banner;

    /**
     * Without a login, opens the login selection screen and stops. A logged-in user with an empty
     * account id returns silently. Otherwise the id is parsed as a Long, which throws
     * NumberFormatException for a non-numeric id. Then the exercise appraisal URL is fetched by
     * its key, and the web page opens when the URL arrives on the main thread.
     */
    private void openExerciseAppraisal() {
        if (!MyApplication.getApp().isLogined()) {
            LoginSelectActivity.start(getActivity());
            return;
        }

        if (TextUtils.isEmpty(UserCache.getAccountId())) {
            return;
        }

        //获取测评URL
        final Long userId = Long.valueOf(UserCache.getAccountId());
        CommonApiHelper.getInstance().getUrl("url_appraisal_exercise")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<String>() {
                    @Override
                    public void onNext(String s) {
                        // Only the exact text uid={uid} is replaced; a URL without it opens
                        // unchanged. For account id 42 the fragment becomes uid=42.
                        s = s.replace("uid={uid}", "uid=" + String.valueOf(userId));
                        BaseWebActivity.start(getActivity(), s, 7);
                    }
                });
    }

    /**
     * Follows the same steps as openExerciseAppraisal (login, account id, placeholder
     * replacement), but with its own URL key and page code.
     */
    private void openPotentialAppraisal() {
        if (!MyApplication.getApp().isLogined()) {
            LoginSelectActivity.start(getActivity());
            return;
        }

        if (TextUtils.isEmpty(UserCache.getAccountId())) {
            return;
        }

        //获取测评URL
        final Long userId = Long.valueOf(UserCache.getAccountId());
        CommonApiHelper.getInstance().getUrl("url_appraisal_potential")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<String>() {
                    @Override
                    public void onNext(String s) {
                        s = s.replace("uid={uid}", "uid=" + String.valueOf(userId));
                        BaseWebActivity.start(getActivity(), s, 8);
                    }
                });
    }


    /**
     * Each case checks its destination's preconditions first. If one fails, it returns early with
     * a toast or the login screen. Cases with no checks open their screen directly.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.energy_more:
            case R.id.home_energy:
                // A null activity is handled like a missing network, so the toast shows and
                // nothing opens. The login check happens later, inside openAppraisalPage.
                if (getActivity() == null || !NetworkUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
                    ToastUtils.show(getContext(), getString(R.string.api_error_network_not_available));
                    return;
                }
                openAppraisalPage();
                break;

            case R.id.home_top_description:
                // No login or network check runs first. The description URL is fetched by key, and
                // the page opens only if the request emits; a failed request reaches only the
                // subscriber's default error handling.
                CommonApiHelper.getInstance().getUrl("app_description").
                        subscribeOn(Schedulers.io()).
                        observeOn(AndroidSchedulers.mainThread()).
                        subscribe(new CommonSubscriber<String>() {
                            @Override
                            public void onNext(String s) {
                                BaseWebActivity.start(getActivity(), s, 10);
                            }
                        });
                break;
            case R.id.home_master:
            case R.id.home_training_body:
            case R.id.home_training_more:

                // Login is checked before network here, so a logged-out user who is also offline
                // sees the login screen rather than the network toast.
                if (!MyApplication.getApp().isLogined()) {
                    LoginSelectActivity.start(getActivity());
                    return;
                }

                if (getActivity() == null
                        || !NetworkUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
                    ToastUtils.show(getContext(), getString(R.string.api_error_network_not_available));
                    return;
                }
                MasterMatrixNewActivity.startActivity(getContext());
                break;

            case R.id.home_dream:

            case R.id.home_company_info:
            case R.id.dream_more:

                // Unlike the branches above, this check stops only when an activity exists and the
                // network is down; with a null activity it goes on to start the screen. The campus
                // entry below applies the same rule but passes 1 instead of 0.
                if (getActivity() != null && !NetworkUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
                    ToastUtils.show(getContext(), getString(R.string.api_error_network_not_available));
                    return;
                }

                DreamLandActivity.start(getContext(), 0);

                break;

            case R.id.home_school_campus:
                if (getActivity() != null && !NetworkUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
                    ToastUtils.show(getContext(), getString(R.string.api_error_network_not_available));
                    return;
                }

                DreamLandActivity.start(getContext(), 1);

                break;

            // No login or network check: the essence list opens directly.
            case R.id.home_knowledge_essence:
            case R.id.recommend_info_more:
                InfoEssenceActivity.startActivity(getContext());
                break;

            // Opens directly with no checks, like the essence entry above.
            case R.id.course_more:
            case R.id.home_super_training:
                SuperTrainingActivity.startActivity(getContext());
                break;

            // Login first, then network, then the sea stars screen, the same order as the master
            // entries.
            case R.id.home_study_circle:
            case R.id.home_sea_starts_more:
                if (!MyApplication.getApp().isLogined()) {
                    LoginSelectActivity.start(getActivity());
                    return;
                }
                if (getActivity() == null || !NetworkUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
                    ToastUtils.show(getContext(), getString(R.string.api_error_network_not_available));
                    return;
                }
                SeaStartsActivity.start(getActivity());
                break;

            // Opens the topic screen at index 0 with no login or network check; topic grid items
            // open it at their own position instead.
            case R.id.home_world_headlines:
            case R.id.world_headlines_more:
                WorldTopicActivity.startActivity(getActivity(), 0);
                break;

            // This entry opens nothing; it only shows a toast.
            case R.id.energy_item_3:
                ToastUtils.show(getActivity(), getString(R.string.function_expect));
                break;

            // Network is checked here, and login inside openExerciseAppraisal, so an offline,
            // logged-out user gets the network toast first.
            case R.id.energy_item_1:
                if (getActivity() == null || !NetworkUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
                    ToastUtils.show(getContext(), getString(R.string.api_error_network_not_available));
                    return;
                }
                openExerciseAppraisal();
                break;

            case R.id.energy_item_2:
                if (getActivity() == null || !NetworkUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
                    ToastUtils.show(getContext(), getString(R.string.api_error_network_not_available));
                    return;
                }
                openPotentialAppraisal();
                break;

            // The three club ids share one path: login, then network, then the association list.
            case R.id.home_club_body_2:
            case R.id.home_club:
            case R.id.home_club_body:
                if (!MyApplication.getApp().isLogined()) {
                    LoginSelectActivity.start(getActivity());
                    return;
                }
                if (getActivity() == null
                        || !NetworkUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
                    ToastUtils.show(getContext(), getString(R.string.api_error_network_not_available));
                    return;
                }
                AssociationListActivity.startActivity(getActivity());
                break;
        }
    }

    /**
     * The Unbinder from ButterKnife is kept so onDestroyView can release the bindings of this
     * view.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.include_world_info, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Releases the view bindings and cancels the stored subscriptions, so late results do not
     * touch views that are gone. Each loader also disposes its previous Disposable before
     * subscribing again, and disposing one that is already disposed has no effect in RxJava.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (worldTopicDisposable != null) {
            worldTopicDisposable.dispose();
        }

        if (famousDisposable != null) {
            famousDisposable.dispose();
        }

        if (associationDisposable != null) {
            associationDisposable.dispose();
        }

        if (bannerDisposable != null) {
            bannerDisposable.dispose();
        }
    }

    /**
     * Shows the three placeholders, fetches the master list once and splits it over three rows.
     * Each result builds new row adapters and scrolls every row to the middle of its endless
     * range. Errors are printed to standard output after the subscriber's default error handling.
     */
    void loadMasterMatrix() {
        // 查询总舵主英雄榜，分三行展示
        if (topPlaceholder != null) {
            topPlaceholder.setVisibility(View.VISIBLE);
        }
        if (middlePlaceholder != null) {
            middlePlaceholder.setVisibility(View.VISIBLE);
        }
        if (bottomPlaceholder != null) {
            bottomPlaceholder.setVisibility(View.VISIBLE);
        }

        MasterMatrixApi.getInstance().list("")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<List<MatrixItem>>() {
                    @Override
                    public void onNext(List<MatrixItem> matrixItems) {
                        // Clearing first makes each result replace the rows rather than add to
                        // them.
                        firstRowItems.clear();
                        secondRowItems.clear();
                        thirdRowItems.clear();

                        // With one or two items, items are reused so that all three rows show
                        // something. One item fills every row with item 0. Two items give rows of
                        // [0], [1], [0].
                        if (matrixItems.size() == 1) {

                            firstRowItems.add(matrixItems.get(CONST_0));
                            secondRowItems.add(matrixItems.get(CONST_0));
                            thirdRowItems.add(matrixItems.get(CONST_0));
                        } else if (matrixItems.size() == 2) {

                            firstRowItems.add(matrixItems.get(CONST_0));
                            secondRowItems.add(matrixItems.get(CONST_1));
                            thirdRowItems.add(matrixItems.get(CONST_0));
                        } else {
                            for (int i = 0; i < matrixItems.size(); i++) {
                                int j = i % 3;
                                switch (j) {
                                    case CONST_0:
                                        firstRowItems.add(matrixItems.get(i));
                                        break;

                                    case CONST_1:
                                        secondRowItems.add(matrixItems.get(i));
                                        break;

                                    case CONST_2:
                                        thirdRowItems.add(matrixItems.get(i));
                                        break;
                                }


                            }
                        }

                        firstRowAdapter = new FirstRowAdapter();
                        secondRowAdapter = new SecondRowAdapter();
                        thirdRowAdapter = new ThirdRowAdapter();
                        firstRowRecycler.setAdapter(firstRowAdapter);

                        secondRowRecycler.setAdapter(secondRowAdapter);
                        thirdRowRecycler.setAdapter(thirdRowAdapter);

                        // Each row starts at Integer.MAX_VALUE / 2 = 1073741823, so it can be
                        // scrolled a long way in either direction. With three items in a row,
                        // 1073741823 % 3 = 0, so that row starts on its first item.
                        scrollToMiddle((LinearLayoutManager) firstRowRecycler.getLayoutManager(), Integer.MAX_VALUE / 2);
                        scrollToMiddle((LinearLayoutManager) secondRowRecycler.getLayoutManager(), Integer.MAX_VALUE / 2);
                        scrollToMiddle((LinearLayoutManager) thirdRowRecycler.getLayoutManager(), Integer.MAX_VALUE / 2);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        System.out.println(e);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                    }
                });
    }


    /**
     * Jumps without animation so that the given position is at offset 0, then turns on
     * stack-from-end in the layout manager. The callers cast each row's layout manager to
     * LinearLayoutManager, so any other manager type throws ClassCastException before this runs.
     */
    public void scrollToMiddle(LinearLayoutManager layoutManager, int position) {
        layoutManager.scrollToPositionWithOffset(position, 0);
        layoutManager.setStackFromEnd(true);
    }

    /**
     * 查询课程分类
     */
    void loadFamousCategories() {
        // Cancels any earlier category request, so only the newest result reaches
        // setupCategoryTabs; the new Disposable is stored in onSubscribe.
        if (famousDisposable != null) {
            famousDisposable.dispose();
        }
        FamousApi.getInstance().getContainers("0", 1, true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<List<FamousService.NewContainer>>() {
                    @Override
                    public void onNext(List<FamousService.NewContainer> categories) {
                        // If categoryPagerAdapter already exists, setupCategoryTabs ignores this
                        // list and only refreshes the current tabs.
                        setupCategoryTabs(categories);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        famousDisposable = d;
                    }
                });
    }

    /**
     * Used by the energy entries in onClick. Its login, account id and uid replacement steps match
     * the two appraisal methods above, but it fetches the general appraisal URL.
     */
    private void openAppraisalPage() {
        if (!MyApplication.getApp().isLogined()) {
            LoginSelectActivity.start(getActivity());
            return;
        }

        if (TextUtils.isEmpty(UserCache.getAccountId())) {
            return;
        }
        //获取测评URL
        final Long userId = Long.valueOf(UserCache.getAccountId());
        CommonApiHelper.getInstance().getUrl("url_appraisal")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<String>() {
                    @Override
                    public void onNext(String s) {
                        s = s.replace("uid={uid}", "uid=" + String.valueOf(userId));
                        BaseWebActivity.start(getActivity(), s, 3);
                    }
                });
    }

    /**
     * Takes no arguments; every section loads its data after the view exists.
     */
    public static FamousClassroomFragment newInstance() {
        return new FamousClassroomFragment();
    }

    void loadBanners() {
        // 查询轮播
        if (bannerDisposable != null) {
            // Cancels an earlier banner request so two results cannot both set up the banner.
            bannerDisposable.dispose();
        }
        UrlSigner.getInstance().fetchBannersMod1().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<List<ActivityResponse.ActivityInfo>>() {
                    @Override
                    public void onNext(List<ActivityResponse.ActivityInfo> banners) {
                        // The result may arrive when the banner view is not assigned; it is then
                        // dropped.
                        if (banner == null) {
                            return;
                        }

                        try {
                            // Only the first result builds the adapter and configures the banner.
                            // That setup ties the banner to the activity lifecycle, adds a
                            // rectangle indicator with a 2 dp radius and 8 dp and 16 dp widths,
                            // and sets a click listener. Later results only call start() again and
                            // keep the adapter built from the first list.
                            if (bannerAdapter == null) {
                                bannerAdapter = new HomeBannerAdapter(banners, getActivity());

                                banner.addBannerLifecycleObserver(getActivity())
                                        .setAdapter(bannerAdapter)
                                        .setIndicator(new RectangleIndicator(getActivity()))
                                        .setIndicatorRadius(DensityUtils.dp2px(2.0F))
                                        .setIndicatorWidth(DensityUtils.dp2px(8.0F), DensityUtils.dp2px(16.0F))
                                        .setOnBannerListener(new OnBannerListener() {
                                            @Override
                                            public void OnBannerClick(Object data, int position) {
                                                // Clicks go to the adapter by position. The null
                                                // check covers a click that arrives after
                                                // onViewCreated has cleared bannerAdapter.
                                                if (bannerAdapter != null) {
                                                    bannerAdapter.handleBannerClick(position);
                                                }
                                            }
                                        })
                                        .start();

                            } else {
                                banner.start();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        bannerDisposable = d;
                    }
                });

    }

    /**
     * Uses the same cancel-then-subscribe pattern as loadFamousCategories. Every result rebuilds
     * the association titles and fragments.
     */
    void loadAssociations() {
        if (associationDisposable != null) {
            associationDisposable.dispose();
        }
        AssociationApi.getInstance().listAssociations().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<List<AssociationItem>>() {
                    @Override
                    public void onNext(List<AssociationItem> associations) {
                        setupAssociationTabs(associations);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        associationDisposable = d;
                    }
                });

    }

    /**
     * On the first call, or after onViewCreated or a failure has cleared the adapter, builds the
     * topic grid adapter, binds it, loads it and sets its click handler. Later calls only redraw
     * the data already held, with no new request.
     */
    void setupWorldTopicList() {
        if (worldTopicAdapter == null) {
            worldTopicAdapter = new BaseListAdapter2<WorldTopicBean>(R.layout.info_topic_item) {
                @Override
                public void onBindItem(ListViewHolder<WorldTopicBean> holder, int position) {
                    WorldTopicBean course = getItem(position);
                    ImageView imageView = (ImageView) holder.getView(R.id.topic_image);
                    UserViewHelper.getInstance().loadImageWithDefault(getActivity(), imageView, course.image);
                }

                @Override
                public Observable<List<WorldTopicBean>> loadPage(final int loadIndex, final int pageSize) {
                    // Ignores loadIndex and pageSize, so every load makes the same request and
                    // keeps at most the first four topics.
                    return WorldTopicRepository.getInstance().getHomeTopics(2)
                            .map(new Function<List<WorldTopicBean>, List<WorldTopicBean>>() {
                                @Override
                                public List<WorldTopicBean> apply(List<WorldTopicBean> worldTopicBeans) throws Exception {

                                    List<WorldTopicBean> subjectBeans = new ArrayList<>();
                                    // More than four topics are copied into a new list of the
                                    // first four; four or fewer pass through as the same list
                                    // object. Six topics give items 0 to 3.
                                    if (worldTopicBeans.size() > 4) {
                                        subjectBeans.addAll(worldTopicBeans.subList(0, 4));
                                    } else {
                                        subjectBeans = worldTopicBeans;
                                    }

                                    return subjectBeans;
                                }
                            });
                }
            };
            // If any step throws, the adapter is set back to null so the next call builds it
            // again. The decoration flag is already true by then, so the rebuild adds no second
            // decoration.
            try {
                if (!worldTopicDecorationAdded) {
                    worldTopicRecycler.addItemDecoration(new GridSpacingItemDecoration(2, 20, false));
                    worldTopicDecorationAdded = true;
                }
                worldTopicAdapter.bindRecyclerView(worldTopicRecycler, false);
                worldTopicAdapter.refresh();

                worldTopicAdapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
                    @Override
                    public void onItemClick(View itemView, int position) {
                        if (worldTopicAdapter != null) {
                            WorldTopicActivity.startActivity(getActivity(), position);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                worldTopicAdapter = null;

            }
        } else {
            worldTopicAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Has the same lifecycle as setupWorldTopicList, for article subjects: build once, bind,
     * refresh and wire clicks, or just redraw when already built.
     */
    void setupSubjectList() {
        if (subjectAdapter == null) {
            subjectAdapter = new BaseListAdapter2<SubJectBean>(R.layout.info_topic_item) {
                @Override
                public void onBindItem(ListViewHolder<SubJectBean> holder, int position) {
                    SubJectBean course = getItem(position);
                    ImageView imageView = (ImageView) holder.getView(R.id.topic_image);

                    UserViewHelper.getInstance().loadImageWithDefault(getActivity(), imageView, course.image);
                }

                @Override
                public Observable<List<SubJectBean>> loadPage(final int loadIndex, final int pageSize) {
                    // As in the topic grid, the page arguments are ignored, and more than four
                    // subjects are cut to the first four in a new list.
                    return InfoRepository.getInstance().loadHomeTopics(CONST_PUBLIC_1).map(new Function<List<SubJectBean>, List<SubJectBean>>() {
                        @Override
                        public List<SubJectBean> apply(List<SubJectBean> subJectBeans) throws Exception {

                            List<SubJectBean> subjectBeans = new ArrayList<>();
                            if (subJectBeans.size() > 4) {
                                subjectBeans.addAll(subJectBeans.subList(0, 4));
                            } else {
                                subjectBeans = subJectBeans;
                            }

                            return subjectBeans;
                        }
                    });
                }
            };
            try {
                if (!subjectDecorationAdded) {
                    subjectRecycler.addItemDecoration(new GridSpacingItemDecoration(2, 20, false));
                    subjectDecorationAdded = true;
                }

                subjectAdapter.bindRecyclerView(subjectRecycler, false);
                subjectAdapter.refresh();

                subjectAdapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
                    @Override
                    public void onItemClick(View itemView, int position) {
                        if (subjectAdapter != null) {
                            // Records an analytics event before the subject screen opens with the
                            // clicked item.
                            ZhugeSDK.getInstance().track(getActivity(), "点击“文章专题”");

                            ArticleTopicsActivity.start(getActivity(), subjectAdapter.getItem(position));
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
                subjectAdapter = null;
            }
        } else {
            subjectAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the hot-topic list with the same build-once, reset-on-failure pattern as the grids,
     * but without an item decoration.
     */
    void setupSeaStartsList() {
        if (seaStartsAdapter == null) {
            seaStartsAdapter = new BaseListAdapter2<TopicInfo>(R.layout.adapter_item_home_sea_starts) {
                @Override
                public void onBindItem(ListViewHolder<TopicInfo> holder, int position) {
                    TopicInfo course = getItem(position);
                    UserViewHelper.getInstance().loadRoundedImageWithPlaceholder(holder.itemView.getContext(), (ImageView) holder.getView(R.id.image_item),
                                    course.getImage(), R.drawable.default_mini,
                                    (int) getResources().getDimension(R.dimen.size_dp_5));
                    // An empty topic name hides the name view. Otherwise the name is shown wrapped
                    // in # marks, so Travel becomes #Travel#.
                    if (StringUtils.isEmpty(course.getTopicName())) {
                        holder.setVisible(R.id.item_name, false);
                    } else {
                        holder.setText(R.id.item_name, "#" + course.getTopicName() + "#");
                        holder.setVisible(R.id.item_name, true);
                    }

                    TextView tv = (TextView) holder.getView(R.id.item_name);
                    holder.setText(R.id.item_content, course.getIntroduction());

                    // Hot topics get the hot icon at the right end of the name. Other topics have
                    // all compound drawables cleared, which matters because holders are reused and
                    // may still carry the icon from an earlier hot topic.
                    if (course.isHot()) {
                        Drawable drawable = getResources().getDrawable(R.mipmap.text_hot);
// 这一步必须要做,否则不会显示.
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        tv.setCompoundDrawables(null, null, drawable, null);
                    } else {

                        Drawable drawable = getResources().getDrawable(R.mipmap.text_hot);
// 这一步必须要做,否则不会显示.
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        tv.setCompoundDrawables(null, null, null, null);

                    }

                    holder.setText(R.id.item_name, "#" + course.getTopicName() + "#");
                }

                @Override
                public Observable<List<TopicInfo>> loadPage(final int loadIndex, final int pageSize) {

                    // Keeps at most the first three hot topics, regardless of the page arguments.
                    return TrendRepository.getInstance().getHotTopics()
                            .map(new Function<List<TopicInfo>, List<TopicInfo>>() {
                                @Override
                                public List<TopicInfo> apply(List<TopicInfo> list) throws Exception {
                                    List<TopicInfo> newList = list;
                                    // size() > 2 means at least three items, so subList(0, 3) is
                                    // always in range. A list of five gives items 0 to 2 in a new
                                    // ArrayList; lists of zero to two items pass through as the
                                    // same object.
                                    if (list.size() > 2) {
                                        List<TopicInfo> subBean = list.subList(0, 3);
                                        newList = new ArrayList<>(subBean);
                                        return newList;
                                    }
                                    return newList;
                                }
                            });
                }
            };
            try {
                seaStartsAdapter.bindRecyclerView(seaStartsRecycler, false);
                seaStartsAdapter.refresh();

                seaStartsAdapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
                    @Override
                    public void onItemClick(View itemView, int position) {
                        if (seaStartsAdapter != null) {
                            if (!MyApplication.getApp().isLogined()) {
                                LoginSelectActivity.start(getActivity());
                                return;
                            }
                            if (getActivity() == null || !NetworkUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
                                ToastUtils.show(getContext(), getString(R.string.api_error_network_not_available));
                                return;
                            }
                            SeaStartsTopicDetailActivity.startActivity(getActivity(), seaStartsAdapter.getItem(position).getId());
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
                seaStartsAdapter = null;
            }
        } else {
            seaStartsAdapter.notifyDataSetChanged();
        }
    }

    // 收藏
    void collectWorldTopic(Info item, final TextView view) {
        // Marks an article as collected for the logged-in account. The count view is disabled
        // while the request runs, so it cannot be tapped twice, and is enabled again on success or
        // error. On success, the local item's flag and count are updated and the view shows the
        // count with the collected icon.
        if (!MyApplication.getApp().isLogined()) {
            LoginSelectActivity.start(getActivity());
            return;
        }
        if (TextUtils.isEmpty(UserCache.getAccountId())) {
            return;
        }

        if (view != null) {
            view.setEnabled(false);
        }
        WorldTopicRepository.getInstance().collectArticle(UserCache.getAccountId(), item.id)
                .subscribe(new CommonSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        ToastUtils.show(getActivity(), getString(R.string.world_topic_collect_success));
                        item.collected = true;
                        // The local item changes only after the server call succeeds; a failed
                        // request leaves collected and collectCount untouched.
                        item.collectCount++;

                        if (view != null) {
                            view.setEnabled(true);
                            // After the increment, a count still at zero or below shows as 1,
                            // since this user has just collected the item. From 4 the view shows
                            // 5.
                            if (item.collectCount <= 0) {
                                view.setText("1");
                            } else {
                                view.setText(String.valueOf(item.collectCount));
                            }
                            view.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.ic_world_collect), null, null, null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtils.show(getActivity(), getString(R.string.world_topic_collect_error));
                        if (view != null) {
                            view.setEnabled(true);
                        }
                    }
                });
    }

    // 取消收藏
    void cancelCollectWorldTopic(Info item, final TextView view) {
        // Mirrors collectWorldTopic: same login and account id checks, the view disabled during
        // the request, and on success the flag cleared and the count reduced by one.
        if (!MyApplication.getApp().isLogined()) {
            LoginSelectActivity.start(getActivity());
            return;
        }
        if (TextUtils.isEmpty(UserCache.getAccountId())) {
            return;
        }

        if (view != null) {
            view.setEnabled(false);
        }

        WorldTopicRepository.getInstance().discollectArticle(UserCache.getAccountId(), item.id)
                .subscribe(new CommonSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {

                        ToastUtils.show(getActivity(), getString(R.string.world_topic_collect_cancel_success));
                        item.collected = false;
                        item.collectCount--;

                        if (view != null) {
                            view.setEnabled(true);

                            // A count at zero or below shows the collect label instead of a
                            // number. From 1 the count becomes 0 and the label appears.
                            if (item.collectCount <= 0) {
                                view.setText(getString(R.string.world_topic_collect));
                            } else {
                                view.setText(String.valueOf(item.collectCount));
                            }
                            view.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.ic_world_uncollect), null, null, null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtils.show(getActivity(), getString(R.string.world_topic_collect_cancel_error));
                        if (view != null) {
                            view.setEnabled(true);
                        }
                    }
                });
    }

    // 点赞
    void likeWorldTopic(Info item, final TextView view) {
        // Unlike collecting, liking checks neither login nor account id before the request. The
        // view is disabled until the request ends, whether it succeeds or fails.
        if (view != null) {
            view.setEnabled(false);
        }

        WorldTopicRepository.getInstance().commentHand(item.id)
                .subscribe(new CommonSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        item.starred = true;
                        item.starCount++;

                        if (view != null) {
                            view.setEnabled(true);
                            view.setCompoundDrawablesWithIntrinsicBounds(
                                    getResources().getDrawable(R.mipmap.ic_world_like), null, null, null);
                            // Shows 1 when the incremented count is still zero or below; from 7 it
                            // shows 8.
                            view.setText(item.starCount > 0 ? String.valueOf(item.starCount) : "1");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (view != null) {
                            view.setEnabled(true);
                        }
                    }
                });
    }

    // 取消点赞
    void cancelLikeWorldTopic(Info item, final TextView view) {
        // Mirrors likeWorldTopic: no login check, the view disabled during the request, and the
        // flag and count reduced only on success.
        if (view != null) {
            view.setEnabled(false);
        }

        WorldTopicRepository.getInstance().cancelCommentHand(item.id)
                .subscribe(new CommonSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {

                        item.starred = false;
                        item.starCount--;

                        if (view != null) {
                            view.setEnabled(true);
                            view.setCompoundDrawablesWithIntrinsicBounds(
                                    getResources().getDrawable(R.mipmap.ic_world_unlike), null, null, null);
                            // At zero or below the like label replaces the number; from 3 the view
                            // shows 2.
                            view.setText(item.starCount > 0 ? String.valueOf(item.starCount) : getString(R.string.world_topic_like));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (view != null) {
                            view.setEnabled(true);
                        }
                    }
                });
    }


    // 查询用户课程，缓存其课程 id
    private void syncUserTags() {
        // An empty account id skips the sync. There is no login check, and the id must parse as a
        // Long or the call throws before any request.
        if (TextUtils.isEmpty(UserCache.getAccountId())) {
            return;
        }

        final Long userId = Long.valueOf(UserCache.getAccountId());
        CourseRepository.getInstance().getCourseList(String.valueOf(userId), false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<List<FamousService.CourseDetail>>() {
                    @Override
                    public void onNext(List<FamousService.CourseDetail> courseDetails) {
                        List<String> courseIds = new ArrayList<>();
                        for (FamousService.CourseDetail course : courseDetails) {
                            courseIds.add(course.id);
                        }
                        // Each result replaces the stored ids. An empty course list stores an
                        // empty list, and a course with a duplicate id is stored once per
                        // occurrence.
                        CommonPrefs.getInstance().setBuyCourseIds(courseIds);
                    }
                });

    }

    /**
     * Wires the main list. InfoAdapter is bound with load-more on, a page size of 8 and the swipe
     * layout, then loads its first page. Pull-to-refresh reloads the same adapter. The scroll
     * listener keeps scrollOffset up to date, switches the status bar style, and tells
     * MainActivity whether scroll-to-top is allowed.
     */
    private void setupRefreshAndScroll() {
        infoAdapter = new InfoAdapter(this);
        infoAdapter.setSwipeRefreshLayout(mRefreshLayout);
        infoAdapter.bindRecyclerView(mRecyclerView, true);
        infoAdapter.setPageSize(8);
        // Page size and load-more are set before refresh, so the first load already uses them.
        infoAdapter.setLoadMoreEnabled(true);
        infoAdapter.refresh();

        // 刷新
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshing = true;
                infoAdapter.refresh();
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                try {
                    if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        // Only a list at rest with item 0 first visible resets the offset;
                        // mid-scroll positions keep the running sum.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            if (layoutManager.findFirstVisibleItemPosition() == 0) {
                                scrollOffset = 0;
                            }
                        }

                        // Scroll-to-top is offered from the fourth item on (first visible position
                        // 3 or more) and withdrawn above that. The cast expects the host to be
                        // MainActivity; any exception here is caught and printed.
                        if (layoutManager.findFirstVisibleItemPosition() >= 3) {
                            ((MainActivity) getActivity()).setCanScrollTop(true);
                        } else {
                            ((MainActivity) getActivity()).setCanScrollTop(false);

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                try {
                    scrollOffset += dy;

                    // Below 600 pixels of offset the status bar call gets false, and at 600 or
                    // more it gets true; the flag limits each call to the moment of crossing. For
                    // example, an offset of 580 plus dy 40 gives 620, so true is applied once and
                    // statusBarLight becomes false.
                    if (scrollOffset < 600) {
                        if (!statusBarLight) {
                            statusBarLight = true;
                            LightStatusBarUtils.setLightStatusBar(getActivity(), false);
                        }
                    } else {
                        if (statusBarLight) {
                            LightStatusBarUtils.setLightStatusBar(getActivity(), true);
                            statusBarLight = false;
                        }
                    }

                    // 接近顶部时不可返回顶部
                    if (getActivity() != null) {
                        // This runs on every scroll event under 100 pixels, so it overrides
                        // scroll-to-top even if onScrollStateChanged has just enabled it.
                        if (scrollOffset < 100) {
                            ((MainActivity) getActivity()).setCanScrollTop(false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 申请权限后显示分享弹窗
    void checkPermissionAndShare(String url, String content) {
        // On API 23 and above, storage and accounts permissions are requested first. RxPermissions
        // emits one value here, true only when every requested permission is granted. Below 23,
        // permissions are granted at install, so the dialog opens directly.
        if (Build.VERSION.SDK_INT >= 23) {
            new RxPermissions(this)
                    .request("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.GET_ACCOUNTS")
                    .subscribe(new CommonSubscriber<Boolean>() {
                        @Override
                        public void onNext(Boolean granted) {
                            super.onNext(granted);
                            if (granted) {
                                showShareDialog(url, content);
                            } else {
                                ToastUtils.show(getActivity(), getString(R.string.share_permission));
                            }
                        }
                    });
        } else {
            showShareDialog(url, content);
        }
    }

    private void showShareDialog(String url, String content) {
        // One dialog is reused: the first call creates it with the content and URL, and later
        // calls replace its data. A dialog that is already added is dismissed instead of shown, so
        // a second request while it is open closes it.
        if (shareDialog == null) {
            shareDialog = new SharePopDialog(getActivity(), content, url, null, null, null, 0, null);
        } else {
            shareDialog.setShareData(getActivity(), content, url, null, null, null, 0, null);
        }
        if (shareDialog.isAdded()) {
            shareDialog.dismiss();
        } else {
            shareDialog.show(getFragmentManager(), "");
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The section adapters are cleared because they were bound to the previous view's widgets;
        // with them null, the next load of each section builds a fresh adapter. The isAdded check
        // skips setup when the fragment is not attached. setupRefreshAndScroll must run before
        // observeCommentEvents, which subscribes only when infoAdapter exists.
        super.onViewCreated(view, savedInstanceState);

        if (isAdded()) {
            // 重置各 adapter
            categoryPagerAdapter = null;
            associationAdapter = null;
            subjectAdapter = null;
            bannerAdapter = null;
            worldTopicAdapter = null;
            seaStartsAdapter = null;
            // 现有列表的刷新和滚动事件
            setupRefreshAndScroll();
            // 同步用户课程标签
            syncUserTags();

            //监听
            observeCommentEvents();
        }
    }

    /**
     * 根据分类设置 tab 与页面
     */
    private void setupCategoryTabs(final List<FamousService.NewContainer> publicCategories) {

        // The first call builds one child fragment per category, with its id, its name and
        // extra_from set to 1 in the arguments, then creates the pager, tabs and listeners. When
        // an adapter is already present, the new categories are ignored and only the existing
        // pager and tab views are refreshed. Any exception is printed and swallowed.
        try {
            if (categoryPagerAdapter == null) {
                List<Fragment> fragments = new ArrayList<>();
                List<String> tabLayoutTitles = new ArrayList<>();
                for (int i = 0; i < publicCategories.size(); i++) {
                    tabLayoutTitles.add(publicCategories.get(i).name);
                    Fragment classroomFragment = FamousClassroomChildFragment.newInstance();
                    Bundle bundle = new Bundle();
                    bundle.putString("bundle_type_id", publicCategories.get(i).id);
                    bundle.putString("bundle_type_name", publicCategories.get(i).name);
                    bundle.putInt("extra_from", 1);
                    classroomFragment.setArguments(bundle);
                    fragments.add(classroomFragment);
                }

                categoryPagerAdapter = new TabPagerAdapter(getChildFragmentManager(), getActivity(), fragments, tabLayoutTitles);
                // The limit equals the tab count, so every category page stays alive once it has
                // been created; with 5 categories the pager keeps all 5.
                categoryPager.setOffscreenPageLimit(tabLayoutTitles.size()); // make cached all cost little
                categoryPager.setAdapter(categoryPagerAdapter);

                // setupWithViewPager refills the tabs from the adapter's titles, so the custom tab
                // views must be set after it, not before.
                categoryTabs.setupWithViewPager(categoryPager);

                for (int i = 0; i < categoryTabs.getTabCount(); i++) {
                    TabLayout.Tab tab = categoryTabs.getTabAt(i);
                    if (tab != null) {
                        tab.setCustomView(categoryPagerAdapter.createTabView(i)); // assign custom tab view
                    }
                }
                categoryTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        int position = tab.getPosition();
                        if (categoryPager != null) {
                            // Switches pages without animation when a tab is tapped.
                            categoryPager.setCurrentItem(position, false);
                            updateCategoryTabStyle(tab, true);
                            ZhugeSDK.getInstance().track(getActivity(), "点击或滑动“课程分类”");
                        }
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {
                        boolean selected = false;
                        updateCategoryTabStyle(tab, selected);
                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {

                    }
                });
                // The listener was added after the first tab was already selected, so it never
                // fired for that tab; the selected style is applied here directly. An empty
                // category list makes getTabAt return null, which the style method ignores.
                updateCategoryTabStyle(categoryTabs.getTabAt(0), true); // 选中初始tab
                categoryPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        if (categoryPager != null) {
                            // Asks the pager to lay out again once a page is selected, so it is
                            // measured for the new page.
                            categoryPager.requestLayout();
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });
            } else {
                try {
                    if (categoryPager != null && categoryTabs != null) {
                        // Reattaches the kept adapter if the pager has none before refreshing,
                        // since the refresh calls notifyDataSetChanged on the pager's adapter.
                        if (categoryPager.getAdapter() == null) {
                            categoryPager.setAdapter(categoryPagerAdapter);
                        }

                        categoryPager.getAdapter().notifyDataSetChanged();
                        // Tabs are rebuilt from the adapter again, which drops the earlier custom
                        // views, so they are set afresh below.
                        categoryTabs.setupWithViewPager(categoryPager);
                        for (int i = 0; i < categoryTabs.getTabCount(); i++) {
                            TabLayout.Tab tab = categoryTabs.getTabAt(i);
                            if (tab != null) {
                                tab.setCustomView(categoryPagerAdapter.createTabView(i)); // assign custom tab view
                            }
                        }

                        // Restyles the tab of the current page, because the new custom views start
                        // unstyled.
                        updateCategoryTabStyle(categoryTabs.getTabAt(categoryPager.getCurrentItem()), true); // 选中当前tab
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setupAssociationTabs(List<AssociationItem> associationItems) {

        // Each call rebuilds the titles and child fragments, and each fragment gets its
        // association id and type 1. The first call creates the adapter, page limit, tabs and
        // listeners. Later calls refresh the adapter, return to page 0, call clearAll, reapply the
        // custom views and restyle tab 0.
        try {
            associationTitles.clear();
            associationFragments.clear();
            for (int i = 0; i < associationItems.size(); i++) {
                associationTitles.add(associationItems.get(i).name);
                Fragment associationFragment = AssociationChildFragment.newInstance();
                Bundle bundle = new Bundle();
                bundle.putString("id", associationItems.get(i).id);
                bundle.putInt("type", 1);
                associationFragment.setArguments(bundle);
                associationFragments.add(associationFragment);
            }

            if (associationAdapter == null) {
                associationAdapter = new cn.elrotia.vocation.association.TabPagerAdapter(getChildFragmentManager(), getActivity(), associationFragments, associationTitles, 1);
                // As with categories, the limit equals the number of associations, so every
                // association page stays alive once created.
                associationPager.setOffscreenPageLimit(associationTitles.size()); // make cached all cost little
                associationPager.setAdapter(associationAdapter);

                associationTabs.setupWithViewPager(associationPager);

                for (int i = 0; i < associationTabs.getTabCount(); i++) {
                    TabLayout.Tab tab = associationTabs.getTabAt(i);
                    if (tab != null) {
                        tab.setCustomView(associationAdapter.getTabView(i)); // assign custom tab view
                    }
                }
                associationTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        int position = tab.getPosition();
                        if (associationPager != null) {
                            associationPager.setCurrentItem(position, false);
                            updateAssociationTabStyle(tab, true);
                        }
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {
                        boolean selected = false;
                        updateAssociationTabStyle(tab, selected);
                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {

                    }
                });
                // The first tab was selected before the listener existed, so its selected style is
                // applied here directly.
                updateAssociationTabStyle(associationTabs.getTabAt(0), true); // 选中初始tab
                associationPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        if (associationPager != null) {
                            associationPager.requestLayout();
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });
            } else {
                try {
                    // The adapter is refreshed first, then the pager returns to page 0, and only
                    // then are the custom tab views reapplied.
                    associationAdapter.notifyDataSetChanged();
                    associationPager.setCurrentItem(0);
                    associationAdapter.clearAll();
                    for (int i = 0; i < associationTabs.getTabCount(); i++) {
                        TabLayout.Tab tab = associationTabs.getTabAt(i);
                        if (tab != null) {
                            tab.setCustomView(associationAdapter.getTabView(i)); // assign custom tab view
                        }
                    }
                    updateAssociationTabStyle(associationTabs.getTabAt(0), true); // 选中初始tab
                    // Each call through this branch adds one more page listener on top of those
                    // already attached; each of them only requests a layout.
                    associationPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        }

                        @Override
                        public void onPageSelected(int position) {
                            if (associationPager != null) {
                                associationPager.requestLayout();
                            }
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 切换 tab 样式
     *
     * @param tab
     * @param selected 是否选中
     */
    private void updateCategoryTabStyle(TabLayout.Tab tab, boolean selected) {
        // Does nothing for a missing tab or a tab without a custom view. The custom view must
        // contain tab_text and indicator; otherwise findViewById returns null and the next line
        // throws. INVISIBLE rather than GONE keeps the indicator's space, so a tab does not change
        // size when the selection moves.
        if (tab != null && tab.getCustomView() != null) {
            TextView textView = tab.getCustomView().findViewById(R.id.tab_text);
            View indicator = tab.getCustomView().findViewById(R.id.indicator);
            if (selected) {
                textView.setTextColor(getResources().getColor(R.color.color_222222));
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                indicator.setVisibility(View.VISIBLE);
            } else {
                textView.setTextColor(getResources().getColor(R.color.gray_800));
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                indicator.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Applies the same styling as updateCategoryTabStyle, but any exception, such as a custom view
     * lacking tab_text or indicator, is printed and swallowed.
     */
    private void updateAssociationTabStyle(TabLayout.Tab tab, boolean selected) {
        try {
            if (tab != null && tab.getCustomView() != null) {
                if (tab.getCustomView() != null) {
                    TextView textView = tab.getCustomView().findViewById(R.id.tab_text);
                    View indicator = tab.getCustomView().findViewById(R.id.indicator);
                    if (selected) {
                        textView.setTextColor(getResources().getColor(R.color.color_222222));
                        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        indicator.setVisibility(View.VISIBLE);
                    } else {
                        textView.setTextColor(getResources().getColor(R.color.gray_800));
                        textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        indicator.setVisibility(View.INVISIBLE);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 观察评论事件，同步刷新资讯列表的评论数
     */
    private void observeCommentEvents() {
        // Replaces any earlier subscription, so at most one listener adjusts the main list's
        // comment counts at a time.
        if (worldTopicDisposable != null) {
            worldTopicDisposable.dispose();
        }
        if (infoAdapter != null) {
            EventBus.getInstance().toObservable(WorldTopicCommentState.class)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CommonSubscriber<WorldTopicCommentState>() {
                        @Override
                        public void onNext(WorldTopicCommentState commentEvent) {
                            // Only events with the home topic tag and a position that resolves to
                            // an item are applied. A loading event lowers the count but never
                            // below zero; any other event raises it. From 0 a loading event leaves
                            // 0; from 2 any other event gives 3.
                            if (TextUtils.equals("refresh_home_world_topic_comment", commentEvent.getTag())
                                    && infoAdapter.getItem(commentEvent.getPosition()) != null) {
                                if (commentEvent.isLoading()) {
                                    if (infoAdapter.getItem(commentEvent.getPosition()).commentCount > 0) {
                                        infoAdapter.getItem(commentEvent.getPosition()).commentCount--;
                                    }
                                } else {
                                    infoAdapter.getItem(commentEvent.getPosition()).commentCount++;
                                }
                                // Only the changed row is redrawn.
                                infoAdapter.notifyItemChanged(commentEvent.getPosition());
                            }
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            super.onSubscribe(d);
                            worldTopicDisposable = d;
                        }
                    });
        }
    }

    // 滚动到顶部
    public void scrollListToTopIfNeeded() {
        // When the first visible item is past 15, the list first jumps to item 10, so the smooth
        // scroll animates over about ten items instead of the whole distance. From item 40, it
        // jumps to 10 and then animates up. scrollOffset is reset at once, so the status bar logic
        // treats the list as at the top.
        if (mRecyclerView != null) {
            try {
                if (mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                    layoutManager.findFirstVisibleItemPosition();
                    if (layoutManager.findFirstVisibleItemPosition() > 15) {
                        mRecyclerView.scrollToPosition(10);
                    }

                }
                mRecyclerView.smoothScrollToPosition(0);
                scrollOffset = 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 为首页各入口设置点击事件
     *
     * @param holder
     */
    void bindHomeClicks(ListViewHolder holder) {
        try {
            // Makes this fragment the click listener of the header entries in the given holder, so
            // taps go through onClick. If any lookup throws, the exception is printed and the
            // remaining entries are left without a listener.
            holder.getView(R.id.home_top_description).setOnClickListener(this);

            // 梦幻乐园
            holder.getView(R.id.home_dream).setOnClickListener(this);

            // 总舵主英雄榜
            holder.getView(R.id.home_master).setOnClickListener(this);

            // 能量场
            holder.getView(R.id.home_energy).setOnClickListener(this);

            holder.getView(R.id.home_super_training).setOnClickListener(this);

            // 全球热点
            holder.getView(R.id.home_world_headlines).setOnClickListener(this);

            // 资讯精华
            holder.getView(R.id.home_knowledge_essence).setOnClickListener(this);

            holder.getView(R.id.home_study_circle).setOnClickListener(this);

            // 社团
            holder.getView(R.id.home_club).setOnClickListener(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Links the three master rows, so that dragging one moves the other two by the same delta.
     * Each listener is created and attached once, and all three share syncDx and syncDy to carry
     * the delta.
     */
    void syncScrollListeners() {

        if (firstScrollListener == null) {

            firstScrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    syncDx = dx;
                    syncDy = dy;
                    // A row moved only by scrollBy stays idle, so this early return stops the rows
                    // being driven from echoing the delta back into a loop. Only the row being
                    // dragged or flung passes its movement on.
                    if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                        return;
                    }
                    // A row that is itself being dragged or flung is left alone, so two gestures
                    // do not fight over it.
                    if (secondRowRecycler.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                        secondRowRecycler.scrollBy(syncDx, syncDy);
                    }
                    if (thirdRowRecycler.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                        thirdRowRecycler.scrollBy(syncDx, syncDy);
                    }
                }

                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // When this row comes to rest, an ACTION_CANCEL at 0, 0 is sent to all three
                    // rows, so none keeps a half-finished touch gesture from the shared movement.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        firstRowRecycler.dispatchTouchEvent(MotionEvent.obtain(
                                SystemClock.uptimeMillis(),
                                SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
                        secondRowRecycler.dispatchTouchEvent(MotionEvent.obtain(
                                SystemClock.uptimeMillis(),
                                SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
                        thirdRowRecycler.dispatchTouchEvent(MotionEvent.obtain(
                                SystemClock.uptimeMillis(),
                                SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));

                    }
                }
            };

            firstRowRecycler.addOnScrollListener(firstScrollListener);


        }

        if (secondScrollListener == null) {

            // Same logic as the first row's listener, with the first and third rows following the
            // second.
            secondScrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    syncDx = dx;
                    syncDy = dy;

                    if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                        return;
                    }

                    if (firstRowRecycler.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                        firstRowRecycler.scrollBy(syncDx, syncDy);
                    }

                    if (thirdRowRecycler.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                        thirdRowRecycler.scrollBy(syncDx, syncDy);
                    }
                }

                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        firstRowRecycler.dispatchTouchEvent(MotionEvent.obtain(
                                SystemClock.uptimeMillis(),
                                SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
                        secondRowRecycler.dispatchTouchEvent(MotionEvent.obtain(
                                SystemClock.uptimeMillis(),
                                SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
                        thirdRowRecycler.dispatchTouchEvent(MotionEvent.obtain(
                                SystemClock.uptimeMillis(),
                                SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));

                    }
                }
            };

            secondRowRecycler.addOnScrollListener(secondScrollListener);


        }

        if (thirdScrollListener == null) {

            // Same logic again, with the first and second rows following the third.
            thirdScrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    syncDx = dx;
                    syncDy = dy;

                    if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                        return;
                    }

                    if (firstRowRecycler.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                        firstRowRecycler.scrollBy(syncDx, syncDy);
                    }


                    if (secondRowRecycler.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                        secondRowRecycler.scrollBy(syncDx, syncDy);
                    }
                }

                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        firstRowRecycler.dispatchTouchEvent(MotionEvent.obtain(
                                SystemClock.uptimeMillis(),
                                SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
                        secondRowRecycler.dispatchTouchEvent(MotionEvent.obtain(
                                SystemClock.uptimeMillis(),
                                SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
                        thirdRowRecycler.dispatchTouchEvent(MotionEvent.obtain(
                                SystemClock.uptimeMillis(),
                                SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));

                    }
                }
            };
            thirdRowRecycler.addOnScrollListener(thirdScrollListener);


        }

    }

    /**
     * An endless adapter: getItemCount reports Integer.MAX_VALUE, and each position shows
     * firstRowItems at position % size. With 4 items, position 1073741823 shows item 3. An empty
     * list binds nothing, so a reused view keeps the image and click listener it already had.
     */
    class FirstRowAdapter extends RecyclerView.Adapter<FirstRowAdapter.FirstRowViewHolder> {

        @Override
        public void onBindViewHolder(@NonNull FirstRowViewHolder holder, final int position) {

            // The image and the click target use the same modulo index, so a tap opens the item
            // that is shown.
            if (firstRowItems != null && firstRowItems.size() > CONST_0) {
                UserViewHelper.getInstance().loadRoundedImageWithPlaceholder(holder.image.getContext(), holder.image,
                        firstRowItems.get(position % (firstRowItems.size() == CONST_0 ? CONST_1 : firstRowItems.size())).image,
                        R.drawable.default_mini, (int) getResources().getDimension(R.dimen.dp_15));

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Here network is checked before login, the reverse of most onClick
                        // entries, so an offline, logged-out user gets the network toast.
                        if (getActivity() == null
                                || !NetworkUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
                            ToastUtils.show(getContext(), getString(R.string.api_error_network_not_available));
                            return;
                        }

                        if (!MyApplication.getApp().isLogined()) {
                            LoginSelectActivity.start(getActivity());
                            return;
                        }

                        MasterMatrixDetailsNewActivity.startActivity(getContext(), firstRowItems
                                .get(position % (firstRowItems.size() == CONST_0 ? CONST_1 : firstRowItems.size())).id);
                    }
                });

            }
        }

        @NonNull
        @Override
        public FirstRowViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // All three row adapters inflate the same item layout and differ only in the list they
            // read.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.killer_item, parent, false);

            return new FirstRowViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // A count of Integer.MAX_VALUE makes the row effectively endless; loadMasterMatrix
            // starts each row at the midpoint through scrollToMiddle.
            return Integer.MAX_VALUE;
        }

        class FirstRowViewHolder extends RecyclerView.ViewHolder {

            ImageView image;
            public FirstRowViewHolder(@NonNull View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.image);
            }
        }
    }


    /**
     * Uses the same endless mapping, binding and click rules as FirstRowAdapter, over
     * secondRowItems.
     */
    class SecondRowAdapter extends RecyclerView.Adapter<SecondRowAdapter.SecondRowViewHolder> {

        @Override
        public void onBindViewHolder(@NonNull SecondRowViewHolder holder, final int position) {

            if (secondRowItems != null && secondRowItems.size() > CONST_0) {

                UserViewHelper.getInstance().loadRoundedImageWithPlaceholder(holder.image.getContext(), holder.image,
                        secondRowItems.get(position % (secondRowItems.size() == CONST_0 ? CONST_1 : secondRowItems.size())).image,
                        R.drawable.default_mini, (int) getResources().getDimension(R.dimen.dp_15));

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getActivity() == null
                                || !NetworkUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
                            ToastUtils.show(getContext(), getString(R.string.api_error_network_not_available));
                            return;
                        }

                        if (!MyApplication.getApp().isLogined()) {
                            LoginSelectActivity.start(getActivity());
                            return;
                        }

                        MasterMatrixDetailsNewActivity.startActivity(getContext(), secondRowItems
                                .get(position % (secondRowItems.size() == CONST_0 ? CONST_1 : secondRowItems.size())).id);
                    }
                });
            }
        }

        @NonNull
        @Override
        public SecondRowViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.killer_item, parent, false);

            return new SecondRowViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return Integer.MAX_VALUE;
        }

        class SecondRowViewHolder extends RecyclerView.ViewHolder {

            ImageView image;
            public SecondRowViewHolder(@NonNull View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.image);
            }
        }
    }

    /**
     * Uses the same endless mapping, binding and click rules as FirstRowAdapter, over
     * thirdRowItems.
     */
    class ThirdRowAdapter extends RecyclerView.Adapter<ThirdRowAdapter.ThirdRowViewHolder> {

        @Override
        public void onBindViewHolder(@NonNull ThirdRowViewHolder holder, final int position) {

            if (thirdRowItems != null && thirdRowItems.size() > CONST_0) {

                UserViewHelper.getInstance().loadRoundedImageWithPlaceholder(holder.image.getContext(), holder.image,
                        thirdRowItems.get(position % (thirdRowItems.size() == CONST_0 ? CONST_1 : thirdRowItems.size())).image,
                        R.drawable.default_mini, (int) getResources().getDimension(R.dimen.dp_15));


                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getActivity() == null
                                || !NetworkUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
                            ToastUtils.show(getContext(), getString(R.string.api_error_network_not_available));
                            return;
                        }

                        if (!MyApplication.getApp().isLogined()) {
                            LoginSelectActivity.start(getActivity());
                            return;
                        }

                        MasterMatrixDetailsNewActivity.startActivity(getContext(), thirdRowItems
                                .get(position % (thirdRowItems.size() == CONST_0 ? CONST_1 : thirdRowItems.size())).id);
                    }
                });

            }
        }

        @NonNull
        @Override
        public ThirdRowViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.killer_item, parent, false);

            return new ThirdRowViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return Integer.MAX_VALUE;
        }

        class ThirdRowViewHolder extends RecyclerView.ViewHolder {

            ImageView image;
            public ThirdRowViewHolder(@NonNull View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.image);
            }
        }
    }
}
