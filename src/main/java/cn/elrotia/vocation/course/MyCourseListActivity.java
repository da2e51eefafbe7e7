/*
 * Shows the signed-in user's course list as a full-screen page and, when opened from a study
 * record, offers a dialog to resume the last recorded chapter. The static start methods run a
 * fast-click check and a login/online check before sending the intent. onCreate then pushes the
 * title bar below the status bar, builds the list adapter and subscribes to two event-bus streams.
 * Login-success strings and pay-success events both call refresh on the same adapter. Their
 * subscriptions are held in fields so they can be replaced and are disposed in onDestroy. Adapter
 * taps fetch banner data that shows or hides the activity row and sets the URL its button opens.
 */
package cn.elrotia.vocation.course;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.util.ClickUtils;
import cn.elrotia.common.util.StatusBarUtils;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.analytics.AnalyticsTracker;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.course.adapter.MyCourseAdapter;
import cn.elrotia.vocation.course.api.CourseRepository;
import cn.elrotia.vocation.course.listener.TapListener;
import cn.elrotia.vocation.course.util.CourseRecordPrefs;
import cn.elrotia.vocation.course.model.ChapterRecord;
import cn.elrotia.vocation.course.model.CourseDetail;
import cn.elrotia.vocation.course.model.CoursePayEvent;
import cn.elrotia.vocation.course.model.FileInfo;
import cn.elrotia.vocation.user.UserCache;
import cn.elrotia.vocation.util.LoginUtils;
import cn.elrotia.vocation.widget.CustomDialog;
import cn.elrotia.vocation.webview.BaseWebActivity;

import com.zhuge.analysis.stat.ZhugeSDK;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

public class MyCourseListActivity extends NavBaseActivity {
    @BindView(R.id.my_classroom_title_layout)
    ConstraintLayout mTitleLayout;
    @BindView(R.id.course_my_recycle)
    RecyclerView mCourseMyRecycle;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefresh;
    @BindView(R.id.activity_name)
    TextView activityName;
    @BindView(R.id.activity_go)
    TextView activityGo;
    @BindView(R.id.activity_body)
    LinearLayout activityBody;
    /**
     * URL opened by the activity_go button. It stays null until loadActivityInfo gets a result. A
     * fetched status of 1 stores the returned URL; any other status or an error resets it to
     * empty.
     */
    private String          activityUrl;
    private MyCourseAdapter courseAdapter;
    /**
     * Read from the intent_course_record extra in onCreate; true makes onCreate try to show the
     * resume dialog.
     */
    private boolean         openedFromRecord;
    private boolean         firstLoad = true;
    /**
     * Filled from onSubscribe rather than from subscribe's return value. This lets a repeat
     * subscription dispose the old one first and lets onDestroy end it.
     */
    private Disposable      loginDisposable;
    private Disposable      payDisposable;
    private Disposable      pendingDisposable;


    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_course_my_list;
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    /**
     * Returns without launching when context is null, when the tap follows too closely on a
     * previous one, or when LoginUtils reports the user is not logged in and online. The checks
     * run in that order, so a fast repeat tap never reaches the login check.
     */
    public static void start(Context context) {
        if (context == null) {
            return;
        }
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (!LoginUtils.ensureLoggedInAndOnline(context)) {
            return;
        }
        context.startActivity(new Intent(context, MyCourseListActivity.class));
    }

    /**
     * Same gates as start(Context). fromRecord travels as the intent_course_record extra, which
     * onCreate reads to decide whether to offer the resume dialog.
     */
    public static void start(Context context, boolean fromRecord) {
        if (context == null) {
            return;
        }
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (!LoginUtils.ensureLoggedInAndOnline(context)) {
            return;
        }
        Intent intent = new Intent(context, MyCourseListActivity.class);
        intent.putExtra("intent_course_record", fromRecord);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar's top margin is set to the status bar height, which pushes the title below
        // the status bar.
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mTitleLayout.getLayoutParams();
        params.topMargin = statusBarHeight;
        mTitleLayout.setLayoutParams(params);
        // The account id from UserCache is handed to the adapter, and setupCourseList also starts
        // the first load through refresh.
        setupCourseList(UserCache.getAccountId());
        subscribeLoginSuccess();
        subscribeLoginEvents();
        // 显示弹窗
        openedFromRecord = getIntent().getBooleanExtra("intent_course_record", false);
        if (openedFromRecord) {
            ChapterRecord chapterRecord = CourseRecordPrefs.getInstance().getCourseRecord();
            // No dialog without a saved record or course id, because startStudy needs courseId to
            // open the chapter page.
            if (chapterRecord == null || chapterRecord.courseId == null) {
                return;
            }
            CustomDialog dialog = new CustomDialog(2);
            dialog.setCancelable(false);
            dialog.setTitle(getString(R.string.course_study_progress_title));
            // The content format depends on the record. With a video section name it uses the
            // three-argument string (course, section, chapter name). Without one it uses the
            // two-argument string (course, chapter name). With no course name, setContent is never
            // called.
            if (!TextUtils.isEmpty(chapterRecord.courseName)) {
                if (!TextUtils.isEmpty(chapterRecord.videoSectionName)) {
                    dialog.setContent(getString(R.string.course_study_progress_content_2, chapterRecord.courseName, chapterRecord.videoSectionName, chapterRecord.name));
                } else {
                    dialog.setContent(getString(R.string.course_study_progress_content, chapterRecord.courseName, chapterRecord.name));
                }
            }
            dialog.setContent2(getString(R.string.course_study_progress_content_1));
            dialog.setCancelText(getString(R.string.cancel));
            dialog.setSubmitText(getString(R.string.study_circle_dialog_empty));
            dialog.show(getSupportFragmentManager(), "mdf");
            // The confirm listener is attached after show. Confirming calls startStudy, which
            // reads the record from CourseRecordPrefs again instead of using this local copy.
            dialog.setConfirmListener(new CustomDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    startStudy();
                }
            });
        }
    }

    @OnClick(R.id.back_img)
    void onClickBack() {
        finish();
    }

    /**
     * Listens for String events on the app event bus and refreshes the list only on
     * "login_success". Observing on the main thread means the handler runs where the adapter and
     * isDestroyed are used. Any earlier subscription is disposed first, so calling this twice
     * leaves one listener.
     */
    private void subscribeLoginSuccess() {
        if (loginDisposable != null) {
            loginDisposable.dispose();
        }
        EventBus.getInstance()
                .toObservable(String.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<String>() {
                    // isDestroyed needs API 17, hence the annotation. The check stops events that
                    // arrive after destruction from refreshing the list.
                    @RequiresApi(api = 17)
                    @Override
                    public void onNext(String s) {
                        if (TextUtils.equals(s, "login_success")) {
                            if (isDestroyed()) {
                                return;
                            }
                            if (courseAdapter != null) {
                                courseAdapter.refresh();
                            }
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Keeping d lets a later call, or onDestroy, dispose exactly this
                        // subscription.
                        loginDisposable = d;
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with trackEvent in onPause under the same page key.
        AnalyticsTracker.getInstance()
                        .trackEventNoContext("2_102_my_course");
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsTracker.getInstance()
                        .trackEvent("2_102_my_course");

    }

    /**
     * Builds the adapter for the RecyclerView, registers the item-click handler and binds the
     * swipe-refresh layout and the list. It then starts the first load with refresh and registers
     * the tap callback that loads banner data.
     */
    private void setupCourseList(String accountId) {
        courseAdapter = new MyCourseAdapter(this, mCourseMyRecycle, accountId);
        courseAdapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                if (ClickUtils.isFastClick()) {
                    return;
                }
                if (!LoginUtils.ensureLoggedInAndOnline(MyCourseListActivity.this)) {
                    return;
                }
                // openCourseInfo picks the destination. If true, the course info page opens with
                // mode 1. If false, the part/chapter page opens with the course id and name.
                CourseDetail courseDetail = courseAdapter.getItem(position);
                if (courseDetail.openCourseInfo) {
                    CourseInfoActivity.start(MyCourseListActivity.this, courseDetail.id, 1);
                } else {
                    MyCoursePartChapterActivity.start(MyCourseListActivity.this, courseDetail.id, courseDetail.courseName);
                }
                // Tracking runs after navigation with the course's typeName as its category.
                trackCourseCardClick(courseDetail.typeName);
            }
        });
        courseAdapter.setSwipeRefreshLayout(mSwipeRefresh);
        courseAdapter.bindRecyclerView(mCourseMyRecycle, false);
        // refresh is called only after the swipe layout and RecyclerView are bound to the adapter.
        courseAdapter.refresh();
        courseAdapter.setCallback(new TapListener() {
            // Each onTap from the adapter starts a new banner fetch through loadActivityInfo.
            @Override
            public void onTap() {
                loadActivityInfo();
            }
        });
    }

    @OnClick(R.id.activity_go)
    void onClickActivityGo() {
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (!LoginUtils.ensureLoggedInAndOnline(this)) {
            return;
        }
        // activityUrl is whatever the last banner fetch left: null before any result, empty after
        // a hidden banner or an error.
        BaseWebActivity.start(this, activityUrl, 1);
    }

    // 处理支付成功事件
    private void subscribeLoginEvents() {
        if (payDisposable != null) {
            payDisposable.dispose();
        }
        EventBus.getInstance()
                .toObservable(CoursePayEvent.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<CoursePayEvent>() {
                    @Override
                    public void onNext(CoursePayEvent s) {
                        if (s != null && TextUtils.equals("refresh_course_ui_pay_success", s.getCourseId())) {
                            if (courseAdapter != null) {
                                courseAdapter.refresh();
                            }
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Kept so a repeat call or onDestroy can dispose this subscription.
                        payDisposable = d;
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Both bus subscriptions end here so their handlers stop calling refresh after the
        // activity is gone.
        if (loginDisposable != null) {
            loginDisposable.dispose();
        }
        if (payDisposable != null) {
            payDisposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * Fetches banner data from CourseRepository. Status 1 shows activityBody and keeps the
     * returned URL. Any other status hides it and clears the URL, and an error does the same. A
     * null result changes nothing. No update happens at all while activityBody is null.
     */
    private void loadActivityInfo() {
        CourseRepository.getInstance()
                        .getUserCourses()
                        .subscribe(new CommonSubscriber<FileInfo>() {

                            @Override
                            public void onNext(FileInfo courseInfo) {
                                if (courseInfo != null) {
                                    if (courseInfo.status == 1) {
                                        if (activityBody != null) {
                                            activityUrl = courseInfo.url;
                                            activityBody.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        if (activityBody != null) {
                                            activityUrl = "";
                                            activityBody.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                if (activityBody != null) {
                                    activityUrl = "";
                                    activityBody.setVisibility(View.GONE);
                                }
                            }
                        });
    }

    /**
     * Checks login and online state again at confirm time and records the study click with the
     * analytics SDK. It then opens the chapter page for record types 1, 2 or 3, using courseId and
     * chapterId. Any other type, a null courseId or no stored record does nothing beyond the
     * tracking call.
     */
    private void startStudy() {
        if (!LoginUtils.ensureLoggedInAndOnline(this)) {
            return;
        }
        ZhugeSDK.getInstance()
                .track(this, "\u70b9\u51fb\u201c\u5b66\u4e60\u201d");
        ChapterRecord chapterRecord = CourseRecordPrefs.getInstance().getCourseRecord();
        if (chapterRecord == null) return;

        if ((chapterRecord.type == 2 || chapterRecord.type == 1 || chapterRecord.type == 3)) {
            if (chapterRecord.courseId != null) {
                CourseChapterNewActivity.startActivity(MyCourseListActivity.this, chapterRecord.courseId, chapterRecord.chapterId);
            }
        }
    }

    /**
     * Sends the course-card click with the course category as its single property. Any exception
     * from building the JSON or from the SDK is printed and swallowed, so the click handler that
     * calls this always finishes.
     */
    private void trackCourseCardClick(String category) {
        try {
            JSONObject props = new JSONObject();
            props.put("\u8bfe\u7a0b\u5206\u7c7b", category);
            ZhugeSDK.getInstance()
                    .track(this, "\u70b9\u51fb\u6211\u7684\u8bfe\u7a0b\u9875\u201c\u8bfe\u7a0b\u5361\u7247\u201d", props);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
