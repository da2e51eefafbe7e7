/*
 * Shows one course's chapter tree so the user can pick videos, queue them for download and see
 * each row's download state update. On every resume the tree is fetched from CourseRepository,
 * stored tasks for the current account and this course are attached to matching video items, and a
 * new adapter is filled. A subscription to DownloadManager.observeAll() refreshes rows as tasks
 * change, using row positions that adapter callbacks record in positionMap. Task ids are the
 * account id followed by the resource id, and that is how stored tasks are matched back to videos.
 */
package cn.elrotia.vocation.course;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.OnClick;

import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.download.dao.DownloadEntity;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.api.ErrorResponse;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.common.NetworkDialogs;
import cn.elrotia.vocation.course.adapter.CourseDownloadAdapter;
import cn.elrotia.vocation.course.api.CourseRepository;
import cn.elrotia.vocation.course.listener.SuperChapterActionListener;
import cn.elrotia.download.DownloadException;
import cn.elrotia.vocation.downloads.DownloadManager;
import cn.elrotia.vocation.downloads.DownloadedActivity;
import cn.elrotia.vocation.supercourse.b.ChapterTree;
import cn.elrotia.vocation.user.UserCache;
import cn.elrotia.vocation.util.LoginUtils;

import com.alibaba.fastjson.JSONObject;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Started through start(), which supplies the course id and name extras. The course id must parse
 * as a long, because it is compared with task group ids through Long.parseLong.
 */
public class CourseDownloadsActivity extends NavBaseActivity {

    public static final String EXTRA_COURSE_ID = "course_id";
    public static final String EXTRA_COURSE_NAME = "course_name";
    /**
     * These four views are assigned by CourseDownloadsActivity_ViewBinding and set back to null on
     * unbind, which is why later callbacks check them for null.
     */
    @BindView(R.id.pay_index_list)
    RecyclerView mCourseRecycler;
    @BindView(R.id.left)
    TextView left;
    @BindView(R.id.right)
    TextView right;
    @BindView(R.id.noe_data_cl)
    ConstraintLayout noe_data_cl;

    private CourseDownloadAdapter adapter;

    /**
     * Maps task id to entity for this account's tasks in this course. It is filled by
     * loadDownloadTasks and cleared in onDestroy.
     */
    private Map<String, DownloadEntity> downloadTaskMap = new ArrayMap<>();

    private String courseId;
    private String courseName;
    private Disposable loadDisposable;
    private DownloadManager downloadManager;
    private Disposable downloadDisposable;

    /**
     * Maps to adapter group positions. The status and progress callbacks store each entry under
     * the account id followed by the reported task id. The download observer looks entries up by
     * the entity's task id and does a full refresh when the key is missing.
     */
    private Map<String, Integer> positionMap = new ArrayMap<>();

    /**
     * Returns true at the first selected item found, reading selection at the lowest level that
     * has children. A little section's own isSelect counts only when it has no videos, and a class
     * section's only when it has no little sections. For example, a little section holding videos
     * A (unselected) and B (selected) returns true at B; if both are unselected, the walk goes on
     * and ends with false when nothing else is selected.
     */
    private boolean hasSelected() {

        boolean result = false;

        if (adapter != null) {

            List<ChapterTree.ChapterItem> mChapterTimes = adapter.getGroups();

            if (mChapterTimes == null || mChapterTimes.size() <= 0) {
                return result;
            }

            for (ChapterTree.ChapterItem item : mChapterTimes) {

                List<ChapterTree.ClassSection> classSections = item.classList;

                for (ChapterTree.ClassSection classSection : classSections) {

                    List<ChapterTree.LittleSection> littleSections = classSection.classKnobbleList;

                    if (littleSections != null && littleSections.size() > 0) {

                        for (ChapterTree.LittleSection littleSection : classSection.classKnobbleList) {

                            List<ChapterTree.VideoItem> videoItems = littleSection.videoLiveList;

                            if (videoItems != null && videoItems.size() > 0) {

                                for (ChapterTree.VideoItem ws : littleSection.videoLiveList) {

                                    if (ws.selected) {
                                        result = ws.selected;
                                        return result;
                                    }
                                }
                            } else if (littleSection.isSelect) {
                                return littleSection.isSelect;
                            }
                        }
                    } else if (classSection.isSelect) {
                        return classSection.isSelect;
                    }

                }

            }
        }

        return result;
    }

    /**
     * Builds a new adapter and routes its row callbacks to download actions. The account id is
     * read once, so every positionMap key written here has the same prefix.
     */
    private void initAdapter() {
        String account_uid = UserCache.getAccountId();

        adapter = new CourseDownloadAdapter(this);

        adapter.setDownloadListener(new SuperChapterActionListener() {
            // The video that gets downloaded is the second argument, because requestDownload reads
            // its target from its second parameter.
            @Override
            public void onSuperSwap(ChapterTree.VideoItem item, ChapterTree.VideoItem prMap) {
                requestDownload(item, prMap);
            }

            @Override
            public void onSuperRemove(ChapterTree.VideoItem item) {
                requestDownload(null, item);
            }

            @Override
            public void onSuperStart(DownloadEntity downloadEntity) {

            }

            // The pause, resume and cancel callbacks each pass the entity straight to one
            // DownloadManager call; resulting changes reach the list through
            // observeDownloadChanges.
            @Override
            public void onSuperPause(DownloadEntity downloadEntity) {
                downloadManager.updateTask(downloadEntity);
            }

            // Records where this task's row is, so later updates can refresh only that group.
            @Override
            public void onSuperStatusChanged(String taskId, int position) {
                positionMap.put(account_uid + taskId, position);
            }

            @Override
            public void onSuperReplace(DownloadEntity downloadEntity, DownloadEntity newEntity) {

            }

            @Override
            public void onSuperResume(DownloadEntity downloadEntity) {
                downloadManager.stopTask(downloadEntity);
            }

            @Override
            public void onSuperCancel(DownloadEntity downloadEntity) {
                downloadManager.removeTask(downloadEntity);
            }

            @Override
            public void onSuperProgress(String taskId, int position, int progress) {
                positionMap.put(account_uid + taskId, position);
            }

            // Runs after selection changes and recolours the download button: gray_a200 when
            // anything is selected, gray_a700 otherwise.
            @Override
            public void onSuperRefresh() {

                boolean isHasSelected = hasSelected();

                if (left != null) {

                    left.setTextColor(isHasSelected ? getResources().getColor(R.color.gray_a200) : getResources().getColor(R.color.gray_a700));

                }

            }
        });

        if (mCourseRecycler != null) {
            mCourseRecycler.setAdapter(adapter);
        }

    }

    // 监听下载过程的进度
    private void observeDownloadChanges() {

        if (downloadDisposable != null) {
            downloadDisposable.dispose();
        }

        // Adapter calls must run on the main thread, hence observeOn after the computation
        // scheduler.
        downloadDisposable = downloadManager.observeAll()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DownloadEntity>() {
                    @Override
                    public void accept(DownloadEntity downloadEntity) throws Exception {

                        try {
                            // An entity can arrive before the chapter tree has loaded and
                            // initAdapter has run.
                            if (adapter == null) {
                                return;
                            }

                            if (positionMap.containsKey(downloadEntity.getTaskId())) {
                                adapter.notifyGroupChanged(positionMap.get(downloadEntity.getTaskId()));

                            } else {
                                adapter.notifyDataSetChanged();
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();

                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }

                        }

                    }
                });

    }

    /**
     * Attaches the first stored task whose id equals the account id plus the video id, the same
     * key addDownload builds. For account "u7" and video "42" it matches task id "u742". With no
     * match, the item's download stays as it was.
     */
    private void bindDownloadTask(List<DownloadEntity> downloadEntities, ChapterTree.VideoItem videoItem) {
        String account_uid = UserCache.getAccountId();
        for (DownloadEntity task : downloadEntities) {
            if (task.getTaskId().equals(account_uid + videoItem.id)) {
                videoItem.download = task;
                break;
            }
        }
    }

    public static void start(Context context, String courseId, String courseName) {
        Intent intent = new Intent(context, CourseDownloadsActivity.class);
        intent.putExtra(EXTRA_COURSE_ID, courseId);
        intent.putExtra(EXTRA_COURSE_NAME, courseName);
        context.startActivity(intent);
    }

    /**
     * 添加到下载队列
     */
    private void addDownload(String taskUrl,
                             long courseId,
                             String resId,
                             String coursewareId,
                             String resTitle,
                             String videoId,
                             String folderPath,
                             boolean isEncryption,
                             int taskType,
                             String springBoardTaskId,
                             boolean isDelete,
                             long downloadSize,
                             String autoJumpUrl,
                             String autoJumpBtnName,
                             ChapterTree.VideoItem videoItem) {

        // Putting the account id in front keeps each account's tasks under separate ids, which
        // bindDownloadTask relies on.
        String myaccount_uid = UserCache.getAccountId();

        String resourceId = myaccount_uid + resId;
        String courWareId = myaccount_uid + coursewareId;

        // toList gathers the entities downloadVideo emits into one list, delivered when the stream
        // completes, and only the first is attached to the video. A null or empty handout URL
        // becomes "". The dialog shown on subscribe closes on completion or error. A
        // DownloadException is reported as lack of storage, and other errors go to
        // CommonSubscriber.
        DownloadManager.getInstance().downloadVideo(Observable.just(taskUrl), courseId,
                        resourceId, courWareId, resTitle, videoId, folderPath,
                        isEncryption, taskType, springBoardTaskId, isDelete,
                        downloadSize, autoJumpUrl, autoJumpBtnName, TextUtils.isEmpty(videoItem.handoutUrl) ? "" : videoItem.handoutUrl)
                .toList()
                .toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<List<DownloadEntity>>() {

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        showProgressDialog("加载中", true);
                    }


                    @Override
                    public void onNext(List<DownloadEntity> downloadEntities) {
                        if (downloadEntities != null && downloadEntities.size() > 0) {
                            videoItem.download = downloadEntities.get(0);

                            try {
                                // Refreshes one group when a position is known for this task id,
                                // otherwise the whole list. If the partial refresh throws, a full
                                // refresh follows.
                                if (adapter != null && positionMap.containsKey(downloadEntities.get(0).getTaskId())) {
                                    adapter.notifyGroupChanged(positionMap.get(downloadEntities.get(0).getTaskId()));

                                } else if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();

                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }

                            }

                            ToastUtils.show(CourseDownloadsActivity.this, "添加成功");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                        if (e instanceof DownloadException) {
                            ToastUtils.show(CourseDownloadsActivity.this, "存储空间不够");
                        } else {
                            super.onError(e);
                        }
                    }

                    @Override
                    public void onServerError(int errCode, @NonNull ErrorResponse onServerError) {
                        super.onServerError(errCode, onServerError);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        dismissProgressDialog();
                    }

                });
    }

    /**
     * Disposing the earlier fetch keeps a stale result from rebuilding the adapter after a newer
     * request.
     */
    private void loadCourseChapters() {

        if (loadDisposable != null) {
            loadDisposable.dispose();
        }

        CourseRepository
                .getInstance()
                .getChapterTree(courseId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<ChapterTree>() {

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        loadDisposable = disposable;
                        showProgressDialog("加载中", true);
                    }

                    @Override
                    public void onNext(ChapterTree chapterTree) {

                        // A null view means the bindings were cleared, so the result is dropped.
                        if (noe_data_cl == null) {
                            return;
                        }

                        dismissProgressDialog();
                        // A missing or empty chapter list shows the no-data layout and returns
                        // before any adapter is built.
                        if (chapterTree.chapterList != null && chapterTree.chapterList.size() != 0) {
                            noe_data_cl.setVisibility(View.GONE);
                        } else {

                            noe_data_cl.setVisibility(View.VISIBLE);

                            return;
                        }

                        initAdapter();

                        String myaccount_uid = UserCache.getAccountId();

                        // Keeps only tasks whose extras hold the current account id under
                        // account_uid and whose group id equals this course id. Tasks without
                        // extras are skipped.
                        List<DownloadEntity> mList = downloadManager.listAll();

                        List<DownloadEntity> downlist = new ArrayList<>();

                        for (DownloadEntity en : mList) {

                            JSONObject exts = en.getExtras();

                            if (exts != null) {

                                if (myaccount_uid.equals(exts.getString("account_uid"))) {

                                    if (en.getGroupId() == Long.parseLong(courseId)) {
                                        downlist.add(en);
                                    }

                                }

                            }

                        }

                        // Runs before setData so rows are first drawn with their existing download
                        // state.
                        setSelectDownload(chapterTree.chapterList, downlist);

                        Map<ChapterTree.ChapterItem, List<ChapterTree.ClassSection>> chapterMap = new HashMap<>();
                        for (ChapterTree.ChapterItem chapterItem : chapterTree.chapterList) {
                            // 生成 key-value 映射关系
                            chapterMap.put(chapterItem, chapterItem.classList);
                        }
                        // 设置内容
                        adapter.setData(chapterTree.chapterList, chapterMap);

                        mCourseRecycler.setAdapter(adapter);

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        dismissProgressDialog();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        dismissProgressDialog();
                    }
                });
    }

    /**
     * Rebuilds downloadTaskMap from DownloadManager using the same account and course filter,
     * keyed by task id. The map is cleared first so removed tasks do not remain.
     */
    private void loadDownloadTasks() {
        downloadTaskMap.clear();
        String accountId = UserCache.getAccountId();
        List<DownloadEntity> tasks = downloadManager.listAll();
        for (DownloadEntity task : tasks) {

            JSONObject exts = task.getExtras();

            if (exts != null) {

                if (accountId.equals(exts.getString("account_uid"))) {

                    if (task.getGroupId() == Long.parseLong(courseId)) {
                        downloadTaskMap.put(task.getTaskId(), task);
                    }

                }

            }

        }
    }

    /**
     * 请求下载
     *
     * @param item 具体资源
     */
    private void requestDownload(ChapterTree.VideoItem prentItem, ChapterTree.VideoItem item) {
        // The first Runnable does the download and the second is empty. The folder path joins
        // course name, chapter name, video name and sort tag with fixed separators, and the video
        // id serves as both resource id and courseware id.
        NetworkDialogs.showMobileNetworkDialog(this, true,
                new Runnable() {
                    @Override
                    public void run() {

                        String folderPath = courseName + "_@_" + item.chapterName + "_$_" + item.videoName + "_##_" + item.sortTag;

                        addDownload(item.videoCode, Long.parseLong(courseId), item.id, item.id,
                                item.videoName, item.chapterId, folderPath, item.videoEncrypt, 1, null, false, 0L, null, null, item);

                    }
                },
                new Runnable() {
                    @Override
                    public void run() {

                    }
                });
    }


    @OnClick(R.id.left)
    void onClickDownload() {

        // Nothing happens unless the login and network check passes, the adapter exists and at
        // least one video is selected.
        if (LoginUtils.ensureLoggedInAndOnline(this)) {

            if (adapter == null) {
                return;
            }

            Map<String, ChapterTree.VideoItem> selected = adapter.collectSelectedVideos();
            if (selected.isEmpty()) {
                return;
            }

            left.setTextColor(getResources().getColor(R.color.gray_a700));

            NetworkDialogs.showMobileNetworkDialog(this, true,
                    new Runnable() {
                        @Override
                        public void run() {

                            // Each selected video gets its own addDownload call, with its own
                            // dialog and success toast. Afterwards observation is restarted so the
                            // new tasks' progress reaches the list.
                            for (ChapterTree.VideoItem item : selected.values()) {

                                String folderPath = courseName + "_@_" + item.chapterName + "_$_" + item.videoName + "_##_" + item.sortTag;

                                addDownload(item.videoCode, Long.parseLong(courseId), item.id, item.id,
                                        item.videoName, item.chapterId, folderPath, item.videoEncrypt, 1, null, false, 0L, null, null, item);
                            }

                            observeDownloadChanges();


                        }
                    },
                    new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
        }

    }

    @OnClick(R.id.right)
    void onClickDownloadList() {
        if (LoginUtils.ensureLoggedInAndOnline(this)) {
            DownloadedActivity.start(this);
        }
    }

    /**
     * The base activity uses this layout. onCreate touches mCourseRecycler right after
     * super.onCreate, so the views must already be bound by then.
     */
    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_downloads_old;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("下载");

        // The extra must be present and numeric, because it is later passed to Long.parseLong.
        courseId = getIntent().getStringExtra(EXTRA_COURSE_ID);

        mCourseRecycler.setLayoutManager(new LinearLayoutManager(this));

        downloadManager = DownloadManager.getInstance();

        courseName = getIntent().getStringExtra(EXTRA_COURSE_NAME);

        // Turns off change animations so frequent single-group refreshes redraw in place. The cast
        // fails if the animator is null or not a SimpleItemAnimator; that failure is logged and
        // ignored.
        try {
            ((SimpleItemAnimator) mCourseRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes both subscriptions so neither delivers into the destroyed screen.
        if (downloadDisposable != null) {
            downloadDisposable.dispose();
        }
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }

        downloadTaskMap.clear();

        positionMap.clear();
    }

    @Override
    protected void onResume() {
        // Runs on every return, so task changes made on other screens appear after a fresh load.
        super.onResume();
        loadCourseChapters();
        observeDownloadChanges();
    }

    /**
     * Attaches stored tasks to each type 1 video at whatever level holds it. A class section
     * without little sections uses its own videoLive, and a little section without a video list
     * uses its videoLive; otherwise each listed video is used. A video that already has a download
     * keeps it. videoLive must be non-null in those branches.
     */
    public void setSelectDownload(List<ChapterTree.ChapterItem> chapter, List<DownloadEntity> downlist) {

        for (ChapterTree.ChapterItem chapterItem : chapter) {

            List<ChapterTree.ClassSection> mList = chapterItem.classList;

            for (ChapterTree.ClassSection classSection : mList) {

                List<ChapterTree.LittleSection> littleSections = classSection.classKnobbleList;

                if (littleSections == null || littleSections.size() == 0) {

                    if (classSection.videoLive.type == 1) {

                        if (classSection.videoLive.download == null) {
                            bindDownloadTask(downlist, classSection.videoLive);
                        }
                    }

                } else {

                    for (ChapterTree.LittleSection littleSection : littleSections) {

                        if (littleSection.videoLiveList == null || littleSection.videoLiveList.size() == 0) {

                            if (littleSection.videoLive.type == 1) {

                                if (littleSection.videoLive.download == null) {
                                    bindDownloadTask(downlist, littleSection.videoLive);
                                }
                            }
                        } else {

                            for (ChapterTree.VideoItem videoItem : littleSection.videoLiveList) {

                                if (videoItem.type == 1) {

                                    if (videoItem.download == null) {
                                        bindDownloadTask(downlist, videoItem);
                                    }
                                }

                            }
                        }

                    }

                }

            }
        }
    }


}
