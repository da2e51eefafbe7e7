/*
 * Shows one purchased course. loadCourseDetail fills the header and then chains loadCourseRecords
 * and loadContainers, each started from the previous call's onNext: courseId comes from the first,
 * courseRecords and learnStatusMap from the second, and both are needed before the outline is
 * built. The depth of the outline, measured on the first top container, picks the view: 4 levels
 * give tabbed ClassroomStageFragment pages, 3 a ContainerAdapter list, 2 a ChapterAdapter list,
 * and any other depth a toast. locateSelection sets currentChapter and currentPoint from the study
 * records, so the adapters can expand at the last studied place. Row listeners call back into
 * openCourseItem, openLive, openExercise and openBook, which fetch play or link data and start the
 * matching screen.
 */
package cn.elrotia.vocation.myclassroom;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.elrotia.common.list.BaseExpandableAdapter;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.common.util.StatusBarUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.download.dao.DownloadEntity;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.common.ServerConfig;
import cn.elrotia.vocation.common.banner.UrlSigner;
import cn.elrotia.vocation.downloads.DownloadCourseActivity;
import cn.elrotia.vocation.downloads.DownloadManager;
import cn.elrotia.vocation.famous.ClassroomPayActivity;
import cn.elrotia.vocation.course.adapter.TabPagerAdapter;
import cn.elrotia.vocation.famous.ChooseContainerDialog;
import cn.elrotia.vocation.famous.api.FamousApi;
import cn.elrotia.vocation.famous.api.FamousService;
import cn.elrotia.vocation.myclassroom.course.CourseRepository;
import cn.elrotia.vocation.api.ErrorResponse;
import cn.elrotia.vocation.api.ServiceGenerator;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.api.CommonApiHelper;
import cn.elrotia.vocation.player.BjyVideoActivity;
import cn.elrotia.vocation.player.VideoActivity;
import cn.elrotia.vocation.data.cache.ClassroomCache;
import cn.elrotia.vocation.user.UserCache;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.util.StringUtil;
import cn.elrotia.vocation.util.JumpUtil;
import cn.elrotia.vocation.widget.CustomDialog;
import cn.elrotia.vocation.widget.LoadingDialog;

import com.alibaba.fastjson.JSON;
import com.baijiayun.live.ui.LiveSDKWithUI;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.videoplayer.ui.playback.PBRoomUI;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.HttpException;
import com.zhuge.analysis.stat.ZhugeSDK;

public class CourseListActivity extends NavBaseActivity implements ChooseContainerDialog.OnContainerChosenListener {

    /**
     * Intent extra key; start writes it and onCreate reads it back into goodsId.
     */
    public static final String EXTRA_GOODS_ID = "goods_id";
    @BindView(R.id.recycler_listview)
    RecyclerView mCourseRecycler;

    /**
     * Written by locateSelection and read when the outline is set up to choose the group to
     * expand. It stays null when no study record has type 1, 2, 5 or 6.
     */
    FamousService.NewContainer currentChapter=null;
    /**
     * Set together with currentChapter for depth 3 and depth 4; the depth 2 branch of
     * locateSelection never assigns it.
     */
    FamousService.NewContainer currentPoint=null;

    @BindView(R.id.course_cover)
    ImageView mCourseCover;

    @BindView(R.id.course_name)
    TextView mCourseNameText;

    @BindView(R.id.course_validity)
    TextView mCourseValidity;

    @BindView(R.id.course_time)
    TextView mCourseTime;

    @BindView(R.id.course_list_activity_toolbar)
    Toolbar mToolbar;

    @BindView(R.id.course_mark)
    TextView mCourseMark;

    @BindView(R.id.course_teacher_recycler)
    RecyclerView mTeacherRecycler;

    @BindView(R.id.viewpager)
    ViewPager mViewPager;

    @BindView(R.id.course_tab)
    TabLayout mTabLayout;

    @BindView(R.id.view_course_detail_layout)
    ConstraintLayout mViewCourseDetailLayout;

    @BindView(R.id.course_list_data)
    TextView mCourseData;

    /**
     * dataContent from the detail, kept only when showData is 1; onClickCourseData shows it and
     * copies it to the clipboard.
     */
    private String courseDataText;
    @BindView(R.id.qq_layout)
    ConstraintLayout mQQLayout;

    /**
     * Set from the detail response; the record, container and teacher loads read it, and the
     * player starts parse it with Long.parseLong, so it must hold digits.
     */
    private String courseId;
    private String goodsId;
    /**
     * Subscriptions of requests that may still be running, kept so that a repeated load or
     * onDestroy can dispose them.
     */
    private Disposable detailDisposable;
    private Disposable containerDisposable;

    /**
     * Repository used for the recorded-element and exercise requests; the other requests go
     * through FamousApi.
     */
    private CourseRepository classroomApi;
    private Disposable pendingDisposable;
    private Disposable playDisposable;
    private Disposable extraDisposable;
    private Disposable exeDisposable;
    private Disposable liveDisposable;
    private Disposable videoDisposable;
    /**
     * Study records from the last loadCourseRecords; locateSelection picks the last matching
     * record from this list.
     */
    private List<FamousService.ChapterProgress> courseRecords;
    /**
     * Product name from the detail, passed to players, readers, dialogs and tab fragments.
     */
    String goodsName;
    private List<String> downloadedCourseIds;
    /**
     * Result of countLevels on the first top container; it chooses both the layout in
     * loadContainers and the branch of locateSelection.
     */
    private int courseLevelDepth;

    @BindView(R.id.collapsing_toolbar_layout)
    CollapsingToolbarLayout mCollapsingToolbarLayout;
    /**
     * True when StringUtil.isBeforeServerTime reports the study end time as passed; download
     * refuses while it is true.
     */
    private boolean courseExpired;
    /**
     * End of the study period from the detail response, passed on to DownloadCourseActivity.
     */
    public Long mGoodsStudyEndTime;
    private PopupWindow popupWindow;
    private QqGroupDialog qqDialog;
    /**
     * Starts empty and is replaced by the top-level list once a non-empty outline arrives;
     * locateSelection walks it.
     */
    List<FamousService.NewContainer> topContainers = new ArrayList<>();

    /**
     * Adapter on mCourseRecycler for depth 2 or 3; it stays null for depth 4, so onRestart redraws
     * nothing then.
     */
    private BaseExpandableAdapter<FamousService.NewContainer, FamousService.NewContainer> containerAdapter;

    public static void start(Context context, String goodsId) {
        Intent intent = new Intent(context, CourseListActivity.class);
        intent.putExtra(EXTRA_GOODS_ID, goodsId);
        context.startActivity(intent);
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.my_classroom_activity_course_list;
    }

    protected boolean isSwipeBackEnabled() {
        return false;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarParams(mToolbar);
        // Read before any request; every later call that needs the product id uses this field.
        goodsId = getIntent().getStringExtra(EXTRA_GOODS_ID);
        classroomApi = CourseRepository.getInstance();
        // The layout manager is set here, because the list adapters are only attached later, once
        // the outline arrives.
        mCourseRecycler.setLayoutManager(new LinearLayoutManager(this));
        // Starts the chain detail, records, containers; each step begins in the previous step's
        // onNext.
        loadCourseDetail();
    }

    @OnClick(R.id.close_btn)
    void close() {
        finish();
    }

    @OnClick(R.id.pay_index_course_name)
    void courseDetail() {
        // Shows the course detail overlay; dismiss and viewCourseDetail hide it again.
        mViewCourseDetailLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Also called by retryLoad. Any detail request still running is disposed first, so only the
     * newest response updates the header.
     */
    private void loadCourseDetail() {
        if (detailDisposable != null) {
            detailDisposable.dispose();
        }
        // Closed in onNext or onError of this request.
        showProgressDialog("加载中");
        FamousApi.getInstance().getGoodsDetail(goodsId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<FamousService.CourseDetail>() {

                    @Override
                    public void onNext(FamousService.CourseDetail courseDetail) {
                        dismissProgressDialog();

                        // 课程数据展示
                        if (courseDetail.showData == 1) {
                            mCourseData.setVisibility(View.VISIBLE);
                            courseDataText = courseDetail.dataContent;
                        } else {
                            mCourseData.setVisibility(View.GONE);
                        }


                        // 课程是否过期
                        courseExpired = StringUtil.isBeforeServerTime(courseDetail.studyEndTime);
                        //课程到期时间
                        mGoodsStudyEndTime = courseDetail.studyEndTime;
                        String courseMark = courseDetail.typeName;

                        // Must be set before loadCourseRecords runs, since the players and dialogs
                        // opened later read it.
                        goodsName= courseDetail.name;
                        mCourseMark.setText(courseMark);
                        mCourseNameText.setText(courseDetail.name);
                        UserViewHelper.getInstance().loadCoverImage(CourseListActivity.this, mCourseCover,
                                courseDetail.coverMap);
                        String courseValidity = StringUtil.formatDateRange(courseDetail.admissionEndTime, courseDetail.studyEndTime);
                        mCourseValidity.setText(getString(R.string.course_stage_course_validity, courseValidity));
                        // Set before setupTeacherList and loadCourseRecords below, both of which
                        // read courseId.
                        courseId = courseDetail.coursesId;
                        mCourseTime.setText(getString(R.string.course_stage_course_time,
                                courseDetail.classHours));
                        // qq群
                        String qqCode = courseDetail.qqGroup;
                        String androidKey = courseDetail.qqKey;
                        // The entry is shown only when the android key is present; a group code
                        // alone is not enough. qqDialog then stays null and showQQ does nothing.
                        if (TextUtils.isEmpty(androidKey)) {
                            mQQLayout.setVisibility(View.GONE);
                        } else {
                            mQQLayout.setVisibility(View.VISIBLE);
                            qqDialog = QqGroupDialog.newInstance(qqCode, androidKey);
                        }

                        // 展示老师列表
                        setupTeacherList();
                        // Chains the next load; the outline area stays empty until the records and
                        // then the containers arrive.
                        loadCourseRecords();

                        // Hides the error panel left by an earlier failed attempt, for example
                        // after retryLoad.
                        if (appErrorBody != null) {
                            appErrorBody.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                        // An HTTP failure with a parsable error body goes to onServerError. Anything
                        // else shows the load error panel.
                        if (e instanceof HttpException) {
                            int statusCode = ((HttpException) e).code();
                            retrofit2.Response response = ((HttpException) e).response();
                            ErrorResponse apiError = null;
                            // When the error body can't be converted, the exception is only logged
                            // and apiError stays null, which leads to the generic error panel.
                            if (response != null && response.errorBody() != null) {
                                try {
                                    apiError = ServiceGenerator.getInstance().convertErrorResponse(response.errorBody());
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }
                            if (apiError != null) {
                                onServerError(statusCode, apiError);
                            } else {
                                showLoadError();
                            }
                        } else {
                            // A non-HTTP error whose message is exactly "closed" shows nothing;
                            // every other non-HTTP error shows the panel.
                            if (!"closed".equals(e.getMessage())) {
                                showLoadError();
                            }
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Kept so that a repeated call or onDestroy can cancel this request.
                        detailDisposable = d;
                    }
                });
    }

    /**
     * Must run after courseId is set. The records are saved to ClassroomCache and read back as the
     * map PointAdapter checks by point id; loadContainers starts only once courseRecords is set,
     * because locateSelection iterates it.
     */
    private void loadCourseRecords() {
        FamousApi.getInstance().getStudyRecords(courseId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<List<FamousService.ChapterProgress>>() {
                    @Override
                    public void onNext(List<FamousService.ChapterProgress> records) {
                        // 章节学习记录进行分组
                        ClassroomCache.getInstance().saveRecords(courseId, records);
                        // The map is read back from the cache rather than built here; onRestart
                        // rereads it the same way.
                        learnStatusMap = ClassroomCache.getInstance().getRecordMap(courseId);

                        // 将章节学习记录持有
                        courseRecords = records;

                        // 获取目录数据
                        loadContainers();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the chain stops here, so loadContainers never runs and no
                        // outline appears.
                        super.onError(e);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        pendingDisposable = d;
                    }
                });
    }

    private void loadDownloadedIds() {
        List<DownloadEntity> downloaded = DownloadManager.getInstance().listFinished();
        downloadedCourseIds = new ArrayList<>();
        for (DownloadEntity task : downloaded) {
            downloadedCourseIds.add(String.valueOf(task.getGroupId()));
        }
    }

    /**
     * 课程层级数：沿第一个子容器逐层向下计数
     */
    private int countLevels(FamousService.NewContainer container) {
        // Only the first child at each level is followed, so the tree is treated as uniform in
        // depth. A null or empty children list ends the walk. Example: top container, chapter,
        // point, element gives 4.
        int count = 1;
        while (container.children != null && !container.children.isEmpty()) {
            count += 1;
            container = container.children.get(0);
        }
        return count;
    }

    /**
     * The teacher list loads through the adapter's loadPage when refresh is called. The page and
     * size arguments are not used, and the result is cut to at most four teachers. Example: seven
     * teachers show only the first four.
     */
    private void setupTeacherList() {
        BaseListAdapter2<FamousService.TeacherInfo> adapter = new BaseListAdapter2<FamousService.TeacherInfo>(
                R.layout.famous_activity_course_stage_teacher_item) {
            @Override
            public void onBindItem(ListViewHolder<FamousService.TeacherInfo> holder, int position) {
                FamousService.TeacherInfo teacher = getItem(position);
                holder.setText(R.id.teacher_name, teacher.name);
                ImageView avatar = (ImageView) holder.getView(R.id.teacher_avatar);
                UserViewHelper.getInstance().loadAvatarOrDefault(CourseListActivity.this, teacher.avatar,
                        avatar);
            }

            @Override
            public Observable<List<FamousService.TeacherInfo>> loadPage(int page, int size) {
                return FamousApi.getInstance().getTeachers(courseId)
                        .map(new Function<List<FamousService.TeacherInfo>, List<FamousService.TeacherInfo>>() {
                            @Override
                            public List<FamousService.TeacherInfo> apply(List<FamousService.TeacherInfo> teacherRecords) throws Exception {
                                List<FamousService.TeacherInfo> list = new ArrayList<FamousService.TeacherInfo>();
                                // subList returns a view of the response, so the first four are
                                // copied into a new list; four or fewer are returned as the same
                                // list.
                                if (teacherRecords.size() > 4) {
                                    list.addAll(teacherRecords.subList(0, 4));
                                } else {
                                    list = teacherRecords;
                                }
                                return list;
                            }
                        });
            }
        };
        // A wrapping row layout lets the teacher avatars flow onto further lines.
        FlexboxLayoutManager manager = new FlexboxLayoutManager(this, FlexDirection.ROW,
                FlexWrap.WRAP);
        mTeacherRecycler.setLayoutManager(manager);
        mTeacherRecycler.setAdapter(adapter);
        adapter.refresh();
    }

    /**
     * Record map from ClassroomCache for the course. PointAdapter shows the learned badge when a
     * point id has an entry, and onRestart refreshes the map from the cache.
     */
    Map<String, FamousService.ChapterProgress> learnStatusMap;

    /**
     * Starts BjyVideoActivity for a type 11 element with the vid, token and encryption from the
     * play info. The base player URL is fetched first. courseId, container.id and goodsId are
     * parsed to long, so each must hold digits.
     */
    private void openBjyVideo(final FamousService.VideoPlayInfo resp, final FamousService.NewContainer container, final boolean current) {
        CommonApiHelper.getInstance().getUrl("video_url")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<String>() {

                    @Override
                    public void onNext(String url) {
                        // Example: base u and container id 42 give u?containerId=42.
                        String finalUrl = url + "?containerId=" + container.id;
                        BjyVideoActivity.start(CourseListActivity.this, resp.vid, container.name, Long.parseLong(courseId), Long.parseLong(container.id),
                                false, finalUrl, false, container, goodsName,
                                container.name, current, Long.parseLong(goodsId), resp.token, resp.encryption, false);
                    }
                });

    }

    /**
     * Opens VideoActivity for a type 2 element. title is the vid of the recorded element (see
     * openVideoFromInfo). The handout flag is true whenever videoInfo.content is non-empty.
     */
    private void openVideoPlayer(final String title, final FamousService.NewContainer l4, final FamousService.RecordedVideo videoInfo, final FamousService.NewContainer container) {
        CommonApiHelper.getInstance().getUrl("video_url")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<String>() {

                    @Override
                    public void onNext(String url) {
                        // The element's own id, not the parent's, goes into the query and into the
                        // numeric container argument.
                        String finalUrl = url + "?containerId=" + l4.id;
                        // A null container passes null as the parent name.
                        VideoActivity.start(CourseListActivity.this, title, videoInfo.name,
                                Long.parseLong(courseId), Long.parseLong(l4.id), videoInfo.encryption,
                                finalUrl, TextUtils.isEmpty(videoInfo.content) ? false : true,
                                l4, goodsName, container == null ? null : container.name, true);
                    }
                });
    }

    /**
     * First top container of the last outline load; onRestart uses its courseId to reload
     * learnStatusMap and skips the refresh while it is null.
     */
    private FamousService.NewContainer rootContainer;

    /**
     * Disposes any outline request still running before starting a new one.
     */
    private void loadContainers() {
        if (containerDisposable != null) {
            containerDisposable.dispose();
        }
        FamousApi.getInstance().getContainers(courseId, null, true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<List<FamousService.NewContainer>>() {

                    @Override
                    public void onNext(List<FamousService.NewContainer> containers) {
                        // An empty response leaves the page unchanged: no depth, no selection and
                        // no adapter.
                        if (!containers.isEmpty()) {
                            courseLevelDepth = countLevels(containers.get(0));
                            topContainers = containers;
                            // 找到目录等级的选中项
                            locateSelection();
                            rootContainer = containers.get(0);
                            // 更新页面
                            if (courseLevelDepth == 4) {
                                if (mCourseRecycler != null) mCourseRecycler.setVisibility(View.GONE);
                                if (mTabLayout != null) mTabLayout.setVisibility(View.VISIBLE);
                                if (mViewPager != null) mViewPager.setVisibility(View.VISIBLE);
                                setupStageTabs(containers, currentChapter, currentPoint);

                            } else if (courseLevelDepth == 3) {
                                if (mCourseRecycler != null) mCourseRecycler.setVisibility(View.VISIBLE);
                                if (mTabLayout != null) mTabLayout.setVisibility(View.GONE);
                                if (mViewPager != null) mViewPager.setVisibility(View.GONE);

                                // Depth 3: the top containers are groups whose child rows are
                                // knowledge points.
                                setupPointList(containers);
                            } else if (courseLevelDepth == 2) {
                                if (mCourseRecycler != null) mCourseRecycler.setVisibility(View.VISIBLE);
                                if (mTabLayout != null) mTabLayout.setVisibility(View.GONE);
                                if (mViewPager != null) mViewPager.setVisibility(View.GONE);
                                // Depth 2: the top containers are chapters whose children are the
                                // elements.
                                setupChapterList(containers);
                            } else {
                                // Reached for depth 1 and for depths above 4.
                                ToastUtils.show(CourseListActivity.this, "数据错误");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        dismissProgressDialog();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Kept so that a reload or onDestroy can cancel this request.
                        containerDisposable = d;
                    }
                });
    }

    // 找到章节层级的选中项
    private void locateSelection() {
        // r is overwritten on each match, so the last record of type 1, 2, 5 or 6 in list order
        // wins. If none matches, the method returns and the current fields keep their values.
        FamousService.ChapterProgress r = null;
        for (FamousService.ChapterProgress record : courseRecords) {
            if (record.type == 1 || record.type == 2 ||
                    record.type == 5 || record.type == 6) {
                r = record;
            }
        }
        if (r == null) {
            return;
        }
        // f turns true at the first element whose id equals r.containerId, and the loops then
        // stop. currentChapter and currentPoint are assigned before their children are searched,
        // so when nothing matches they end on the last chapter and point with children that were
        // visited. Example at depth 3: chapters A with points a1 and a2, and B with b1; a match
        // inside a2 leaves A and a2, and B triggers the return.
        boolean f = false;
        // Walks top container, chapter, point, element. After a match the point and chapter loops
        // break, and the next top container with children returns.
        if (courseLevelDepth == 4) {// 4层级
            for (FamousService.NewContainer container : topContainers) {
                if (container != null && container.children != null && !container.children.isEmpty()) {
                    if (f) {
                        return;
                    }
                    for (FamousService.NewContainer container1 : container.children) {// 二级容器
                        if (container1.children != null && !container1.children.isEmpty()) {
                            if (!f) {
                                currentChapter = container1;
                                for (FamousService.NewContainer container2 : container1.children) {//三级容器
                                    if (container2.children != null && !container2.children.isEmpty()) {
                                        if (!f) {
                                            currentPoint = container2;
                                            for (FamousService.NewContainer container3 : container2.children) {// 元素
                                                if (container3.id.equals(r.containerId)) {
                                                    f = true;
                                                    break;
                                                }
                                            }
                                        } else {
                                            break;
                                        }
                                    }
                                }
                            } else {
                                break;
                            }
                        }
                    }
                }
            }
        } else if (courseLevelDepth == 3) {// 3层级
            // Same walk with the top containers acting as chapters; a top container reached after
            // a match returns at once.
            for (FamousService.NewContainer container : topContainers) {
                if (container != null && container.children != null && !container.children.isEmpty()) {
                    if (!f) {
                        currentChapter = container;
                        for (FamousService.NewContainer container1 : container.children) {
                            if (container1.children != null && !container1.children.isEmpty()) {
                                if (!f) {
                                    currentPoint = container1;
                                    for (FamousService.NewContainer container2 : container1.children) {// 元素
                                        if (container2.id.equals(r.containerId)) {
                                            f = true;
                                            break;
                                        }
                                    }
                                } else {
                                    break;
                                }
                            }
                        }
                    } else {
                        return;
                    }
                }
            }
        } else if (courseLevelDepth == 2) {// 两层级
            // Only currentChapter is set, since the elements are the chapter's direct children;
            // the next chapter with children returns after a match.
            for (FamousService.NewContainer container : topContainers) {
                if (container != null && container.children != null && !container.children.isEmpty()) {
                    if (f) {
                        return;
                    }
                    currentChapter = container;
                    for (FamousService.NewContainer l2 : container.children) {
                        if (l2.id.equals(r.containerId)) {
                            f = true;
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds one tab per top container. Each fragment gets that container's children as
     * stage_list, together with the ids, names and the located chapter and point (either may be
     * null). The cast is checked at runtime only against ArrayList, so children must be an
     * ArrayList or null.
     */
    private void setupStageTabs(List<FamousService.NewContainer> stageRecords, FamousService.NewContainer l3, FamousService.NewContainer l4) {
        List<Fragment> fragments = new ArrayList<>();
        List<String> pageTitles = new ArrayList<>();
        for (int i = 0; i < stageRecords.size(); i++) {
            pageTitles.add(stageRecords.get(i).name);
            Fragment fragment = ClassroomStageFragment.newInstance();
            Bundle arg = new Bundle();
            arg.putParcelableArrayList("stage_list",
                    (ArrayList<? extends Parcelable>) stageRecords.get(i).children);
            arg.putString("course_id", courseId);
            arg.putString("goods_id", goodsId);
            arg.putString("goods_name", goodsName);
            // Falls back to an empty string when mCourseMark is not bound.
            arg.putString("type_name", mCourseMark != null ?
                    mCourseMark.getText().toString() : "");
            arg.putParcelable("chapter_container", l3);
            arg.putParcelable("point_container", l4);
            fragment.setArguments(arg);
            fragments.add(fragment);
        }
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), this, fragments, pageTitles);
        mViewPager.setAdapter(pagerAdapter);
        // setupWithViewPager rebuilds the tabs from the adapter's titles, so the custom tab views
        // are set only after it.
        mTabLayout.setupWithViewPager(mViewPager);
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(pagerAdapter.createTabView(i));
            }
        }
    }

    /**
     * Depth 3 setup: each top container maps to its children as child rows, and the same list goes
     * to ContainerAdapter for its default point expansion.
     */
    private void setupPointList(List<FamousService.NewContainer> pointRecords) {
        Map<FamousService.NewContainer, List<FamousService.NewContainer>> relations = new HashMap<>();
        if (pointRecords != null) {
            for (FamousService.NewContainer container : pointRecords) {
                relations.put(container, container.children);
            }
        }
        containerAdapter = new ContainerAdapter(CourseListActivity.this, pointRecords);
        containerAdapter.setData(pointRecords, relations);
        mCourseRecycler.setAdapter(containerAdapter);

        // Expands the located chapter. When no chapter was located, or it is not in this list,
        // group 0 opens instead.
        if (currentChapter != null && pointRecords.contains(currentChapter)) {
            containerAdapter.expandGroup(pointRecords.indexOf(currentChapter));
        } else {
            // 默认打开第一个
            containerAdapter.expandGroup(0);
        }
    }

    /**
     * Depth 2 setup: each chapter maps to a one-item list holding itself, so the child row can
     * read the elements from holder.getItem().children.
     */
    private void setupChapterList(List<FamousService.NewContainer> chapterRecords) {
        Map<FamousService.NewContainer, List<FamousService.NewContainer>> relations = new HashMap<>();
        if (chapterRecords != null) {
            for (FamousService.NewContainer container : chapterRecords) {
                List<FamousService.NewContainer> newList = new ArrayList<>();
                newList.add(container);
                relations.put(container, newList);
            }
        }
        containerAdapter = new ChapterAdapter(CourseListActivity.this);
        containerAdapter.setData(chapterRecords, relations);
        mCourseRecycler.setAdapter(containerAdapter);
        // Unlike setupPointList, nothing is expanded when no chapter was located.
        if (currentChapter != null && chapterRecords.contains(currentChapter)) {
            containerAdapter.expandGroup(chapterRecords.indexOf(currentChapter));

        }
    }


    @OnClick(R.id.retry)
    void retryLoad() {
        // Restarts the whole chain from the detail request, which also resets the error panel on
        // success.
        loadCourseDetail();
    }

    @Override
    protected void onDestroy() {

        // Disposing stops pending callbacks from updating views or starting screens after the
        // activity is destroyed.
        if (detailDisposable != null) {
            detailDisposable.dispose();
        }

        if (pendingDisposable != null) {
            pendingDisposable.dispose();
        }

        if (containerDisposable != null) {
            containerDisposable.dispose();
        }

        if (playDisposable != null) {
            playDisposable.dispose();
        }

        if (exeDisposable != null) {
            exeDisposable.dispose();
        }

        if (liveDisposable != null) {
            liveDisposable.dispose();
        }

        if (videoDisposable != null) {
            videoDisposable.dispose();
        }

        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Rereads the record map from ClassroomCache and redraws the depth 2 or 3 list so the
        // learned badges follow the cache. Depth 4 has no containerAdapter and is not refreshed
        // here.
        if (rootContainer != null) {
            if (containerAdapter != null) {
                learnStatusMap = ClassroomCache.getInstance().getRecordMap(rootContainer.courseId);
                containerAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * An item picked in ChooseContainerDialog opens as a single item of its type would.
     */
    @Override
    public void onContainerChosen(FamousService.NewContainer container, FamousService.NewContainer parent) {
        // A null type is ignored. Every type other than 5, 6, 1 or 10 goes to openCourseItem,
        // which acts only on types 2 and 11.
        if (container.type == null) {
            return;
        }
        if (container.type == 5) {
            List<FamousService.NewContainer> texts = new ArrayList<>();
            texts.add(container);
            // parent may be null, in which case openBook gets a null group name.
            openBook(texts, parent == null ? null : parent.name);
        } else if (container.type == 6) {
            openExercise(container, parent);
        } else if (container.type == 1 || container.type == 10) {
            openLive(container, parent);
        } else {
            openCourseItem(container, parent);
        }
    }

    /**
     * 提交点击播放事件
     *
     * @param l3 知识点（文本、解题系统）
     * @param l4 元素（直播、视频、问答）
     */
    final void openCourseItem(FamousService.NewContainer l4, FamousService.NewContainer l3) {
        // Shown before the fetch and dismissed in the onNext of the type 2 or type 11 request.
        LoadingDialog.show(CourseListActivity.this, false, getString(R.string.recycler_loading));
        // Type 2 fetches the recorded element through the repository, type 11 the play info
        // through FamousApi; the tracking call below runs for every call.
        if (l4.type.intValue() == 2) {
            classroomApi.getRecordedElement(l4.id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CommonSubscriber<FamousService.RecordedVideo>() {

                        @Override
                        public void onNext(FamousService.RecordedVideo videoInfo) {

                            LoadingDialog.dismiss();
                            openVideoFromInfo(videoInfo, l4, l3);
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            super.onSubscribe(d);
                            // Kept so that onDestroy can cancel a fetch that is still running.
                            playDisposable = d;
                        }
                    });
        } else if (l4.type.intValue() == 11) {
            FamousApi.getInstance().getBjyVideo(l4.id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CommonSubscriber<FamousService.VideoPlayInfo>() {
                        @Override
                        public void onNext(FamousService.VideoPlayInfo courseResponse) {
                            LoadingDialog.dismiss();

                            // The player starts only when both token and vid are present;
                            // otherwise the dialog closes and nothing opens.
                            if (courseResponse.token != null && courseResponse.vid != null) {
                                openBjyVideo(courseResponse, l4, true);
                            }
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            super.onSubscribe(d);
                            videoDisposable = d;
                        }
                    });
        }
        // Tracked as event 2 with the parent's name as soon as the request starts, without waiting
        // for its result.
        trackClick(2, l3 == null ? null : l3.name);
    }

    /**
     * A null response opens nothing; the recorded vid becomes openVideoPlayer's title argument.
     */
    private void openVideoFromInfo(FamousService.RecordedVideo videoInfo, final FamousService.NewContainer l4, final FamousService.NewContainer l3) {
        if (videoInfo != null) {
            openVideoPlayer(videoInfo.vid, l4, videoInfo, l3);
        }
    }

    /**
     * 提交打开直播事件
     *
     * @param l4       元素（直播、视频、问答）
     * @param l3 知识点（文本、解题系统）
     */
    final void openLive(FamousService.NewContainer l4, FamousService.NewContainer l3) {

        // Only types 1 and 10 enter a room, but tracking still runs for every type. The time gate
        // uses ServerConfig.getServerTime, while the row badges use the device clock.
        if (l4.type.intValue() == 1 || l4.type.intValue() == 10) {
            FamousService.LiveRoom liveInfo = l4.extra.live;
            // startTime and endTime are millisecond timestamps stored as strings; LiveItemAdapter
            // builds Date objects from the same values.
            long startTime = Long.parseLong(liveInfo.startTime);
            long endTime = Long.parseLong(liveInfo.endTime);
            long currentTime = ServerConfig.getServerTime();
            // Example: start 1000 and end 5000. Server time 500 shows the not-started toast, 3000
            // goes on, and 6000 goes on only when canPlayback is true.
            if (currentTime < startTime) {
                ToastUtils.show(this, getResources().getString(R.string.live_video_not_start));
                return;
            } else if (currentTime > endTime && !liveInfo.canPlayback) {
                ToastUtils.show(this, getResources().getString(R.string.live_video_no_playback));
                return;
            }

            // Built from the account id and reused below as the URL argument of the live room user
            // model.
            String url = UrlSigner.buildImageUrl(StringUtil.avatarPath(StringUtil.thumbnailUrl(UserCache.getAccountId())));
            // Passed only to getLiveRoomInfo. The live room user model gets url, without the token.
            final String beforeJumpUrl = url + "&t=" + UserCache.getAccountToken();
            FamousApi.getInstance().getLiveRoomInfo(l4.id, beforeJumpUrl)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CommonSubscriber<FamousService.LiveLoginInfo>() {

                        @Override
                        public void onNext(FamousService.LiveLoginInfo roomInfo) {
                            // Without a token this is a live room, entered by roomId and
                            // sign first, else by the student code. With neither, nothing opens. With a
                            // token, the playback room opens.
                            if (roomInfo.token == null) {
                                if (roomInfo.roomId != null && roomInfo.sign != null) {
                                    LiveSDKWithUI.LiveRoomUserModel liveRoomUserModel = new LiveSDKWithUI.LiveRoomUserModel(UserViewHelper.getInstance().getDisplayName()
                                            , url, UserCache.getAccountId(), LPConstants.LPUserType.Student);
                                    LiveSDKWithUI.enterRoom(CourseListActivity.this,
                                            Long.parseLong(roomInfo.roomId), roomInfo.sign, liveRoomUserModel,
                                            new LiveSDKWithUI.LiveSDKEnterRoomListener() {
                                                @Override
                                                public void onError(String s) {

                                                }
                                            });
                                } else if (roomInfo.studentCode != null) {
                                    LiveSDKWithUI.enterRoom(CourseListActivity.this, roomInfo.studentCode,
                                            UserViewHelper.getInstance().getDisplayName(),
                                            url, new LiveSDKWithUI.LiveSDKEnterRoomListener() {
                                                @Override
                                                public void onError(String s) {

                                                }
                                            });
                                }
                            } else {
                                PBRoomUI.enterPBRoom(CourseListActivity.this,
                                        roomInfo.roomId, roomInfo.token, roomInfo.sessionId, new PBRoomUI.OnEnterPBRoomFailedListener() {
                                            @Override
                                            public void onEnterPBRoomFailed(String s) {

                                            }
                                        });
                            }
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            super.onSubscribe(d);
                            // Kept so that onDestroy can cancel a room-info request that is still
                            // running.
                            liveDisposable = d;
                        }
                    });
        }
        // Event 1 is tracked for every call, including calls stopped by the time checks above.
        trackClick(1, l3 == null ? null : l3.name);

    }

    /**
     * Fetches the exercise link for the element; a response with a null url opens nothing. Event 6
     * is tracked as soon as the request starts.
     */
    final void openExercise(FamousService.NewContainer l4, FamousService.NewContainer l3) {
        classroomApi.getExercises(l4.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<FamousService.LinkItem>() {
                    @Override
                    public void onNext(FamousService.LinkItem exeInfo) {
                        if (exeInfo.url != null) {
                            ExeActivity.start(CourseListActivity.this, exeInfo.url, exeInfo.name, l4, goodsName, l3 == null ? null : l3.name, true);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        exeDisposable = d;
                    }
                });
        trackClick(6, l3 == null ? null : l3.name);
    }

    /**
     * Only the first element of l4 is opened; the listeners and onContainerChosen pass a one-item
     * list. The base book URL is fetched again on each call.
     */
    final void openBook(final List<FamousService.NewContainer> l4, final String groupName) {
        CommonApiHelper.getInstance().getUrl("book_url")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<String>() {
                    @Override
                    public void onNext(String url) {
                        // 去掉地址中的占位参数，再拼接实际的容器 id 和类型
                        String queryUrl = url.replace("containerId=(containerId)&type=(type)", "containerId=");
                        // Example: after the replace, a base ending in containerId= with element
                        // id 7 gives that base followed by 7&type=5. If the placeholder text is
                        // absent, replace leaves the URL as it is and the id is appended to it.
                        BookActivity.start(CourseListActivity.this, queryUrl + l4.get(0).id + "&type=5", l4.get(0).name,
                                l4.get(0), goodsName, groupName, true);
                    }
                });
    }

    /**
     * trackClick is private, so the text listeners reach event 5 through this package-visible
     * method.
     */
    final void trackMaterialClick(String groupName) {
        trackClick(5, groupName);
    }

    @OnClick(R.id.course_detail_dialog_cancle)
    void dismiss() {
        mViewCourseDetailLayout.setVisibility(View.GONE);
    }

    @OnClick(R.id.course_detail_dialog_confirm)
    void viewCourseDetail() {
        // Opens the purchase page for the same goods and course, then hides the overlay.
        ClassroomPayActivity.start(this, goodsId, courseId);
        mViewCourseDetailLayout.setVisibility(View.GONE);
    }


    @OnClick(R.id.download)
    void download() {
        // Expired courses show a toast instead of opening the download screen.
        if (courseExpired) {
            ToastUtils.show(this, R.string.course_outdate);
        } else {
            DownloadCourseActivity.start(this, courseId, goodsId, goodsName, mGoodsStudyEndTime);
            ZhugeSDK.getInstance().track(this, "点击我的课程详情页的“下载”");
        }
    }

    /**
     * 页面事件追踪
     *
     * @param groupName 知识点或根目录名称
     */
    private void trackClick(int t, String groupName) {
        // This local shadows the goodsName field and holds the course mark text from the header,
        // not the product name.
        String goodsName = mCourseMark.getText().toString();
        try {
            JSONObject object = new JSONObject();
            object.put("所属科目", goodsName);
            object.put("所属第一层级", groupName);
            // Only codes 1, 2, 5 and 6 send an event; any other code builds the object and sends
            // nothing.
            if (t == 1) {
                ZhugeSDK.getInstance().track(this, "点击“直播”", object);
            } else if (t == 2) {
                ZhugeSDK.getInstance().track(this, "点击“课程”", object);
            } else if (t == 5) {
                ZhugeSDK.getInstance().track(this, "点击“教材”", object);
            } else if (t == 6) {
                ZhugeSDK.getInstance().track(this, "点击“解题系统”", object);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @OnClick(R.id.qq_layout)
    void showQQ() {
        if (qqDialog != null) {
            qqDialog.show(getSupportFragmentManager(), "");
        }
    }

    @BindView(R.id.error_title_top)
    TextView errorTitleTop;
    @BindView(R.id.error_title_body)
    RelativeLayout errorTitleBody;
    @BindView(R.id.app_error_body)
    View appErrorBody;
    /**
     * Shows the error panel with its title and, on API 21 and above, sets the top margin to the
     * status bar height so the panel starts below it. Any exception, for example layout params
     * that are not CoordinatorLayout params, is logged, and the steps after it are skipped.
     */
    private void showLoadError() {
        try {
            appErrorBody.setVisibility(View.VISIBLE);
            errorTitleBody.setVisibility(View.VISIBLE);

            errorTitleTop.setText(getString(R.string.classroom_pay_title));
            //5.0以上需要动态制定高度
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int statusBarHeight1 = StatusBarUtils.getStatusBarHeight(this);
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appErrorBody.getLayoutParams();
                params.topMargin = statusBarHeight1;
                appErrorBody.setLayoutParams(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    @OnClick(R.id.back_btn)
    void onClickBack() {
        finish();
    }

    @OnClick(R.id.pay_index_course_data_layout)
    void onClickCourseData() {
        CustomDialog courseDataDialog = new CustomDialog(CustomDialog.TYPE_COURSE_DATA);
        // courseDataText stays null until a detail with showData 1 arrives; confirming copies the
        // same text.
        courseDataDialog.setContent(courseDataText);
        courseDataDialog.setConfirmListener(new CustomDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                JumpUtil.copyToClipboard(CourseListActivity.this, courseDataText, getString(R.string.copy_two));
            }
        });
        // The dialog is not shown once the activity is finishing.
        if (!isFinishing())
            courseDataDialog.show(getSupportFragmentManager(), "course_data");
    }
}
