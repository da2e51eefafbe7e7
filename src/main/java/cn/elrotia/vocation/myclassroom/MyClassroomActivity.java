/*
 * Shows the signed-in user's purchased courses as a pull-to-refresh list and offers to resume the
 * last studied item. onCreate places the title bar below the status bar and builds the list
 * through setupList. When UserCache holds a study record with a container, onCreate also shows a
 * dialog whose confirm calls startStudy. startStudy branches on the container type, fetches data
 * or a configured page URL, and then opens the matching video, book, exercise or live screen. Each
 * list load stores the course ids and, when courses exist, runs checkActivityEntry, which sets
 * activityUrl for the activity_go click.
 */
package cn.elrotia.vocation.myclassroom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.common.util.DensityUtils;
import cn.elrotia.common.util.StatusBarUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.common.CommonPrefs;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.common.banner.UrlSigner;
import cn.elrotia.vocation.famous.api.FamousApi;
import cn.elrotia.vocation.famous.api.FamousService;
import cn.elrotia.vocation.myclassroom.course.CourseService2;
import cn.elrotia.vocation.myclassroom.course.CourseRepository;
import cn.elrotia.vocation.player.BjyVideoActivity;
import cn.elrotia.vocation.player.VideoActivity;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.api.CommonApiHelper;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.user.UserCache;
import cn.elrotia.vocation.util.StringUtil;
import cn.elrotia.vocation.widget.CustomDialog;
import cn.elrotia.vocation.widget.LoadingDialog;
import cn.elrotia.vocation.webview.BaseWebActivity;

import com.baijiayun.live.ui.LiveSDKWithUI;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.videoplayer.ui.playback.PBRoomUI;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import com.zhuge.analysis.stat.ZhugeSDK;

public class MyClassroomActivity extends NavBaseActivity {

    @BindView(R.id.my_classroom_title_layout)
    ConstraintLayout mTitleLayout;

    @BindView(R.id.my_classroom_rv)
    RecyclerView mMyClassroomRv;

    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefresh;

    @BindView(R.id.activity_name)
    TextView activityName;

    @BindView(R.id.activity_go)
    TextView activityGo;

    @BindView(R.id.activity_body)
    LinearLayout activityBody;

    /**
     * Course card adapter, created in setupList. Both click listeners also read it to look up the
     * tapped CourseDetail by position.
     */
    private BaseListAdapter2<FamousService.CourseDetail> adapter;

    private CourseRepository classroomRepo;

    /**
     * Passed to getCourseList on each page load.
     */
    private boolean isFirstLoad = true;

    private Disposable subscription;
    /**
     * Target of the activity_go click. checkActivityEntry sets it to the server URL when the entry
     * is shown, and to an empty string when the entry is hidden or the check fails.
     */
    private String activityUrl;

    public static void start(Context context) {
        Intent intent = new Intent(context, MyClassroomActivity.class);
        context.startActivity(intent);
    }

    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_classroom_my;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 顶部留出状态栏高度
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        // Writing the params back with setLayoutParams is what makes the new top margin take
        // effect.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mTitleLayout.getLayoutParams();
        layoutParams.topMargin = statusBarHeight;
        mTitleLayout.setLayoutParams(layoutParams);

        classroomRepo = CourseRepository.getInstance();
        // The account id is read once here and captured by setupList for every later loadPage.
        setupList(UserCache.getAccountId());

        // 弹出继续学习的弹窗
        FamousService.ContainerItem detail2 = UserCache.getRecord();
        // startStudy reads the record again and dereferences its container, so the dialog is
        // offered only when both the record and its container are non-null.
        if (detail2 != null && detail2.container != null) {
            CustomDialog dialog2 = new CustomDialog(CustomDialog.TYPE_COURSE_RECORD);
            dialog2.setCancelable(false);
            dialog2.setTitle(getString(R.string.course_study_progress_title));
            dialog2.setContent(getString(R.string.course_study_progress_content, detail2.title, detail2.subtitle));
            dialog2.setContent2(getString(R.string.course_study_progress_content_1));
            dialog2.setCancelText(getString(R.string.cancel));
            dialog2.setSubmitText(getString(R.string.study_circle_dialog_empty));
            // The dialog is not cancelable, so it closes only through its buttons. The confirm
            // listener is the only action attached here.
            dialog2.show(getSupportFragmentManager(), "mdf");
            dialog2.setConfirmListener(new CustomDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    startStudy();
                }
            });
        }
    }

    /**
     * Resumes the stored record by container type: 2, 5, 6, 10 and 11 each lead to a different
     * screen, and any other type does nothing. The record is read from UserCache at click time
     * rather than passed in.
     */
    private void startStudy() {
        ZhugeSDK.getInstance().track(MyClassroomActivity.this, "点击“学习”");
        FamousService.ContainerItem detail2 = UserCache.getRecord();
        if (detail2.container.type == 2) {

            // 视频
            LoadingDialog.show(this, false, getString(R.string.recycler_loading));
            // The loading dialog shown just above is dismissed in onNext, before openVideo starts
            // its own URL request.
            classroomRepo.getRecordedElement(detail2.container.id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CommonSubscriber<FamousService.RecordedVideo>() {
                        @Override
                        public void onNext(FamousService.RecordedVideo videoInfo) {
                            LoadingDialog.dismiss();

                            openVideo(videoInfo.vid, detail2, videoInfo);
                        }
                    });
        } else if (detail2.container.type == 5) {
            // 图书
            openBook(detail2);
        } else if (detail2.container.type == 6) {
            // 作业
            classroomRepo.getExercises(detail2.container.id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CommonSubscriber<FamousService.LinkItem>() {
                        @Override
                        public void onNext(FamousService.LinkItem exeInfo) {
                            // Without a URL the exercise page is not opened and nothing else
                            // happens.
                            if (exeInfo.url != null) {
                                ExeActivity.start(MyClassroomActivity.this, exeInfo.url, exeInfo.name, detail2.container,
                                        detail2.title, detail2.subtitle, detail2.havePayed);
                            }
                        }
                    });
        } else if (detail2.container.type == 10) {
            // 直播/回放
            String redirect_url = UrlSigner.buildImageUrl(StringUtil.avatarPath(StringUtil.thumbnailUrl(UserCache.getAccountId())));
            // The avatar URL gets the user token appended for the room request only. The avatar
            // URL without it is passed as the user's avatar when entering the room.
            String targetUrl = redirect_url + "&t=" + UserCache.getAccountToken();
            // redirect_url is the signed avatar URL for the current account. Only the request gets
            // the token-appended form; both live-room entry paths below reuse redirect_url as the
            // avatar.
            FamousApi.getInstance().getLiveRoomInfo(detail2.container.id, targetUrl).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CommonSubscriber<FamousService.LiveLoginInfo>() {
                @Override
                public void onSubscribe(Disposable d) {
                    super.onSubscribe(d);
                }

                @Override
                public void onNext(FamousService.LiveLoginInfo liveInfo) {
                    // A null token means a live room. Entry uses roomId and sign when both exist,
                    // otherwise studentCode; with none of these nothing opens. A non-null token
                    // means a playback room.
                    if (liveInfo.token == null) {
                        if (liveInfo.roomId != null && liveInfo.sign != null) {
                            LiveSDKWithUI.LiveRoomUserModel live = new LiveSDKWithUI.LiveRoomUserModel(UserViewHelper.getInstance().getDisplayName(), redirect_url, UserCache.getAccountId(), LPConstants.LPUserType.Student);
                            // roomId arrives as a string and is parsed to long here, so a
                            // non-numeric value throws NumberFormatException inside onNext.
                            LiveSDKWithUI.enterRoom(MyClassroomActivity.this, Long.parseLong(liveInfo.roomId), liveInfo.sign, live, new LiveSDKWithUI.LiveSDKEnterRoomListener() {
                                @Override
                                public void onError(String s) {

                                }
                            });
                        } else if (liveInfo.studentCode != null) {
                            LiveSDKWithUI.enterRoom(MyClassroomActivity.this, liveInfo.studentCode, UserViewHelper.getInstance().getDisplayName(), redirect_url, new LiveSDKWithUI.LiveSDKEnterRoomListener() {
                                @Override
                                public void onError(String s) {

                                }
                            });
                        }
                    } else {
                        //回放房间
                        PBRoomUI.enterPBRoom(MyClassroomActivity.this, liveInfo.roomId, liveInfo.token, liveInfo.sessionId, new PBRoomUI.OnEnterPBRoomFailedListener() {
                            @Override
                            public void onEnterPBRoomFailed(String s) {

                            }
                        });
                    }
                }
            });
        } else if (detail2.container.type == 11) {
            // Type 11 fetches a player token and vid. The player opens only when both are present,
            // and openBjyVideo is called with needSplit set to true.
            FamousApi.getInstance().getBjyVideo(detail2.container.id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CommonSubscriber<FamousService.VideoPlayInfo>() {
                @Override
                public void onSubscribe(Disposable d) {
                    super.onSubscribe(d);
                }

                @Override
                public void onNext(FamousService.VideoPlayInfo courseResponse) {
                    if (courseResponse.token != null && courseResponse.vid != null) {
                        MyClassroomActivity.this.openBjyVideo(courseResponse, detail2, true);
                    }
                }
            });
        }
    }

    /**
     * Fetches the configured book_url, turns its placeholder query into a real one, and opens
     * BookActivity with the container's name plus the record's title, subtitle and havePayed.
     */
    private void openBook(FamousService.ContainerItem detail2) {
        // 获取配置地址
        CommonApiHelper.getInstance().getUrl("book_url")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<String>() {
                    @Override
                    public void onNext(String url) {
                        // 拼接参数
                        String targetUrl = url.replace("containerId=(containerId)&type=(type)", "containerId=");
                        String albumId = "5";
                        // Example: with container id 42, the fragment
                        // containerId=(containerId)&type=(type) ends up as containerId=42&type=5.
                        // If the fetched URL lacks that exact fragment, replace changes nothing
                        // and the id and type are appended to the unchanged URL.
                        targetUrl += detail2.container.id + "&type=" + albumId;
                        BookActivity.start(MyClassroomActivity.this, targetUrl, detail2.container.name, detail2.container, detail2.title, detail2.subtitle, detail2.havePayed);
                    }
                });
    }

    /**
     * Decides whether the activity entry shows. There are no scheduler switches, so onNext and
     * onError run on whatever thread getPaper emits on. A null response leaves the entry and
     * activityUrl as they were. Status 1 shows the entry with the server URL, and any other status
     * hides it.
     */
    private void checkActivityEntry() {
        classroomRepo.getPaper()
                .subscribe(new CommonSubscriber<CourseService2.PaperInfo>() {
                    @Override
                    public void onNext(CourseService2.PaperInfo resp) {
                        if (resp != null) {
                            // status 为 1 时显示活动入口
                            if (resp.status == 1) {
                                // Each branch checks activityBody before doing anything. With no
                                // view, activityUrl also stays unchanged.
                                if (activityBody != null) {
                                    activityUrl = resp.url;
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
                        // A failed check hides the entry and clears its URL, the same as a status
                        // other than 1.
                        super.onError(e);
                        if (activityBody != null) {
                            activityUrl = "";
                            activityBody.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Opens the Bjy player after fetching the configured video_url. A record without a container
     * returns before any request is made. courseId and id go through Long.parseLong, so both must
     * be decimal strings. The container id is passed as long twice: once after the course id and
     * once after needSplit.
     */
    private void openBjyVideo(FamousService.VideoPlayInfo response, FamousService.ContainerItem detail2, boolean needSplit) {
        FamousService.NewContainer container = detail2.container;
        if (container == null) {
            return;
        }

        CommonApiHelper.getInstance().getUrl("video_url")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<String>() {
                    @Override
                    public void onNext(String url) {
                        // A '?' is always added, so the configured URL is expected to carry no
                        // query yet. Example: a URL ending in /video with container id 42 becomes
                        // /video?containerId=42.
                        url += "?containerId=" + container.id;
                        BjyVideoActivity.start(MyClassroomActivity.this, response.vid, container.name, Long.parseLong(container.courseId), Long.parseLong(container.id),
                                false, url, false, container,
                                detail2.title, container.name, needSplit, Long.parseLong(container.id), response.token, response.encryption, false);
                    };
                });

    }

    /**
     * Like openBjyVideo, the page URL and element id come from detail2.container.id; the video
     * comes from the recorded element videoInfo.
     */
    private void openVideo(String videoId, FamousService.ContainerItem detail2, FamousService.RecordedVideo videoInfo) {
        // 获取配置地址
        CommonApiHelper.getInstance().getUrl("video_url")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<String>() {
                    @Override
                    public void onNext(String url) {
                        // 拼接参数
                        url += "?containerId=" + detail2.container.id;
                        // courseId and id go through Long.valueOf, which throws on non-numeric
                        // strings. The boolean argument is true only when videoInfo.content is
                        // neither null nor empty.
                        VideoActivity.start(MyClassroomActivity.this, videoId, videoInfo.name, Long.valueOf(detail2.container.courseId), Long.valueOf(detail2.container.id),
                                videoInfo.encryption, url, !TextUtils.isEmpty(videoInfo.content), detail2.container, detail2.title, detail2.subtitle, detail2.havePayed);
                    }
                });
    }

    /**
     * Builds the course adapter and then, in order, attaches the refresh layout, binds the
     * RecyclerView and triggers the first load. loadPage ignores p and size and reloads the whole
     * list for userId each time.
     */
    private void setupList(final String userId) {
        adapter = new BaseListAdapter2<FamousService.CourseDetail>(R.layout.my_classroom_item) {

            @Override
            public void onBindHeader(ListViewHolder holder, int index) {
                // A header resets the list's top padding to 0, and binding the first course item
                // sets it to 12dp, so the padding follows whichever of the two was bound last.
                mMyClassroomRv.setPadding(0, DensityUtils.dp2px(0), 0, 0);
            }

            @Override
            public void onBindFooter(ListViewHolder holder) {
                super.onBindFooter(holder);
                // The no-more text shows only from ten courses up. Example: 12 courses show the
                // text, while 3 courses leave it empty and hidden.
                if (getData() != null && getData().size() >= 10) {
                    holder.setText(R.id.tv_content, getString(R.string.list_no_more));
                    holder.setVisible(R.id.tv_content, true);
                } else {
                    holder.setText(R.id.tv_content, "");
                    holder.setVisible(R.id.tv_content, false);
                }
            }

            @Override
            public void onBindItem(ListViewHolder<FamousService.CourseDetail> holder, int position) {
                if (position == 0) {
                    mMyClassroomRv.setPadding(0, DensityUtils.dp2px(12), 0, 0);
                }
                FamousService.CourseDetail item = getItem(position);
                holder.setText(R.id.course_type, item.typeName);
                holder.setText(R.id.course_title, item.name);
                holder.setText(R.id.course_time, getString(R.string.course_stage_course_time, item.classHours));
                // 最多显示 4 位老师
                List<FamousService.TeacherInfo> tts = new ArrayList<>();
                // Example: with 6 teachers, the first four (indices 0 to 3) are copied into a new
                // list. With 3 teachers, the item's own list is used without copying.
                if (item.teachers.size() > 4) {
                    tts.addAll(item.teachers.subList(0, 4));
                } else {
                    tts = item.teachers;
                }
                RecyclerView teacherRV = (RecyclerView) holder.getView(R.id.course_teacher_recycler);
                // An empty teacher list hides the nested RecyclerView. Otherwise a new teacher
                // adapter and a wrapping flex layout manager are created on every bind of the
                // card.
                if (tts.size() <= 0) {
                    teacherRV.setVisibility(View.GONE);
                } else {
                    teacherRV.setVisibility(View.VISIBLE);
                    BaseListAdapter2<FamousService.TeacherInfo> teacherAdapter = new BaseListAdapter2<FamousService.TeacherInfo>(R.layout.item_my_classroom_course_teacher) {
                        @Override
                        public void onBindItem(ListViewHolder<FamousService.TeacherInfo> holder, int position) {
                            FamousService.TeacherInfo item = getItem(position);
                            ImageView teacherAvatar = (ImageView) holder.getView(R.id.teacher_avatar);
                            UserViewHelper.getInstance().loadAvatarOrDefault(MyClassroomActivity.this, item.avatar, teacherAvatar);
                            holder.setText(R.id.teacher_name, item.name);
                        }
                    };
                    teacherRV.setLayoutManager(new FlexboxLayoutManager(MyClassroomActivity.this, FlexDirection.ROW, FlexWrap.WRAP));
                    teacherRV.setAdapter(teacherAdapter);
                    teacherAdapter.setData(tts);
                    // A tap on any teacher opens the enclosing card's course, because it uses the
                    // card's position rather than teacherPosition. It also reports the same event
                    // as a card tap.
                    teacherAdapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int teacherPosition) {
                            // 页面跳转
                            FamousService.CourseDetail item = adapter.getItem(position);
                            CourseListActivity.start(MyClassroomActivity.this, item.id);
                            // 数据埋点
                            reportCourseClick(item.typeName);
                        }
                    });
                }
            }

            @Override
            public Observable<List<FamousService.CourseDetail>> loadPage(int p, int size) {
                // Each load saves the returned course ids to CommonPrefs. The activity entry is
                // checked only when at least one course came back.
                return classroomRepo.getCourseList(userId, isFirstLoad)
                        .doOnNext(new Consumer<List<FamousService.CourseDetail>>() {
                            @Override
                            public void accept(List<FamousService.CourseDetail> courseDetails) throws Exception {
                                List<String> ids = new ArrayList<>();
                                for (FamousService.CourseDetail item : courseDetails) {
                                    ids.add(item.id);
                                }
                                CommonPrefs.getInstance().setBuyCourseIds(ids);

                                // 有课程时检查活动入口
                                if (courseDetails != null && courseDetails.size() > 0) {
                                    checkActivityEntry();
                                }
                            }
                        });
            }


            @Override
            public int getEmptyLayoutId(boolean sample) {
                return R.layout.adapter_empty_layout;
            }

            @Override
            public int getFooterLayoutId() {
                return R.layout.famous_activity_course_stage_item_footer;
            }
        };
        // Card taps open the course list for the tapped course, then report its type name for
        // analytics.
        adapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // 页面跳转
                FamousService.CourseDetail item = adapter.getItem(position);
                CourseListActivity.start(MyClassroomActivity.this, item.id);
                // 数据埋点
                reportCourseClick(item.typeName);
            }
        });
        // The refresh layout and RecyclerView must be attached before refresh() so the first
        // load can show the refresh state and fill the list.
        adapter.setSwipeRefreshLayout(mSwipeRefresh);
        adapter.bindRecyclerView(mMyClassroomRv, false);
        adapter.refresh();

    }


    /**
     * Sends a card-click analytics event tagged with the category. JSONObject.put can throw
     * JSONException, which is caught and printed so the caller's navigation still goes ahead.
     */
    private void reportCourseClick(String category) {
        try {
            JSONObject params = new JSONObject();
            params.put("课程分类", category);
            ZhugeSDK.getInstance().track(this, "点击我的课程页“课程卡片”", params);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    //点击活动入口
    @OnClick(R.id.activity_go)
    void onClickActivityGo() {
        // Opens whatever value checkActivityEntry last stored in activityUrl.
        BaseWebActivity.start(this, activityUrl, 1);
    }

    @OnClick(R.id.back_img)
    void onClickBack() {
        finish();
    }
}
