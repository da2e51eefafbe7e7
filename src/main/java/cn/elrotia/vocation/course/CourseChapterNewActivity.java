package cn.elrotia.vocation.course;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.common.util.ClickUtils;
import cn.elrotia.common.util.DensityUtils;
import cn.elrotia.common.util.NetworkUtils;
import cn.elrotia.common.util.StatusBarUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.player.IjkVideoView;
import cn.elrotia.player.PlayerView;
import cn.elrotia.player.ViewAnimator;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.analytics.AnalyticsTracker;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.association.widget.SpaceItemDecoration;
import cn.elrotia.vocation.common.MyApplication;
import cn.elrotia.vocation.common.NetworkDialogs;
import cn.elrotia.vocation.common.ServerConfig;
import cn.elrotia.vocation.common.base.BaseViewModelActivity;
import cn.elrotia.vocation.course.adapter.CourseChapterAdapter;
import cn.elrotia.vocation.course.adapter.CourseLinkAdapter;
import cn.elrotia.vocation.course.adapter.CourseSectionAdapter2;
import cn.elrotia.vocation.course.adapter.CourseVideoAdapter;
import cn.elrotia.vocation.course.adapter.TabPagerAdapter;
import cn.elrotia.vocation.course.api.CourseApi;
import cn.elrotia.vocation.course.api.CourseService;
import cn.elrotia.vocation.course.util.CourseRecordPrefs;
import cn.elrotia.vocation.course.util.PlayChecker;
import cn.elrotia.vocation.course.listener.PositionCallback;
import cn.elrotia.vocation.course.model.CoursePayEvent;
import cn.elrotia.vocation.course.model.CoursePriceInfo;
import cn.elrotia.vocation.course.model.LinkItem;
import cn.elrotia.vocation.course.viewmodel.CourseChapterViewModel;
import cn.elrotia.vocation.course.widget.BottomCommentDialog;
import cn.elrotia.vocation.course.widget.ChapterPayDialog;
import cn.elrotia.vocation.course.widget.CourseCoverImageView;
import cn.elrotia.vocation.pager.GainSuccessDialog;
import cn.elrotia.vocation.pay.PayNewActivity;
import cn.elrotia.vocation.pay.api.PayService;
import cn.elrotia.vocation.practice.bean.PracticeStepBean;
import cn.elrotia.vocation.practice.bean.TaskDetailBean;
import cn.elrotia.vocation.practice.widght.PracticeDialog;
import cn.elrotia.vocation.user.UserCache;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.util.LoginUtils;
import cn.elrotia.vocation.util.NumberFormatUtil;
import cn.elrotia.vocation.util.StringUtil;
import cn.elrotia.vocation.util.ShareUtil;
import cn.elrotia.vocation.video.VideoPositionPrefs;
import cn.elrotia.vocation.webview.LiveWebActivity;
import cn.elrotia.vocation.widget.LoadingDialog;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.luck.picture.lib.immersive.LightStatusBarUtils;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Implements BottomCommentDialog.OnCommitListener so that the comment dialog built in
 * initCommentDialog hands the typed text to onCommit.
 */
public class CourseChapterNewActivity extends BaseViewModelActivity<CourseChapterViewModel> implements BottomCommentDialog.OnCommitListener {


    /**
     * In this class it is read only by setShowVideoAndCover, where true keeps the player area
     * visible instead of the cover and sends sections through the promo-video handling.
     */
    public boolean chapterHaveShowView;


    @BindView(R.id.course_chapter_top_title)
    TextView mCourseChapterTopTitle;
    @BindView(R.id.course_detail_title)
    TextView mCourseDetailTitle;
    @BindView(R.id.course_detail_class_number)
    TextView mCourseDetailClassNumber;
    @BindView(R.id.course_introduction_details)
    ConstraintLayout mCourseIntroductionDetails;
    @BindView(R.id.course_top_body)
    ConstraintLayout mTopBody;
    @BindView(R.id.course_top_line)
    View mTopView;
    @BindView(R.id.course_detail_cover)
    ImageView mCourseDetailCover;
    @BindView(R.id.course_chapter_number)
    TextView mCourseChapterNumber;
    @BindView(R.id.course_chapter_detail)
    RecyclerView mCourseDetailRecycleView;
    /**
     * Shows chapter details or section handouts inside the overlay panel; showHandoutHtml
     * configures it and onDestroy tears it down.
     */
    @BindView(R.id.handout_web_view)
    WebView mHandoutWebView;
    /**
     * Player for the current queue entry; sized to a 16:9 box in onCreate and configured again by
     * every startPlayback.
     */
    @BindView(R.id.course_video_view)
    PlayerView mPlayerView;
    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    @BindView(R.id.course_chapter_recycle_view)
    RecyclerView mCourseChapterRecycle;
    /**
     * Purchase bar for a chapter that has not been bought; updateChapterBuyUi fills in its prices
     * and hides it in hide-course mode.
     */
    @BindView(R.id.course_buy_body)
    ConstraintLayout mCourseBuyBody;
    /**
     * Horizontal strip of promotional videos bound to courseVideoAdapter; initShowCourseView sets
     * it up on first use.
     */
    @BindView(R.id.course_recycle_view)
    RecyclerView mCourseRecycle;
    @BindView(R.id.course_buy_chapter)
    TextView mCourseBuyChapter;
    @BindView(R.id.course_chapter_price)
    TextView mCourseChapterPrice;
    @BindView(R.id.course_money_unit_red)
    TextView mCourseChapterPriceUnit;
    @BindView(R.id.course_money_original_price)
    TextView mCourseChapterOriginalPrice;
    @BindView(R.id.appBarLayout)
    AppBarLayout appBarLayout;

    /**
     * Bottom bar holding the comment send button; it is visible only when the chapter is bought
     * and tab 1 is selected, and it is hidden while the comment dialog is open.
     */
    @BindView(R.id.course_bottom)
    ConstraintLayout courseBottom;

    @BindView(R.id.course_chapter_download)
    TextView mCourseChapterDownload;

    @BindView(R.id.download_course_iv)
    ImageView downloadCourseIv;
    @BindView(R.id.course_chapter_detail_body)
    LinearLayout mCourseChapterDetailBody;
    @BindView(R.id.course_chapter_tv)
    TextView mCourseChapterTv;
    @BindView(R.id.course_chapter_tv_line)
    View mCourseChapterTvLine;
    @BindView(R.id.course_link_details)
    ConstraintLayout mCourseLinkDetails;
    @BindView(R.id.course_show_line)
    View mCourseShowLine;
    @BindView(R.id.course_title_body)
    ConstraintLayout mCourseTitleBody;
    /**
     * Cover image that showCoverView(true) shows in place of the player.
     */
    @BindView(R.id.course_cover)
    CourseCoverImageView mCoverImg;
    @BindView(R.id.course_link_rv)
    RecyclerView mLinkRv;
    @BindView(R.id.course_handout_body)
    NestedScrollView mNestedScrollView;


    /**
     * Read when the chapter that is already selected is tapped again, so that its promo videos can
     * be shown again without reloading anything.
     */
    public CourseApi.CourseChapterInfo mChapterDetail;
    public CourseChapterAdapter mCourseChapterAdapter;
    public CourseSectionAdapter2 mCourseSectionAdapter;

    /**
     * Play queue. playCourseVideo and loadSectionPlayList rebuild it from an adapter,
     * currentSectionIndex points into it, and only entries with canPlay set are started
     * automatically.
     */
    private List<CourseApi.VideoPlayInfo> sectionList = new ArrayList<>();


    private CourseVideoAdapter courseVideoAdapter;
    private BottomCommentDialog commentDialog;
    /**
     * 链接列表
     */

    private List<LinkItem> linkList = new ArrayList<>();
    private CourseLinkAdapter linkAdapter;
    /**
     * Index of the current entry in sectionList. The same index is also used to read
     * mCourseSectionAdapter and courseVideoAdapter, so their order has to match the queue.
     */
    private int currentSectionIndex = 0;
    /**
     * videoId of the current queue entry. It is the key under which VideoPositionPrefs stores the
     * playback position, and it is the video path when playUrl is null.
     */
    private String currentSectionIdForPlay = "";
    /**
     * Set from the entry's knobbleId and sent to recordVideoPlay together with the title, notes
     * and type fields below.
     */
    private String currentSectionId;
    private String currentSectionTitle;
    private String currentSectionNotes;
    private int currentSectionType;
    /**
     * When true, startPlayback gives the player the application's DRM server; when false, it stops
     * that server and clears it on the player.
     */
    private boolean currentSectionDrm;
    /**
     * When non-null, startPlayback plays this path directly. When null, it plays
     * currentSectionIdForPlay only after the mobile-network dialog runs its first callback.
     */
    private String playUrl;
    /**
     * When true, startPlayback hands the activity to the player as its landscape activity and
     * calls updateOrientation(false).
     */
    private boolean isDrmPlayback = false;
    /**
     * Set in onResume and cleared in onPause. The delayed check in the play-state listener reads
     * it and pauses any playback that started while the activity was not resumed.
     */
    private boolean isResumed;
    /**
     * Position reported by PlayerView.getCurrentPosition. It is filled from prefs or saved
     * instance state and passed to seekTo after the video path is set.
     */
    private long playbackPosition = 0;
    /**
     * Each of the three subscription handles is disposed before its observe method subscribes
     * again, and all three are disposed in onDestroy.
     */
    private Disposable refreshSubscription;
    private Disposable loginSubscription;
    private Disposable taskSubscription;
    /**
     * Taken from the intent in onCreate and mirrored into MyApplication.COURSEID, which both back
     * paths reset to an empty string.
     */
    private String courseId;
    /**
     * Cover URL shown by showCoverView; onChapterDetailLoaded replaces it.
     */
    public String mChapterCover;
    /**
     * 播放列表是否来自宣传视频列表
     */
    private boolean sectionListFromAdapter;


    /**
     * Task mode: isTaskVideo matches against this vid, and only while taskProcedureId is also
     * non-empty.
     */
    public String mTaskVid;
    /**
     * Passed to loadPracticeResult when a task video ends or a control action fires during one.
     */
    private String taskProcedureId;

    /**
     * Once both fields are null, isTaskVideo returns false for every vid, so ending a video no
     * longer opens the practice flow. It is called on a chapter switch, on a promo tap, after a
     * practice result and on a practice-step event.
     */
    public void clearTaskInfo() {
        mTaskVid = null;
        taskProcedureId = null;
    }

    /**
     * Reset to 0 on each chapter switch and set by pay(position); the ChapterPayDialog confirm
     * path passes the position plus one.
     */
    public int selectCourseSectionPosition = 0;
    /**
     * Tab to select when init builds the tabs; it comes from the intent and falls back to 0 on
     * each chapter switch.
     */
    private int selectedTabIndex = 0;
    /**
     * Index of the current chapter in mCourseChapterAdapter. The intent's value acts as a fallback
     * until the chapter-list observer finds chapterId.
     */
    public int mChapterPosition = 0;
    /**
     * Copied from CourseInfo.isBuy of the current chapter. It gates free-preview checks, play
     * recording, the bottom bar and the buy bar.
     */
    public boolean mChapterIsBuy;
    private String chapterName;
    /**
     * 是否预约听课
     */
    public boolean isMake;
    /**
     * Id of the current chapter. It starts from the intent or from lastChapterId, and the
     * chapter-list observer and chapter clicks overwrite it.
     */
    private String chapterId;
    /**
     * vid of the current queue entry. It is used to fetch play statistics, for isTaskVideo checks
     * and for recordVideoPlay.
     */
    private String playVid;
    /**
     * 已经播放过了
     */
    private boolean hasPlayback = false;
    private WebView tempWebView;

    /**
     * The three tab fragments are created together in init and stay null until it runs, which is
     * why most callers check them for null.
     */
    private CurriculumStructureFragment curriculumFragment;
    private DiscussFragment discussFragment;
    private RecommendFragment recommendFragment;


    /**
     * setMessageNum returns early while this is still null, that is, before init.
     */
    private TabPagerAdapter chapterPagerAdapter;


    /**
     * From the intent; a value of 1 makes the practice dialog call setEntrance(1).
     */
    public int fromIndex = 0;

    /**
     * Serializable extra, present only when the screen is started through the overload that takes
     * it. startPurchase copies course-level fields from it and skips them when it is null.
     */
    private CoursePriceInfo courseParameter;

    /**
     * Asks the view model for payment info on the current course or chapter. With no account token
     * it returns silently. The payResult observer handles the outcome, either by showing
     * GainSuccessDialog or by calling startPurchase.
     */
    private void loadPayInfo(boolean isChapterBuy) {
        String token = UserCache.getAccountToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        // Shows the loading dialog before the request, so the user sees progress while the payment
        // info loads.
        LoadingDialog.show(CourseChapterNewActivity.this, R.string.pay_get_info);
        getViewModel().requestPayment(isChapterBuy, courseId, chapterId);

    }

    /**
     * Decides what the video area shows for a section. A null section gives an empty promo strip
     * when a player is visible, and the cover otherwise. A section with no videoLive or with type
     * 1 goes through the free-preview check; any other type shows its promo videos, autoplaying
     * them only when no player is visible.
     */
    private void showSectionsForChapter(CourseApi.ClassSection classSection, boolean hasPlayer) {
        if (classSection == null) {
            if (hasPlayer) {
                initShowCourseView(new ArrayList<>(), !hasPlayer);
            } else {
                showCoverView(true);
            }
            return;
        }
        // Sections with no videoLive or with videoLive.type 1 are the ones the free-preview
        // position rules apply to.
        if (classSection.videoLive == null || classSection.videoLive.type == 1) {
            // Position of this section in the section adapter. It stays 0 when the adapter is
            // empty; indexOf returns -1 when the section is not in the data.
            int index = 0;
            if (mCourseSectionAdapter != null && mCourseSectionAdapter.getData() != null && mCourseSectionAdapter.getData().size() > 0) {

                index = mCourseSectionAdapter.getData().indexOf(classSection);
            }
            // Free-preview mode: the chapter is not bought and hide-course is on. Example with
            // freePosition 3: indices 0 to 2 show their promo videos without autoplay, and index 3
            // onwards plays only after curriculumFragment reports the section as unlocked;
            // otherwise a toast is shown and nothing changes.
            if (!mChapterIsBuy && MyApplication.isHideCourse) {

                if (index >= MyApplication.freePosition) {
                    if (curriculumFragment.isSectionUnlocked()) {
                        showSectionContent(classSection, hasPlayer);
                    } else {
                        ToastUtils.show(CourseChapterNewActivity.this, getString(R.string.automatic_play_2));
                        return;
                    }

                } else {
                    // Inside the free range only the promo list is shown, with autoplay off; the
                    // section itself is not queued here.
                    initShowCourseView(classSection.propagandaVideoList, false);
                    return;
                }
            } else {
                showSectionContent(classSection, hasPlayer);
            }

        } else {
            // Any other videoLive type shows its promo videos when there are some, and autoplays
            // them only when no player is on screen.
            if (classSection.propagandaVideoList != null && classSection.propagandaVideoList.size() > 0) {
                initShowCourseView(classSection.propagandaVideoList, !hasPlayer);
                return;
            }
            // The fallback keeps an existing player with an empty strip, or shows the cover when
            // there is no player.
            if (hasPlayer) {
                initShowCourseView(new ArrayList<>(), false);
            } else {
                showCoverView(true);
            }
        }

    }


    /**
     * Chooses the video-area content for a section that may be played. Free, bought or task
     * sections show their promo videos: without autoplay if PlayChecker reports the live session
     * started, and with autoplay when no player is visible. A locked section still shows its
     * non-null promo list. Anything else falls back to an empty strip or the cover.
     */
    private void showSectionContent(CourseApi.ClassSection classSection, boolean hasPlayer) {
        boolean isTaskVideo = false;
        // A section counts as a task video when its videoLive id matches mTaskVid, which lets it
        // play even when it is neither free nor bought.
        if (classSection != null && classSection.videoLive != null) {
            isTaskVideo = isTaskVideo(classSection.videoLive.id);
        }

        if ((classSection != null && classSection.isFree) || mChapterIsBuy || isTaskVideo) {

            // isLiveStarted is asked only for a non-null section; a null section counts as not
            // started.
            boolean isLiveVideo = classSection != null ? PlayChecker.getInstance().isLiveStarted(classSection.videoLive) : false;
            if (isLiveVideo) {
                initShowCourseView(classSection.propagandaVideoList, false);
                return;
            }
            // Autoplay is requested only when hasPlayer is false, so an existing player is not
            // restarted.
            if (classSection != null && classSection.propagandaVideoList != null && classSection.propagandaVideoList.size() > 0) {
                initShowCourseView(classSection.propagandaVideoList, !hasPlayer);
                return;
            }

        } else if (classSection != null && classSection.propagandaVideoList != null) {
            // The section is locked but has a promo list, possibly empty. That list is shown, with
            // autoplay only when no player is visible.
            initShowCourseView(classSection.propagandaVideoList, !hasPlayer);
            return;
        }
        // Reached when nothing above returned: either a null section, or a playable section that
        // is not live-started and has no promo videos.
        if (hasPlayer) {
            initShowCourseView(new ArrayList<>(), !hasPlayer);
        } else {
            showCoverView(true);
        }
    }

    /**
     * init must run first: it creates the fragments and tabs that the chapter-list observer and
     * the chapter click handler push the chapter into. The comment dialog is then rebuilt on every
     * call.
     */
    private void loadChapterData() {

        // Builds the tab fragments and the pager from the current courseId and chapterId, so
        // chapterId has to be final before this call.
        init();


        initChapterList();
        initCommentDialog();
    }

    /**
     * Syncs the highlight of the promo item at currentSectionIndex with the player. If that item's
     * videoCode equals the video being played, its play state follows isPlaying; otherwise the
     * strip's selection is cleared.
     */
    private void refreshPlayingState() {
        if (courseVideoAdapter != null && courseVideoAdapter.getItem(currentSectionIndex) != null && courseVideoAdapter.getSize() > currentSectionIndex) {
            if (TextUtils.equals(courseVideoAdapter.getItem(currentSectionIndex).videoCode, currentSectionIdForPlay)) {
                courseVideoAdapter.updatePlayState(currentSectionIndex, mPlayerView != null && mPlayerView.isPlaying());
            } else {
                courseVideoAdapter.clearSelection();
            }
        }
    }


    /**
     * Reacts to every chapter list the view model posts. It picks the current chapter, marks it
     * selected, updates the count label and scroll position, copies the chapter into the activity
     * state and fragments, and refreshes the discussion and recommendation tabs.
     */
    private void observeChapters() {
        getViewModel().chapterList.observe(this, new Observer<List<CourseApi.CourseInfo>>() {
            @Override
            public void onChanged(List<CourseApi.CourseInfo> courseInfos) {
                // An empty list is ignored and leaves all chapter state unchanged.
                if (courseInfos.size() <= 0) return;
                // The booking flag is taken from the first chapter only and applies to the whole
                // screen.
                isMake = courseInfos.get(0).isBookCourse;
                // The loop does not break, so with duplicate ids the last match wins. With no
                // match, mChapterPosition keeps its earlier value, which is the intent's position
                // or 0.
                for (int i = 0; i < courseInfos.size(); i++) {
                    if (TextUtils.equals(courseInfos.get(i).id, chapterId)) {
                        mChapterPosition = i;
                    }
                }
                // Guards a stale position. Example: the intent gave 7, no id matched and the list
                // has 4 chapters, so the first chapter becomes current.
                if (courseInfos.size() > mChapterPosition) {
                    courseInfos.get(mChapterPosition).isSelect = true;
                } else {
                    mChapterPosition = 0;
                    courseInfos.get(0).isSelect = true;
                }
                // Shows the number of chapters, for example 4 for a 4-item list.
                if (mCourseChapterNumber != null) {
                    mCourseChapterNumber.setText(getString(R.string.course_chapter_number_1, courseInfos.size()));
                }

                mCourseChapterAdapter.setData(courseInfos);


                // With more than one chapter, the strip scrolls so the selected chapter sits 15 dp
                // from its start.
                if (mCourseChapterRecycle != null && mCourseChapterAdapter.getData().size() > 1) {
                    LinearLayoutManager linearLayoutManager = ((LinearLayoutManager) mCourseChapterRecycle.getLayoutManager());
                    linearLayoutManager.scrollToPositionWithOffset(mChapterPosition, DensityUtils.dp2px(15.0F));
                    linearLayoutManager.setStackFromEnd(true);
                }
                //初始化当前章节
                CourseApi.CourseInfo courseInfo = mCourseChapterAdapter.getItem(mChapterPosition);
                // chapterId may change here when no id matched, so the fragments and comment count
                // always follow the chapter actually selected.
                if (courseInfo != null) {
                    chapterId = courseInfo.id;
                    chapterName = courseInfo.courseName;
                    mChapterIsBuy = courseInfo.isBuy;

                    // Reflects the chosen chapter's bought or price state in the buy bar and the
                    // bottom bar.
                    updateChapterBuyUi(courseInfo);
                    if (curriculumFragment != null) {
                        curriculumFragment.updateChapter(courseInfo.id, mChapterIsBuy);

                    }

                    setMessageNum(courseInfo.id, courseInfo.commentTotal);
                }
                // Passes false to resetList, unlike a user chapter switch, which passes true.
                refreshCommentFragments(false);
            }
        });
    }

    /**
     * Creates the chapter adapter and its horizontal list only once, then requests the list. A
     * later call, after login or a payment refresh, only reloads the data and replaces the
     * listeners.
     */
    private void initChapterList() {
        // Later calls skip this block, so the item decoration is never added twice.
        if (mCourseChapterAdapter == null) {
            mCourseChapterAdapter = new CourseChapterAdapter(this, courseId);
            if (mCourseChapterRecycle != null) {
                mCourseChapterRecycle.addItemDecoration(new SpaceItemDecoration((int) getResources().getDimension(R.dimen.dp_12), 0, (int) getResources().getDimension(R.dimen.dp_12)));
                mCourseChapterRecycle.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                mCourseChapterAdapter.bindRecyclerView(mCourseChapterRecycle, false);

            }
            mCourseChapterAdapter.setUseEmpty(false);
        }
        // The result arrives through the chapterList observer registered in observeChapters.
        getViewModel().loadChapterList(courseId);

        // Chapter tap: switches chapter state, reloads the curriculum fragment, refreshes the tabs
        // and returns to the first tab.
        mCourseChapterAdapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View v, final int position) {


                // Login and network are checked before any state is touched, so a rejected tap
                // changes nothing.
                if (!LoginUtils.ensureLoggedInAndOnline(CourseChapterNewActivity.this)) return;
                if (mCourseChapterAdapter == null) return;
                selectCourseSectionPosition = 0;
                sectionListFromAdapter = false;
                scrollToTop();
                // Tapping the chapter that is already selected only shows its promo videos again,
                // without autoplay. A null list becomes an empty one so that the strip and headers
                // are hidden.
                if (mChapterPosition == position) {
                    if (mChapterDetail != null) {
                        List<CourseApi.PropagandaVideo> propagandaVideoList = mChapterDetail.propagandaVideoList;
                        if (propagandaVideoList == null) {
                            propagandaVideoList = new ArrayList<>();
                        }
                        initShowCourseView(propagandaVideoList, false);

                    }
                    return;
                }

                // Updated before the adapter selection and the lookups below, which all read the
                // new position.
                mChapterPosition = position;

                // Clears any promo highlight from the previous chapter.
                if (courseVideoAdapter != null) {
                    courseVideoAdapter.clearSelection();
                }

                mCourseChapterAdapter.selectChapter(position);
                CourseApi.CourseInfo courseInfo = mCourseChapterAdapter.getItem(position);
                if (courseInfo != null) {
                    // Runs before chapterId is reassigned, so the event carries the chapter being
                    // left.
                    AnalyticsTracker.getInstance().trackEventWithId("2_102_super_chapter_detail", chapterId);
                    chapterId = courseInfo.id;

                    curriculumFragment.setChapterId(chapterId);
                    mChapterIsBuy = courseInfo.isBuy;
                    chapterName = courseInfo.courseName;


                    if (curriculumFragment != null) {
                        // A loading dialog covers the curriculum fragment while it reloads the new
                        // chapter.
                        LoadingDialog.show(CourseChapterNewActivity.this, R.string.recycler_loading);
                        curriculumFragment.updateChapter(courseInfo.id, mChapterIsBuy);
                    }
                    AnalyticsTracker.getInstance().trackEventNoContext("2_102_super_chapter_detail");
                    // Refreshes the buy bar and bottom bar for the newly selected chapter.
                    updateChapterBuyUi(courseInfo);
                    setMessageNum(courseInfo.id, courseInfo.commentTotal);

                }

                // Passes true to the discussion fragment's resetList for a user-driven switch.
                refreshCommentFragments(true);
                // The selected chapter is scrolled to 15 dp from the start only when there is more
                // than one chapter.
                if (mCourseChapterAdapter.getData().size() > 1) {
                    LinearLayoutManager linearLayoutManager = ((LinearLayoutManager) mCourseChapterRecycle.getLayoutManager());
                    if (linearLayoutManager != null) {
                        linearLayoutManager.scrollToPositionWithOffset(position, DensityUtils.dp2px(15.0F));
                        linearLayoutManager.setStackFromEnd(true);
                    }
                }

                // Goes back to the first tab: the custom tab view styling, the pager page and the
                // TabLayout selection are all updated.
                selectedTabIndex = 0;
                TabLayout.Tab tabAt = mTabLayout.getTabAt(selectedTabIndex);
                updateTabSelection(tabAt, true);
                mViewPager.setCurrentItem(selectedTabIndex);
                if (tabAt != null) {
                    tabAt.select();
                }
                // Leaving the chapter ends task mode, so the task video's completion no longer
                // opens the practice dialog.
                clearTaskInfo();


            }
        });


        // The adapter's select callback opens the chapter detail overlay for that position.
        mCourseChapterAdapter.setSelectListener(new PositionCallback() {
            @Override
            public void onPosition(int position) {
                showAnim(true, position);
            }
        });
    }


    /**
     * Saves the position, releases the player, then moves to the next queue entry whose canPlay is
     * set and starts it. Example: index 1, with entry 2 not playable and entry 3 playable, moves
     * to 3. If no later entry is playable, nothing starts and currentSectionIndex stays one past
     * the old value.
     */
    private void advanceToNextSection(BaseListAdapter2 adapter) {
        // The position is saved before release because savePlaybackPosition reads it only while
        // the player is still playing.
        savePlaybackPosition(true);
        if (mPlayerView != null) {
            mPlayerView.release();
            mPlayerView.updateOrientation(mPlayerView.getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Moving the index first makes the scan below start at the entry after the one that just
        // finished.
        currentSectionIndex++;
        //从下一个索引开始找到第一个可播放的视频
        if (sectionList.size() > currentSectionIndex) {
            // The scan stops at the first entry with canPlay set.
            for (int i = currentSectionIndex; i < sectionList.size(); i++) {
                boolean isPlay = sectionList.get(i).canPlay;
                if (isPlay) {
                    currentSectionIndex = i;
                    break;
                }
            }
        }
        //找到则继续播放
        if (sectionList.size() > currentSectionIndex) {
            // The second check is needed because the scan may have found nothing and left the
            // index on an entry that cannot play.
            if (sectionList.get(currentSectionIndex) != null) {
                boolean isPlay = sectionList.get(currentSectionIndex).canPlay;
                if (isPlay) {

                    currentSectionIdForPlay = sectionList.get(currentSectionIndex).videoId;
                    playVid = sectionList.get(currentSectionIndex).vid;
                    currentSectionDrm = sectionList.get(currentSectionIndex).isEncrypt;

                    currentSectionId = sectionList.get(currentSectionIndex).knobbleId;
                    currentSectionTitle = sectionList.get(currentSectionIndex).title;
                    currentSectionNotes = sectionList.get(currentSectionIndex).knobbleName;
                    currentSectionType = sectionList.get(currentSectionIndex).leaveType;

                    // haveNext is false only for the last entry. Example: a queue of 5 with index
                    // 4 gives false, so onPlayFinished then falls through to its own handling.
                    startPlayback(currentSectionIdForPlay, sectionList.size() != currentSectionIndex + 1, false, currentSectionId, currentSectionTitle, adapter);
                    // Highlights the new entry in whichever list the queue came from. For sections
                    // it also loads that section's promo videos into the strip, without autoplay.
                    if (adapter instanceof CourseVideoAdapter) {
                        if (courseVideoAdapter != null) {
                            courseVideoAdapter.updatePlayState(currentSectionIndex, true);
                        }
                    } else if (adapter instanceof CourseSectionAdapter2) {
                        if (mCourseSectionAdapter != null) {
                            mCourseSectionAdapter.selectItem(currentSectionIndex, true);
                            if (courseVideoAdapter != null) {
                                if (mCourseSectionAdapter.getItem(currentSectionIndex) != null) {
                                    List<CourseApi.PropagandaVideo> array = mCourseSectionAdapter.getItem(currentSectionIndex).propagandaVideoList;
                                    initShowCourseView(array, false);
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Task mode needs three things: a non-empty mTaskVid, a non-empty taskProcedureId and a vid
     * equal to mTaskVid. A null curVid never matches.
     */
    private boolean isTaskVideo(String curVid) {
        return !TextUtils.isEmpty(mTaskVid) && TextUtils.equals(mTaskVid, curVid) && !TextUtils.isEmpty(taskProcedureId);
    }


    /**
     * Handles the view model's next-play action. Actions 1 and 2 try to restart from the first
     * section, subject to PlayChecker. Any other action resumes the player, unless it is 3 or the
     * player has completed, in which case the completed screen is shown.
     */
    private void observePlayerState() {
        getViewModel().nextPlayAction.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer action) {
                // A null action is ignored.
                if (action == null) return;
                // Actions 1 and 2 both check whether the first section may play before starting it
                // again.
                if (action == 1 || action == 2) {
                    boolean playable = PlayChecker.getInstance().checkSectionPlay(
                            CourseChapterNewActivity.this,
                            mCourseSectionAdapter.getItem(0),
                            mChapterIsBuy,
                            true,
                            false,
                            0,
                            false
                    );
                    // When the first section may not play, the player is paused. It shows the
                    // completed screen for action 1 or a finished video, and the pause layout
                    // otherwise.
                    if (!playable) {
                        if (mPlayerView != null) {
                            if (mPlayerView.isPlaying()) {
                                mPlayerView.pausePlayback();
                            }
                            // A completed player or action 1 gets the completed screen; anything
                            // else gets the pause layout.
                            if (mPlayerView.isCompleted() || action == 1) {
                                mPlayerView.showPlayCompleted();
                            } else {
                                mPlayerView.showPlayPauseLayout();
                            }
                        }
                        return;
                    }
                    // Starts from the beginning, at queue index 0 with no resume, and highlights
                    // the first section.
                    playSectionAt(0, false, mCourseSectionAdapter, false);
                    if (mCourseSectionAdapter != null) {
                        mCourseSectionAdapter.selectItem(0, true);
                    }
                } else {
                    // Only the player is used here, so the branch does nothing without one.
                    if (mPlayerView == null) return;
                    // Action 3 or a finished video shows the completed screen after pausing; any
                    // other action resumes playback.
                    if (mPlayerView.isCompleted() || action == 3) {
                        if (mPlayerView.isPlaying()) {
                            mPlayerView.pausePlayback();
                        }
                        mPlayerView.showPlayCompleted();
                    } else {
                        mPlayerView.startPlayback();
                    }
                }
            }
        });
    }

    /**
     * Subscribes to CoursePayEvent on the bus, delivering on the main thread. An event whose
     * course id equals "refresh_course_ui_pay_success" reloads the chapter list, which refreshes
     * isBuy, and then resumes the player.
     */
    private void observePayEvents() {
        // Disposing any earlier handle first keeps only one active subscription.
        if (refreshSubscription != null) {
            refreshSubscription.dispose();
        }
        EventBus.getInstance()
                .toObservable(CoursePayEvent.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<CoursePayEvent>() {
                    @Override
                    public void onNext(CoursePayEvent event) {

                        if (event == null) return;
                        // The event's course id field is compared with a fixed marker rather than
                        // with courseId.
                        if (TextUtils.equals("refresh_course_ui_pay_success", event.getCourseId())) {
                            initChapterList();
                            // Any exception from resuming the player is swallowed, so a missing or
                            // released player does not break the reload.
                            try {
                                mPlayerView.startPlayback();
                            } catch (Exception e) {

                            }


                        }
                    }

                    // Keeps the handle so that a later resubscribe and onDestroy can dispose it.
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        refreshSubscription = d;
                    }
                });
    }

    /**
     * Registers every LiveData observer against this activity's lifecycle. Each observer handles
     * one view-model result: chapters, payment, play stats, last chapter, booking, share, comment,
     * next play, pay prompt, section lock and practice.
     */
    @Override
    public void initViewObservable() {
        super.initViewObservable();

        observeChapters();
        // Payment-info result from loadPayInfo.
        getViewModel().payResult.observe(this, new Observer<PayService.CreatedOrder>() {
            @Override
            public void onChanged(PayService.CreatedOrder createdOrder) {
                // Status 2 shows GainSuccessDialog with the practice info. Any other status, or a
                // null order, goes on to startPurchase.
                if (createdOrder != null && createdOrder.status == 2L) {
                    GainSuccessDialog dialog = GainSuccessDialog.newInstance(CourseChapterNewActivity.this, courseId, chapterId, 2);
                    dialog.setPracticeInfo(createdOrder.relevancyPractice, createdOrder.practiceId);
                    dialog.show(getSupportFragmentManager(), "");
                } else {
                    startPurchase();
                }
            }
        });
        // Updates the play count of the current section, but only when the stats are for the vid
        // of the section at currentSectionIndex.
        getViewModel().courseInfo.observe(this, new Observer<CourseService.PlaybackStats>() {
            @Override
            public void onChanged(CourseService.PlaybackStats playbackStats) {
                try {
                    if (mCourseSectionAdapter != null
                            && mCourseSectionAdapter.getSize() > currentSectionIndex
                            && mCourseSectionAdapter.getItem(currentSectionIndex).videoLive != null
                            && TextUtils.equals(playbackStats.vid,
                            mCourseSectionAdapter.getItem(currentSectionIndex).videoLive.id)) {
                        // A numeric string replaces the count and anything else adds one. Example:
                        // "120" sets 120, while an empty string turns 57 into 58. Exceptions,
                        // including a null playbackStats, are caught and printed.
                        if (!TextUtils.isEmpty(playbackStats.numberPlays) && TextUtils.isDigitsOnly(playbackStats.numberPlays)) {
                            mCourseSectionAdapter.getItem(currentSectionIndex).videoLive.numberPlays = Long.parseLong(playbackStats.numberPlays);
                        } else {
                            // Counts the play locally when the server value cannot be parsed.
                            mCourseSectionAdapter.getItem(currentSectionIndex).videoLive.numberPlays += 1;
                        }
                        mCourseSectionAdapter.notifyItemChanged(currentSectionIndex);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        // Result of loadLastChapterId, used when the screen was started with FLAG_COURSE_ID. It
        // sets chapterId and then loads the screen.
        getViewModel().lastChapterId.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String courseLastId) {
                // An empty result becomes an empty chapterId. The chapter observer then finds no
                // match and keeps the intent's position, which defaults to 0.
                if (TextUtils.isEmpty(courseLastId)) {
                    chapterId = "";
                } else {
                    chapterId = courseLastId;
                }
                loadChapterData();
            }
        });

        // Booking result: true also sets isMake, and both outcomes show a long toast.
        getViewModel().collectResult.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    isMake = true;
                    ToastUtils.showLong(CourseChapterNewActivity.this, "预约成功");
                } else {
                    ToastUtils.showLong(CourseChapterNewActivity.this, "预约失败");
                }

            }
        });
        // Share link result. An empty URL is ignored; otherwise the current chapter's name, cover,
        // description and id are shared with type 2.
        getViewModel().shareUrl.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String url) {
                // The chapter is read at share time, so it is the one selected when the link
                // arrives.
                if (!TextUtils.isEmpty(url)) {
                    CourseApi.CourseInfo data = mCourseChapterAdapter.getItem(mChapterPosition);
                    if (data == null) return;
                    ShareUtil.share(CourseChapterNewActivity.this, url, data.name, data.coverMapUrl, data.description, data.id, 2);

                }
            }
        });

        // Comment submit result: the dialog closes only on success, and the progress dialog is
        // dismissed in both cases.
        getViewModel().commentResult.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    ToastUtils.show(CourseChapterNewActivity.this, R.string.study_circle_comment_send_success);
                    commentDialog.dismiss();

                }
                dismissProgressDialog();
            }
        });

        observePlayerState();
        // Asks the user to pay for the chapter. When the flag is true the screen is forced to
        // portrait first, and ChapterPayDialog is shown for the current section and chapter in
        // either case.
        getViewModel().autoPlayTip.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // Portrait is forced so that the dialog does not appear over a landscape player.
                if (aBoolean) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                // The dialog receives the current queue index and the chapter at mChapterPosition.
                ChapterPayDialog dialog = ChapterPayDialog.newInstance(currentSectionIndex, mCourseChapterAdapter.getItem(mChapterPosition));
                dialog.show(getSupportFragmentManager(), "");
                // Confirming passes position plus one to pay. Example: position 2 calls pay(3),
                // which stores 3 in selectCourseSectionPosition.
                dialog.setOnConfirmListener(new ChapterPayDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(int position) {
                        pay(position + 1);
                    }
                });
            }
        });

        // Locks sections after a free preview: the fragment is marked locked, the vid is recorded
        // as first-complete, the section adapter is locked and redrawn, and the player shows its
        // completed screen.
        getViewModel().pendingVideoId.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String vid) {

                // Marking the fragment locked makes later taps beyond freePosition show a toast
                // instead of playing.
                if (curriculumFragment != null) {
                    curriculumFragment.setSectionUnlocked(false);
                }
                // Records the vid in CourseRecordPrefs before the adapter is redrawn.
                CourseRecordPrefs.getInstance().markFirstComplete(vid);
                if (mCourseSectionAdapter != null) {
                    mCourseSectionAdapter.setLocked(true);
                    mCourseSectionAdapter.notifyDataSetChanged();
                }

                if (mPlayerView != null) {
                    mPlayerView.showPlayCompleted();
                }
            }
        });

        // Practice result for a task video: playback is paused, the controller hidden, and a
        // non-cancelable PracticeDialog is shown. Task info is then cleared so the next finish
        // does not request it again.
        getViewModel().practiceResult.observe(this, new Observer<TaskDetailBean>() {
            @Override
            public void onChanged(TaskDetailBean taskDetailBean) {
                try {
                    if (mPlayerView != null) {
                        mPlayerView.pausePlayback();
                        mPlayerView.hideController();
                    }
                    // Exceptions while building or showing the dialog are caught, so clearTaskInfo
                    // below still runs.
                    PracticeDialog practiceDialog = new PracticeDialog(CourseChapterNewActivity.this, 100);
                    practiceDialog.bindData(taskDetailBean);
                    practiceDialog.setCancelable(false);
                    // Only fromIndex 1 changes the dialog's entrance.
                    if (fromIndex == 1) {
                        practiceDialog.setEntrance(1);
                    }

                    practiceDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs even when showing the dialog failed.
                clearTaskInfo();


            }
        });
    }

    /**
     * Decides whether playback moves to the next section after a control action. Promo-strip
     * queues always advance. Section queues first check the next section with PlayChecker, then
     * require a later type-1 section, and, when no later entry is playable, check the first later
     * type-1 section before advancing.
     */
    private void playNextSectionIfAllowed(BaseListAdapter2 adapter) {

        if (adapter == null) return;

        // Checks the section right after the current one. A refusal shows the completed screen if
        // the video has finished, and stops.
        if (adapter instanceof CourseSectionAdapter2) {
            if (!PlayChecker.getInstance().checkSectionPlay(
                    CourseChapterNewActivity.this,
                    mCourseSectionAdapter.getItem(currentSectionIndex + 1),
                    mChapterIsBuy,
                    false,
                    false,
                    currentSectionIndex + 1,
                    true
            )) {
                if (mPlayerView != null && mPlayerView.isCompleted()) {
                    if (mPlayerView.isPlaying()) {
                        mPlayerView.pausePlayback();
                    }
                    mPlayerView.showPlayCompleted();
                }
                return;
            } else {
                //后面是否还有视频类型的小节
                boolean isPlaySection = false;

                // Looks for any later entry of type 1. If there is none, playback stops and the
                // autoplay dialog may be offered instead.
                for (int i = currentSectionIndex + 1; i < sectionList.size(); i++) {
                    if (sectionList.get(i).type == 1) {
                        isPlaySection = true;
                        break;

                    }
                }
                // No later type-1 entry: pause, show the completed screen if the video has
                // finished, and let tryAutoplayVideo(false) decide about the dialog.
                if (!isPlaySection) {
                    if (mPlayerView != null) {
                        if (mPlayerView.isPlaying()) {
                            mPlayerView.pausePlayback();
                        }
                        if (mPlayerView.isCompleted()) {
                            mPlayerView.showPlayCompleted();
                        }
                    }
                    tryAutoplayVideo(false);
                    return;

                }
            }
        }
        // Second pass, for section queues only: it looks for a later entry with canPlay set.
        if (adapter instanceof CourseSectionAdapter2) {
            //后面是否还有可播放的视频
            boolean isPlay = false;
            // Example: current index 2 in a queue of 6 scans entries 3 to 5.
            if (sectionList.size() > currentSectionIndex + 1)
                for (int i = currentSectionIndex + 1; i < sectionList.size(); i++) {
                    boolean play = sectionList.get(i).canPlay;
                    if (play) {
                        isPlay = true;
                        break;
                    }
                }
            if (!isPlay) {
                //检查下一个视频类型的小节能否播放
                for (int i = currentSectionIndex + 1; i < sectionList.size(); i++) {
                    // With nothing playable ahead, only the first later type-1 section is checked.
                    // A refusal stops playback, and approval lets advanceToNextSection try it.
                    if (sectionList.get(i).type == 1) {
                        boolean playable = PlayChecker.getInstance().checkSectionPlay(
                                CourseChapterNewActivity.this,
                                mCourseSectionAdapter.getItem(i),
                                mChapterIsBuy,
                                false,
                                false,
                                i,
                                false
                        );
                        // A refused section ends playback here, and the completed screen is shown
                        // only if the video has finished.
                        if (!playable) {
                            if (mPlayerView != null && mPlayerView.isCompleted()) {
                                if (mPlayerView.isPlaying()) {
                                    mPlayerView.pausePlayback();
                                }
                                mPlayerView.showPlayCompleted();
                            }
                            return;
                        } else {
                            break;
                        }
                    }
                }
            }

        }
        // Reached for promo-strip queues and for section queues that passed the checks above.
        advanceToNextSection(adapter);

    }

    /**
     * Points the discussion and recommendation tabs at chapterId. The flag is passed to the
     * discussion fragment's resetList: false from the chapter observer, true from a user chapter
     * switch.
     */
    private void refreshCommentFragments(boolean is) {
        if (discussFragment != null) {
            discussFragment.resetList(is);
            discussFragment.setChapterId(chapterId);
        }
        if (recommendFragment != null) {
            recommendFragment.invalidate();
            recommendFragment.updateCourseId(chapterId);
        }
    }

    /**
     * Saves the position only while the player is playing, keyed by currentSectionIdForPlay with
     * the account id as suffix, then pauses and hides the controller. A paused player keeps
     * whatever position was saved earlier.
     */
    private void savePlaybackPosition(boolean visibility) {
        // A player that is not playing is left as it is and nothing is saved.
        if (mPlayerView != null && mPlayerView.isPlaying()) {
            playbackPosition = mPlayerView.getCurrentPosition();
            // The account id suffix keeps positions separate per user for the same video.
            VideoPositionPrefs.savePositionWithSuffix(this, currentSectionIdForPlay, playbackPosition, UserCache.getAccountId());
            mPlayerView.pausePlayback();
            mPlayerView.hideController();
        }
    }


    /**
     * Starts the queue entry whose fields playSectionAt or advanceToNextSection just set. It
     * records the play, picks the start position, fetches play stats, configures the player and
     * the DRM server, starts the video path, and installs the listeners that drive what happens
     * next. The chapterId parameter receives currentSectionId from its callers and is stored
     * there.
     */
    private void startPlayback(String sectionId, boolean haveNext, boolean resumePosition, String chapterId, String sectionTitle, BaseListAdapter2 adapter) {
        // A play start is recorded only for bought chapters or when hide-course is off, and only
        // section-adapter playback is recorded at all.
        if (mChapterIsBuy || !MyApplication.isHideCourse) {
            requestSectionDetail(adapter, false);
        }
        // From now on, changes of content release this player first.
        hasPlayback = true;
        currentSectionIdForPlay = sectionId;
        currentSectionId = chapterId;
        currentSectionTitle = sectionTitle;
        // A resume reads the saved position for this video and account; otherwise playback starts
        // at 0.
        if (resumePosition) {
            playbackPosition = VideoPositionPrefs.getPositionWithSuffix(this, sectionId, UserCache.getAccountId());
        } else {
            playbackPosition = 0;
        }
        // Play statistics are requested only when the entry has a vid; the courseInfo observer
        // handles them.
        if (!TextUtils.isEmpty(playVid)) {
            getViewModel().loadCourseInfo(playVid);
        }

        // Each start resets the player options and the speed to 1, so a speed set for one section
        // does not carry over to the next.
        if (mPlayerView != null) {
            mPlayerView.setUsingAndroidPlayer(false).
                    setActivity(CourseChapterNewActivity.this).setTapToPlay(true).setOnlyFullScreen(false).setHaveNext(haveNext);
            // The underlying player may be null, in which case the speed reset is skipped.
            IjkVideoView ijkPlayer = mPlayerView.getPlayer();
            if (ijkPlayer != null) {
                ijkPlayer.setSpeed(1f);
            }


        }

        // DRM playback also hands the activity to the player for landscape handling.
        if (isDrmPlayback) {
            if (mPlayerView != null) {
                mPlayerView.setLandscapeActivity(CourseChapterNewActivity.this);
                mPlayerView.updateOrientation(false);
            }
        }

        // The DRM choice is made per entry from its isEncrypt flag.
        if (mPlayerView != null) {
            // Encrypted entries use the application's DRM server. Plain ones stop that server and
            // clear it on the player, so a previous encrypted entry does not leave it set.
            if (currentSectionDrm) {
                mPlayerView.setDrmServer(((MyApplication) CourseChapterNewActivity.this.getApplication()).getDRMServer());
            } else {
                ((MyApplication) CourseChapterNewActivity.this.getApplication()).stopDRMServer();
                mPlayerView.setDrmServer(null);
            }
        }


        // Without playUrl, the mobile-network dialog gates playback: its first callback starts
        // currentSectionIdForPlay at playbackPosition, and its second finishes the activity.
        if (playUrl == null) {
            NetworkDialogs.showMobileNetworkDialog(this, false, new Runnable() {
                @Override
                public void run() {
                    if (mPlayerView != null) {
                        mPlayerView.setVideoPath(currentSectionIdForPlay).startPlayback();
                        mPlayerView.seekTo((int) playbackPosition);
                    }
                }
            }, new Runnable() {
                @Override
                public void run() {
                    CourseChapterNewActivity.this.finish();
                }
            });
        } else {
            // With playUrl set, playback starts immediately at the chosen position, without the
            // network dialog.
            if (mPlayerView != null) {
                mPlayerView.setVideoPath(playUrl).startPlayback();
                mPlayerView.seekTo((int) playbackPosition);
            }
        }
        // The listeners are replaced on every start and capture this call's adapter, so the
        // end-of-video handling follows the list that started it.
        if (mPlayerView != null) {
            mPlayerView.setPlayerViewListener(new PlayerView.PlayerViewListener() {
                @Override
                public void onPlayFinished() {

                    // onPlayFinished acts only on the last entry of a queue, because haveNext
                    // covers the others. A task video then opens the practice flow; otherwise
                    // tryAutoplayVideo(true) may offer the next-play dialog.
                    if (mPlayerView == null) return;
                    //有下一个视频时不处理
                    if (mPlayerView.isHaveNext()) return;

                    // Task videos request the practice result behind a loading dialog instead of
                    // continuing.
                    if (isTaskVideo(playVid)) {
                        LoadingDialog.show(CourseChapterNewActivity.this, R.string.api_loading);
                        getViewModel().loadPracticeResult(taskProcedureId);
                        return;

                    }
                    // Passes true, unlike the section-list path in playNextSectionIfAllowed, which
                    // passes false.
                    tryAutoplayVideo(true);
                }

                @Override
                public void onControlAction(int action) {
                    // Control actions from the player: task videos open the practice flow; the
                    // last free-preview section hands the action to the view model; anything else
                    // tries the next section.
                    if (isTaskVideo(playVid)) {
                        LoadingDialog.show(CourseChapterNewActivity.this, R.string.api_loading);
                        getViewModel().loadPracticeResult(taskProcedureId);
                        return;

                    }
                    //免费试看的最后一节
                    if (!mChapterIsBuy && MyApplication.isHideCourse && currentSectionIndex == MyApplication.freePosition - 1) {
                        // The last free section is the one at index freePosition minus one, for
                        // example index 2 when freePosition is 3. For it, the view model decides
                        // using the unlock state, isMake and the chapter.
                        CourseApi.CourseInfo courseInfo = null;
                        if (mCourseChapterAdapter != null && mCourseChapterAdapter.getData() != null) {
                            try {
                                courseInfo = mCourseChapterAdapter.getData().get(mChapterPosition);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        // A failed chapter lookup leaves courseInfo null, and it is passed to the
                        // view model as null.
                        getViewModel().handleAutoPlay(CourseChapterNewActivity.this, action, curriculumFragment.isSectionUnlocked(), isMake, chapterId, courseInfo);


                    } else {

                        // Every other section goes through the next-section checks.
                        playNextSectionIfAllowed(adapter);
                    }

                }

                @Override
                public void onPlayStateChanged(boolean isPlay) {

                }

                @Override
                public void onFullScreenChanged(boolean isFullScreen) {


                }
            });
            // Second listener: records a finished play and keeps the list highlights in step with
            // the player state.
            mPlayerView.setPlayOtherListener(new PlayerView.PlayOtherListener() {
                @Override
                public void onPlayFinished() {
                    // Recording a finished play follows the same bought or hide-course rule as
                    // recording the start.
                    if (mChapterIsBuy || !MyApplication.isHideCourse) {
                        requestSectionDetail(adapter, true);
                    }
                }

                @Override
                public void onPlayStateChanged(final boolean isPlay) {

                    // The promo item follows the play state only when its videoCode is the video
                    // now playing.
                    if (courseVideoAdapter != null && courseVideoAdapter.getSize() > currentSectionIndex && TextUtils.equals(courseVideoAdapter.getItem(currentSectionIndex).videoCode, currentSectionIdForPlay)) {
                        courseVideoAdapter.updatePlayState(currentSectionIndex, isPlay);
                    }

                    // Section highlights are set only for section queues and only when play
                    // starts; pauses do not clear them.
                    if (!sectionListFromAdapter && isPlay && mCourseSectionAdapter != null) {

                        mCourseSectionAdapter.selectItem(currentSectionIndex, isPlay);
                    }

                    // 200 ms after a play-state change, if the activity is no longer resumed and
                    // the change was a start, the position is saved and the player paused. This
                    // catches playback that begins while the screen is in the background.
                    try {
                        Handler mHandler = new Handler();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // isPlay is the value captured when the callback fired, not the
                                // player state 200 ms later.
                                if (!isResumed && isPlay) {
                                    savePlaybackPosition(true);
                                }
                            }
                        }, 200L);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            });
        }


    }

    /**
     * Called from pay. A price that is non-empty and not numerically zero goes to collectCourse in
     * hide-course mode and to startPurchase otherwise. An empty or zero price asks for payment
     * info, with isBuy saying whether the chapter or the whole course is meant.
     */
    public void buyCourseOrMake(String price, boolean isBuy) {
        // BigDecimal.compareTo ignores scale, so "0", "0.0" and "0.00" all count as zero. Example:
        // "9.90" is non-zero and takes the first branch.
        if (!TextUtils.isEmpty(price) && new BigDecimal(BigInteger.ZERO).compareTo(new BigDecimal(price)) != 0) {

            // In hide-course mode a priced item is booked instead of bought, and the collectResult
            // observer reports the outcome.
            if (MyApplication.isHideCourse) {
                getViewModel().collectCourse(courseId);
            } else {
                startPurchase();
            }
        } else {

            // Free items skip the payment screen and go through the payment-info request.
            loadPayInfo(isBuy);
        }

    }


    /**
     * Entry point for a tap on a section or a promo video. It rebuilds sectionList from the tapped
     * list and, if any entry can play, starts the tapped index. isPush is passed to playSectionAt
     * as resumePosition, and isSetAdapter tells loadSectionPlayList that the call came from a tap.
     */
    public void playCourseVideo(int sectionId, boolean play, BaseListAdapter2 s, boolean isPush, boolean isSetAdapter) {
        // Without the curriculum fragment there is no section adapter, so nothing can be done.
        if (curriculumFragment == null) return;
        // Re-reads the section adapter each time, in case the fragment has replaced it.
        mCourseSectionAdapter = curriculumFragment.getSectionAdapter();
        // An item that is already playing is left as it is.
        if (play) {

            return;
        }
        List<CourseApi.VideoPlayInfo> tempCourseList = new ArrayList<>();

        // Promo strip path: if the tapped video is the one in the queue, a paused player is
        // resumed; otherwise the queue is rebuilt from the strip.
        if (s instanceof CourseVideoAdapter) {

            if (courseVideoAdapter != null) {
                courseVideoAdapter.updatePlayState(sectionId, true);
                if (courseVideoAdapter.getData() == null) return;
                // Compares the queue entry's videoId with the tapped item's videoCode to detect a
                // tap on the video that is already loaded.
                if (sectionList != null && sectionList.size() > currentSectionIndex && sectionList.get(currentSectionIndex) != null && courseVideoAdapter.getItem(sectionId) != null) {
                    //当前播放视频不变
                    if (TextUtils.equals(sectionList.get(currentSectionIndex).videoId, courseVideoAdapter.getItem(sectionId).videoCode)) {
                        // A paused player resumes, and the section list loses its highlight
                        // because the queue now counts as coming from the strip.
                        if (!mPlayerView.isPlaying()) {
                            sectionListFromAdapter = true;
                            mPlayerView.startPlayback();
                            if (mCourseSectionAdapter != null) {
                                mCourseSectionAdapter.clearPlayingState();
                            }
                        }
                        return;
                    }
                }

                // Builds the queue from every promo item; an empty result leaves the old queue and
                // stops.
                tempCourseList = PlayChecker.getInstance().buildVideoItems(courseVideoAdapter);

            }
            // Nothing to play, so the current queue and playback stay as they were.
            if (tempCourseList.size() <= 0) return;
            sectionList.clear();
            sectionList.addAll(tempCourseList);
            sectionListFromAdapter = true;
            if (mCourseSectionAdapter != null) {
                mCourseSectionAdapter.clearPlayingState();
            }
            // Promo videos always start from the beginning, never from a saved position.
            isPush = false;
        } else if (s instanceof CourseSectionAdapter2) {

            // Section path: the tapped adapter becomes mCourseSectionAdapter before it is checked.
            mCourseSectionAdapter = (CourseSectionAdapter2) s;

            // Free-preview mode: taps below freePosition build the queue with buildItemsWithCheck.
            // Taps at or beyond it need the fragment's unlock, or they get a toast and stop.
            if (!mChapterIsBuy && MyApplication.isHideCourse) {
                //免费试看范围内
                if (sectionId < MyApplication.freePosition) {
                    // An adapter with no data stops the tap before the queue is touched.
                    if (mCourseSectionAdapter == null || mCourseSectionAdapter.getData() == null) return;
                    tempCourseList = PlayChecker.getInstance().buildItemsWithCheck(mCourseSectionAdapter);
                    if (tempCourseList.size() <= 0) return;
                    sectionList.clear();
                    sectionList.addAll(tempCourseList);
                    sectionListFromAdapter = false;
                    if (courseVideoAdapter != null) {
                        courseVideoAdapter.clearSelection();
                    }
                    if (mCourseSectionAdapter != null) {
                        // The tapped row is highlighted as playable only when its index is inside
                        // the queue and that entry can play.
                        boolean isPlayable = sectionList.size() > sectionId && sectionList.get(sectionId).canPlay;
                        mCourseSectionAdapter.selectItem(sectionId, isPlayable);
                    }

                } else {
                    // Beyond the free range, an unlocked fragment builds the queue through
                    // loadSectionPlayList; a locked one shows a toast and stops.
                    if (curriculumFragment.isSectionUnlocked()) {
                        loadSectionPlayList(sectionId, isSetAdapter);
                    } else {
                        ToastUtils.show(CourseChapterNewActivity.this, getString(R.string.automatic_play_2));
                        return;
                    }
                }

            } else {
                // Bought chapters, or hide-course off, always build the queue through
                // loadSectionPlayList.
                loadSectionPlayList(sectionId, isSetAdapter);
            }


        }

        // Playback starts only if at least one queue entry can play; playSectionAt then checks the
        // tapped entry itself.
        boolean isStarted = false;
        for (int i = 0; i < sectionList.size(); i++) {
            if (sectionList.get(i).canPlay) {
                isStarted = true;
                break;
            }
        }
        // Passing showTip true lets PlayChecker show its message if the tapped entry is refused.
        if (isStarted) {
            playSectionAt(sectionId, isPush, s, true);
        }
    }

    /**
     * Rebuilds sectionList from the section adapter. Bought chapters use buildItemsStrict. For
     * unbought chapters, a task video uses buildSelectedItems for that position, a non-free first
     * section reached without a tap clears the queue, and everything else uses buildItems. An
     * empty result leaves the queue unchanged.
     */
    private void loadSectionPlayList(int position, boolean isSetAdapter) {
        List<CourseApi.VideoPlayInfo> courseList = new ArrayList<>();
        // Both branches return early when the adapter or its data is null, leaving the queue
        // unchanged.
        if (mChapterIsBuy) {
            if (mCourseSectionAdapter == null || mCourseSectionAdapter.getData() == null) return;
            courseList = PlayChecker.getInstance().buildItemsStrict(mCourseSectionAdapter);
        } else {
            if (mCourseSectionAdapter == null || mCourseSectionAdapter.getData() == null) return;
            CourseApi.VideoLive live = mCourseSectionAdapter.getItem(position) != null ? mCourseSectionAdapter.getItem(position).videoLive : null;
            String curVid = live == null ? null : live.id;

            // The task section is queued through buildSelectedItems for this position, even when
            // the chapter is not bought.
            if (isTaskVideo(curVid)) {
                courseList = PlayChecker.getInstance().buildSelectedItems(mCourseSectionAdapter, position);
            } else {
                // Only non-tap calls (isSetAdapter false) at position 0 are stopped when the first
                // section is not free. The cleared queue makes playCourseVideo's canPlay scan find
                // nothing, so nothing starts.
                if (position == 0 && !isSetAdapter) {
                    CourseApi.ClassSection firstSection = mCourseSectionAdapter.getItem(0);
                    if (firstSection != null && !firstSection.isFree) {
                        sectionList.clear();
                        return;
                    }
                }
                // Untasked sections of an unbought chapter get the queue built by buildItems.
                courseList = PlayChecker.getInstance().buildItems(mCourseSectionAdapter);
            }


        }


        // The queue is replaced only by a non-empty list, and it is then marked as section-built,
        // with the promo highlight cleared.
        if (courseList != null && courseList.size() > 0) {
            sectionList.clear();
            sectionList.addAll(courseList);
            sectionListFromAdapter = false;
            if (courseVideoAdapter != null) {
                courseVideoAdapter.clearSelection();
            }
            if (mCourseSectionAdapter != null) {

                boolean isPlayable = sectionList.size() > position && sectionList.get(position).canPlay;
                mCourseSectionAdapter.selectItem(position, isPlayable);

            }
        }
    }

    /**
     * Sends a play record (start or finish) for the current queue entry. Only playback started
     * from the section adapter is recorded; promo-strip playback is not.
     */
    private void requestSectionDetail(BaseListAdapter2 adapter, boolean isFinished) {
        if (adapter instanceof CourseSectionAdapter2) {
            getViewModel().recordVideoPlay(courseId, chapterId, currentSectionId, playVid, currentSectionType, chapterName, currentSectionTitle, currentSectionNotes, isFinished);
        }
    }

    /**
     * Starts the queue entry at sectionId. A previous playback is saved and released first. An
     * entry that is not playable and came from the section adapter must pass PlayChecker. The
     * entry's fields are then copied into the currentSection* state and passed to startPlayback.
     */
    private void playSectionAt(int sectionId, boolean resumePosition, BaseListAdapter2 s, boolean showTip) {
        // An empty queue does nothing, and the old playback continues.
        if (sectionList.size() <= 0) return;
        // Before the first startPlayback there is no player to save or release.
        if (hasPlayback) {

            savePlaybackPosition(true);
            if (mPlayerView != null) {
                mPlayerView.release();
                mPlayerView.updateOrientation(mPlayerView.getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

        }
        // The index is moved before the check below, so a refused entry still leaves
        // currentSectionIndex on it.
        currentSectionIndex = sectionId;
        // Only entries without canPlay from the section list are re-checked; promo entries play
        // regardless of canPlay.
        if (sectionList.size() > currentSectionIndex && !sectionList.get(currentSectionIndex).canPlay && s instanceof CourseSectionAdapter2) {
            boolean play = PlayChecker.getInstance().checkSectionPlay(
                    CourseChapterNewActivity.this,
                    mCourseSectionAdapter.getItem(currentSectionIndex),
                    mChapterIsBuy,
                    true,
                    showTip,
                    currentSectionIndex,
                    false
            );
            if (!play) return;
        }


        // An index outside the queue leaves the previous entry's fields in place, and
        // startPlayback is still called with them.
        if (sectionList.size() > currentSectionIndex && sectionList.get(currentSectionIndex) != null) {
            currentSectionIdForPlay = sectionList.get(currentSectionIndex).videoId;
            playVid = sectionList.get(currentSectionIndex).vid;
            currentSectionId = sectionList.get(currentSectionIndex).knobbleId;

            currentSectionType = sectionList.get(currentSectionIndex).leaveType;

            currentSectionTitle = sectionList.get(currentSectionIndex).title;
            currentSectionNotes = sectionList.get(currentSectionIndex).knobbleName;
            currentSectionDrm = sectionList.get(currentSectionIndex).isEncrypt;

        }
        // haveNext is false only for the last queue entry. Example: a queue of 3 at index 2 gives
        // false.
        startPlayback(currentSectionIdForPlay, sectionList.size() != sectionId + 1, resumePosition, currentSectionId, currentSectionTitle, s);

    }


    /**
     * Sets the buy bar, the download controls and the bottom bar for a chapter. Bought chapters
     * hide the buy bar and show the download icon. Unbought chapters show either the whole-course
     * price (when chapterBuy is false) or the chapter price, with a free label and free button
     * text when the price is zero. Any exception is caught and printed.
     */
    private void updateChapterBuyUi(CourseApi.CourseInfo data) {
        try {
            if (courseBottom == null) {
                return;
            }
            if (mCourseBuyChapter != null) {
                mCourseBuyChapter.setText(getString(R.string.classroom_dialog_free_access_enter));
            }
            // The discussion tab's top bar is hidden unless the chapter is bought.
            if (discussFragment != null) {
                discussFragment.setTopBarHidden(!data.isBuy);
            }
            // The bottom comment bar appears only when the discussion tab, index 1, is the one
            // selected.
            if (data.isBuy) {
                if (mTabLayout.getSelectedTabPosition() == 1) {
                    courseBottom.setVisibility(View.VISIBLE);
                } else {
                    courseBottom.setVisibility(View.GONE);
                }
                mCourseChapterDownload.setVisibility(View.GONE);
                downloadCourseIv.setVisibility(View.VISIBLE);
                if (mCourseBuyBody != null) {
                    mCourseBuyBody.setVisibility(View.GONE);
                }
            } else {
                // Unbought chapters never show the comment bar or either download control.
                courseBottom.setVisibility(View.GONE);
                mCourseChapterDownload.setVisibility(View.GONE);
                downloadCourseIv.setVisibility(View.GONE);
                // chapterBuy false means the chapter is sold only as part of the whole course, so
                // the course price and original price are shown.
                if (!data.chapterBuy) {
                    if (mCourseBuyBody != null) {
                        mCourseBuyBody.setVisibility(View.VISIBLE);
                        // This second call overrides the first: the bar stays hidden whenever
                        // hide-course mode is on.
                        mCourseBuyBody.setVisibility(MyApplication.isHideCourse ? View.GONE : View.VISIBLE);
                        // Empty prices count as 0. A non-numeric price throws here, and the
                        // surrounding catch stops the update.
                        float price = Float.parseFloat(TextUtils.isEmpty(data.price) ? "0" : data.price);
                        float originalPrice = Float.parseFloat(!TextUtils.isEmpty(data.originalPrice) ? data.originalPrice : "0");
                        mCourseChapterPrice.setVisibility(View.VISIBLE);
                        mCourseChapterPriceUnit.setVisibility(View.VISIBLE);
                        mCourseChapterOriginalPrice.setVisibility(View.VISIBLE);
                        // Float equality with 0 is enough here because an empty price was turned
                        // into exactly 0.
                        if (price == 0.0F) {
                            mCourseChapterPriceUnit.setTextColor(getResources().getColor(R.color.color_ca4b61));
                            mCourseChapterPrice.setTextColor(getResources().getColor(R.color.color_ca4b61));
                            mCourseChapterPriceUnit.setText(getString(R.string.classroom_item_free_4));
                            mCourseChapterPrice.setText(StringUtil.formatFloat(price));
                            mCourseChapterOriginalPrice.setVisibility(View.GONE);
                            if (mCourseBuyChapter != null) {
                                mCourseBuyChapter.setText(getString(R.string.classroom_pay_enter_free));
                            }
                        } else {
                            if (mCourseChapterOriginalPrice != null) {
                                // The original price is struck through only when it is higher.
                                // Example: 19.9 against 29.9 shows 29.9 struck through; 29.9
                                // against 29.9 hides it.
                                if (price < originalPrice) {
                                    mCourseChapterOriginalPrice.setTextColor(getResources().getColor(R.color.gray_600));
                                    mCourseChapterOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                                    mCourseChapterOriginalPrice.getPaint().setAntiAlias(true);
                                    mCourseChapterOriginalPrice.setText(StringUtil.formatFloat(originalPrice));
                                } else {
                                    mCourseChapterOriginalPrice.setVisibility(View.GONE);
                                }
                            }
                            if (mCourseChapterPriceUnit != null) {
                                mCourseChapterPriceUnit.setText(getString(R.string.classroom_item_free_4));
                            }
                            if (mCourseChapterPrice != null) {
                                mCourseChapterPrice.setText(StringUtil.formatFloat(price));
                            }
                        }
                    }
                } else {
                    // Chapter-level pricing shows only the chapter price, never an original price.
                    if (mCourseBuyBody != null) {
                        mCourseBuyBody.setVisibility(View.VISIBLE);
                        mCourseBuyBody.setVisibility(MyApplication.isHideCourse ? View.GONE : View.VISIBLE);
                        mCourseChapterPrice.setVisibility(View.VISIBLE);
                        mCourseChapterPriceUnit.setVisibility(View.VISIBLE);
                        mCourseChapterOriginalPrice.setVisibility(View.GONE);
                        mCourseChapterPriceUnit.setText(getString(R.string.classroom_item_free_4));
                        mCourseChapterPrice.setText(StringUtil.formatFloatString(data.chapterPrice));
                        // A chapter price of zero or less, or an empty one, switches the button to
                        // the free-entry text.
                        if (Float.parseFloat(!TextUtils.isEmpty(data.chapterPrice) ? data.chapterPrice : "0") <= 0.0F) {
                            if (mCourseBuyChapter != null) {
                                mCourseBuyChapter.setText(getString(R.string.classroom_pay_enter_free));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called when the chapter detail is loaded. It stores the cover and refreshes it if the cover
     * is on screen, then empties the play queue and releases any active player so the previous
     * chapter's video stops.
     */
    public void onChapterDetailLoaded(CourseApi.CourseChapterInfo dataInfo) {
        if (dataInfo != null) {
            mChapterCover = dataInfo.coverMapUrl;//封面
            if (mCoverImg != null && mCoverImg.getVisibility() == View.VISIBLE) {
                UserViewHelper.getInstance().loadRoundedImageWithRing(CourseChapterNewActivity.this, mCoverImg, mChapterCover, R.drawable.default_big, (int) getResources().getDimension(R.dimen.dp_0));
            }

        }
        // Clearing the queue makes a later playSectionAt return early until a tap rebuilds the
        // queue.
        sectionList.clear();
        // The position is saved before release, so the previous section can later resume from it.
        if (hasPlayback) {
            savePlaybackPosition(true);
            if (mPlayerView != null) {
                mPlayerView.release();
                mPlayerView.updateOrientation(mPlayerView.getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

    }


    /**
     * Renders HTML in the handout web view. The content is wrapped in a page with a device-width
     * viewport, plus CSS and an onload script that make every image full width with automatic
     * height. The view gets 8 dp side margins, and the list view is swapped for the scroll
     * container.
     */
    private void showHandoutHtml(String html) {
        if (mHandoutWebView != null) {
            // The cast assumes the web view sits in a FrameLayout.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mHandoutWebView.getLayoutParams();
            layoutParams.leftMargin = DensityUtils.dp2px(8.0F);
            layoutParams.rightMargin = DensityUtils.dp2px(8.0F);
            mHandoutWebView.setLayoutParams(layoutParams);
            mHandoutWebView.setVisibility(View.VISIBLE);
            mHandoutWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
            mHandoutWebView.setWebChromeClient(new WebChromeClient());
            mHandoutWebView.getSettings().setJavaScriptEnabled(true);
            // The wrapper keeps wide images inside the screen; the script resets each img to 100%
            // width after load.
            String text = "<html><head><meta name=\"viewport\" content=\"width=device-width\">" +
                    " <style>img{max-width: 100%; width:auto; height:auto;}</style>" +
                    "</head><body style='margin:0;padding:2'>" + html + "<script type='text/javascript'>window.onload = function(){\n" +
                    "var $img = document.getElementsByTagName('img');\n" +
                    "for(var p in  $img){\n" +
                    " $img[p].style.width = '100%';\n" +
                    "$img[p].style.height ='auto'\n" +
                    "}\n" +
                    "}</script></body></html>";
            mHandoutWebView.getSettings().setLoadWithOverviewMode(true);
            mHandoutWebView.getSettings().setBlockNetworkImage(false);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                mHandoutWebView.getSettings().setMixedContentMode(0);
            }
            mHandoutWebView.getSettings().setSupportZoom(true);
            mHandoutWebView.getSettings().setBuiltInZoomControls(true);
            mHandoutWebView.getSettings().setUseWideViewPort(true);

            mHandoutWebView.getSettings().setDisplayZoomControls(false);

            mHandoutWebView.setVerticalScrollBarEnabled(false);
            // A null base URL and a null history URL load the page straight from the string.
            mHandoutWebView.loadDataWithBaseURL(null, text, "text/html", "utf-8", null);
            // While a finger is down, the parent views are told not to intercept touches, so the
            // web view gets the whole gesture; on ACTION_UP they may intercept again. Returning
            // false lets the web view handle the event normally.
            mHandoutWebView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        mHandoutWebView.requestDisallowInterceptTouchEvent(false);
                    } else {
                        mHandoutWebView.requestDisallowInterceptTouchEvent(true);
                    }
                    return false;
                }
            });
        }
        // The detail list and the handout area are alternatives: showing HTML hides the list and
        // shows the scroll container.
        if (mCourseDetailRecycleView != null) {
            mCourseDetailRecycleView.setVisibility(View.GONE);
        }
        if (mNestedScrollView != null) {
            mNestedScrollView.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Builds a fresh comment dialog anchored to the bottom at full width with content height. Back
     * cancels it. Dismissal hides the keyboard and brings back the bottom bar for bought chapters,
     * and submissions go to onCommit.
     */
    private void initCommentDialog() {
        //底部评论弹框初始化
        commentDialog = new BottomCommentDialog(this);
        Window window = commentDialog.getWindow();
        //靠底部显示
        window.setGravity(Gravity.BOTTOM);
        // Removing the decor padding lets the dialog reach the screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        //宽度铺满，高度自适应
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        // Cancels only on the first back event, not on key repeats. Returning false still lets the
        // default handling run.
        commentDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    commentDialog.cancel();
                }
                return false;
            }
        });
        // The keyboard is hidden through the activity's window token, so it closes no matter which
        // view had focus.
        commentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager != null) {
                    inputManager.hideSoftInputFromWindow(CourseChapterNewActivity.this.getWindow().getDecorView().getWindowToken(), 0);
                }
                // onClickSend hid the bar before opening the dialog; here it is restored, but only
                // when the chapter is bought.
                if (mChapterIsBuy) {
                    courseBottom.setVisibility(View.VISIBLE);
                }

            }
        });

        commentDialog.setCommitListener(this);
    }


    /**
     * Sends a comment for the current chapter. The button is made clickable again first, so a
     * rejected or failed send does not leave it disabled. Empty text stops here; otherwise the
     * event is tracked and the view model submits, with commentResult handling the reply.
     */
    private void sendComment(String message, TextView textView) {
        // The button may be null; re-enabling it comes before the empty check so it always
        // happens.
        if (textView != null) {
            textView.setClickable(true);
        }
        // 评论内容不能为空
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // Tracks the comment event against the current chapterId.
        AnalyticsTracker.getInstance().trackPageWithId(CourseChapterNewActivity.this, "2_101_super_comment", chapterId);
        getViewModel().submitComment(message, chapterId);
    }

    /**
     * The dialog exists only after loadChapterData has run initCommentDialog.
     */
    public void showSendEditDialog() {
        if (commentDialog != null) {
            commentDialog.show();

        }
    }


    /**
     * Dialog callback. Empty text and an offline device both re-enable the button and stop; only
     * online, non-empty text is sent.
     */
    @Override
    public void onCommit(String message, TextView textView) {
        if (TextUtils.isEmpty(message)) {
            textView.setClickable(true);
            return;
        }


        // Offline input shows a toast instead of sending, and the text can be sent again once the
        // network is back.
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            sendComment(message, textView);
        } else {
            ToastUtils.showLong(CourseChapterNewActivity.this, getString(R.string.api_error_network_not_available));
            textView.setClickable(true);
        }


    }

    /**
     * Back button: an open chapter-detail or link overlay is closed first, one per press. Only
     * when neither is open is the course marker cleared and the activity finished.
     */
    @OnClick({R.id.back})
    void onClickBack() {
        if (mCourseIntroductionDetails != null && mCourseIntroductionDetails.getVisibility() == View.VISIBLE) {
            mCourseIntroductionDetails.setVisibility(View.GONE);
            return;
        }
        if (mCourseLinkDetails != null && mCourseLinkDetails.getVisibility() == View.VISIBLE) {
            mCourseLinkDetails.setVisibility(View.GONE);
            return;
        }
        // Clearing the course marker before finishing leaves no stale course id in MyApplication.
        MyApplication.COURSEID = "";
        finish();
    }

    /**
     * Both download controls open the same downloads screen for this course and chapter name.
     */
    @OnClick({R.id.download_course_iv})
    void onClickDownloadIv() {

        CourseDownloadsActivity.start(CourseChapterNewActivity.this, courseId, chapterName);
    }

    @OnClick({R.id.course_chapter_download})
    void onClickDownload() {

        CourseDownloadsActivity.start(CourseChapterNewActivity.this, courseId, chapterName);
    }

    /**
     * Opens the comment dialog after the login and network check, hiding the bottom bar while it
     * is open.
     */
    @OnClick({R.id.send_iv})
    void onClickSend() {

        if (!LoginUtils.ensureLoggedInAndOnline(CourseChapterNewActivity.this)) return;

        // The dialog's dismiss listener restores the bar for bought chapters.
        courseBottom.setVisibility(View.GONE);

        showSendEditDialog();

    }

    /**
     * Slides the detail overlay out over 300 ms. When the animation ends, the overlay is hidden
     * and both web views are loaded with empty content, which stops any page content from running.
     */
    @OnClick({R.id.course_introduction_return})
    void onClickFinishIntroduction() {
        ViewAnimator.animateOut(mCourseIntroductionDetails, true, 300).setListener(new ViewPropertyAnimatorListener() {
            @Override
            public void onAnimationStart(View view) {

            }

            @Override
            public void onAnimationEnd(View view) {
                // Hiding happens only after the animation, so the slide stays visible.
                mCourseIntroductionDetails.setVisibility(View.GONE);
                try {
                    if (tempWebView != null) {
                        tempWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                    }
                    if (mHandoutWebView != null) {
                        mHandoutWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onAnimationCancel(View view) {

            }
        });
    }


    /**
     * Buy button: checks the network, repeated taps, login and the current chapter. It then picks
     * the chapter price when chapterBuy is set and the course price otherwise; a non-zero price
     * opens the purchase screen, and a zero or empty one requests payment info.
     */
    @OnClick({R.id.course_buy_chapter})
    void onClickBuyChapter() {
        if (!NetworkUtils.isNetworkAvailable(CourseChapterNewActivity.this)) {
            ToastUtils.show(CourseChapterNewActivity.this, getString(R.string.error_network_not_available));
            return;
        }
        // isFastClick filters rapid repeated taps so that only one purchase flow starts.
        if (ClickUtils.isFastClick()) return;

        if (!LoginUtils.ensureLoggedInAndOnline(CourseChapterNewActivity.this)) return;
        if (mCourseChapterAdapter == null || mCourseChapterAdapter.getItem(mChapterPosition) == null)
            return;

        CourseApi.CourseInfo info = mCourseChapterAdapter.getItem(mChapterPosition);
        // Unlike pay, this path never books in hide-course mode; a priced item always goes to
        // startPurchase.
        if (info.chapterBuy) {
            // Example: chapterPrice "0.00" counts as zero and calls loadPayInfo(true); "12" opens
            // the purchase screen.
            if (!TextUtils.isEmpty(info.chapterPrice) && new BigDecimal(BigInteger.ZERO).compareTo(new BigDecimal(info.chapterPrice)) != 0) {

                startPurchase();
            } else {
                loadPayInfo(true);
            }
        } else {
            // The whole-course price follows the same zero rule, with isChapterBuy false.
            if (!TextUtils.isEmpty(info.price) && new BigDecimal(BigInteger.ZERO).compareTo(new BigDecimal(info.price)) != 0) {
                startPurchase();
            } else {
                loadPayInfo(false);
            }

        }


    }

    /**
     * Opens the payment screen with a PayItem built from the current chapter and the course
     * parameters. Chapter purchases pass buyNumber 2 with the chapter id; whole-course purchases
     * pass buyNumber 0 with an empty chapter id.
     */
    private void startPurchase() {
        CourseApi.CourseInfo info = mCourseChapterAdapter.getItem(mChapterPosition);
        if (info == null) return;

        // Each PayItem field below receives the value named in its trailing comment, which is not
        // what the field name suggests.
        PayService.PayItem payItem = new PayService.PayItem();


        // chapterBuy selects a chapter-level purchase; otherwise the whole course is bought.
        if (info.chapterBuy) {


            // An empty chapter price is sent as "0" in both price slots.
            payItem.name = TextUtils.isEmpty(info.chapterPrice) ? "0" : info.chapterPrice;//章节价格

            payItem.orderId = TextUtils.isEmpty(info.chapterPrice) ? "0" : info.chapterPrice;

            payItem.id = info.name; //章节名称


            payItem.practiceId = info.coverMapUrl;//章节封面

            payItem.productId = info.description;//章节简介

            payItem.picUrl = info.classCount;//章节课时

            if (courseParameter != null) {
                // When the chapter's own course price is empty, "0" is sent; otherwise the value
                // comes from courseParameter, not from the chapter.
                payItem.couponCode = TextUtils.isEmpty(info.price) ? "0" : courseParameter.coursePrice;


                payItem.extraInfo = TextUtils.isEmpty(info.price) ? "0" : courseParameter.coursePrice;//课程总价


                payItem.couponId = courseParameter.courseName;//课程名称

                payItem.extraData = courseParameter.courseCoverMapUrl;//课程封面

                payItem.payType = courseParameter.originalPrice;//原价


                payItem.remark = courseParameter.courseClassHour;//课程总课时
            }
            // buyNumber 2 with the chapter id marks a chapter-level order.
            payItem.buyNumber = 2;
            PayNewActivity.start(CourseChapterNewActivity.this, courseId, info.id, "0", payItem);


        } else {//整体

            if (courseParameter != null) {
                payItem.couponCode = TextUtils.isEmpty(info.price) ? "0" : courseParameter.coursePrice;


                payItem.extraInfo = TextUtils.isEmpty(info.price) ? "0" : courseParameter.coursePrice;//课程总价


                payItem.couponId = courseParameter.courseName;//课程名称

                payItem.extraData = courseParameter.courseCoverMapUrl;//课程封面

                payItem.payType = courseParameter.originalPrice;//原价


                payItem.remark = courseParameter.courseClassHour;//课程总课时
            }


            // buyNumber 0 with an empty chapter id marks a whole-course order.
            payItem.buyNumber = 0;
            PayNewActivity.start(CourseChapterNewActivity.this, courseId, "", "0", payItem);
        }
    }






    /**
     * Styles one custom tab view (bold text, dark colour and a visible indicator when selected)
     * and resets the bottom bar. The bar visibility is based on the TabLayout's currently selected
     * position, not on the tab passed in. Tabs without a custom view are skipped entirely.
     */
    private void updateTabSelection(TabLayout.Tab tab, boolean isSelected) {
        if (tab == null) return;
        if (tab.getCustomView() == null) return;

        // The bar shows only for a bought chapter while tab 1 is selected.
        if (mChapterIsBuy) {
            if (mTabLayout.getSelectedTabPosition() == 1) {
                courseBottom.setVisibility(View.VISIBLE);
            } else {
                courseBottom.setVisibility(View.GONE);
            }

        } else {
            courseBottom.setVisibility(View.GONE);
        }
        // Every custom tab view must contain tab_text and indicator views.
        TextView tabText = tab.getCustomView().findViewById(R.id.tab_text);
        View indicator = tab.getCustomView().findViewById(R.id.indicator);

        if (isSelected) {
            tabText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tabText.setTextColor(getResources().getColor(R.color.gray_a200));
            indicator.setVisibility(View.VISIBLE);
        } else {
            tabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tabText.setTextColor(getResources().getColor(R.color.gray_a700));
            indicator.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Shows the comment count on the discussion tab, for example "label 12". Counts for any
     * chapter other than the current one are ignored, as are calls made before init has built the
     * pager.
     */
    public void setMessageNum(String chapterId, int num) {
        if (mTabLayout == null) return;
        // Drops counts that arrive late for a chapter the user has already left.
        if (!(chapterId.equals(this.chapterId))) return;
        if (chapterPagerAdapter == null) return;
        // The discussion tab is at index 1, the position init gives it.
        TabLayout.Tab tab = mTabLayout.getTabAt(1);
        if (tab != null) {
            TextView tabText = tab.getCustomView().findViewById(R.id.tab_text);
            // The count goes through NumberFormatUtil.formatCount before it is appended after a
            // space.
            tabText.setText(getString(R.string.course_section_discuss) + " " + NumberFormatUtil.formatCount(num));
        }
    }


    /**
     * Subscribes to PracticeStepBean events on the main thread. Every event ends task mode, and an
     * event with index 1 also closes this screen.
     */
    private void initSubscriptionsForTask() {
        if (taskSubscription != null) {
            taskSubscription.dispose();
        }
        EventBus.getInstance().toObservable(PracticeStepBean.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new CommonSubscriber<PracticeStepBean>() {
                            @RequiresApi(api = 17)
                            @Override
                            public void onNext(PracticeStepBean bean) {

                                if (bean == null) return;
                                clearTaskInfo();
                                // Index 1 finishes the activity after task info has been cleared.
                                if (bean.getIndex() == 1) {
                                    finish();
                                }
                            }

                            @Override
                            public void onSubscribe(Disposable d) {
                                super.onSubscribe(d);
                                taskSubscription = d;
                            }
                        });
    }

    /**
     * Subscribes to String events on the bus. The "login_success" value reloads the chapter list,
     * so purchase state reflects the new account, unless the activity is already destroyed.
     */
    private void observeLoginEvents() {
        if (loginSubscription != null) {
            loginSubscription.dispose();
        }
        EventBus.getInstance()
                .toObservable(String.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new CommonSubscriber<String>() {
                            @RequiresApi(api = 17)
                            @Override
                            public void onNext(String value) {

                                // isDestroyed is checked because the event can arrive after this
                                // screen has gone.
                                if (TextUtils.equals(value, "login_success") && !CourseChapterNewActivity.this.isDestroyed()) {
                                    initChapterList();
                                }
                            }

                            @Override
                            public void onSubscribe(Disposable d) {
                                super.onSubscribe(d);
                                loginSubscription = d;
                            }
                        });
    }


    /**
     * Share button: after the login, bounds and repeated-tap checks, it requests a share link for
     * the current chapter behind a loading dialog. The shareUrl observer does the sharing.
     */
    @OnClick({R.id.share_iv})
    void onClickShare() {
        if (!LoginUtils.ensureLoggedInAndOnline(CourseChapterNewActivity.this)) return;
        // A position past the end of the adapter stops the share before any request is sent.
        if (mCourseChapterAdapter == null || mCourseChapterAdapter.getSize() <= mChapterPosition)
            return;
        if (ClickUtils.isFastClick()) return;
        CourseApi.CourseInfo data = mCourseChapterAdapter.getItem(mChapterPosition);
        if (data == null) return;

        // The dialog stays up while loadShareUrl runs.
        LoadingDialog.show(CourseChapterNewActivity.this, R.string.progress_msg);
        getViewModel().loadShareUrl(data.id, courseId);
    }


    /**
     * Opens the bus subscriptions and reads every launch extra, then sizes the top area on
     * Lollipop and later. The screen is then loaded either directly or after asking the view model
     * for the course's last chapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (mPlayerView != null) {
            mPlayerView.setPrepareActivity(this);
        }

        // The subscriptions are opened before any data loads, so a payment or login event during
        // loading is not missed.
        initSubscriptionsForTask();
        observePayEvents();
        observeLoginEvents();


        Intent intent = getIntent();

        // The course id is stored both in the activity and in MyApplication.COURSEID.
        MyApplication.COURSEID = courseId = intent.getStringExtra(INTENT_COURSE_ID);

        chapterId = intent.getStringExtra(INTENT_COURSE_CHAPTER_ID);
        selectedTabIndex = intent.getIntExtra(INTENT_COURSE_CHAPTER_SELECT_TAB, 0);
        mChapterPosition = intent.getIntExtra(INTENT_COURSE_CHAPTER_POSITION, 0);
        // courseParameter is null unless the launching overload put it in the intent.
        courseParameter = (CoursePriceInfo) intent.getSerializableExtra("courseParameter");

        mTaskVid = intent.getStringExtra(INTENT_COURSE_CHAPTER_VID);
        taskProcedureId = intent.getStringExtra(INTENT_COURSE_CHAPTER_PROCEDURE_ID);
        fromIndex = intent.getIntExtra(INTENT_COURSE_ACTIVITY_FROM, 0);

        // The status-bar spacer takes the status bar height, and the player is sized as a 16:9 box
        // whose width is the shorter screen side.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            LightStatusBarUtils.setLightStatusBar(this, false);
            int screenWidth = DensityUtils.getScreenWidth();
            int screenHeight = DensityUtils.getScreenHeight();
            int top = StatusBarUtils.getStatusBarHeight(this);


            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(screenWidth, top);
            mTopView.setLayoutParams(params);
            // Example: a 1080 by 2340 screen gives a player 1080 wide and 1080 * 9 / 16 = 607
            // high, after integer division.
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(Math.min(screenHeight, screenWidth), Math.min(screenHeight, screenWidth) * 9 / 16);
            layoutParams.topToBottom = R.id.course_top_line;
            mPlayerView.setLayoutParams(layoutParams);
            ConstraintLayout.LayoutParams detailBodyParams = (ConstraintLayout.LayoutParams) mCourseChapterDetailBody.getLayoutParams();
            // The detail body starts below the player and the status bar. With the example above
            // and a 63 px status bar, the top margin is 670.
            detailBodyParams.topMargin = (Math.min(screenHeight, screenWidth) * 9 / 16) + top;
            mCourseChapterDetailBody.setLayoutParams(detailBodyParams);

        }
        mCourseIntroductionDetails.getMeasuredHeight();
        // Launches with FLAG_COURSE_ID (1) first fetch the last chapter id, whose observer calls
        // loadChapterData. Every other flag, including the default -1, loads the chapter from the
        // intent right away.
        int flag = getIntent().getIntExtra(FLAG_CHAPTER_OR_COURSE, -1);

        if (flag == FLAG_COURSE_ID) {//课程的id
            getViewModel().loadLastChapterId(courseId);
        } else {

            loadChapterData();
        }


    }

    /**
     * Returning false turns off the base activity's swipe-back gesture for this screen.
     */
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_course_chapter_new;

    }


    /**
     * Saves the position, releases the player, disposes all three bus subscriptions, runs the base
     * teardown, and then fully tears down both web views.
     */
    @Override
    protected void onDestroy() {
        // Saving comes first, while the player can still report its position.
        savePlaybackPosition(true);

        if (mPlayerView != null) {
            mPlayerView.release();
            mPlayerView.updateOrientation(mPlayerView.getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Disposing keeps bus events from reaching a destroyed activity.
        if (refreshSubscription != null) {
            refreshSubscription.dispose();
        }
        if (loginSubscription != null) {
            loginSubscription.dispose();
        }

        if (taskSubscription != null) {
            taskSubscription.dispose();
        }
        super.onDestroy();

        // Each web view is emptied, removed from its parent, stopped, cleared and destroyed, then
        // its field is set to null. Destruction errors are caught, so the other view is still
        // handled.
        if (tempWebView != null) {
            tempWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            ViewParent parent = tempWebView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(tempWebView);
            }
            tempWebView.stopLoading();
            tempWebView.clearHistory();
            tempWebView.clearView();
            tempWebView.removeAllViews();
            try {
                tempWebView.destroyDrawingCache();
                tempWebView.destroy();
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
            tempWebView = null;
        }
        if (mHandoutWebView != null) {
            mHandoutWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            ViewParent parent = mHandoutWebView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mHandoutWebView);
            }
            mHandoutWebView.stopLoading();
            mHandoutWebView.clearHistory();
            mHandoutWebView.clearView();
            mHandoutWebView.removeAllViews();
            try {
                mHandoutWebView.destroyDrawingCache();
                mHandoutWebView.destroy();
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
            mHandoutWebView = null;
        }
    }

    /**
     * The view model is scoped to this activity through ViewModelProvider.
     */
    @Override
    public CourseChapterViewModel createViewModel() {
        return new ViewModelProvider(this).get(CourseChapterViewModel.class);
    }

    /**
     * Back key: an open detail or link overlay is closed and the key consumed. Otherwise the
     * course marker is cleared and the activity finished. Every other key, and a back press that
     * finishes, returns false without calling super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mCourseIntroductionDetails != null && mCourseIntroductionDetails.getVisibility() == View.VISIBLE) {
                mCourseIntroductionDetails.setVisibility(View.GONE);
                return true;
            }
            if (mCourseLinkDetails != null && mCourseLinkDetails.getVisibility() == View.VISIBLE) {
                mCourseLinkDetails.setVisibility(View.GONE);
                return true;
            }

            // This matches onClickBack, so the hardware back key and the on-screen back button
            // behave the same.
            MyApplication.COURSEID = "";
            finish();

        }


        // Returning false here does not stop the finish already requested above.
        return false;

    }

    /**
     * Marks the activity as not resumed before saving, so a delayed play-state check that runs
     * afterwards pauses any playback that starts late.
     */
    @Override
    public void onPause() {
        super.onPause();
        // The delayed check in startPlayback's listener reads this flag.
        isResumed = false;
        savePlaybackPosition(true);
        AnalyticsTracker.getInstance().trackEventWithId("2_102_super_chapter_detail", chapterId);
    }

    /**
     * Takes back a saved position only when it is greater than 0, so -1 (missing) and 0 leave the
     * field unchanged.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        long position = savedInstanceState.getLong("position", -1L);
        // A restored position is used only when a later startPlayback runs without resume, which
        // happens on its network-dialog path.
        if (position > 0L) {
            playbackPosition = position;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
        AnalyticsTracker.getInstance().trackEventNoContext("2_102_super_chapter_detail");
    }

    /**
     * Stores the player's current position under "position" and also updates playbackPosition, so
     * both hold the same value.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mPlayerView != null) {
            outState.putLong("position", playbackPosition = mPlayerView.getCurrentPosition());
        }
    }


    //决定视频区域的显示样式
    public void initShowCourseView(List<CourseApi.PropagandaVideo> propagandaVideoList, boolean isShow) {

        // The promo strip and its adapter are created on first use. Without the recycler view the
        // adapter stays null and the call returns.
        if (courseVideoAdapter == null) {
            if (mCourseRecycle != null) {
                mCourseRecycle.addItemDecoration(new SpaceItemDecoration((int) getResources().getDimension(R.dimen.dp_12), 0, (int) getResources().getDimension(R.dimen.dp_12)));
                mCourseRecycle.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                courseVideoAdapter = new CourseVideoAdapter(this, null);
                courseVideoAdapter.bindRecyclerView(mCourseRecycle, false);
            }

        }

        // Nothing below can run without the adapter.
        if (courseVideoAdapter == null) return;


        // The promo header and divider line show only for a non-empty list.
        if (propagandaVideoList != null && propagandaVideoList.size() > 0) {
            if (mCourseChapterTv != null) {
                mCourseChapterTv.setVisibility(View.VISIBLE);
            }
            if (mCourseChapterTvLine != null) mCourseChapterTvLine.setVisibility(View.VISIBLE);
            if (mCourseShowLine != null) mCourseShowLine.setVisibility(View.VISIBLE);

        } else {
            if (mCourseChapterTv != null) {
                mCourseChapterTv.setVisibility(View.GONE);
            }
            if (mCourseChapterTvLine != null) mCourseChapterTvLine.setVisibility(View.GONE);
            if (mCourseShowLine != null) mCourseShowLine.setVisibility(View.GONE);

        }
        // A null list is passed to setData as it is.
        courseVideoAdapter.setData(propagandaVideoList);
        // With isShow set, the first promo video starts unless it is already playing. Otherwise
        // only the highlight is synced with the current playback.
        if (isShow && courseVideoAdapter.getItem(0) != null) {
            playCourseVideo(0, courseVideoAdapter.getItem(0).isPlaying, courseVideoAdapter, false, false);
        } else {
            refreshPlayingState();
        }
        // The click listener is replaced on each call. A tap plays that promo video with
        // isSetAdapter true and ends task mode.
        courseVideoAdapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View v, final int position) {
                if (!LoginUtils.ensureLoggedInAndOnline(CourseChapterNewActivity.this))
                    return;
                if (courseVideoAdapter.getItem(position) != null) {
                    playCourseVideo(position, courseVideoAdapter.getItem(position).isPlaying, courseVideoAdapter, false, true);
                    clearTaskInfo();
                }


            }
        });
    }


    /**
     * Expands the app bar at once by setting its behavior offset back to 0, without animation. It
     * works only when the bar uses AppBarLayout.Behavior.
     */
    public void scrollToTop() {
        CoordinatorLayout.LayoutParams params = ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams());
        CoordinatorLayout.Behavior behavior = params.getBehavior();
        if (behavior instanceof AppBarLayout.Behavior) {
            AppBarLayout.Behavior appBarLayoutBehavior = (AppBarLayout.Behavior) behavior;
            int topAndBottomOffset = appBarLayoutBehavior.getTopAndBottomOffset();
            // A bar that is already fully expanded is left alone.
            if (topAndBottomOffset != 0) {
                appBarLayoutBehavior.setTopAndBottomOffset(0);
            }
        }

    }

    /**
     * Only collapses, with animation, when setTop is false; true does nothing.
     */
    public void setAppBarExpanded(boolean setTop) {
        if (appBarLayout != null && !setTop) {
            appBarLayout.setExpanded(false, true);
        }
    }


    /**
     * Builds the three tab fragments for the current course and chapter, attaches them to the
     * pager with custom tab views, and selects selectedTabIndex. It runs on every loadChapterData,
     * creating new fragment instances each time.
     */
    private void init() {
        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.course_section_catalog));
        titles.add(getString(R.string.course_section_discuss));
        titles.add(getString(R.string.normal_related_suggestion));

        // The curriculum fragment gets this activity and calls back into it for section taps.
        curriculumFragment = CurriculumStructureFragment.newInstance(courseId, chapterId, CourseChapterNewActivity.this);


        discussFragment = DiscussFragment.newInstance(courseId, chapterId);
        recommendFragment = RecommendFragment.newInstance(courseId, chapterId);


        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(curriculumFragment);
        fragmentList.add(discussFragment);
        fragmentList.add(recommendFragment);

        // The trailing 0 and 1 are passed as they are to TabPagerAdapter.
        chapterPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), this, fragmentList, titles, 0, 1);
        mViewPager.setAdapter(chapterPagerAdapter);
        // Keeping every page offscreen keeps all three fragments alive while the user switches
        // tabs.
        mViewPager.setOffscreenPageLimit(fragmentList.size());

        mTabLayout.setupWithViewPager(mViewPager);
        // Custom tab views are applied after setupWithViewPager, which creates the tabs.
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(chapterPagerAdapter.createTabViewWithNum(i));
            }
        }
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateTabSelection(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabSelection(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // The initial tab is styled by hand because selecting it does not fire onTabSelected if it
        // is already the selected tab.
        TabLayout.Tab tab = mTabLayout.getTabAt(selectedTabIndex);
        updateTabSelection(tab, true);

        tab.select();
    }

    /**
     * Intent extra keys shared by the startActivity overloads and onCreate.
     */
    private static final String INTENT_COURSE_ID = "intent_course_id";
    private static final String INTENT_COURSE_CHAPTER_ID = "intent_course_chapter_id";

    private static final String INTENT_COURSE_CHAPTER_VID = "intent_course_chapter_vid";
    private static final String INTENT_COURSE_CHAPTER_PROCEDURE_ID = "intent_course_chapter_procedureId";


    private static final String INTENT_COURSE_ACTIVITY_FROM = "intent_course_activity_from";

    private static final String INTENT_COURSE_CHAPTER_POSITION = "intent_course_chapter_position";
    //默认选中的标签页
    private static final String INTENT_COURSE_CHAPTER_SELECT_TAB = "intent_course_chapter_select_tab";
    /**
     * Key for the launch flag, read in onCreate with -1 as the default.
     */
    private static final String FLAG_CHAPTER_OR_COURSE = "FLAG";
    /**
     * Flag value that makes onCreate fetch the course's last chapter before loading.
     */
    private static final int FLAG_COURSE_ID = 1;

    /**
     * Opens a given course and chapter with the default tab and position.
     */
    public static void startActivity(Context context, String courseId, String chapterId) {
        Intent intent = new Intent(context, CourseChapterNewActivity.class);
        intent.putExtra(INTENT_COURSE_ID, courseId);
        intent.putExtra(INTENT_COURSE_CHAPTER_ID, chapterId);
        context.startActivity(intent);
    }

    /**
     * Same, plus the launch flag; passing FLAG_COURSE_ID makes the screen look up the last
     * chapter.
     */
    public static void startActivity(Context context, int flag, String courseId, String chapterId) {
        Intent intent = new Intent(context, CourseChapterNewActivity.class);
        intent.putExtra(INTENT_COURSE_ID, courseId);
        intent.putExtra(FLAG_CHAPTER_OR_COURSE, flag);
        intent.putExtra(INTENT_COURSE_CHAPTER_ID, chapterId);
        context.startActivity(intent);
    }


    /**
     * Also passes the course parameters that startPurchase copies into the payment item.
     */
    public static void startActivity(Context context, String courseId, String chapterId, CoursePriceInfo courseParameter) {
        Intent intent = new Intent(context, CourseChapterNewActivity.class);
        intent.putExtra(INTENT_COURSE_ID, courseId);
        intent.putExtra(INTENT_COURSE_CHAPTER_ID, chapterId);
        intent.putExtra("courseParameter", courseParameter);
        context.startActivity(intent);

    }

    /**
     * Also picks the tab to select first, for example 1 for the discussion tab.
     */
    public static void startActivity(Context context, String courseId, String chapterId, int selectedTab) {
        Intent intent = new Intent(context, CourseChapterNewActivity.class);
        intent.putExtra(INTENT_COURSE_ID, courseId);
        intent.putExtra(INTENT_COURSE_CHAPTER_ID, chapterId);
        intent.putExtra(INTENT_COURSE_CHAPTER_SELECT_TAB, selectedTab);
        context.startActivity(intent);
    }

    /**
     * Task launch: the vid and procedure id enable task mode, and fromStep becomes fromIndex for
     * the practice dialog's entrance.
     */
    public static void startActivity(Context context, String courseId, String chapterId, String vid, String procedureId, int fromStep) {

        Intent intent = new Intent(context, CourseChapterNewActivity.class);
        intent.putExtra(INTENT_COURSE_ID, courseId);
        intent.putExtra(INTENT_COURSE_CHAPTER_ID, chapterId);
        intent.putExtra(INTENT_COURSE_CHAPTER_VID, vid);
        intent.putExtra(INTENT_COURSE_CHAPTER_PROCEDURE_ID, procedureId);
        intent.putExtra(INTENT_COURSE_ACTIVITY_FROM, fromStep);
        context.startActivity(intent);
    }


    /**
     * Asks the view model to show the next-play dialog for the first section. This happens only
     * when the player orientation is not portrait, the queue came from the section list and a
     * first section exists.
     */
    private void tryAutoplayVideo(boolean isSubPlayer) {


        // Every condition must hold, otherwise nothing is shown.
        if (mPlayerView != null && mPlayerView.getScreenOrientation() != Configuration.ORIENTATION_PORTRAIT && !sectionListFromAdapter && mCourseSectionAdapter != null && mCourseSectionAdapter.getItem(0) != null) {

            getViewModel().showPlayNextDialog(this, mCourseSectionAdapter.getItem(0).videoId, isSubPlayer);
        }
    }


    /**
     * Fills the detail overlay for a chapter or a section, then slides it up into view over 300
     * ms.
     */
    public void showAnim(boolean isChapter, int position) {
        if (mCourseIntroductionDetails == null) {
            return;
        }
        // Content is set before the animation starts.
        showChapterDetail(isChapter, position);

        // Before layout the overlay's height is 0, so the longer screen side is used as the
        // distance to slide from. Example: 1080 by 2340 starts 2340 px below.
        int maxHeight = Math.max(DensityUtils.getScreenHeight(), DensityUtils.getScreenWidth());
        // After layout the real height is used, so the panel starts just out of view.
        int animateHeight = mCourseIntroductionDetails.getHeight() != 0 ? mCourseIntroductionDetails.getHeight() : maxHeight;
        mCourseIntroductionDetails.setTranslationY(animateHeight);
        ViewAnimator.animateIn(mCourseIntroductionDetails, 300).setListener(new ViewPropertyAnimatorListener() {
            @Override
            public void onAnimationStart(View view) {

            }

            @Override
            public void onAnimationEnd(View view) {

            }

            @Override
            public void onAnimationCancel(View view) {

            }
        });
    }

    /**
     * Fills the overlay. Chapter mode sets the title, cover, section count and HTML content.
     * Section mode hides the title area and uses the section's handout URL as a full-width image.
     * The overlay is made visible first, so empty content leaves it showing whatever it held
     * before.
     */
    private void showChapterDetail(boolean fromChapter, int position) {
        try {
            if (mCourseIntroductionDetails == null) {
                return;
            }
            mCourseIntroductionDetails.setVisibility(View.VISIBLE);
            String content = "";
            // A chapter's class count is shown only when it is non-empty and not "0".
            if (fromChapter) {
                if (mCourseChapterAdapter != null && mCourseDetailTitle != null) {
                    mCourseChapterTopTitle.setText(getString(R.string.course_chapter_detail));
                    mCourseTitleBody.setVisibility(View.VISIBLE);
                    //初始化详情
                    CourseApi.CourseInfo data = mCourseChapterAdapter.getItem(position);
                    mCourseDetailTitle.setText(data.name);
                    UserViewHelper.getInstance().loadRoundedImageWithRing(CourseChapterNewActivity.this, mCourseDetailCover, data.coverMapUrl, R.drawable.default_big, (int) getResources().getDimension(R.dimen.dp_6));
                    // Example: a class count of "12" shows the count label, while "0" makes it
                    // invisible but keeps its space.
                    if (!TextUtils.isEmpty(data.classCount) && !TextUtils.equals("0", data.classCount)) {
                        mCourseDetailClassNumber.setVisibility(View.VISIBLE);
                        mCourseDetailClassNumber.setText(getString(R.string.course_section_number, data.classCount));
                    } else {
                        mCourseDetailClassNumber.setVisibility(View.INVISIBLE);
                    }


                    content = data.content;
                }
            } else {
                // In section mode the content comes from videoLive.handoutUrl; a section without
                // videoLive leaves the content empty.
                if (mCourseTitleBody != null && mCourseSectionAdapter != null && mCourseSectionAdapter.getItem(position) != null) {
                    mCourseTitleBody.setVisibility(View.GONE);
                    mCourseChapterTopTitle.setText(getString(R.string.course_notes));
                    CourseApi.VideoLive videoLive = mCourseSectionAdapter.getItem(position).videoLive;
                    if (videoLive != null) {
                        content = videoLive.handoutUrl;
                    }
                }
            }

            // Empty content stops here, before any web view changes.
            if (TextUtils.isEmpty(content)) {
                return;
            }
            // A handout is a URL, so it is wrapped in a full-width img tag before rendering.
            if (!fromChapter) {
                content = "<img width=\"100%\"; height=\"auto\" src=\"" + content + "\" />";
            }
            showHandoutHtml(content);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * 显示链接列表
     */
    public void showLinkAnim(List<String> data) {
        // Shows the link overlay and fills it with options the view model builds from the given
        // strings. The adapter is created once and later calls only swap its list. A dimmed
        // background colour is set in every case.
        if (mCourseLinkDetails == null) {
            return;
        }
        try {
            mCourseLinkDetails.setVisibility(View.VISIBLE);
            linkList.clear();
            // The view model returns the list to use, and the field takes that return value.
            linkList = getViewModel().buildCaseOptions(linkList, data);
            // The first call also adds a vertical divider; later calls reuse the adapter and
            // refresh it.
            if (linkAdapter == null) {
                linkAdapter = new CourseLinkAdapter(linkList, mCourseLinkDetails);
                DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(CourseChapterNewActivity.this, DividerItemDecoration.VERTICAL);//分割线
                mLinkRv.addItemDecoration(dividerItemDecoration);
                mLinkRv.setAdapter(linkAdapter);
            } else {
                linkAdapter.setLinks(linkList);
                linkAdapter.notifyDataSetChanged();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }


        // Runs even when filling the list failed.
        mCourseLinkDetails.setBackgroundColor(mCourseLinkDetails.getResources().getColor(R.color.color_7f000000));
    }


    /***
     * 选中小节回调
     */
    public void showMiniVideo(CourseApi.ClassSection data, int position) {


        // Section tap callback: type-1 sections, or sections with no videoLive, start through
        // playCourseVideo; then the video area is updated. For sections with videoLive, the
        // free-preview lock is applied and live timing is checked, with a toast or the live page
        // as the result.
        if ((data.videoLive == null || data.videoLive.type == 1) && mCourseSectionAdapter != null) {
            if (courseVideoAdapter != null) {
                courseVideoAdapter.clearSelection();
            }
            CourseApi.ClassSection classDetail = mCourseSectionAdapter.getItem(position);
            if (classDetail == null) return;

            playCourseVideo(position, classDetail.isPlaying, mCourseSectionAdapter, true, true);
        }
        //给上面赋值(课程图片或者视频介绍)
        setShowVideoAndCover(data.propagandaVideoList, data, false, true);

        // Only sections with a videoLive take part in the live handling below.
        if (data.videoLive != null) {
            //免费试看的最后一节
            if (!mChapterIsBuy && MyApplication.isHideCourse && position == (MyApplication.freePosition - 1) && data.videoLive.type != 1) {
                // The last free-preview section of a non-type-1 kind locks the later sections at
                // once. Example: freePosition 3 locks them when position 2 is tapped.
                curriculumFragment.setSectionUnlocked(false);
                CourseRecordPrefs.getInstance().markFirstComplete(data.id);
                curriculumFragment.getSectionAdapter().setLocked(true);
                curriculumFragment.getSectionAdapter().notifyDataSetChanged();
            }

            // Non-numeric or empty times count as 0, so a missing start time never blocks the
            // section.
            long startTime = (TextUtils.isEmpty(data.videoLive.liveStartTime) || !TextUtils.isDigitsOnly(data.videoLive.liveStartTime)) ? 0 : Long.parseLong(data.videoLive.liveStartTime);
            long endTime = (TextUtils.isEmpty(data.videoLive.liveEndTime) || !TextUtils.isDigitsOnly(data.videoLive.liveEndTime)) ? 0 : Long.parseLong(data.videoLive.liveEndTime);

            // Server time is used for the comparison instead of the device clock.
            long systemCurrentTimeStamp = ServerConfig.getServerTime();
            // Example: startTime 5000 with server time 4000 gives the not-started toast and stops.
            if (systemCurrentTimeStamp < startTime) {
                ToastUtils.show(this, getResources().getString(R.string.live_video_not_start));
                return;
            }
            // Type 2 only shows the no-playback toast.
            if (data.videoLive.type == 2) {
                ToastUtils.show(this, getResources().getString(R.string.live_video_no_playback));
            } else if (data.videoLive.type == 3) {
                // Type 3 opens the live page while the server time is at or before the end time,
                // and shows the no-playback toast after it.
                if (systemCurrentTimeStamp <= endTime) {//进入直播间

                    if (courseVideoAdapter != null) {
                        courseVideoAdapter.clearSelection();
                    }
                    if (mCourseSectionAdapter != null && mCourseSectionAdapter.getData().get(position).videoLive.type == 1) {
                        mCourseSectionAdapter.selectItem(position, true);
                    }
                    // The live source is handed to LiveWebActivity.
                    LiveWebActivity.start(this, data.videoLive.liveSource);

                } else {
                    ToastUtils.show(this, getResources().getString(R.string.live_video_no_playback));
                    return;
                }
            }
        }
    }

    /**
     * Chooses between the cover and the player area for a section and decides which promo list to
     * show. fromSectionList marks calls from a section tap; isFromAdapter marks calls where the
     * datas list belongs to the tapped item. The final choice is delegated to
     * showSectionsForChapter or initShowCourseView.
     */
    public void setShowVideoAndCover(List<CourseApi.PropagandaVideo> datas, CourseApi.ClassSection classDetail, boolean isFromAdapter, boolean fromSectionList) {
        // Section-tap path: the player area is kept if a player is visible, if chapterHaveShowView
        // is set, if datas is non-null, or if the section has type 1; otherwise the cover is
        // shown.
        if (fromSectionList) {
            boolean haveShowVideos = mPlayerView != null && mPlayerView.getVisibility() == View.VISIBLE;


            // Any one of these conditions is enough to hide the cover.
            if (haveShowVideos || this.chapterHaveShowView || datas != null || (classDetail != null && classDetail.videoLive != null && classDetail.videoLive.type == 1)) {
                showCoverView(false);
                // When promo videos are active, either because chapterHaveShowView is set or
                // because the queue came from the strip, the section's own promo list is shown
                // without autoplay.
                if ((this.chapterHaveShowView || sectionListFromAdapter) && classDetail != null && classDetail.propagandaVideoList != null) {
                    initShowCourseView(classDetail.propagandaVideoList, false);
                } else if ((this.chapterHaveShowView || sectionListFromAdapter) && classDetail != null && TextUtils.isEmpty(classDetail.videoId)) {
                    // A chapter that is not bought with a section that is not free counts as not
                    // live; otherwise PlayChecker decides.
                    boolean isLiveVideo = (!mChapterIsBuy && (classDetail == null || !classDetail.isFree)) ? false : classDetail != null ? PlayChecker.getInstance().isLiveStarted(classDetail.videoLive) : false;
                    if (isLiveVideo) {
                        refreshPlayingState();

                    }

                } else {
                    // Everything else goes through showSectionsForChapter, with the player
                    // visibility passed as hasPlayer.
                    showSectionsForChapter(classDetail, haveShowVideos);
                }


            } else {
                showCoverView(true);
            }


        } else {
            // Non-tap path: with no view flag, no datas and no videoLive, the cover is shown and
            // the call returns.
            if (!this.chapterHaveShowView && datas == null && (classDetail == null || classDetail.videoLive == null)) {
                showCoverView(true);
                return;
            }
            // With chapterHaveShowView set, the player area is shown and the promo list is chosen
            // from datas or from the section.
            if (this.chapterHaveShowView) {
                showCoverView(false);
                boolean isTask = false;
                if (classDetail != null && classDetail.videoLive != null) {
                    isTask = isTaskVideo(classDetail.videoLive.id);
                }
                // Only non-task calls from an adapter use datas directly; task sections and other
                // callers go through showSectionsForChapter.
                if (isFromAdapter && !isTask) {
                    if (datas != null && datas.size() > 0) {
                        if (mChapterIsBuy || (classDetail != null && classDetail.isFree)) {
                            boolean isLiveVideo = classDetail != null ? PlayChecker.getInstance().isLiveStarted(classDetail.videoLive) : false;
                            // A started live section of a bought chapter prefers its own promo
                            // list. Failing that, it uses datas with autoplay when the section is
                            // null, datas without autoplay when it has no videoId, and an empty
                            // strip otherwise.
                            if (isLiveVideo && (classDetail == null || classDetail.videoLive == null || classDetail.videoLive.type == 1) && mChapterIsBuy) {
                                if (classDetail != null && classDetail.propagandaVideoList != null && classDetail.propagandaVideoList.size() > 0) {
                                    initShowCourseView(classDetail.propagandaVideoList, false);
                                } else {
                                    if (classDetail == null) {
                                        initShowCourseView(datas, true);
                                    } else {
                                        if (TextUtils.isEmpty(classDetail.videoId)) {
                                            initShowCourseView(datas, false);
                                        } else {
                                            if (classDetail.propagandaVideoList != null && classDetail.propagandaVideoList.size() > 0) {
                                                initShowCourseView(classDetail.propagandaVideoList, false);
                                            } else {
                                                initShowCourseView(new ArrayList<CourseApi.PropagandaVideo>(), false);
                                            }
                                        }

                                    }

                                }
                            } else {
                                // Autoplays datas when the live case above does not apply.
                                initShowCourseView(datas, true);
                            }
                        } else {
                            // Sections that are neither free nor bought also autoplay datas.
                            initShowCourseView(datas, true);
                        }

                    } else {
                        showSectionsForChapter(classDetail, false);
                    }


                } else {
                    // Task sections and calls not from an adapter fall back to the section rules.
                    showSectionsForChapter(classDetail, false);
                }


            } else {
                // Without the view flag, a section still gets the player area through the section
                // rules, and a null section gets the cover.
                if (classDetail != null) {
                    showCoverView(false);
                    showSectionsForChapter(classDetail, false);
                } else {//显示图片
                    showCoverView(true);
                }
            }
        }


    }


    /**
     * Switches the top area between the cover image and the player with its promo strip. Showing
     * the cover also saves and releases any active playback, so a hidden player does not keep
     * running.
     */
    private void showCoverView(boolean showCover) {

        // Cover mode hides the player, the strip, the header and both divider lines.
        if (showCover) {
            // Saving before release keeps the position for a later resume.
            if (hasPlayback) {
                savePlaybackPosition(true);
                if (mPlayerView != null) {
                    mPlayerView.release();
                    mPlayerView.updateOrientation(mPlayerView.getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }

            }
            if (mCoverImg != null) {
                mCoverImg.setVisibility(View.VISIBLE);
                UserViewHelper.getInstance().loadRoundedImageWithRing(CourseChapterNewActivity.this, mCoverImg, mChapterCover, R.drawable.default_big, (int) getResources().getDimension(R.dimen.dp_0));

            }

            if (mPlayerView != null) {
                mPlayerView.setVisibility(View.GONE);
            }
            if (mCourseRecycle != null) {
                mCourseRecycle.setVisibility(View.GONE);
            }
            if (mCourseChapterTv != null) {
                mCourseChapterTv.setVisibility(View.GONE);
            }
            if (mCourseChapterTvLine != null) mCourseChapterTvLine.setVisibility(View.GONE);
            if (mCourseShowLine != null) mCourseShowLine.setVisibility(View.GONE);
        } else {
            // Player mode shows the player, strip, header and header line.
            if (mCoverImg != null) {
                mCoverImg.setVisibility(View.GONE);
            }
            if (mPlayerView != null) {

                mPlayerView.setVisibility(View.VISIBLE);
            }
            if (mCourseRecycle != null) {
                mCourseRecycle.setVisibility(View.VISIBLE);
            }
            if (mCourseChapterTv != null) {
                mCourseChapterTv.setVisibility(View.VISIBLE);
            }
            if (mCourseChapterTvLine != null) mCourseChapterTvLine.setVisibility(View.VISIBLE);
            // The show line stays hidden in both modes; initShowCourseView turns it on for a
            // non-empty promo list.
            if (mCourseShowLine != null) mCourseShowLine.setVisibility(View.GONE);
        }
    }

    /**
     * Pays for the current chapter from a pay prompt. After the network, repeated-tap, login and
     * chapter checks, it passes the chapter price when chapterBuy is set and the course price
     * otherwise to buyCourseOrMake, which may book instead of buy in hide-course mode.
     */
    public void pay(int position) {
        // The position is stored before any check, so it is kept even when the purchase is
        // stopped.
        selectCourseSectionPosition = position;
        if (!NetworkUtils.isNetworkAvailable(CourseChapterNewActivity.this)) {
            ToastUtils.show(CourseChapterNewActivity.this, getString(R.string.error_network_not_available));
            return;
        }
        if (ClickUtils.isFastClick()) return;

        if (!LoginUtils.ensureLoggedInAndOnline(CourseChapterNewActivity.this)) return;
        if (mCourseChapterAdapter == null || mCourseChapterAdapter.getItem(mChapterPosition) == null)
            return;

        CourseApi.CourseInfo info = mCourseChapterAdapter.getItem(mChapterPosition);
        // chapterBuy chooses between a chapter purchase (true) and a whole-course purchase (false)
        // for both the price and the flag.
        if (info.chapterBuy) {
            buyCourseOrMake(info.chapterPrice, true);
        } else {
            buyCourseOrMake(info.price, false);
        }
    }
}
