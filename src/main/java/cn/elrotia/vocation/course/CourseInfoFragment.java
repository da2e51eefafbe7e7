/*
 * Shows one course's detail screen: a strip of promo videos driving an embedded player, title and
 * study stats, a price and purchase bar, a coupon badge, and tabs for introduction, catalog,
 * comments and optional related content. onViewCreated reads the arguments, sizes the player,
 * subscribes to bus events and calls refreshPlayback, which asks the view model for course info
 * once the view exists and is visible. The courseInfo observer stores courseDetail, builds the
 * tabs, then redraws the bottom bar and the video area. currentIndex, currentVideoId, drmEnabled
 * and playbackStarted are shared by strip taps, player callbacks and visibility changes, and
 * loginPending holds off repeat loads until a login or matching payment event clears it.
 */
package cn.elrotia.vocation.course;

import android.content.pm.ActivityInfo;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.util.ClickUtils;
import cn.elrotia.common.util.DensityUtils;
import cn.elrotia.common.util.NetworkUtils;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.player.IjkVideoView;
import cn.elrotia.player.PlayerView;
import cn.elrotia.vocation.MainActivity;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.analytics.AnalyticsTracker;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.association.widget.SpaceItemDecoration;
import cn.elrotia.vocation.common.MyApplication;
import cn.elrotia.vocation.common.NetworkDialogs;
import cn.elrotia.vocation.common.base.BaseFragment;
import cn.elrotia.vocation.course.api.CourseApi;
import cn.elrotia.vocation.course.api.CourseService;
import cn.elrotia.vocation.course.adapter.CourseChapterAdapter2;
import cn.elrotia.vocation.course.adapter.CourseVideoAdapter;
import cn.elrotia.vocation.course.adapter.TabPagerAdapter;
import cn.elrotia.vocation.course.fragment.CourseCatalogFragment;
import cn.elrotia.vocation.course.fragment.CourseDiscussFragment;
import cn.elrotia.vocation.course.fragment.CourseIntroductionFragment;
import cn.elrotia.vocation.course.fragment.CourseSuggestionFragment;
import cn.elrotia.vocation.course.util.PlayChecker;
import cn.elrotia.vocation.course.model.CoursePayEvent;
import cn.elrotia.vocation.course.model.CoursePriceInfo;
import cn.elrotia.vocation.course.model.ToggleItem;
import cn.elrotia.vocation.course.viewmodel.CourseInfoViewModel;
import cn.elrotia.vocation.pager.GainSuccessDialog;
import cn.elrotia.vocation.pay.PayNewActivity;
import cn.elrotia.vocation.pay.api.PayService;
import cn.elrotia.vocation.practice.bean.PracticeStepBean;
import cn.elrotia.vocation.user.UserCache;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.util.LoginUtils;
import cn.elrotia.vocation.util.NumberFormatUtil;
import cn.elrotia.vocation.util.ShareUtil;
import cn.elrotia.vocation.util.StringUtil;
import cn.elrotia.vocation.video.VideoSwitchPrefs;
import cn.elrotia.vocation.widget.LoadingDialog;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 课程基本信息
 */
public class CourseInfoFragment extends BaseFragment<CourseInfoViewModel> implements AppBarLayout.OnOffsetChangedListener {

    @BindView(R.id.pay_appbar)
    AppBarLayout appBarLayout;

    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;

    @BindView(R.id.viewpager_detail)
    ViewPager mViewPager;

    @BindView(R.id.video_view)
    PlayerView mPlayerView;

    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.bottom_cl)
    LinearLayout bottom_cl;
    @BindView(R.id.bottom_ll)
    LinearLayout bottom_ll;
    @BindView(R.id.bottom_ll_ll)
    LinearLayout bottom_ll_ll;
    @BindView(R.id.video_image_view)
    ImageView mVideoImageView;
    @BindView(R.id.video_image_view_bg)
    ImageView mVideoImageViewBg;
    @BindView(R.id.ll_play_error)
    LinearLayout ll_play_error;
    @BindView(R.id.tv_error_info)
    TextView tv_error_info;
    @BindView(R.id.ll_load_video)
    LinearLayout ll_load_video;
    @BindView(R.id.rl_play_video)
    RelativeLayout rlPlayVideo;
    @BindView(R.id.time_tv)
    TextView timeTv;
    @BindView(R.id.cover_map_iv)
    ImageView coverMapIv;
    @BindView(R.id.course_coupon)
    ImageView mCourseCoupon;
    @BindView(R.id.download_tv)
    TextView download_tv;
    @BindView(R.id.study_tv)
    TextView study_tv;
    @BindView(R.id.study_new_tv)
    TextView studyNewTv;
    @BindView(R.id.left)
    ConstraintLayout left;
    @BindView(R.id.lin)
    View lin;
    @BindView(R.id.parent_body)
    ConstraintLayout mParentBody;
    @BindView(R.id.flag)
    View mTopRecycleLine;
    @BindView(R.id.add_wx_constraint_layout)
    ConstraintLayout add_wx_constraint_layout;
    @BindView(R.id.first_cl)
    ConstraintLayout firstConstraintLayout;
    @BindView(R.id.top_recycler_view)
    RecyclerView topRecyclerView;
    @BindView(R.id.video_image_view_pause)
    ImageView video_image_view_pause;
    //课程原价
    @BindView(R.id.course_money_gry)
    TextView course_money_gry;
    @BindView(R.id.course_money_red)
    TextView course_money_red;
    @BindView(R.id.purchase_tv)
    TextView purchase_tv;
    @BindView(R.id.course_money_unit_red)
    TextView course_money_unit_red;

    private String currentVideoUrl;

    /**
     * Returned by ButterKnife.bind in onCreateView and unbound in onDestroyView, after which every
     * bound view field is null.
     */
    private Unbinder butterKnifeUnbinder;

    /**
     * Bus subscriptions for payment, login and study-toggle events; each observe method disposes
     * the previous one before subscribing again, and onDestroyView disposes all three.
     */
    private Disposable payEventDisposable;
    private Disposable loginEventDisposable;
    private Disposable studyCompleteDisposable;
    /**
     * Latest course detail delivered by the courseInfo observer; null until the first load, so
     * most click handlers return early while it is null.
     */
    private CourseApi.CourseDetailInfo courseDetail;
    /**
     * Read from the "intent_course_id" argument in onViewCreated and passed to every view-model
     * request, the pay screen and the child tab fragments.
     */
    private String courseId;
    /**
     * Used only as the id of the type analytics event sent in onVisible.
     */
    private String bundleTypeId;
    /**
     * Read from "intent_course_info_from"; 1 picks the activity layout, forces userVisible to true
     * and turns off the 4dp corner rounding of the player and cover image.
     */
    private int fromType;
    /**
     * Gates loading in refreshPlayback and, in the PlayOtherListener, causes playback that starts
     * while the page is off screen to be paused again.
     */
    private boolean userVisible;
    /**
     * Set in onViewCreated, so a refreshPlayback that setUserVisibleHint triggers before the view
     * exists only pauses instead of loading.
     */
    private boolean viewCreated;
    /**
     * Set to true once refreshPlayback has requested course info, so later visibility changes only
     * pause; the login-success and matching payment events set it back to false right before
     * calling refreshPlayback to force a reload.
     */
    private boolean loginPending;

    /**
     * Links cut out of the course content HTML by applyCourseDetail and handed to the introduction
     * tab.
     */
    List<String> introImageUrls = new ArrayList<>();

    /**
     * Related-content lists refilled on every course detail: relatedCourses from
     * recommendCoursesList, relatedClasses from recommendArticleList and relatedArticles from
     * recommendCompanyList; the suggestion tab keeps a reference to these same list objects.
     */
    List<CourseApi.RecommendCourse> relatedCourses = new ArrayList<>();
    List<CourseApi.ArticleInfo> relatedClasses = new ArrayList<>();
    List<CourseApi.CompanyInfo> relatedArticles = new ArrayList<>();

    /**
     * Child pages created by setupTabs; suggestionFragment stays null when no related content
     * existed at the first load.
     */
    private CourseIntroductionFragment introductionFragment;
    private CourseCatalogFragment catalogFragment;
    private CourseDiscussFragment discussFragment;
    private CourseSuggestionFragment suggestionFragment;
    /**
     * Last non-empty coupon list received; set to null when an empty or null list arrives.
     */
    private List<CourseService.CouponInfo> couponList;

    private CourseChapterAdapter2 topRecyclerAdapter = null;
    /**
     * Adapter for the promo video strip, created on the first setupTopRecycler call and set to
     * null in onDestroyView; every playback helper reads the current item from it.
     */
    private CourseVideoAdapter chapterAdapter = null;

    /**
     * Copied from the selected item's videoEncrypt before each startPlayback, where it decides
     * whether the app's DRM server is attached or stopped.
     */
    private boolean drmEnabled;
    /**
     * Makes setupTabs run once per view; onDestroyView resets it so a recreated view gets new
     * tabs.
     */
    private boolean dataLoaded = false;
    /**
     * currentIndex is the strip position of the video in the player; playerHeight is computed in
     * adjustPlayerSize and reused by onOffsetChanged as the scroll threshold.
     */
    private int currentIndex = 0, playerHeight = 0;
    /**
     * videoCode of the current item, passed to setVideoPath in startPlayback.
     */
    private String currentVideoId = "";
    //播放标志，防止重复点击
    private boolean playbackStarted = false;

    /**
     * Only one login subscription may exist, so an earlier one is disposed before subscribing
     * again.
     */
    private void observeLoginEvents() {
        if (loginEventDisposable != null) {
            loginEventDisposable.dispose();
        }
        // The bus delivers every String event; events are observed on the main thread because the
        // handler touches views and the player.
        EventBus.getInstance()
                .toObservable(String.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<String>() {
                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                    public void onNext(String s) {
                        // Only the "login_success" marker matters, and only while attached;
                        // clearing loginPending first lets refreshPlayback pass its gate and load
                        // course info again.
                        if (TextUtils.equals(s, "login_success") && !isDetached()) {
                            loginPending = false;
                            refreshPlayback();
                            refreshCatalog();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Kept so onDestroyView or the next call can dispose this subscription.
                        loginEventDisposable = d;
                    }
                });
    }

    /**
     * 初始化课程视频列表
     */
    private void setupTopRecycler() {
        // The decoration, layout manager and adapter are built only on the first call; on later
        // calls only the course id is set again, so spacing decorations do not pile up on the
        // RecyclerView.
        if (chapterAdapter == null) {
            topRecyclerView.addItemDecoration(new SpaceItemDecoration((int) (getResources().getDimension(R.dimen.dp_12)), 0, (int) (getResources().getDimension(R.dimen.dp_12))));
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            topRecyclerView.setLayoutManager(linearLayoutManager);
            chapterAdapter = new CourseVideoAdapter(getContext(), "1");
            chapterAdapter.bindRecyclerView(topRecyclerView, false);
        } else {
            chapterAdapter.setCourseId("1");
        }

        // The click listener is replaced on every call, so only one handler is active at a time.
        chapterAdapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Taps do nothing unless the user is logged in and online.
                if (!LoginUtils.ensureLoggedInAndOnline(getContext())) {
                    return;
                }
                //当前网络类型
                int networkType = NetworkUtils.getNetworkType(getContext());
                // With more than two items the tapped item is scrolled 8dp from the start edge;
                // shorter strips are left where they are.
                if (chapterAdapter.getItemCount() > 2) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) topRecyclerView.getLayoutManager();
                    linearLayoutManager.scrollToPositionWithOffset(position, DensityUtils.dp2px(8.0F));
                    linearLayoutManager.setStackFromEnd(true);
                }
                // When the network type is not 1 and the video switch preference is off, the
                // current video is paused before the network dialog appears.
                if (networkType != 1 && !VideoSwitchPrefs.isVideoSwitchOn()) {
                    pausePlayer(false);
                }
                // The first runnable selects and starts the tapped video; the second only resumes
                // the existing player and marks the current item as playing.
                NetworkDialogs.showMobileNetworkDialog(getContext(), false,
                        new Runnable() {
                            @Override
                            public void run() {
                                // First playback since playbackStarted was last reset: record the
                                // tapped index and start that video directly.
                                if (!playbackStarted) {
                                    playbackStarted = true;
                                    currentIndex = position;
                                    // A tap on an item without a videoCode is ignored, but
                                    // playbackStarted and currentIndex have already been changed.
                                    if (chapterAdapter == null || chapterAdapter.getSize() == 0 || chapterAdapter.getItem(position) == null || chapterAdapter.getItem(position).videoCode == null) {
                                        return;
                                    }
                                    currentVideoId = chapterAdapter.getItem(position).videoCode;
                                    drmEnabled = chapterAdapter.getItem(position).videoEncrypt;
                                    // The last item gets no next control: with 3 items, tapping
                                    // position 2 gives size 3 == 2 + 1, so setHaveNext(false).
                                    if (chapterAdapter.getSize() == position + 1) {
                                        startPlayback(currentVideoId, false);
                                    } else {
                                        startPlayback(currentVideoId, true);
                                    }

                                } else {
                                    //处理播放不同的课程
                                    if (currentIndex != position) {
                                        // Switching to another video: pause, release the player
                                        // and reapply the orientation before the new source is
                                        // loaded.
                                        playbackStarted = true;
                                        currentIndex = position;
                                        pausePlayer(true);
                                        PlayerView base = mPlayerView;
                                        if (base != null) {
                                            base.release();
                                            base.updateOrientation(base.getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                        }
                                        if (chapterAdapter == null || chapterAdapter.getSize() == 0 || chapterAdapter.getItem(position) == null || chapterAdapter.getItem(position).videoCode == null) {
                                            return;
                                        }
                                        currentVideoId = chapterAdapter.getItem(position).videoCode;
                                        drmEnabled = chapterAdapter.getItem(position).videoEncrypt;
                                        if (chapterAdapter.getSize() == position + 1) {
                                            startPlayback(currentVideoId, false);
                                        } else {
                                            startPlayback(currentVideoId, true);
                                        }
                                    } else if (currentIndex == position) {
                                        if (chapterAdapter == null || chapterAdapter.getSize() == 0 || chapterAdapter.getItem(position) == null || chapterAdapter.getItem(position).videoCode == null) {
                                            return;
                                        }
                                        currentVideoId = chapterAdapter.getItem(position).videoCode;
                                        drmEnabled = chapterAdapter.getItem(position).videoEncrypt;
                                        if (!mPlayerView.isPlaying()) {
                                            mPlayerView.startPlayback();
                                            chapterAdapter.updatePlayState(position, true);
                                        }
                                    }

                                }
                            }
                        }, new Runnable() {
                            @Override
                            public void run() {
                                mPlayerView.startPlayback();//播放
                                if (mPlayerView.isPlaying()) chapterAdapter.updatePlayState(currentIndex, true);//更新状态
                            }
                        });
            }
        });
        // After a refresh, item 0 is drawn as not playing until a playback callback updates it.
        chapterAdapter.refresh();
        chapterAdapter.updatePlayState(0, false);
    }

    /**
     * 更新底部布局
     */
    private void updateBottomBar() {
        // Needs both a loaded course detail and bound views; bottom_ll is null after onDestroyView
        // unbinds the views.
        CourseApi.CourseDetailInfo info = courseDetail;
        if (info != null && bottom_ll != null){
            //已购买
            if (info.isBuy){
                studyNewTv.setVisibility(View.GONE);
                bottom_ll_ll.setVisibility(View.VISIBLE);
                bottom_ll_ll.setBackgroundColor(getResources().getColor(R.color.transparent));
                bottom_ll.setBackgroundResource(R.drawable.while_transparent_vertical);
                bottom_cl.setBackgroundColor(getResources().getColor(R.color.transparent));
                //背景可用
                bottom_cl.setVisibility(View.VISIBLE);
                //去下载显示
                download_tv.setVisibility(View.VISIBLE);
                //课程原价隐藏
                course_money_gry.setVisibility(View.GONE);
                //课程价格隐藏
                course_money_red.setVisibility(View.GONE);
                //钱单位隐藏
                course_money_unit_red.setVisibility(View.GONE);
                //购买按钮隐藏
                purchase_tv.setVisibility(View.GONE);
                //继续学习显示
                study_tv.setVisibility(View.VISIBLE);
                //加微信显示
                String url = info.qrCode;
                // The WeChat entry and its left divider appear only when qrCode is non-empty.
                if (url != null && url.length() > 0) {
                    add_wx_constraint_layout.setVisibility(View.VISIBLE);
                    left.setVisibility(View.VISIBLE);
                } else {
                    add_wx_constraint_layout.setVisibility(View.GONE);
                    left.setVisibility(View.GONE);
                }
            }else {
                //背景可用
                bottom_cl.setVisibility(View.VISIBLE);
                //继续学习隐藏
                study_tv.setVisibility(View.GONE);
                // When courses are hidden app-wide, the price row is replaced by studyNewTv, and
                // booked courses show the success label on it.
                if (MyApplication.isHideCourse) {
                    lin.setBackgroundColor(getResources().getColor(R.color.transparent));
                    bottom_ll_ll.setVisibility(View.GONE);
                    studyNewTv.setVisibility(View.VISIBLE);
                    bottom_ll_ll.setBackgroundColor(getResources().getColor(R.color.transparent));
                    if (info.isBookCourse) {
                        studyNewTv.setBackgroundResource(R.drawable.rectangle_round_00a3dd_30);
                        studyNewTv.setText(getResources().getString(R.string.make_success));
                    }
                } else {
                    bottom_ll_ll.setBackgroundColor(getResources().getColor(R.color.white));
                    lin.setBackgroundColor(getResources().getColor(R.color.color_f4f5f6));
                    studyNewTv.setVisibility(View.GONE);
                    bottom_ll_ll.setVisibility(View.VISIBLE);
                }
                //去下载隐藏
                download_tv.setVisibility(View.GONE);
                //加微信隐藏
                add_wx_constraint_layout.setVisibility(View.GONE);
                course_money_red.setVisibility(View.VISIBLE);
                purchase_tv.setVisibility(View.VISIBLE);
                course_money_unit_red.setVisibility(View.VISIBLE);
                course_money_red.setText(StringUtil.formatFloatString(info.price));
                // An empty or null price string counts as "0", so a course without a price shows
                // the free label below.
                Float price = Float.valueOf(TextUtils.isEmpty(info.price) ? "0" : info.price);
                Float originalPrice = Float.valueOf(TextUtils.isEmpty(info.originalPrice) ? "0" : info.originalPrice);
                // An original price of 0 hides the crossed-out price; any other value is shown
                // prefixed with ¥.
                if (originalPrice.floatValue() == 0) {
                    course_money_gry.setVisibility(View.GONE);
                } else {
                    course_money_gry.setText("¥" + StringUtil.formatFloatString(info.originalPrice));
                    course_money_gry.setVisibility(View.VISIBLE);
                }
                course_money_red.setText(StringUtil.formatFloatString(info.price));
                //如果是0.00 变成限时免费
                if (price.floatValue() == 0) {
                    purchase_tv.setText("限时免费");
                } else {
                    purchase_tv.setText(getResources().getString(R.string.classroom_dialog_free_access_enter));
                }
            }
        }
    }

    /**
     * 更新课程视频列表
     */
    private void updateVideoArea() {
        // Needs a loaded course detail and bound views; the promo video list decides between the
        // player area and a static cover image.
        CourseApi.CourseDetailInfo info = courseDetail;
        if (info != null && topRecyclerView != null) {
            //空数组 说明没有课程视频
            if (info.propagandaVideoList != null && info.propagandaVideoList.size() != 0) {
                topRecyclerView.setVisibility(View.VISIBLE);
                mTopRecycleLine.setVisibility(View.VISIBLE);
                // Shows the strip, divider and player area, builds the adapter, fills it and loads
                // the first video's cover; the network dialog's first runnable then auto-plays
                // currentIndex.
                rlPlayVideo.setVisibility(View.VISIBLE);
                //课程图移除
                coverMapIv.setVisibility(View.GONE);
                //初始化课程视频列表
                setupTopRecycler();
                //设置播放器可见
                mPlayerView.setVisibility(View.VISIBLE);
                if (courseDetail.propagandaVideoList != null) {
                    video_image_view_pause.setVisibility(View.VISIBLE);
                    chapterAdapter.setData(courseDetail.propagandaVideoList);
                    // get(0) cannot fail here because the list was checked to be non-empty above.
                    loadCoverImage(courseDetail.propagandaVideoList.get(0).videoCoverUrl);
                    currentVideoUrl = courseDetail.propagandaVideoList.get(0).videoCoverUrl;
                    NetworkDialogs.showMobileNetworkDialog(getContext(), false, () ->
                                    autoPlayCurrentVideo(),
                            () -> {
                            });
                }
            } else {
                //没有课程视频时显示课程封面
                topRecyclerView.setVisibility(View.GONE);
                mTopRecycleLine.setVisibility(View.GONE);
                rlPlayVideo.setVisibility(View.GONE);
                coverMapIv.setVisibility(View.VISIBLE);
                // Without videos the course cover is shown with 4dp rounding, or none when
                // fromType is 1.
                UserViewHelper.getInstance().loadRoundedImageWithRing(getContext(),
                        coverMapIv,
                        info.coverMapUrl, R.drawable.default_big,
                        fromType == 1 ? 0 : (int)
                                (getContext().getResources().getDimension(R.dimen.dp_4)));
                // INVISIBLE rather than GONE keeps the player's space in the layout.
                mPlayerView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 领取优惠券
     */
    private void claimCoupon() {
        // A fast repeated click is dropped so only one coupon request is in flight.
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (getActivity() != null && LoginUtils.ensureLoggedInAndOnline(getActivity())) {
            // The loading dialog is shown before the request; usable coupons come back through the
            // usableCoupons observer into showCouponDialog.
            LoadingDialog.show(getActivity(), R.string.progress_msg);
            getViewModel().loadUsableCoupons(courseId);
        }
    }

    /**
     * 开始为单个课程支付
     */
    private void startPurchase() {
        // courseDetail must be non-null. Pay fields are filled with course data: couponCode and
        // extraInfo both get the price string, couponId the course name, extraData the cover,
        // remark the class hours and payType the original price.
        PayService.PayItem payItem = new PayService.PayItem();
        Float price = Float.valueOf(TextUtils.isEmpty(courseDetail.price) ? "0" : courseDetail.price);
        // A zero or empty price becomes "0": "0.00" parses to 0 and gives "0", while "9.9" is
        // passed through unchanged.
        String money = price.floatValue() == 0 ? "0" : courseDetail.price;
        payItem.couponCode = money;
        payItem.extraInfo = money;
        payItem.couponId = courseDetail.courseName;
        payItem.extraData = courseDetail.coverMapUrl;
        payItem.buyNumber = 0;
        payItem.remark = courseDetail.classHours;
        payItem.payType = courseDetail.originalPrice;

        if (getActivity() == null) {
            return;
        }
        PayNewActivity.start(getActivity(), courseId, "", "0", payItem);
    }

    /**
     * 更新Tab表头样式
     */
    private void updateTabStyle(TabLayout.Tab tab, boolean
            select) {
        // The custom view comes from TabPagerAdapter.createTabView; tabs without one are skipped.
        if (tab == null || tab.getCustomView() == null) {
            return;
        }
        TextView textTab = tab.getCustomView().findViewById(R.id.tab_text);
        View indicator = tab.getCustomView().findViewById(R.id.indicator);
        // The selected tab gets bold darker text and a visible indicator; others get normal text
        // and an INVISIBLE indicator, which keeps the tab height the same.
        if (select) {
            textTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            textTab.setTextColor(getResources().getColor(R.color.gray_a200));
            indicator.setVisibility(View.VISIBLE);
        } else {
            textTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            textTab.setTextColor(getResources().getColor(R.color.gray_a700));
            indicator.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 更新优惠券图片可见状态
     */
    private void updateCouponVisibility() {
        // The coupon badge shows only when the stored list has items and courses are not hidden
        // app-wide.
        if (mCourseCoupon != null) {
            //List不为空才显示
            if (couponList != null && couponList.size() > 0) {
                if (!MyApplication.isHideCourse) {
                    mCourseCoupon.setVisibility(View.VISIBLE);
                } else {
                    mCourseCoupon.setVisibility(View.GONE);
                }
            } else {
                mCourseCoupon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 请求有效优惠券
     */
    private void requestCourseDetail() {
        //请求有效优惠券
        getViewModel().loadCoupons(courseId);
    }

    /**
     * 请求课程基本信息网络回调
     */
    private void observeCourseDetail() {
        //监听课程详情
        getViewModel().courseInfo.observe(CourseInfoFragment.this, new
                Observer<CourseApi.CourseDetailInfo>() {
                    // The observer is tied to the fragment, not its view, so it can fire after
                    // onDestroyView; a null timeTv means the views are unbound and the update is
                    // dropped.
                    @Override
                    public void onChanged(CourseApi.CourseDetailInfo info) {
                        //防止课程已经退出了
                        if (timeTv == null || info == null) {
                            return;
                        }
                        // Stored before the helpers run because updateBottomBar and
                        // updateVideoArea read the field, not the argument.
                        courseDetail = info;
                        //更新推荐内容和简介
                        applyCourseDetail(info);
                        // Empty class hours and learner count fall back to "0", so the stats line
                        // still reads 共0课时 | 0人已学习 before number formatting.
                        String classHour = TextUtils.isEmpty(info.classHours) ?
                                "0" : info.classHours;
                        String number = TextUtils.isEmpty(info.number) ? "0" :
                                info.number;
                        timeTv.setText("共" + classHour + "课时 | " + NumberFormatUtil.formatNumericString(number) + "人已学习");
                        titleTv.setText(info.courseName);
                        // Only sets the crossed-out price's visibility; for unpurchased courses
                        // updateBottomBar then decides it again from the numeric value.
                        if (TextUtils.isEmpty(info.originalPrice)) {
                            course_money_gry.setVisibility(View.GONE);
                        } else {
                            course_money_gry.setVisibility(View.VISIBLE);
                        }
                        updateBottomBar();
                        updateVideoArea();
                    }
                });
    }

    @Override
    public CourseInfoViewModel createViewModel() {
        // The view model is scoped to this fragment, so it lives as long as the fragment instance.
        return new ViewModelProvider(this).get(CourseInfoViewModel.class);
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Each time the page becomes visible, the type and course analytics events are sent with
        // their ids; onInvisible sends the same event names without a context.
        AnalyticsTracker.getInstance().trackEventWithId("2_102_super_type", bundleTypeId);
        AnalyticsTracker.getInstance().trackEventWithId("2_102_super_course_detail", courseId);
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        AnalyticsTracker.getInstance().trackEventNoContext("2_102_super_type");
        AnalyticsTracker.getInstance().trackEventNoContext("2_102_super_course_detail");
    }

    @Override
    public void initViewObservable() {
        super.initViewObservable();
        //监听课程详情
        observeCourseDetail();
        // 监听分享URL加载结果
        getViewModel().shareUrl.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String url) {
                // Share URLs are only requested by onClickShape after it has checked courseDetail,
                // so the share call can read it.
                if (getActivity() instanceof AppCompatActivity) {
                    ShareUtil.share((AppCompatActivity) getActivity(), url,
                            courseDetail.courseName, courseDetail.coverMapUrl,
                            courseDetail.description, courseDetail.id,
                            1);
                }
            }
        });
        //监听支付结果
        getViewModel().payResult.observe(CourseInfoFragment.this, new Observer<PayService.CreatedOrder>() {
            @Override
            public void onChanged(PayService.CreatedOrder createdOrder) {
                // An order with status 2 shows the success dialog with its linked practice and
                // reloads the catalog; any other result, including null, falls back to the paid
                // checkout screen.
                if (createdOrder != null && createdOrder.status == 2) {
                    AnalyticsTracker.getInstance().trackPagePurchase(getActivity(), "pay_success", "0");
                    GainSuccessDialog dialog = GainSuccessDialog.newInstance(getActivity(), courseId, "", 1);
                    dialog.setPracticeInfo(createdOrder.relevancyPractice, createdOrder.practiceId);
                    dialog.show(getChildFragmentManager(), "");
                    refreshCatalog();
                } else {
                    startPurchase();
                }
            }
        });
        //监听有效优惠券信息
        getViewModel().coupons.observe(this, new Observer<List<CourseService.CouponInfo>>() {
            @Override
            public void onChanged(List<CourseService.CouponInfo> couponInfos) {
                // Both coupon streams come from view-model requests: coupons from
                // requestCourseDetail, usableCoupons from claimCoupon.
                updateCoupons(couponInfos);
            }
        });
        //监听可用优惠券
        getViewModel().usableCoupons.observe(this, new Observer<List<CourseService.CouponInfo>>() {
            @Override
            public void onChanged(List<CourseService.CouponInfo> couponInfos) {
                showCouponDialog(couponInfos);
            }
        });
    }

    @OnClick(R.id.add_wx_constraint_layout)
    void onClickAddWx() {
        if (!LoginUtils.ensureLoggedInAndOnline(getContext())) {
            return;
        }
        // Uses qrCodeUrl and qrCodeType, not the qrCode field that decides whether the entry is
        // visible.
        if (courseDetail != null && !TextUtils.isEmpty(courseDetail.qrCodeUrl)) {
            getViewModel().showConfirmDialog(getActivity(), courseDetail.qrCodeUrl, courseDetail.qrCodeType);
        }
    }

    @OnClick(R.id.course_coupon)
    void onClickCoupon() {
        claimCoupon();
    }

    @OnClick(R.id.download_tv)
    void onClickDownload() {
        if (getContext() == null) {
            return;
        }
        if (!LoginUtils.ensureLoggedInAndOnline(getContext())) {
            return;
        }
        // The title shown on screen is passed as the course name; isData picks the newer downloads
        // screen, which also needs the keyword, and a missing detail falls back to the older one.
        if (!TextUtils.isEmpty(courseId) && titleTv != null) {
            if (courseDetail == null || !courseDetail.isData) {
                CourseDownloadsActivity.start(getContext(), this.courseId, titleTv.getText().toString());
            } else {
                CourseDownloadsNewActivity.start(getContext(), courseId, titleTv.getText().toString(), courseDetail.keyword);
            }
        }
    }

    @OnClick({R.id.purchase_tv})
    void onClickPurchase() {
        if (LoginUtils.ensureLoggedInAndOnline(getContext())) {
            if (courseDetail != null) {
                // BigDecimal compareTo ignores scale, so "0", "0.00" and "0.0" all count as free;
                // for example "0.00" takes the free branch and "19.90" opens checkout.
                if (!TextUtils.isEmpty(courseDetail.price) && new BigDecimal(BigInteger.ZERO).compareTo(new BigDecimal(courseDetail.price)) != 0) {
                    startPurchase();
                } else {
                    // A free order needs an account id; payCourse's result returns through the
                    // payResult observer.
                    if (TextUtils.isEmpty(UserCache.getAccountId())) {
                        return;
                    }
                    LoadingDialog.show(getActivity(), R.string.pay_get_info);
                    getViewModel().payCourse(courseId);
                }
            }
        }
    }

    @OnClick({R.id.shape})
    void onClickShape() {
        if (!LoginUtils.ensureLoggedInAndOnline(getContext())) {
            return;
        }
        // Needs a loaded course detail and drops fast repeated clicks; the share URL returns
        // through the shareUrl observer.
        if (courseDetail == null || ClickUtils.isFastClick()) {
            return;
        }
        LoadingDialog.show(getActivity(), R.string.progress_msg);
        getViewModel().loadShareUrl(courseDetail.id);
    }

    @OnClick({R.id.study_tv, R.id.study_new_tv})
    void onClickStudy() {
        if (getActivity() == null) {
            return;
        }
        if (!LoginUtils.ensureLoggedInAndOnline(getActivity())) {
            return;
        }
        CoursePriceInfo coursePriceInfo = new CoursePriceInfo();
        if (courseDetail != null) {
            // A bought course linked to a practice posts a PracticeStepBean carrying practiceId
            // through setImageUrl and opens MainActivity with 1 instead of the chapter screen.
            if (courseDetail.isRelevancyPractice && !TextUtils.isEmpty(courseDetail.practiceId) && courseDetail.isBuy) {
                PracticeStepBean practiceStepBean = new PracticeStepBean(1, "", -2);
                practiceStepBean.setImageUrl(courseDetail.practiceId);
                EventBus.getInstance().post(practiceStepBean);
                MainActivity.start(getActivity(), 1);
                return;
            }
            // Without a course detail the chapter screen still opens, with an empty price info.
            coursePriceInfo.courseCoverMapUrl = courseDetail.coverMapUrl;
            coursePriceInfo.courseName = courseDetail.courseName;
            coursePriceInfo.courseClassHour = courseDetail.classHours;
            coursePriceInfo.originalPrice = courseDetail.originalPrice;
            // coursePrice and courseActualAmount both get the same price string.
            coursePriceInfo.coursePrice = coursePriceInfo.courseActualAmount = courseDetail.price;
        }
        CourseChapterNewActivity.startActivity(getActivity(), courseId, "0", coursePriceInfo);
    }

    @OnClick(R.id.video_image_view_pause)
    void onClickVideoImageViewPause() {
        if (!LoginUtils.ensureLoggedInAndOnline(getContext())) {
            return;
        }
        // The network dialog's first runnable starts currentIndex through playCurrentVideo, which
        // does nothing once playbackStarted is already true.
        if (mPlayerView != null) {
            NetworkDialogs.showMobileNetworkDialog(getContext(),
                    false,
                    () -> playCurrentVideo(),
                    () -> {
                    });
        }
    }

    /**
     * 创建fragment实例
     */
    public static CourseInfoFragment newInstance() {
        return new CourseInfoFragment();
    }

    /**
     * 创建带参数的fragment实例
     */
    public static CourseInfoFragment newInstance(Bundle bundle) {
        CourseInfoFragment fragment = new CourseInfoFragment();
        // A null bundle leaves the arguments unset, so fromType stays 0 and courseId stays null.
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    /**
     * 加载封面图片
     */
    private void loadCoverImage(String url) {
        // Rounded to 4dp unless fromType is 1, matching the corner clip on the player.
        UserViewHelper.getInstance().loadRoundedImageWithRing(getContext(),
                mVideoImageView,
                url, R.drawable.default_big, fromType == 1 ? 0 : (int) (getContext().getResources().getDimension(R.dimen.dp_4)));
    }

    /**
     * 设置视频播放器视图大小
     */
    private void adjustPlayerSize() {
        // 裁减视频显示区域
        double minSide = Math.min(DensityUtils.getScreenWidth(), DensityUtils.getScreenHeight());//求最小值
        // The player is 16:9 on the screen's shorter side, so it keeps its height after rotation;
        // a 1080 x 2340 screen gives 1080 * 0.5625 = 607.5, cast to 607px.
        playerHeight = (int) (minSide * 0.5625);//乘以0.5625
        RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) mPlayerView.getLayoutParams();
        relativeParams.height = playerHeight;//固定高度
        mPlayerView.setLayoutParams(relativeParams);//设置参数
        //设置4dp圆角
        if (fromType == 1) {
            return;
        }
        // Outline providers and setClipToOutline need API 21, so older devices keep square
        // corners.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mPlayerView.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DensityUtils.dp2px(4.0F));
                }
            });
            mPlayerView.setClipToOutline(true);
        }
    }

    /**
     * 显示Tab卡
     */
    private void setupTabs() {
        boolean hasRelated;
        // The fourth tab exists only when at least one related list has items at the time the tabs
        // are built.
        hasRelated = (relatedCourses != null && relatedCourses.size() > 0) ||
                (relatedClasses != null && relatedClasses.size() > 0) ||
                (relatedArticles != null && relatedArticles.size() > 0);
        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.course_info));
        titles.add(getString(R.string.course_catalog));
        titles.add(getString(R.string.normal_comment));
        introductionFragment = CourseIntroductionFragment.newInstance();
        introductionFragment.setContents(introImageUrls);
        Bundle bundle = new Bundle();
        bundle.putString("intent_course_id", courseId);
        catalogFragment = CourseCatalogFragment.newInstance(bundle);
        discussFragment = CourseDiscussFragment.newInstance(courseId);
        List<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(introductionFragment);
        fragments.add(catalogFragment);
        fragments.add(discussFragment);
        if (hasRelated) {
            titles.add(getString(R.string.normal_related_suggestion));
            suggestionFragment = CourseSuggestionFragment.newInstance(courseId, relatedCourses, relatedClasses, relatedArticles);
            fragments.add(suggestionFragment);
        }
        // The adapter is created once per view, because applyCourseDetail calls this only while
        // dataLoaded is false.
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager(), getActivity(), fragments, titles, 0, 1);
        mViewPager.setAdapter(adapter);
        // All pages stay in memory, so switching tabs never recreates a child fragment.
        mViewPager.setOffscreenPageLimit(fragments.size());
        mTabLayout.setupWithViewPager(mViewPager);

        // setupWithViewPager rebuilds the tabs from the adapter, so custom views can only be
        // attached after it.
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(adapter.createTabView(i));
            }
        }

        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateTabStyle(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabStyle(tab, false);
            }
        });

        // Adding the listener does not fire it for the tab already selected, and select() on that
        // tab only counts as a reselect, so the first tab is styled by hand.
        TabLayout.Tab oneTab = mTabLayout.getTabAt(0);
        updateTabStyle(oneTab, true);
        if (oneTab != null) {
            oneTab.select();
        }
    }

    /**
     * 更新主要信息
     */
    private void applyCourseDetail(CourseApi.CourseDetailInfo courseDetail) {
        // The lists are cleared and refilled in place, so the suggestion fragment that holds them
        // sees the new contents when refreshAdapter runs.
        relatedCourses.clear();
        relatedClasses.clear();
        relatedArticles.clear();
        if (courseDetail.recommendCoursesList != null && courseDetail.recommendCoursesList.size() > 0) {
            relatedCourses.addAll(courseDetail.recommendCoursesList);
        }
        if (courseDetail.recommendArticleList != null && courseDetail.recommendArticleList.size() > 0) {
            relatedClasses.addAll(courseDetail.recommendArticleList);
        }
        if (courseDetail.recommendCompanyList != null && courseDetail.recommendCompanyList.size() > 0) {
            relatedArticles.addAll(courseDetail.recommendCompanyList);
        }
        //Tab只初始化一次
        if (!dataLoaded) {
            // The tabs are built on the first detail only; a later detail with new related content
            // does not add the suggestion tab.
            setupTabs();
            dataLoaded = true;
        }
        introImageUrls.clear();
        // DOTALL with a lazy group takes each run from "http" to the next double quote, even
        // across lines; removing quotes and backslashes then turns a JSON-escaped src value ending
        // in a backslash and a quote into the bare link.
        Pattern pattern = Pattern.compile("http(.*?)(\")", Pattern.DOTALL);
        Matcher matcher = pattern.matcher(TextUtils.isEmpty(courseDetail.content) ? "" : courseDetail.content);
        while (matcher.find()) {
            introImageUrls.add(matcher.group().replace("\"", "").replace("\\", ""));
        }
        // The introduction page is non-null here because setupTabs has run by this point.
        if (introductionFragment != null) {
            introductionFragment.setContents(introImageUrls);
        }
        if (suggestionFragment != null) {
            suggestionFragment.setChapters(relatedCourses);
            suggestionFragment.setBooks(relatedClasses);
            suggestionFragment.setEnterprises(relatedArticles);
            suggestionFragment.refreshAdapter();
        }
    }

    /**
     * 更新优惠券内容
     */
    private void updateCoupons(List coupons) {
        // A null or empty list hides the badge and clears couponList; otherwise the list is kept
        // and the badge follows the isHideCourse rule.
        if (coupons == null || coupons.isEmpty()) {
            if (mCourseCoupon != null) {
                mCourseCoupon.setVisibility(View.GONE);
            }
            couponList = null;
        } else {
            couponList = coupons;
            if (mCourseCoupon != null) {
                if (coupons.size() > 0) {
                    //隐藏课程时不显示优惠券
                    if (!MyApplication.isHideCourse) {
                        mCourseCoupon.setVisibility(View.VISIBLE);
                    } else {
                        mCourseCoupon.setVisibility(View.GONE);
                    }
                } else {
                    mCourseCoupon.setVisibility(View.GONE);
                }
            }
        }
        // Applies the same rule again from the stored list, so the badge state follows couponList.
        updateCouponVisibility();
    }

    /**
     * 刷新课程详情
     */
    private void refreshCourseDetail() {
        // Runs as the coupon popup's callback, so the coupon list is requested again once the
        // popup finishes.
        requestCourseDetail();
    }

    /**
     * 显示优惠券弹窗
     */
    private void showCouponDialog(List couponList) {
        // An empty result or a detached activity shows nothing, and the stored list is left as it
        // was.
        if (couponList == null || couponList.isEmpty() || getActivity() == null) {
            return;
        }
        this.couponList = couponList;
        // The popup is attached to the root layout and gets courseId and a callback that asks for
        // coupons again.
        PlayChecker.getInstance().showCouponPopup(getActivity(), mParentBody, couponList, courseId,
                () -> refreshCourseDetail());
    }

    /**
     * 手动播放当前视频
     */
    private void playCurrentVideo() {
        // Runs only before the first playback of this visibility cycle; the flag is set even when
        // the adapter is still empty.
        if (!playbackStarted) {
            playbackStarted = true;
            if (chapterAdapter == null || chapterAdapter.getSize() == 0) {
                return;
            }
            // currentIndex is 0 after refreshPlayback and is changed by strip taps or
            // playNextVideo.
            currentVideoId = chapterAdapter.getItem
                    (currentIndex).videoCode;
            drmEnabled = chapterAdapter.getItem
                    (currentIndex).videoEncrypt;
            if (chapterAdapter.getSize() == currentIndex + 1) {
                startPlayback(currentVideoId, false);
            } else {
                startPlayback(currentVideoId, true);
            }
        }
    }

    /**
     * 自动播放当前视频
     */
    private void autoPlayCurrentVideo() {
        // Same steps as playCurrentVideo, with the has-next flag computed inline: any item but the
        // last gets a next control.
        if (!playbackStarted) {
            playbackStarted = true;
            if (chapterAdapter == null || chapterAdapter.getSize() == 0) {
                return;
            }
            currentVideoId = chapterAdapter.getItem
                    (currentIndex).videoCode;
            drmEnabled = chapterAdapter.getItem
                    (currentIndex).videoEncrypt;
            startPlayback(currentVideoId, chapterAdapter.getSize() != currentIndex + 1);
        }
    }

    /**
     * 因为可能登录之后才重新加载以及选中才刷新
     */
    private void refreshPlayback() {
        // Coupons are requested on every call while the fragment is added, even when the course
        // itself is not reloaded.
        if (isAdded()) {
            requestCourseDetail();
        }
        // Course info loads only after the view is created, the page is visible and no load is
        // already pending; otherwise playback is paused.
        if (!viewCreated || !userVisible || loginPending) {
            if (mPlayerView != null) {
                pausePlayer(false);
            }
            return;
        }
        getViewModel().loadCourseInfo(courseId);
        // A reload starts the strip from the first video again.
        currentIndex = 0;
        if (chapterAdapter != null && chapterAdapter.getSize() > 0 && chapterAdapter.getItem(currentIndex) != null) {
            currentVideoId = chapterAdapter.getItem(currentIndex).videoCode;
            drmEnabled = chapterAdapter.getItem(currentIndex).videoEncrypt;
        }
        // Later calls from setUserVisibleHint stop at the gate until a login or matching payment
        // event clears this flag.
        loginPending = true;
    }

    /**
     * 播放下一个视频
     */
    private void playNextVideo() {
        // Called for any player control action: the current video is paused and released before
        // moving on.
        pausePlayer(true);
        PlayerView base = mPlayerView;
        if (base != null) {
            base.release();
            base.updateOrientation(base.getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        currentIndex++;
        int size = chapterAdapter.getSize();
        // Past the last item nothing plays and currentIndex stays equal to size; for example with
        // 3 items, index 2 becomes 3 and returns.
        if (size <= currentIndex) {
            return;
        }
        currentVideoId = chapterAdapter.getItem(currentIndex).videoCode;
        drmEnabled = chapterAdapter.getItem(currentIndex).videoEncrypt;
        // Moving from index 1 to 2 of 3 items gives size == 2 + 1, so the new video gets no next
        // control.
        if (chapterAdapter.getSize() == currentIndex + 1) {
            startPlayback(currentVideoId, false);
        } else {
            startPlayback(currentVideoId, true);
        }
        if (chapterAdapter != null) {
            chapterAdapter.updatePlayState(currentIndex, true);
        }
        // The strip scrolls so the new item sits 8dp from the start edge.
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) topRecyclerView.getLayoutManager();
        linearLayoutManager.scrollToPositionWithOffset(currentIndex, DensityUtils.dp2px(8.0F));
        linearLayoutManager.setStackFromEnd(true);
    }

    /**
     * 主动调用View控件暂停
     */
    private void pausePlayer(boolean change) {
        // Does nothing without a player, which is the case after setUserVisibleHint(false) set it
        // to null.
        if (mPlayerView == null || mPlayerView.getPlayer() == null) {
            return;
        }
        if (mPlayerView.isPlaying()) {
            mPlayerView.pausePlayback();//暂停播放
            // Callers pass true when switching videos or leaving the page; then the player's
            // onResume is called right after pausing.
            if (change) {
                mPlayerView.onResume();
            }
            mPlayerView.hideController();
        }
    }

    /**
     * 播放视频
     */
    private void startPlayback(String id, boolean flag) {
        // The player must be attached; after setUserVisibleHint(false) it stays null until the
        // page is visible again.
        if (mPlayerView == null || mPlayerView.getPlayer() == null) {
            return;
        }
        currentVideoId = id;
        // Each call configures the player again, including whether a next control is offered.
        mPlayerView.setUsingAndroidPlayer(false)//不使用系统播放器
                .setActivity(getActivity())
                .setTapToPlay(true)
                .setOnlyFullScreen(false)
                .setHaveNext(flag);

        mPlayerView.updateOrientation(mPlayerView.getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Errors while reaching the application, such as a null activity, are printed and playback
        // continues without changing the DRM server.
        try {
            if (drmEnabled) {
                mPlayerView.setDrmServer(((MyApplication) getActivity().getApplication()).getDRMServer());
            } else {
                ((MyApplication) (getActivity().getApplication())).stopDRMServer();
                mPlayerView.setDrmServer(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        IjkVideoView exoPlayerView = mPlayerView.getPlayer();
        if (exoPlayerView != null) {
            // Speed is reset to normal for each new video.
            exoPlayerView.setSpeed(1.0f);
        }

        // Loads currentVideoId and starts from the beginning.
        mPlayerView.setVideoPath(currentVideoId).startPlayback();
        mPlayerView.seekTo(0);

        // The cover overlay and its play button are hidden once playback starts;
        // setUserVisibleHint(false) shows them again.
        if (firstConstraintLayout != null) {
            firstConstraintLayout.setVisibility(View.GONE);
            video_image_view_pause.setVisibility(View.GONE);
        }

        // The listener is replaced on every call, so callbacks always refer to the latest
        // currentIndex.
        mPlayerView.setPlayerViewListener(new PlayerView.PlayerViewListener() {
            //播放完成
            @Override
            public void onPlayFinished() {
                if (chapterAdapter != null) {
                    chapterAdapter.updatePlayState(currentIndex, false);
                }
            }

            //开始、暂停等
            @Override
            public void onPlayStateChanged(boolean playing) {
                if (chapterAdapter != null) {
                    chapterAdapter.updatePlayState(currentIndex, playing);
                }
            }

            //进入退出全屏等
            @Override
            public void onFullScreenChanged(boolean fullScreen) {
                // After leaving full screen the strip is scrolled back after 100ms on the main
                // thread, giving the layout time to return to its normal size.
                if (!fullScreen && topRecyclerView != null) {
                    Observable.timer(100L, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread()).subscribe(new io.reactivex.Observer<Long>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Long aLong) {
                            if (topRecyclerAdapter != null) {
                                topRecyclerAdapter.notifyDataSetChanged();
                            }//刷新topRecyclerAdapter
                            // The strip moves only past index 1: with 5 items, index 3 scrolls to
                            // 4 to show the next item, while the last index 4 scrolls to itself.
                            if (currentIndex > 1) {
                                if (chapterAdapter != null && chapterAdapter.getSize() > currentIndex + 1) {
                                    topRecyclerView.scrollToPosition(currentIndex + 1);
                                } else {
                                    topRecyclerView.scrollToPosition(currentIndex);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                }
                if (!fullScreen) {
                    topRecyclerAdapter = null;
                }
            }

            // Every control action moves to the next video, whatever its value.
            @Override
            public void onControlAction(int controlAction) {
                playNextVideo();
            }
        });


        mPlayerView.setPlayOtherListener(new PlayerView.PlayOtherListener() {
            @Override
            public void onPlayFinished() {

            }

            @Override
            public void onPlayStateChanged(boolean play) {
                // Playback that starts while the page is not visible is paused again after 200ms;
                // visible playback marks the current strip item as playing.
                if (play && !userVisible && chapterAdapter.getSize() > 0) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pausePlayer(false);
                        }
                    }, 200L);
                } else {
                    if (chapterAdapter != null && play) {
                        chapterAdapter.updatePlayState(currentIndex, true);
                    }
                }
            }


        });
    }

    /**
     * 刷新课程列表
     */
    private void refreshCatalog() {
        // The catalog page exists only after setupTabs; before that there is nothing to reload.
        if (catalogFragment != null) {
            catalogFragment.refresh();
        }
    }

    /**
     * 监听支付是否成功
     */
    private void observePaySuccess() {
        if (payEventDisposable != null) {
            payEventDisposable.dispose();
        }
        EventBus.getInstance()
                .toObservable(CoursePayEvent.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<CoursePayEvent>() {
                    @Override
                    public void onNext(CoursePayEvent coursePayEvent) {
                        // The event's course id field carries the refresh marker and its course
                        // name field holds the paid course's id, which must match courseDetail.id.
                        if (coursePayEvent != null && TextUtils.equals("refresh_course_ui_pay_success", coursePayEvent.getCourseId())) {
                            if (courseDetail == null || TextUtils.isEmpty(courseDetail.id) || isDetached()) {
                                return;
                            }
                            if (TextUtils.equals(coursePayEvent.getCourseName(), courseDetail.id)) {
                                // Clearing loginPending lets refreshPlayback reload the detail, so
                                // the bottom bar switches to the purchased state.
                                loginPending = false;
                                refreshPlayback();
                                //同时更新章节目录
                                refreshCatalog();
                            }
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        payEventDisposable = d;

                    }
                });
    }

    /**
     * 监听课程状态事件，更新底部按钮
     */
    private void observeStudyComplete() {
        if (studyCompleteDisposable != null) {
            studyCompleteDisposable.dispose();
        }
        EventBus.getInstance()
                .toObservable(ToggleItem.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<ToggleItem>() {
                    @Override
                    public void onNext(ToggleItem item) {
                        // The toggle item's title holds the course id; a selected item restyles
                        // studyNewTv with the success text.
                        if (courseId.equals(item.getTitle())) {
                            if (item.isSelected()) {
                                studyNewTv.setBackgroundResource(R.drawable.rectangle_round_00a3dd_30);
                                studyNewTv.setText(getResources().getString(R.string.make_success));
                            }
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        studyCompleteDisposable = d;
                    }
                });
    }

    @Override
    public @Nullable
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // fromType is read here as well because the layout choice is made before onViewCreated
        // reads the arguments.
        if (getArguments() != null) {
            fromType = getArguments().getInt("intent_course_info_from", 0);
        }
        View view;
        if (fromType == 1) {
            view = inflater.inflate(R.layout.activity_course_detail, container, false);
        } else {
            view = inflater.inflate(R.layout.fragment_course_detail, container, false);
        }
        butterKnifeUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Bus subscriptions are disposed and the player released before views are unbound, because
        // the handlers touch bound views.
        if (payEventDisposable != null) {
            payEventDisposable.dispose();
        }
        if (loginEventDisposable != null) {
            loginEventDisposable.dispose();
        }
        if (studyCompleteDisposable != null) {
            studyCompleteDisposable.dispose();
        }
        if (mPlayerView != null) {
            mPlayerView.release();
        }
        if (butterKnifeUnbinder != null) {
            butterKnifeUnbinder.unbind();
        }
        // Resetting the adapter and dataLoaded makes the next view build a new strip and new tabs
        // instead of reusing ones tied to old views.
        chapterAdapter = null;
        dataLoaded = false;
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Playback stops when the fragment is hidden, but the player is not released.
        if (hidden) {
            pausePlayer(false);
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // verticalOffset becomes more negative as the app bar collapses; with playerHeight 607 the
        // video pauses once the offset reaches -303.
        if (verticalOffset <= -(playerHeight / 2)) {
            if (mPlayerView != null && mPlayerView.isPlaying()) {
                pausePlayer(false);
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // The offset listener is active only while resumed, so scrolling cannot pause the video
        // while paused.
        appBarLayout.removeOnOffsetChangedListener(this);
        pausePlayer(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        appBarLayout.addOnOffsetChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are read again so courseId and bundleTypeId are set before any request.
        if (getArguments() != null) {
            courseId = getArguments().getString("intent_course_id");
            bundleTypeId = getArguments().getString("bundle_type_id");
            fromType = getArguments().getInt("intent_course_info_from", 0);
        }
        // The activity layout has no ViewPager visibility callbacks, so fromType 1 is treated as
        // always visible.
        if (fromType == 1) {
            userVisible = true;
        }
        // Set before refreshPlayback, so the first call below can load data when the page is
        // visible.
        viewCreated = true;
        //给真实价格加线
        course_money_gry.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        if (mPlayerView != null) {
            mPlayerView.setOrientationSensorEnabled(false);
        }
        observePaySuccess();
        observeLoginEvents();
        observeStudyComplete();
        // 裁减视频显示区域
        adjustPlayerSize();
        //隐藏课程时隐藏价格文本
        course_money_red.setAlpha(MyApplication.isHideCourse ? 0 : 1);
        course_money_unit_red.setAlpha(MyApplication.isHideCourse ? 0 : 1);
        course_money_gry.setAlpha(MyApplication.isHideCourse ? 0 : 1);
        //隐藏课程时隐藏购买按钮
        purchase_tv.setAlpha(MyApplication.isHideCourse ? 0 : 1);
        purchase_tv.setClickable(!MyApplication.isHideCourse);
        //设置底部栏背景
        if (MyApplication.isHideCourse) {
            bottom_ll.setBackgroundResource(R.drawable.while_transparent_vertical);
        } else {
            bottom_ll.setBackgroundResource(R.drawable.while_transparent_vertical);
            bottom_cl.setBackgroundColor(getResources().getColor(R.color.transparent));
        }
        // Registered here as well as in onResume so the scroll pause works from the first layout.
        appBarLayout.addOnOffsetChangedListener(this);
        //首次进入refreshPlayback
        //登录成功后也会再次调用refreshPlayback
        refreshPlayback();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // fromType 1 ignores the hint and stays visible.
        if (fromType == 1) {
            userVisible = true;
        } else {
            userVisible = isVisibleToUser;
        }
        //每次进入refreshPlayback
        if (isVisibleToUser) {
            // A visible page reattaches the inner video view when the player was detached while
            // the page was hidden.
            refreshPlayback();
            if (mPlayerView != null && mPlayerView.getPlayer() == null) {
                IjkVideoView base = mPlayerView.getmMVideoView();
                if (base != null) {//重新设置
                    mPlayerView.setPlayer(base);
                }
            }
        } else if (mPlayerView != null) {
            // Leaving the page shows the cover overlay with the current item's cover, checked
            // against the list size.
            firstConstraintLayout.setVisibility(View.VISIBLE);
            video_image_view_pause.setVisibility(View.VISIBLE);
            if (courseDetail != null && courseDetail.propagandaVideoList != null && courseDetail.propagandaVideoList.size() > currentIndex) {
                loadCoverImage(courseDetail.propagandaVideoList.get(currentIndex).videoCoverUrl);
                currentVideoUrl = courseDetail.propagandaVideoList.get(currentIndex).videoCoverUrl;
            }
            // The player is paused, stopped, released and detached, so startPlayback and
            // pausePlayer do nothing until the page is visible again.
            pausePlayer(true);
            mPlayerView.stopPlayback();
            PlayerView base = mPlayerView;
            base.release();
            base.setPlayer(null);
            // Resetting the flag lets the next tap or auto-play start a new playback instead of
            // only resuming.
            playbackStarted = false;
        }
    }
}
