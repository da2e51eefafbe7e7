/*
 * Shows a month calendar of the signed-in user's live classes and a list of the classes on the
 * selected day. The dates passed to start are marked on the calendar, and each is flagged as past
 * or not against the calendar's current day. Selecting a day stores its year, month and day in the
 * selected fields and reloads the list from CourseRepository, replacing any load still pending.
 * Tapping a row checks the class times against ServerConfig.getServerTime, asks FamousApi for room
 * details, and then opens either a live room or a playback room through the live SDK.
 */
package cn.elrotia.vocation.myclassroom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.common.ServerConfig;
import cn.elrotia.vocation.common.banner.UrlSigner;
import cn.elrotia.vocation.famous.api.FamousApi;
import cn.elrotia.vocation.famous.api.FamousService;
import cn.elrotia.vocation.myclassroom.course.CourseService2;
import cn.elrotia.vocation.myclassroom.course.CourseRepository;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.user.UserCache;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.util.StringUtil;

import com.baijiayun.live.ui.LiveSDKWithUI;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.videoplayer.ui.playback.PBRoomUI;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The activity is its own calendar listener. Selecting a day drives the course list, while paging
 * months only updates the header text.
 */
public class CourseScheduleActivity extends NavBaseActivity implements CalendarView.OnCalendarSelectListener,CalendarView.OnMonthChangeListener {

    /**
     * CourseScheduleActivity_ViewBinding assigns these four view fields directly, so they must
     * stay non-private and can be used only after binding.
     */
    @BindView(R.id.calendarView)
    CalendarView mCalendarView;
    @BindView(R.id.date)
    TextView mDate;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.course_count)
    TextView mCourseCount;

    /**
     * The layout must contain every view id that the binding looks up: the calendar, the date
     * header, the count text, the list and the two arrows.
     */
    @Override
    protected int getContentLayoutRes() {
        return R.layout.my_classroom_activity_course_schedule;
    }
    /**年份*/
    private int selectedYear;
    /**月份*/
    private int selectedMonth;
    /**天数*/
    private int selectedDay;
    RelativeLayout rootLayout;
    /**
     * Created in initData; both the results of loadCourses and the row taps go through it.
     */
    private BaseListAdapter2<CourseService2.LiveInfo> adapter;
    /**
     * Set in onCreate before initData, because initData ends with loadCourses, which queries it.
     */
    private CourseRepository repository;
    /**
     * Account id read once in onCreate and sent with every course query for as long as this screen
     * lives.
     */
    private String userId;

    /**
     * Subscription of the latest course query. loadCourses disposes it before starting another, so
     * a slower answer for an earlier day cannot overwrite the list for the day now selected.
     */
    private Disposable listDisposable;
    /**
     * Subscription of the latest room-info request. enterCourse disposes it before starting a new
     * one, so after repeated taps only the last request can still open a room.
     */
    private Disposable enterDisposable;
    /**
     * Intent key shared by start and initData for the list of marked dates.
     */
    private static final String EXTRA_DATES = "extra_dates";
    /**
     * Copies the dates into an ArrayList because putStringArrayListExtra accepts only that type.
     * For initData to parse them, each entry must be year, month and day separated by dashes.
     */
    public static void start(Context context, List<String> schedules) {
        Intent intent = new Intent(context, CourseScheduleActivity.class);
        ArrayList<String> arrayList = new ArrayList<>(schedules);
        intent.putStringArrayListExtra(EXTRA_DATES, arrayList);
        context.startActivity(intent);
    }
    /**
     * Must run after the views are bound. It reads today from the calendar, marks the passed
     * dates, builds the adapter and loads today's classes. The date extra must be present for the
     * loop below.
     */
    protected void initData() {
        ArrayList<String> stringArrayListExtra = getIntent().getStringArrayListExtra(EXTRA_DATES);
        // The calendar's current year, month and day serve both as the first selection and as the
        // cut-off for marking dates as expired.
        int year = mCalendarView.getCurYear();
        int month = mCalendarView.getCurMonth();
        int day = mCalendarView.getCurDay();

        // The header reads year, then 年, then month, then 月; showYearLayout later reads the first
        // four characters back as the year.
        mDate.setText(year + "年" + month + "月");
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;

        Map<String, Calendar> schemeDates = new HashMap<>();
        for (String dateText : stringArrayListExtra) {
            // After splitting on dashes, index 0 is the year, 1 the month and 2 the day. A part
            // that is not an integer makes parseInt throw, which stops initData.
            String[] split = dateText.split("-");
            int y = Integer.parseInt(split[0]);
            int m = Integer.parseInt(split[1]);
            int d = Integer.parseInt(split[2]);

            boolean expired = false;
            // Compares the year, then the month, then the day, so only days strictly before today
            // are expired. If today is day 10 of a month, day 9 of that month is expired, while
            // day 10 and later are not, and every earlier month of the same year is expired
            // whatever its day.
            if (y < year || (y == year && (m < month || (m == month && d < day)))) {
                expired = true;
            }
            // Keyed by the Calendar's toString form, so a date listed twice ends up as a single
            // marker.
            schemeDates.put(buildSchemeDay(y, m, d, expired).toString(), buildSchemeDay(y, m, d, expired));
        }
        // 设置标记
        mCalendarView.setSchemeDate(schemeDates);
        adapter = new BaseListAdapter2<CourseService2.LiveInfo>(R.layout.my_classroom_head_adapter_item) {
            // View.setBackground requires API level 16, which is why the bind method carries this
            // annotation.
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onBindItem(ListViewHolder<CourseService2.LiveInfo> listViewHolder, int i) {
                CourseService2.LiveInfo item = getItem(i);
                listViewHolder.setText(R.id.title, item.liveName);
                listViewHolder.setText(R.id.content, item.coursesName);

                // Start and end are millisecond timestamps, shown as 24-hour hours and minutes in
                // the device's default locale.
                SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());

                long startTime = item.startTime;
                long endTime = item.endTime;
                listViewHolder.setText(R.id.start_time, format.format(new Date(startTime)));
                listViewHolder.setText(R.id.end_time, format.format(new Date(endTime)));

                TextView statusView = (TextView) listViewHolder.getView(R.id.status);
                RelativeLayout liveLayout = (RelativeLayout) listViewHolder.getView(R.id.live_layout);

                // The status depends on where this time falls relative to startTime and endTime.
                // Every branch sets the visibility of both the status view and the live layout,
                // because a recycled row keeps whatever the previous item left on it.
                long now = ServerConfig.getServerTime();
                if(now < startTime) {
                    statusView.setVisibility(View.VISIBLE);
                    liveLayout.setVisibility(View.GONE);
                    statusView.setText("未开课");
                    statusView.setBackground(null);
                    statusView.setTextColor(CourseScheduleActivity.this.getResources().getColor(R.color.gray_800));
                } else if (now > startTime && now < endTime) {
                    statusView.setVisibility(View.GONE);
                    liveLayout.setVisibility(View.VISIBLE);
                } else {
                    // Past the end time, an item with playback shows the playback image as the
                    // background with empty text; without playback, gray text reports that the
                    // class has ended.
                    if (item.hasPlayback) {
                        statusView.setVisibility(View.VISIBLE);
                        liveLayout.setVisibility(View.GONE);
                        statusView.setBackground(CourseScheduleActivity.this.getResources().getDrawable(R.drawable.huifang));
                        statusView.setText("");
                    } else {
                        statusView.setVisibility(View.VISIBLE);
                        statusView.setText("已结束");
                        statusView.setBackground(null);
                        liveLayout.setVisibility(View.GONE);
                        statusView.setTextColor(CourseScheduleActivity.this.getResources().getColor(R.color.gray_800));
                    }
                }
            }

            @Override
            public int getEmptyLayoutId(boolean b) {
                return R.layout.my_classroom_head_adapter_empty_layout;
            }
        };
        mRecyclerView.setAdapter(adapter);
        // enterCourse repeats the time checks with a fresh server time, so a row whose status
        // changed since it was bound is still judged correctly.
        adapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                CourseService2.LiveInfo item = adapter.getItem(i);
                // 判断课程是否已经开始
                enterCourse(item);
            }
        });

        // The first load uses today's date, set as the selection above.
        loadCourses();
    }

    /**
     * Fetches the live classes of userId for the selected year, month and day, then fills the
     * count header and the list.
     */
    private void loadCourses() {
        if (listDisposable != null) {
            listDisposable.dispose();
        }
        // The query runs on the io scheduler, and results come back on the main thread, where the
        // views are updated.
        repository.getLiveCourses(userId, selectedYear, selectedMonth, selectedDay).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CommonSubscriber<List<CourseService2.LiveInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                // Stored as soon as the subscription starts, so the next call can dispose it even
                // before any result has arrived.
                listDisposable = d;
            }

            @Override
            public void onNext(List<CourseService2.LiveInfo> scheduleItems) {

                String size = String.valueOf(scheduleItems.size());
                SpannableString spannableString = new SpannableString("当天共" + size + "节课");
                ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.yellow_400));
                // The count starts after the three-character prefix 当天共, so the span runs from
                // index 3 to 3 plus the digit count. For 12 classes it colors indices 3 and 4,
                // which are the two digits.
                spannableString.setSpan(span, 3, 3 + size.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mCourseCount.setText(spannableString);

                // Replaces the whole list. An empty result still updates the header, which then
                // reads zero classes.
                adapter.setData(scheduleItems);
            }

        });
    }


    /**
     * Before the start, a toast says the class has not begun. After the end with no playback, a
     * toast says none exists. Otherwise room info is requested, but only for type 1 or 2. For
     * example, a class that has ended but has playback passes both checks and reaches the request.
     */
    private void enterCourse(CourseService2.LiveInfo item) {
        long startTime = item.startTime;
        long endTime = item.endTime;
        long now = ServerConfig.getServerTime();
        if (now < startTime) {
            ToastUtils.show(this, getResources().getString(R.string.live_video_not_start));
        } else {
            if (now > endTime && !item.hasPlayback) {
                ToastUtils.show(this, getResources().getString(R.string.live_video_no_playback));
            } else {
                if (enterDisposable != null) {
                    enterDisposable.dispose();
                }
                // type is a boxed value, checked for null before comparing so that unboxing cannot
                // throw. Any other type does nothing further once the checks have passed.
                if (item.type != null && (item.type == 1 || item.type == 2)) {
                    // 直播
                    // The user token goes only into the room request; the live SDK gets avatarUrl.
                    final String avatarUrl = UrlSigner.buildImageUrl(StringUtil.avatarPath(StringUtil.thumbnailUrl(UserCache.getAccountId())));
                    final String url = avatarUrl + "&t=" + UserCache.getAccountToken();

                    FamousApi.getInstance().getLiveRoomInfo(item.liveId,url).
                            subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new CommonSubscriber<FamousService.LiveLoginInfo>() {
                                @Override
                                public void onNext(FamousService.LiveLoginInfo info) {
                                    String playbackUrl = info.token;
                                    // A null token means the class is live. Room id plus
                                    // sign is tried first, then the room code; if none are
                                    // present, nothing opens. The room id must be numeric for
                                    // parseLong.
                                    if (playbackUrl == null) {
                                        // 直播
                                        if (info.roomId != null && info.sign != null) {
                                            // The room-id entry identifies the user by display
                                            // name, avatar URL and account id, and always as a
                                            // student.
                                            LiveSDKWithUI.LiveRoomUserModel user = new LiveSDKWithUI.LiveRoomUserModel(UserViewHelper.getInstance().getDisplayName(),
                                                    avatarUrl, UserCache.getAccountId(), LPConstants.LPUserType.Student);
                                            LiveSDKWithUI.enterRoom(CourseScheduleActivity.this,
                                                    Long.parseLong(info.roomId),
                                                    info.sign,
                                                    user, new LiveSDKWithUI.LiveSDKEnterRoomListener() {
                                                        @Override
                                                        public void onError(String msg) {

                                                        }
                                                    }
                                            );
                                        } else if (info.studentCode != null) {
                                            // The room-code entry passes the code together with
                                            // the display name and avatar URL.
                                            LiveSDKWithUI.enterRoom(CourseScheduleActivity.this, info.studentCode, UserViewHelper.getInstance().getDisplayName(), avatarUrl,
                                                    new LiveSDKWithUI.LiveSDKEnterRoomListener() {
                                                        @Override
                                                        public void onError(String msg) {

                                                        }
                                                    });
                                        }
                                    } else {
                                        // 回放
                                        PBRoomUI.enterPBRoom(CourseScheduleActivity.this, info.roomId,
                                                playbackUrl, info.sessionId, new PBRoomUI.OnEnterPBRoomFailedListener() {
                                                    @Override
                                                    public void onEnterPBRoomFailed(String msg) {

                                                    }
                                                });
                                    }
                                }

                                @Override
                                public void onSubscribe(Disposable d) {
                                    super.onSubscribe(d);
                                    // Kept so the next enterCourse can dispose this request before
                                    // starting its own.
                                    enterDisposable = d;
                                }
                            });
                }
            }
        }
    }

    /**
     * Builds the calendar marker for one day. The expired flag travels as the scheme text true or
     * false, the only data the marker carries besides the date.
     */
    private com.haibin.calendarview.Calendar buildSchemeDay(int year, int month, int day, boolean expired) {
        com.haibin.calendarview.Calendar calendar = new com.haibin.calendarview.Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setScheme(String.valueOf(expired));
        return calendar;
    }



    /**
     * super.onCreate must bind the views first, because the calendar view is used right away.
     * userId and repository are set before initData because its final loadCourses needs them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置日期点击事件
        mCalendarView.setOnCalendarSelectListener(this);
        // 设置月变化事件
        mCalendarView.setOnMonthChangeListener(this);
        userId = UserCache.getAccountId();
        repository = CourseRepository.getInstance();
        initData();
    }

    @Override
    public void onCalendarOutOfRange(Calendar calendar) {
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        selectedYear = calendar.getYear();
        selectedMonth = calendar.getMonth();
        selectedDay = calendar.getDay();

        loadCourses();
    }

    @OnClick(R.id.date)
    public void showYearLayout() {
        // Takes the first four characters of the header as the year, which holds as long as the
        // year has four digits. The calendar's year picker then opens on that year.
        String substring = mDate.getText().toString().trim().substring(0, 4);
        mCalendarView.showYearSelectLayout(Integer.parseInt(substring));
    }


    @Override
    public void onMonthChange(int year, int month) {
        // Only the header follows the month. The selected day and the course list stay as they
        // were until a day is selected.
        mDate.setText(year + "年" + month + "月");
    }

    @OnClick(R.id.ic_left)
    public void lastMonth(View view) {
        // The header arrows page the calendar by one month; passing true asks for a smooth scroll.
        mCalendarView.scrollToPre(true);
    }

    @OnClick(R.id.ic_right)
    public void nextMonth(View view) {
        mCalendarView.scrollToNext(true);
    }
}
