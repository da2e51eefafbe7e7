/*
 * Shows the signed-in user's course list, with a header holding a lesson calendar and a per-day
 * lesson list, plus a banner for the latest study record that opens the matching player, reader or
 * live room when tapped. Once the user is logged in, setupCourseList builds the adapter, and each
 * successful page load chains loadScheduleDates, then loadLessons, then showLessons, which marks
 * scheduled dates and rebuilds the lesson list. Disposables kept in fields let a new request
 * cancel the previous one of its kind. Two EventBus string subscriptions react to login and
 * purchase messages, and the loggedIn and resumed flags hold back the list setup until the
 * fragment is in the foreground.
 */
package cn.elrotia.vocation.myclassroom;

import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.base.CommonBaseFragment;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.common.util.DensityUtils;
import cn.elrotia.common.util.StatusBarUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.common.CommonPrefs;
import cn.elrotia.vocation.common.MyApplication;
import cn.elrotia.vocation.common.ServerConfig;
import cn.elrotia.vocation.common.banner.UrlSigner;
import cn.elrotia.vocation.famous.api.FamousApi;
import cn.elrotia.vocation.famous.api.FamousService;
import cn.elrotia.vocation.myclassroom.course.CourseService2;
import cn.elrotia.vocation.myclassroom.course.CourseRepository;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.api.CommonApiHelper;
import cn.elrotia.vocation.player.BjyVideoActivity;
import cn.elrotia.vocation.player.VideoActivity;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.user.UserCache;
import cn.elrotia.vocation.util.StringUtil;
import cn.elrotia.vocation.widget.LoadingDialog;

import com.baijiayun.live.ui.LiveSDKWithUI;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.videoplayer.ui.playback.PBRoomUI;
import com.haibin.calendarview.CalendarView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;
import com.zhuge.analysis.stat.ZhugeSDK;
import io.reactivex.schedulers.Schedulers;

/**
 * 我的课堂-课程列表fragment
 *
 */
public class MyClassroomFragment extends CommonBaseFragment {
    /**
     * Assigned in onViewCreated before setupCourseList runs; every course, schedule, lesson and
     * recorded-element request goes through it.
     */
    private CourseRepository repository;
    private Unbinder unbinder;

    /**
     * Main list. Its top padding is switched between 12dp and 0 by the course adapter, depending
     * on whether items or the empty view are bound.
     */
    @BindView(R.id.my_classroom_rv)
    RecyclerView mMyClassroomRv;

    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefresh;

    // 顶部的容器
    @BindView(R.id.recent_layout)
    RelativeLayout mRelativeLayout;

    // 课程名称
    @BindView(R.id.goods_name)
    TextView mGoodsNameView;

    // 章节名称
    @BindView(R.id.chapter_name)
    TextView mChapterNameView;

    // 任务名称
    @BindView(R.id.task_name)
    TextView mTaskNameView;

    // 标题的布局
    @BindView(R.id.my_classroom_title_layout)
    ConstraintLayout mTitleLayout;

    // 课程列表适配器
    private BaseListAdapter2<FamousService.CourseDetail> courseAdapter;

    // 日历控件
    private CalendarView calendarView;

    /**
     * Held so that loadScheduleDates can dispose an in-flight request before starting a new one,
     * and so that onDestroyView can stop it.
     */
    private Disposable scheduleDatesDisposable;
    /**
     * Dates as "year-month-day" strings. The list starts empty and is replaced whole by each
     * getLiveDates result. It is then read by markScheduleDates and handed to
     * CourseScheduleActivity.
     */
    private List<String> scheduleDates = new ArrayList<>();

    private Disposable lessonsDisposable;
    /**
     * This field and the calendar, count and all-course views below come from the list header and
     * are filled only in onBindHeader. showLessons uses them, so it relies on the header having
     * been bound first.
     */
    private RecyclerView headRecycler;

    /**
     * The day whose lessons are requested. The month is 1-based, whether it comes from
     * onViewCreated or from a calendar selection.
     */
    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;

    private TextView courseCountView;

    private RelativeLayout allCourseLayout;
    /**
     * Set to true only by a swipe-to-refresh. It is passed to the repository for the next
     * course-list load and cleared as soon as that load emits.
     */
    private boolean needRefresh;

    /**
     * Disposed before each new room-info request in openLesson, so only the most recent tap can
     * open a room.
     */
    private Disposable liveRoomDisposable;

    private Disposable loginDisposable;

    /**
     * Pending-login flag: set when a login_success message arrives, and consumed (reset to false)
     * by refreshCourseState, which then builds the course list.
     */
    private boolean loggedIn;

    private Disposable buyCourseDisposable;

    /**
     * True between onResume and onPause. The login observer reads it to decide whether to set up
     * the list right away or wait for the next onResume.
     */
    private boolean resumed;

    public static MyClassroomFragment newInstance() {
        return new MyClassroomFragment();
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_classroom_my, container, false);
        // Binds the @BindView fields and @OnClick methods to this view. The returned Unbinder is
        // released in onDestroyView.
        this.unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Disposes the purchase, schedule-date and lesson subscriptions so their callbacks no
        // longer touch the unbound views.
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (buyCourseDisposable != null) {
            buyCourseDisposable.dispose();
        }
        if (scheduleDatesDisposable != null) {
            scheduleDatesDisposable.dispose();
        }
        if (lessonsDisposable != null) {
            lessonsDisposable.dispose();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        this.resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        this.resumed = true;
        // Runs on every resume. It syncs list visibility and swipe state with the current login
        // state and builds the list if a login arrived while the fragment was paused.
        refreshCourseState();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 设置topMargin
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(getActivity());
        // The cast requires the title layout's parent to be a RelativeLayout. The top margin equal
        // to the status bar height pushes the title below the status bar.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTitleLayout.getLayoutParams();
        layoutParams.topMargin = statusBarHeight;
        mTitleLayout.setLayoutParams(layoutParams);

        repository = CourseRepository.getInstance();

        // 如果登录了加载课程列表
        if (MyApplication.getApp().isLogined()) {
            // The account id is used as the course-list id. The same value later flows into
            // loadScheduleDates and loadLessons as courseId.
            setupCourseList(UserCache.getAccountId());

            observeBuyCourseUpdates();
        }

        // 当前日期
        Calendar calendar = Calendar.getInstance();
        this.selectedYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so +1 stores the month 1-based, the same form the calendar
        // widget and the parsed schedule dates use. A zero-based 4 is stored as 5.
        this.selectedMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
        this.selectedDay = Calendar.getInstance().get(Calendar.DATE);

        // 登录成功监听
        observeLogin();
    }

    /**
     * Fetches the configured book URL template and opens BookActivity with the container id and
     * type filled in.
     */
    private void openBook(FamousService.ContainerItem detail) {
        CommonApiHelper.getInstance().getUrl("book_url")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<String>() {
                    @Override
                    public void onNext(String bookUrl) {
                        // The placeholder query is cut down to "containerId=" so the id can be
                        // appended. With container id 42,
                        // "base?containerId=(containerId)&type=(type)" becomes
                        // "base?containerId=42&type=5".
                        String realBookUrl = bookUrl.replace("containerId=(containerId)&type=(type)", "containerId=");
                        BookActivity.start(getContext(), realBookUrl + detail.container.id + "&type=5",
                                detail.container.name, detail.container, detail.title, detail.subtitle, detail.havePayed);
                    }
                });
    }

    /**
     * 学习
     */
    @OnClick({R.id.study_rl, R.id.study})
    void study() {
        ZhugeSDK.getInstance().track(getContext(), "点击“学习”");
        // The latest study record, the same one refreshRecentLayout shows in the banner. Its
        // container.type picks one of the branches below; any other type value does nothing.
        FamousService.ContainerItem detail = UserCache.getRecord();

        // 视频
        if (detail.container.type == 2) {

            // Not cancelable. It is dismissed in onNext once the recorded element arrives, just
            // before playback starts.
            LoadingDialog.show(getActivity(), false, getString(R.string.recycler_loading));
            repository.getRecordedElement(detail.container.id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CommonSubscriber<FamousService.RecordedVideo>() {
                        @Override
                        public void onNext(FamousService.RecordedVideo videoInfo) {
                            LoadingDialog.dismiss();
                            playVideo(videoInfo.vid, detail, videoInfo);
                        }
                    });
        } else if (detail.container.type == 5) {
            // 电子书
            openBook(detail);
        } else if (detail.container.type == 6) {
            repository.getExercises(detail.container.id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CommonSubscriber<FamousService.LinkItem>() {
                        @Override
                        public void onNext(FamousService.LinkItem exeInfo) {
                            // When the exercise link carries no url, the tap opens nothing.
                            if (exeInfo.url != null) {
                                ExeActivity.start(getContext(), exeInfo.url, exeInfo.name, detail.container, detail.title, detail.subtitle, detail.havePayed);
                            }
                        }
                    });
        } else if (detail.container.type == 10) {
            // 直播
            String source = StringUtil.avatarPath(StringUtil.thumbnailUrl(UserCache.getAccountId()));
            // The room info request gets the built URL plus "&t=" and the user token; entering the
            // room gets the built URL alone.
            String avatarUrl = UrlSigner.buildImageUrl(source);
            // Used only to request room info. The plain avatarUrl is what the live room later
            // shows for the user.
            String token = avatarUrl + "&t=" + UserCache.getAccountToken();
            FamousApi.getInstance().getLiveRoomInfo(detail.container.id, token)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CommonSubscriber<FamousService.LiveLoginInfo>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            super.onSubscribe(d);
                        }

                        @Override
                        public void onNext(FamousService.LiveLoginInfo liveRoomInfo) {
                            // A non-null token means a playback room. Otherwise the live room
                            // is entered by roomId plus sessionId, or else by the student code. If none
                            // of these are present, nothing opens.
                            if (liveRoomInfo.token == null) {
                                if (liveRoomInfo.roomId != null && liveRoomInfo.sessionId != null) {
                                    LiveSDKWithUI.LiveRoomUserModel model = new LiveSDKWithUI.LiveRoomUserModel(UserViewHelper.getInstance().getDisplayName(), avatarUrl,
                                            UserCache.getAccountId(), LPConstants.LPUserType.Student);
                                    // roomId arrives as text and must parse as a long, or
                                    // Long.parseLong throws. Room-entry errors reach an empty
                                    // onError, so they are silent.
                                    LiveSDKWithUI.enterRoom(getActivity(), Long.parseLong(liveRoomInfo.roomId), liveRoomInfo.sessionId, model, new LiveSDKWithUI.LiveSDKEnterRoomListener() {
                                        @Override
                                        public void onError(String msg) {
                                        }
                                    });
                                } else if (liveRoomInfo.studentCode != null) {
                                    LiveSDKWithUI.enterRoom(getActivity(), liveRoomInfo.studentCode, UserViewHelper.getInstance().getDisplayName(), avatarUrl, new LiveSDKWithUI.LiveSDKEnterRoomListener() {
                                        @Override
                                        public void onError(String msg) {
                                        }
                                    });
                                }
                            } else {
                                // The playback room takes roomId as a string, with the token and
                                // sessionId from the same response.
                                PBRoomUI.enterPBRoom(getActivity(), liveRoomInfo.roomId, liveRoomInfo.token, liveRoomInfo.sessionId,
                                        new PBRoomUI.OnEnterPBRoomFailedListener() {
                                            @Override
                                            public void onEnterPBRoomFailed(String s) {

                                            }
                                        });
                            }
                        }
                    });
        } else if (detail.container.type == 11) {
            // 百家云直播视频
            FamousApi.getInstance().getBjyVideo(detail.container.id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CommonSubscriber<FamousService.VideoPlayInfo>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            super.onSubscribe(d);
                        }

                        @Override
                        public void onNext(FamousService.VideoPlayInfo courseResponse) {
                            // Playback starts only when the response carries both the token and
                            // the vid; otherwise nothing happens.
                            if (courseResponse.token != null && courseResponse.vid != null) {
                                playBjyVideo(courseResponse, detail, true);
                            }
                        }
                    });
        }
    }

    /**
     * Looks up the video_url base, then opens BjyVideoActivity. It returns early when the record
     * has no container, and study() always passes havePayed as true.
     */
    private void playBjyVideo(FamousService.VideoPlayInfo courseResponse, FamousService.ContainerItem courseDetail2, boolean havePayed) {
        FamousService.NewContainer container = courseDetail2.container;
        if (container == null) {
            return;
        }
        CommonApiHelper.getInstance().getUrl("video_url")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<String>() {
                    @Override
                    public void onNext(String s) {
                        // With base "v" and container id "7", the page URL is "v?containerId=7".
                        // Both courseId and id must parse as longs for the start call below.
                        String videoUrl = s + "?containerId=" + container.id;
                        BjyVideoActivity.start(getActivity(), courseResponse.vid, container.name, Long.parseLong(container.courseId),
                                Long.parseLong(container.id), false, videoUrl, false, container, courseDetail2.title, container.name, havePayed,
                                Long.valueOf(Long.parseLong(container.id)), courseResponse.token, courseResponse.encryption, false);
                    }
                });
    }

    /**
     * Opens VideoActivity for a recorded video once the video_url base is known, adding "&type=2"
     * to the container URL.
     */
    private void playVideo(String vid, FamousService.ContainerItem detail, FamousService.RecordedVideo videoInfo) {
        CommonApiHelper.getInstance().getUrl("video_url")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<String>() {
                    @Override
                    public void onNext(String s) {
                        String videoUrl = s + "?containerId=" + detail.container.id;
                        VideoActivity.start(getContext(), vid, videoInfo.name, Long.valueOf(detail.container.courseId), Long.valueOf(detail.container.id),
                                videoInfo.encryption, videoUrl + "&type=2", !TextUtils.isEmpty(videoInfo.content),
                                detail.container, detail.title, detail.subtitle, detail.havePayed);
                    }
                });
    }

    @Override
    protected void refreshRecentLayout() {
        super.refreshRecentLayout();
        // 获取当前的学习课程
        FamousService.ContainerItem courseDetail2 = UserCache.getRecord();
        if (courseDetail2 == null || courseDetail2.container == null) {
            // 隐藏
            mRelativeLayout.setVisibility(View.INVISIBLE);
        } else {
            // 显示
            mRelativeLayout.setVisibility(View.VISIBLE);
            mGoodsNameView.setText(courseDetail2.title);
            mChapterNameView.setText(courseDetail2.subtitle);
            mTaskNameView.setText(courseDetail2.container.name);
        }
    }

    /**
     * 关闭弹窗
     */
    @OnClick(R.id.close)
    void close() {
        mRelativeLayout.setVisibility(View.GONE);
    }

    /**
     * Builds the course adapter with one header, wires item clicks and swipe-to-refresh, and
     * starts the first load. It is called again after a late login, and each call replaces
     * courseAdapter.
     */
    private void setupCourseList(final String courseListId) {
        this.courseAdapter = new BaseListAdapter2<FamousService.CourseDetail>(R.layout.new_my_classroom_item) {

            @Override
            public Observable<List<FamousService.CourseDetail>> loadPage(int page, int pageSize) {
                // The page and pageSize arguments are ignored, so every load asks for the whole
                // list with the current needRefresh flag.
                return repository.getCourseList(courseListId, needRefresh)
                        .doOnNext(new Consumer<List<FamousService.CourseDetail>>() {
                            @Override
                            public void accept(List<FamousService.CourseDetail> courseDetails) throws Exception {
                                // Clears the refresh flag once data arrives and overwrites the
                                // saved purchased-course ids with the ids in this result, in list
                                // order.
                                MyClassroomFragment.this.needRefresh = false;
                                List<String> courseIds = new ArrayList<>();
                                for (FamousService.CourseDetail detail : courseDetails) {
                                    courseIds.add(detail.id);
                                }
                                CommonPrefs.getInstance().setBuyCourseIds(courseIds);
                            }
                        });
            }

            @Override
            public void onLoadSuccess(List<FamousService.CourseDetail> result) {
                super.onLoadSuccess(result);
                // A successful course load always triggers the schedule-date request, which in
                // turn loads the selected day's lessons.
                loadScheduleDates(courseListId);
            }

            @Override
            public void onBindItem(ListViewHolder<FamousService.CourseDetail> holder, int position) {

                if (position == 0) {
                    // Adds 12dp top padding whenever the first item is bound. The empty-view
                    // binder below sets it back to 0.
                    mMyClassroomRv.setPadding(0, DensityUtils.dp2px(12.0F), 0, 0); // 顶部间距
                }
                FamousService.CourseDetail item = getItem(position);
                holder.setText(R.id.course_title, item.name);
                String courseValidity = StringUtil.formatDateRange(item.admissionEndTime, item.studyEndTime);
                holder.setText(R.id.course_validity, getResources().getString(R.string.course_stage_course_validity, courseValidity));
                holder.setText(R.id.course_money, getResources().getString(R.string.course_stage_course_time, item.classHours));
                holder.setText(R.id.course_type, item.typeName);
                ImageView iconView = (ImageView) holder.getView(R.id.course_cover);
                UserViewHelper.getInstance().loadImageWithDefault(getActivity(), iconView, item.coverMap);
            }

            @Override
            public int getEmptyLayoutId(boolean isError) {
                return R.layout.adapter_empty_layout;
            }

            @Override
            public int getHeaderCount() {
                // The single header holds the calendar, the day's lesson list and the lesson
                // count.
                return 1;
            }

            @Override
            public int getHeaderLayoutId(int type) {
                return R.layout.my_classroom_adapter_head_layout;
            }

            @Override
            public int getFooterLayoutId() {
                return R.layout.famous_activity_course_stage_item_footer;
            }

            @Override
            public void onBindHeader(ListViewHolder holder, int position) {
                // Stores the header views in fields so that showLessons, called later from an
                // async callback, can fill them.
                calendarView = (CalendarView) holder.getView(R.id.calendarView);
                headRecycler = (RecyclerView) holder.getView(R.id.head_recycler);
                courseCountView = (TextView) holder.getView(R.id.course_count);
                allCourseLayout = (RelativeLayout) holder.getView(R.id.all_course);
            }

            @Override
            public void onBindEmptyView(ListViewHolder holder, boolean isError) {
                mMyClassroomRv.setPadding(0, DensityUtils.dp2px(0.0F), 0, 0); // 内容间距
            }

        };

        courseAdapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                FamousService.CourseDetail item = courseAdapter.getItem(position);
                // Opens the course's own list, then sends the analytics event with its type name.
                CourseListActivity.start(getActivity(), item.id);
                reportCourseClick(item.typeName);
            }
        });

        // 刷新
        courseAdapter.setSwipeRefreshLayout(mSwipeRefresh);
        // 绑定
        courseAdapter.bindRecyclerView(mMyClassroomRv, false);
        // 刷新数据
        courseAdapter.refresh();

        // SwipeRefreshLayout keeps only one listener, so this replaces any set before it. The flag
        // is raised before refresh() so that the load passes true to the repository.
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                MyClassroomFragment.this.needRefresh = true;
                MyClassroomFragment.this.courseAdapter.refresh();
            }
        });
    }

    /**
     * Shows the list and enables swipe-to-refresh only while logged in. If a login is pending, it
     * also clears the flag, builds the list and listens for purchase updates.
     */
    private void refreshCourseState() {
        boolean isLogined = MyApplication.getApp().isLogined();
        if (isLogined) {
            mMyClassroomRv.setVisibility(View.VISIBLE);
        } else {
            mMyClassroomRv.setVisibility(View.GONE);
        }

        mSwipeRefresh.setEnabled(isLogined);

        if (loggedIn) {
            loggedIn = false;
            // 加载课程列表
            setupCourseList(UserCache.getAccountId());

            observeBuyCourseUpdates();
        }
    }

    /**
     * JSONObject.put can throw, in which case the stack trace is printed and no event is sent.
     */
    private void reportCourseClick(String courseType) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("课程分类", courseType);
            ZhugeSDK.getInstance().track(getContext(), "点击我的课程页“课程卡片”", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocks opening before startTime, and after endTime when there is no playback. A time equal
     * to endTime, or later with playback, still goes on to the room request.
     */
    private void openLesson(final CourseService2.LiveInfo lesson) {
        long startTime = lesson.startTime;
        long endTime = lesson.endTime;
        long current = ServerConfig.getServerTime();

        if (current < startTime) {
            ToastUtils.show(getActivity(), getResources().getString(R.string.live_video_not_start));
            return;
        } else if (current > endTime && !lesson.hasPlayback) {
            ToastUtils.show(getActivity(), getResources().getString(R.string.live_video_no_playback));
            return;
        }

        if (liveRoomDisposable != null) {
            liveRoomDisposable.dispose();
        }
        // Only type 1 or 2 opens a room. Other types do nothing after the time checks pass.
        if (lesson.type != null && (lesson.type == 1 || lesson.type == 2)) {
            // 直播
            String source = StringUtil.avatarPath(StringUtil.thumbnailUrl(UserCache.getAccountId()));
            String avatarUrl = UrlSigner.buildImageUrl(source);
            String token = avatarUrl + "&t=" + UserCache.getAccountToken();
            FamousApi.getInstance().getLiveRoomInfo(lesson.liveId, token)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CommonSubscriber<FamousService.LiveLoginInfo>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            super.onSubscribe(d);
                            // Stored so that the next openLesson call can cancel this request if
                            // it is still pending.
                            liveRoomDisposable = d;
                        }

                        @Override
                        public void onNext(FamousService.LiveLoginInfo liveRoomInfo) {
                            if (liveRoomInfo.token == null) {
                                if (liveRoomInfo.roomId != null && liveRoomInfo.sessionId != null) {
                                    LiveSDKWithUI.LiveRoomUserModel model = new LiveSDKWithUI.LiveRoomUserModel(UserViewHelper.getInstance().getDisplayName(), avatarUrl,
                                            UserCache.getAccountId(), LPConstants.LPUserType.Student);
                                    LiveSDKWithUI.enterRoom(getActivity(), Long.parseLong(liveRoomInfo.roomId), liveRoomInfo.sessionId, model, new LiveSDKWithUI.LiveSDKEnterRoomListener() {
                                        @Override
                                        public void onError(String msg) {
                                        }
                                    });
                                } else if (liveRoomInfo.studentCode != null) {
                                    LiveSDKWithUI.enterRoom(getActivity(), liveRoomInfo.studentCode, UserViewHelper.getInstance().getDisplayName(), avatarUrl, new LiveSDKWithUI.LiveSDKEnterRoomListener() {
                                        @Override
                                        public void onError(String msg) {
                                        }
                                    });
                                }
                            } else {
                                PBRoomUI.enterPBRoom(getActivity(), liveRoomInfo.roomId, liveRoomInfo.token, liveRoomInfo.sessionId,
                                        new PBRoomUI.OnEnterPBRoomFailedListener() {
                                            @Override
                                            public void onEnterPBRoomFailed(String s) {

                                            }
                                        });
                            }
                        }
                    });
        }
    }

    /**
     * Fetches the dates that have lessons, stores them, then loads the lessons for the selected
     * day. Calling it again cancels the previous date request.
     */
    private void loadScheduleDates(final String courseId) {
        if (this.scheduleDatesDisposable != null) {
            this.scheduleDatesDisposable.dispose();
        }

        repository.getLiveDates(courseId, this.needRefresh)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<List<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        scheduleDatesDisposable = d;
                    }

                    @Override
                    public void onNext(List<String> scheduleDates) {
                        MyClassroomFragment.this.scheduleDates = scheduleDates;
                        loadLessons(courseId);
                    }
                });
    }

    /**
     * Requests lessons for selectedYear/selectedMonth/selectedDay. A newer call, for example after
     * another calendar tap, disposes the older request so that a stale day cannot overwrite the
     * list.
     */
    private void loadLessons(final String courseId) {
        if (this.lessonsDisposable != null) {
            this.lessonsDisposable.dispose();
        }
        repository.getLiveCourses(courseId, selectedYear, selectedMonth, selectedDay)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<List<CourseService2.LiveInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        lessonsDisposable = d;
                    }

                    @Override
                    public void onNext(List<CourseService2.LiveInfo> lessons) {
                        showLessons(courseId, lessons);
                    }
                });
    }

    /**
     * Fills the header from one day's lessons. It is called on every loadLessons result and
     * rebuilds the calendar marks, the count text, the click listeners and the lesson adapter each
     * time.
     */
    private void showLessons(final String courseId, List<CourseService2.LiveInfo> lessons) {
        markScheduleDates(calendarView);
        String count = String.valueOf(lessons.size());
        SpannableString courseCountString = new SpannableString("当天共" + count + "节课");
        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.yellow_400));
        // "当天共" is 3 characters, so the span starts at index 3 and covers the digits. For 12
        // lessons, indices 3 to 5 color "12".
        courseCountString.setSpan(span, 3, 3 + count.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        courseCountView.setText(courseCountString);

        allCourseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the scheduleDates list held at click time, not a copy taken when the
                // listener was set.
                CourseScheduleActivity.start(getActivity(), scheduleDates);
            }
        });

        calendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
            @Override
            public void onCalendarSelect(com.haibin.calendarview.Calendar calendar, boolean isClick) {
                // The widget gives a 1-based month, matching the form stored in onViewCreated.
                selectedYear = calendar.getYear();
                selectedMonth = calendar.getMonth();
                selectedDay = calendar.getDay();

                loadLessons(courseId);
            }

            @Override
            public void onCalendarOutOfRange(com.haibin.calendarview.Calendar calendar) {

            }
        });


        BaseListAdapter2<CourseService2.LiveInfo> lessonAdapter = new BaseListAdapter2<CourseService2.LiveInfo>(R.layout.my_classroom_head_adapter_item) {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onBindItem(ListViewHolder<CourseService2.LiveInfo> holder, int position) {
                CourseService2.LiveInfo item = getItem(position);
                holder.setText(R.id.title, item.liveName);
                holder.setText(R.id.content, item.coursesName);
                // Times are shown as hours and minutes in the device's default locale and time
                // zone.
                SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

                long startTime = item.startTime;
                long endTime = item.endTime;
                holder.setText(R.id.start_time, dateFormat.format(new Date(startTime)));
                holder.setText(R.id.end_time, dateFormat.format(new Date(endTime)));

                TextView statusView = (TextView) holder.getView(R.id.status);
                RelativeLayout liveLayout = (RelativeLayout) holder.getView(R.id.live_layout);
                long currentTime = ServerConfig.getServerTime();

                // 判断时间，如果时间还没到，设置这个文本
                if (currentTime < startTime) {
                    statusView.setVisibility(View.VISIBLE);
                    liveLayout.setVisibility(View.GONE);
                    statusView.setText("未开课");
                    statusView.setBackground(null);
                    statusView.setTextColor(getResources().getColor(R.color.gray_800));
                } else if (currentTime > startTime && currentTime < endTime) {
                    statusView.setVisibility(View.GONE);
                    liveLayout.setVisibility(View.VISIBLE);
                } else {
                    // 判断是否有回放
                    if (item.hasPlayback) {
                        // In playback state the status view shows only the playback drawable, with
                        // its text cleared.
                        statusView.setVisibility(View.VISIBLE); // 显示回放
                        liveLayout.setVisibility(View.GONE);
                        statusView.setBackground(getResources().getDrawable(R.drawable.huifang));
                        statusView.setText("");
                    } else {
                        statusView.setVisibility(View.VISIBLE);
                        statusView.setText("已结束");
                        statusView.setBackground(null);
                        liveLayout.setVisibility(View.GONE);
                        statusView.setTextColor(getResources().getColor(R.color.gray_700));
                    }
                }
            }

            @Override
            public int getEmptyLayoutId(boolean isError) {
                return R.layout.my_classroom_head_adapter_empty_layout;
            }
        };

        // The adapter is new on every call, so the list shows only this day's lessons. An empty
        // list shows the header empty layout.
        lessonAdapter.setData(lessons);
        lessonAdapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                CourseService2.LiveInfo lesson = lessonAdapter.getItem(position);
                openLesson(lesson);
            }
        });

        // 绑定
        headRecycler.setAdapter(lessonAdapter);
    }

    /**
     * Builds a widget calendar for one day. Its scheme is the string "true" for days before today
     * and "false" otherwise.
     */
    private com.haibin.calendarview.Calendar createSchemeCalendar(int year, int month, int day, boolean scheme) {
        com.haibin.calendarview.Calendar calendar = new com.haibin.calendarview.Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setScheme(String.valueOf(scheme));
        return calendar;
    }

    /**
     * 更新课程购买监听
     */
    private void observeBuyCourseUpdates() {
        // Cancels any earlier subscription first, because this runs again whenever the list is
        // rebuilt after a login.
        if (buyCourseDisposable != null) {
            buyCourseDisposable.dispose();
        }
        EventBus.getInstance().toObservable(String.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<String>() {
                    @Override
                    public void onNext(String message) {
                        // Every String sent on the bus reaches this subscriber; only this exact
                        // message reloads the course list.
                        if (message.equals("update_user_buy_course_list")) {
                            if (courseAdapter != null) {
                                courseAdapter.refresh();
                            }
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        buyCourseDisposable = d;
                    }
                });
    }

    private void markScheduleDates(CalendarView calendarView) {
        // "Today" here is the widget's current date, not the server time used for lesson status.
        int y = calendarView.getCurYear();
        int m = calendarView.getCurMonth();
        int d = calendarView.getCurDay();
        Map<String, com.haibin.calendarview.Calendar> map = new HashMap<String, com.haibin.calendarview.Calendar>();
        for (String date : scheduleDates) {
            // 拆分
            String[] components = date.split("-");
            int year = Integer.parseInt(components[0]);
            int month = Integer.parseInt(components[1]);
            int day = Integer.parseInt(components[2]);
            // A date is history when its year, month or day is earlier than today's, checked in
            // that order. With the same year, month 3 is history when the current month is 5,
            // whatever the day.
            boolean isHistory = (year < y) || (year == y && month < m) || (year == y && month == m && day < d);
            // The key is the widget Calendar's own toString. A date appearing twice overwrites its
            // earlier entry if both give the same key.
            map.put(createSchemeCalendar(year, month, day, isHistory).toString(), createSchemeCalendar(year, month, day, isHistory));
        }
        // 更新到日历控件
        calendarView.setSchemeDate(map);
    }

    /**
     * Listens for login_success. loggedIn is set from the real login state either way, but the
     * list is built at once only while resumed; otherwise the next onResume builds it.
     */
    private void observeLogin() {
        if (this.loginDisposable != null) {
            this.loginDisposable.dispose();
        }
        EventBus.getInstance().toObservable(String.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<String>() {
                    @Override
                    public void onNext(String message) {
                        if (message.equals("login_success")) {
                            // Skips the immediate setup when a login is already pending, leaving
                            // the pending flag to refreshCourseState.
                            if (MyClassroomFragment.this.resumed && !MyClassroomFragment.this.loggedIn) {
                                MyClassroomFragment.this.loggedIn = MyApplication.getApp().isLogined();
                                refreshCourseState();
                            } else {
                                MyClassroomFragment.this.loggedIn = MyApplication.getApp().isLogined();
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
}
