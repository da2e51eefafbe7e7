/*
 * Shows the current account's downloaded videos for one course, grouped into chapters, and lets
 * the user select and delete them. onCreate reads the course id and name, loadTasks fills taskMap,
 * refreshList groups the same tasks through groupTasks and builds a new adapter, and
 * subscribeDownloadUpdates redraws rows as DownloadManager reports changes. The title's right text
 * (管理/取消) and the left label (全选/取消全选) double as state: they record edit mode and select-all.
 * positionMap links a task id to its group index so that a single group can be redrawn.
 */
package cn.elrotia.vocation.course;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.download.dao.DownloadEntity;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.api.ErrorResponse;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.common.NetworkDialogs;
import cn.elrotia.vocation.course.adapter.DownloadCourseAdapter;
import cn.elrotia.vocation.course.listener.ChapterActionListener;
import cn.elrotia.vocation.course.model.CourseDetailData;
import cn.elrotia.vocation.course.model.TaskChapter;
import cn.elrotia.vocation.course.model.TaskSection;
import cn.elrotia.download.DownloadException;
import cn.elrotia.vocation.downloads.DownloadManager;
import cn.elrotia.vocation.myclassroom.course.CourseRepository;
import cn.elrotia.vocation.user.UserCache;

import com.alibaba.fastjson.JSONObject;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class TaskCourseDownloadsActivity extends NavBaseActivity {

    public static final String EXTRA_COURSE_NAME = "course_name";
    public static final String EXTRA_COURSE_ID = "course_id";

    /**
     * courseId must hold a decimal number, because refreshList, loadTasks, deleteAll and
     * startDownload all parse it with Long.parseLong, which throws on anything else.
     */
    public static void start(Context context, String courseId, String courseName) {
        Intent intent = new Intent(context, TaskCourseDownloadsActivity.class);
        intent.putExtra(EXTRA_COURSE_ID, courseId);
        intent.putExtra(EXTRA_COURSE_NAME, courseName);
        context.startActivity(intent);
    }
    private DownloadCourseAdapter adapter;
    private DownloadManager downloadManager;
    /**
     * loadDisposable holds the observeAll subscription and is replaced on each call to
     * subscribeDownloadUpdates; onDestroy disposes whichever of the three are set.
     */
    private Disposable loadDisposable, pendingDisposable, otherDisposable;
    private String courseName;
    private String courseId;
    /**
     * Holds the current account's tasks for this course, keyed by task id; loadTasks rebuilds it
     * and setupAdapter passes it to each new adapter.
     */
    private Map<String, DownloadEntity> taskMap = new HashMap<>();
    /**
     * Holds two kinds of entries. groupTasks maps each group's first task id to that group's
     * index, which refreshItem and addDownloadTask look up. The adapter's status and progress
     * callbacks store the latest status under the account id followed by the task id.
     */
    private Map<String, Integer> positionMap = new HashMap<>();
    private CourseRepository classroomManager;
    @BindView(R.id.pay_index_list)
    RecyclerView mCourseRecycler;
    @BindView(R.id.left)
    TextView left;
    @BindView(R.id.lin)
    View lin;
    @BindView(R.id.right)
    TextView right;
    @BindView(R.id.is_show)
    ConstraintLayout no_task_page;
    /**
     * Only read when setupAdapter creates an adapter; the edit toggle in onCreate calls
     * adapter.setEditMode directly instead.
     */
    private boolean editMode = false;
    /**
     * Filled by loadTasks; refreshList and groupTasks work on their own local lists of the same
     * name.
     */
    private List<DownloadEntity> courseTasks = new ArrayList<>();
    /**
     * Cleared and refilled in place by groupTasks, and cleared by refreshList when no task
     * remains.
     */
    private List<TaskChapter> chapterGroups = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        courseName = getIntent().getStringExtra(EXTRA_COURSE_NAME);
        courseId = getIntent().getStringExtra(EXTRA_COURSE_ID);
        setTitle(courseName);
        rightTextView.setTextSize(16);
        setTitleRight("管理");
        rightTextView.setCompoundDrawables(null, null, null, null);
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's own text is the edit-mode flag. 管理 means not editing, so a click
                // reveals the select-all label, divider and delete button and switches the text to
                // 取消. Any other text leaves edit mode, resets the label to 全选, hides the bar and
                // clears every selection.
                if (rightTextView.getText().toString().equals("管理")) {
                    left.setVisibility(View.VISIBLE);
                    lin.setVisibility(View.VISIBLE);
                    right.setVisibility(View.VISIBLE);
                    setTitleRight("取消");
                    if (adapter != null) {
                        adapter.setEditMode(true);
                    }
                } else {
                    setTitleRight("管理");
                    left.setText("全选");
                    if (adapter != null) {
                        adapter.setEditMode(false);
                    }
                    left.setVisibility(View.GONE);
                    lin.setVisibility(View.GONE);
                    right.setVisibility(View.GONE);
                    if (adapter != null) {
                        adapter.setAllSelected(false);
                    }
                }
            }
        });
        mCourseRecycler.setLayoutManager(new LinearLayoutManager(this));
        downloadManager = DownloadManager.getInstance();
        classroomManager = CourseRepository.getInstance();
        // loadTasks runs before refreshList because setupAdapter hands taskMap to the adapter. The
        // subscription starts last, so refreshItem finds positionMap already filled.
        loadTasks();
        refreshList();
        subscribeDownloadUpdates();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes the subscriptions so that no callback touches views after the activity is gone,
        // then drops the cached task and position data.
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
        if (pendingDisposable != null) {
            pendingDisposable.dispose();
        }
        if (otherDisposable != null) {
            otherDisposable.dispose();
        }
        taskMap.clear();
        positionMap.clear();
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_task_download;
    }

    /**
     * Returns the first group whose first section carries chapterId. Single-video groups have no
     * section list and are never matched, so an unknown chapter yields null and groupTasks creates
     * a new group.
     */
    private TaskChapter findChapterGroup(String chapterId, List<TaskChapter> groups) {
        if (groups != null && groups.size() > 0) {
            for (TaskChapter group : groups) {
                List<TaskSection> taskSectionList = group.taskSectionList;
                if (taskSectionList != null && taskSectionList.size() > 0) {
                    if (group.taskSectionList.get(0).chapterId.equals(chapterId)) {
                        return group;
                    }
                }
            }
        }
        return null;
    }

    private void setupAdapter() {
        // Read once, so the status and progress callbacks key positionMap with the account that
        // was current when this adapter was built.
        final String accountId = UserCache.getAccountId();
        // refreshList creates a fresh adapter on every call, so the listeners registered here
        // belong only to that adapter.
        adapter = new DownloadCourseAdapter(this, taskMap, editMode);
        adapter.setActionListener(new ChapterActionListener() {
            @Override
            public void onResume(DownloadEntity download) {
                downloadManager.stopTask(download);
            }

            @Override
            public void onPause(DownloadEntity download) {
                downloadManager.updateTask(download);
            }

            @Override
            public void onStart(DownloadEntity download) {

            }

            @Override
            public void onReplace(DownloadEntity old, DownloadEntity newT) {

            }

            @Override
            public void onStatusChanged(String taskId, int status) {
                positionMap.put(accountId + taskId, status);
            }

            @Override
            public void onCancel(DownloadEntity download) {
                downloadManager.removeTask(download);
            }

            @Override
            public void onProgress(String taskId, int status, int progress) {
                positionMap.put(accountId + taskId, status);
            }

            @Override
            public void onRefresh() {
                // Recomputed on every adapter refresh. The delete button is red and clickable only
                // while at least one section is selected; otherwise it is gray and not clickable.
                boolean anySelected = hasSelection();
                right.setTextColor(getResources().getColor(anySelected ? R.color.red : R.color.gray_a700));
                right.setClickable(anySelected);
            }

            @Override
            public void onSwap(CourseDetailData.VideoItem textSection, CourseDetailData.VideoItem vedio) {
                // Both swap and remove requests start a download of vedio through startDownload.
                startDownload(textSection, vedio);
            }

            @Override
            public void onRemove(CourseDetailData.VideoItem vedio) {
                startDownload(null, vedio);
            }

        });
        adapter.setSelectListener(new DownloadCourseAdapter.SelectAllListener() {
            @Override
            public void onSelectChanged(boolean isAll) {
                // A true value shows 取消全选, which later makes deleteAll also remove every task of
                // this course.
                setLeftText(isAll ? true : false);
            }
        });
        mCourseRecycler.setAdapter(adapter);
    }

    private void subscribeDownloadUpdates() {
        // Disposes any earlier subscription first, so repeated calls never leave two observers
        // redrawing the list.
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
        // The subscription is set up on a computation thread and each event is delivered on the
        // main thread. There, refreshItem redraws the task's group if positionMap knows it, and
        // notifyDataSetChanged then redraws everything.
        loadDisposable = downloadManager
                .observeAll()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DownloadEntity>() {
                    @Override
                    public void accept(DownloadEntity downloadEntity) throws Exception {
                        refreshItem(downloadEntity);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                });

    }

    private void startDownload(final CourseDetailData.VideoItem textSection, final CourseDetailData.VideoItem vedio) {
        NetworkDialogs.showMobileNetworkDialog(this, true, new Runnable() {
            @Override
            public void run() {

                String courseNames;
                // The group name sets how groupTasks places the task. With flag 1, course "Java"
                // and video "Intro" give "Java_@_Intro", which becomes a group of its own.
                // Otherwise the section is appended, as in "Java_@_Intro_$_Ch1", and the task
                // joins the group for its chapter id.
                if (vedio.flag == 1) {
                    courseNames = courseName + "_@_" + vedio.name;
                } else {
                    courseNames = courseName + "_@_" + vedio.name + "_$_" + vedio.sectionName;
                }
                // The video id is passed as both the photo id and the handout id, and the handout
                // fields are left empty with sectionCategory 1.
                addDownloadTask(vedio.videoCode, Long.parseLong(courseId), vedio.id, vedio.id, vedio.name, vedio.chapterId,
                        courseNames, vedio.videoEncrypt,  1, null, false, (long) 0, null, null, vedio);
            }
        }, new Runnable() {
            @Override
            public void run() {

            }
        });

    }

    /**
     * 将所有任务分组
     */
    private void groupTasks(List<DownloadEntity> courseTasks) {
        // Works in two passes. First, each task whose group name lacks "_$_" becomes a one-video
        // group with taskSection set, and the rest are collected. Then each collected task is
        // attached to the group for its chapter id, so chapter groups never mix with single-video
        // groups. Finally positionMap gets each group's index under its first task id.
        this.chapterGroups.clear();
        List<TaskSection> groupChildren = new ArrayList<>();
        for (DownloadEntity downloadEntity : courseTasks) {
            String groupName = downloadEntity.getGroupName();
            // getExtras() is used without a null check, so every task passed in must carry extras;
            // refreshList only passes tasks whose extras are non-null.
            String chapterId = downloadEntity.getExtras().getString("COURSE_CHAPTER_ID");
            if (groupName.indexOf("_$_") == -1) {
                TaskChapter chapterGroup = new TaskChapter();
                TaskSection chapterChild = new TaskSection();
                chapterChild.download = downloadEntity;
                chapterChild.chapterName = chapterChild.getDownload().getGroupName();
                chapterChild.chapterId = chapterId;
                chapterGroup.taskSection = chapterChild;
                chapterGroups.add(chapterGroup);
            } else {
                TaskSection chapterChild = new TaskSection();
                chapterChild.download = downloadEntity;
                chapterChild.chapterName = chapterChild.getDownload().getGroupName();
                chapterChild.chapterId = chapterId;
                groupChildren.add(chapterChild);
            }
        }
        for (int i = 0; i < groupChildren.size(); i++) {
            TaskSection chapterChild = groupChildren.get(i);
            String chapterId = chapterChild.getDownload().getExtras().getString("COURSE_CHAPTER_ID");
            TaskChapter chapterChilds = findChapterGroup(chapterId, chapterGroups);
            if (chapterChilds == null) {
                chapterChilds = new TaskChapter();
                List<TaskSection> taskSections = new ArrayList<>();
                taskSections.add(chapterChild);
                if (chapterChilds.taskSectionList == null) {
                    chapterChilds.taskSectionList = taskSections;
                } else {
                    chapterChilds.taskSectionList.add(chapterChild);
                }
                // Sort numbers come from a "_##_" tag in the group name. For
                // "Java_@_Intro_$_Ch1_##_3i7" the tag is "3i7": the part before the first "i"
                // gives chapterSort 3 and the part after it gives videoSort 7. Without a tag the
                // new group's chapterSort is 100.
                if (!chapterChild.chapterName.contains("_##_")) {
                    chapterChilds.chapterSort = 100;
                } else {
                    String sortTag = chapterChild.chapterName.substring(chapterChild.chapterName.indexOf("_##_") + 4);
                    String chapterPart = sortTag.substring(0, sortTag.indexOf("i"));
                    chapterChild.videoSort = Integer.parseInt(sortTag.substring(sortTag.indexOf("i") + 1));
                    chapterChilds.chapterSort = Integer.parseInt(chapterPart);
                }
                chapterGroups.add(chapterChilds);
            } else {
                // A section that joins an existing group only takes its videoSort from the tag, or
                // 100 when there is none; the group's chapterSort stays as its first section set
                // it.
                if (!chapterChild.chapterName.contains("_##_")) {
                    chapterChild.videoSort = 100;
                } else {
                    String sortTag = chapterChild.chapterName.substring(chapterChild.chapterName.indexOf("_##_") + 4);
                    chapterChild.videoSort = Integer.parseInt(sortTag.substring(sortTag.indexOf("i") + 1));
                }
                chapterChilds.taskSectionList.add(chapterChild);
            }
        }
        // Records each index under the task id of the group's single task or of its first section,
        // which is the key that refreshItem and addDownloadTask look up.
        for (int i = 0; i < chapterGroups.size(); i++) {
            if (chapterGroups.get(i).taskSectionList == null || chapterGroups.get(i).taskSectionList.size() == 0) {
                positionMap.put(chapterGroups.get(i).taskSection.download.getTaskId(), i);
            } else {
                positionMap.put(chapterGroups.get(i).taskSectionList.get(0).download.getTaskId(), i);
            }
        }
    }

    private void refreshItem(DownloadEntity downloadEntity) {

        try {
            // Redraws only the group whose single or first task this is, since positionMap holds
            // only those ids. Adapter exceptions are printed and swallowed, so one bad update does
            // not end the observeAll subscription.
            if (adapter != null && positionMap.containsKey(downloadEntity.getTaskId())) {
                adapter.notifyGroupChanged(positionMap.get(downloadEntity.getTaskId()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void addDownloadTask(String videoId, long courseId, String videoPhotoId, String handoutId, String videoName,
                                 String chapterId, String courseName, boolean isVideoEncrypt, int sectionCategory, String handoutName,
                                 boolean isHandoutEncrypt, long handoutLength, String handoutWatermarkRule, String sectionName, CourseDetailData.VideoItem item) {

        // The photo and handout ids are passed with the account id in front of them, and an empty
        // or null handout URL is sent as an empty string.
        String accountId = UserCache.getAccountId();

        DownloadManager.getInstance().downloadVideo(Observable.just(videoId), courseId, (accountId + videoPhotoId), (accountId + handoutId), videoName, chapterId,
                courseName, isVideoEncrypt, sectionCategory, handoutName, isHandoutEncrypt, handoutLength, handoutWatermarkRule, sectionName,
                TextUtils.isEmpty(item.handoutUrl) ? "" : item.handoutUrl)

                .toList().toObservable().observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new CommonSubscriber<List<DownloadEntity>>() {
                            @Override
                            public void onNext(List<DownloadEntity> downloadEntityList) {
                                // Reloads taskMap and courseTasks first. Then it stores the first
                                // created task on the item and redraws that task's group if its id
                                // is in positionMap.
                                loadTasks();
                                if (downloadEntityList != null && downloadEntityList.size() > 0) {
                                    DownloadEntity downloadEntity = downloadEntityList.get(0);
                                    item.downloadInfo = downloadEntity;
                                    try {
                                        if (adapter != null && positionMap.containsKey(downloadEntity.getTaskId())) {
                                            adapter.notifyGroupChanged(positionMap.get(downloadEntity.getTaskId()));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    ToastUtils.show(TaskCourseDownloadsActivity.this, "添加成功");
                                }
                            }

                            @Override
                            public void onComplete() {
                                super.onComplete();
                                dismissProgressDialog();
                            }

                            @Override
                            public void onError(Throwable t) {
                                // A DownloadException is reported as a lack of storage space;
                                // other errors go to the shared CommonSubscriber handling. The
                                // dialog shown in onSubscribe is dismissed on error and on
                                // completion.
                                dismissProgressDialog();
                                if (t instanceof DownloadException) {
                                    ToastUtils.show(TaskCourseDownloadsActivity.this, "存储空间不够");
                                } else {
                                    super.onError(t);
                                }
                            }

                            @Override
                            public void onServerError(int errorCode, @NonNull ErrorResponse response) {
                                super.onServerError(errorCode, response);
                            }

                            @Override
                            public void onSubscribe(Disposable d) {
                                super.onSubscribe(d);
                                showProgressDialog("加载中");
                            }
                        });


    }

    /**
     * Leaves edit mode after a deletion. It restores 管理 and 全选, grays and hides the bottom bar,
     * and then rebuilds the list from the manager so that removed tasks disappear.
     */
    private void resetManageView() {
        setTitleRight("管理");
        left.setText("全选");
        right.setTextColor(getResources().getColor(R.color.gray_a700));
        left.setVisibility(View.GONE);
        lin.setVisibility(View.GONE);
        right.setVisibility(View.GONE);
        refreshList();
    }

    private void confirmDelete() {
        deleteAll();
    }

    /**
     * Rebuilds the whole view from DownloadManager. It keeps only tasks whose extras name the
     * current account and whose group id equals the course id; for example, course "42" keeps
     * tasks with getGroupId() 42.
     */
    private void refreshList() {
        final String accountId = UserCache.getAccountId();
        List<DownloadEntity> courseTasks = new ArrayList<>();
        List<DownloadEntity> tasks = downloadManager.listAll();
        for (DownloadEntity downloadEntity : tasks) {
            JSONObject extras = downloadEntity.getExtras();
            if (extras != null) {
                if (accountId.equals(extras.getString("account_uid")) && downloadEntity.getGroupId() == Long.parseLong(courseId)) {
                    courseTasks.add(downloadEntity);

                }
            }
        }


        // An empty result finishes the activity, shows the empty page and, if an adapter exists,
        // hands it an empty group list.
        if (courseTasks.size() == 0) {
            finish();
        }
        if (courseTasks.size() == 0) {
            no_task_page.setVisibility(View.VISIBLE);
            if (adapter != null) {
                chapterGroups.clear();
                adapter.setData(chapterGroups, null);
            }

            return;
        }
        no_task_page.setVisibility(View.GONE);
        groupTasks(courseTasks);
        setupAdapter();
        Map<TaskChapter, List<TaskSection>> childMap = new HashMap<>();
        for (TaskChapter chapterGroup : chapterGroups) {
            // Sorts the sections inside each group, then the groups themselves, in the natural
            // order of TaskSection and TaskChapter; childMap gives the adapter each group's
            // section list.
            Collections.sort(chapterGroup.taskSectionList);
            childMap.put(chapterGroup, chapterGroup.taskSectionList);
        }

        Collections.sort(chapterGroups);
        adapter.setData(chapterGroups, childMap);
        mCourseRecycler.setAdapter(adapter);


    }

    /**
     * 加载全部的个人任务记录
     */
    private void loadTasks() {
        // Uses the same account and course filter as refreshList, but the result goes into taskMap
        // for the adapter and into the courseTasks field rather than into groups.
        this.taskMap.clear();
        this.courseTasks.clear();
        String accountId = UserCache.getAccountId();
        List<DownloadEntity> tasks = downloadManager.listAll();

        for (DownloadEntity downloadEntity : tasks) {
            JSONObject extras = downloadEntity.getExtras();
            if (extras != null) {
                if (accountId.equals(extras.getString("account_uid")) && downloadEntity.getGroupId() == Long.parseLong(courseId)) {
                    taskMap.put(downloadEntity.getTaskId(), downloadEntity);
                    courseTasks.add(downloadEntity);
                }
            }
        }
    }

    /**
     * 删除全部
     */
    public void deleteAll() {
        // Removes every selected task: the taskSection of a single-video group, or each selected
        // entry of taskSectionList otherwise. Each task goes through updateTask before removeTask.
        if (adapter.getGroups() != null) {
            for (int i = 0; i < adapter.getGroups().size(); i++) {
                if (adapter.getGroups().get(i).taskSectionList == null || adapter.getGroups().get(i).taskSectionList.size() == 0) {
                    if (adapter.getGroups().get(i).taskSection.isSelect) {
                        DownloadEntity downloadEntity = adapter.getGroups().get(i).taskSection.download;
                        downloadManager.updateTask(downloadEntity);
                        downloadManager.removeTask(downloadEntity);
                    }
                } else {
                    for (int j = 0; j < adapter.getGroups().get(i).taskSectionList.size(); j++) {
                        if (adapter.getGroups().get(i).taskSectionList.get(j).isSelect) {
                            DownloadEntity downloadEntity = adapter.getGroups().get(i).taskSectionList.get(j).download;
                            downloadManager.updateTask(downloadEntity);
                            downloadManager.removeTask(downloadEntity);
                        }
                    }
                }
            }
        }
        // When the label shows 取消全选, everything is selected, so every task of this account and
        // course held by the manager is removed too, including any the adapter does not list.
        if (left.getText().toString().equals("取消全选")) {
            String accountId = UserCache.getAccountId();
            List<DownloadEntity> tasks = downloadManager.listAll();
            for (DownloadEntity downloadEntity : tasks) {
                JSONObject extras = downloadEntity.getExtras();
                if (extras != null) {
                    if (accountId.equals(extras.getString("account_uid")) && downloadEntity.getGroupId() == Long.parseLong(courseId)) {
                        downloadManager.updateTask(downloadEntity);
                        downloadManager.removeTask(downloadEntity);
                    }
                }
            }
        }
        // resetManageView rebuilds the list, and that finishes the activity when no task remains.
        resetManageView();
    }

    /**
     * 是否有选中的
     *
     * @return 有
     */
    public boolean hasSelection() {
        //第一层
        if (adapter.getGroups() != null) {
            // Returns as soon as one selected section is found, checking the taskSection of
            // single-video groups and the section list otherwise.
            for (int i = 0; i < adapter.getGroups().size(); i++) {
                //第二层
                if (adapter.getGroups().get(i).taskSectionList == null || adapter.getGroups().get(i).taskSectionList.size() == 0) {
                    if (adapter.getGroups().get(i).taskSection.isSelect) {
                        return true;
                    }
                } else {
                    for (int j = 0; j < adapter.getGroups().get(i).taskSectionList.size(); j++) {
                        if (adapter.getGroups().get(i).taskSectionList.get(j).isSelect) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * The left label is both display and state: onClickDownload and deleteAll read 取消全选 as meaning
     * everything is selected.
     */
    public void setLeftText(boolean isCancal) {
        if (left != null) {

            left.setText(isCancal ? "取消全选" : "全选");
        }

    }

    @OnClick(R.id.left)
    void onClickDownload() {
        // Toggles select-all according to the label's current text, then refreshes the delete
        // button the same way the adapter's onRefresh does.
        if (left.getText().toString().equals("全选")) {
            left.setText("取消全选");
            if (adapter != null) {
                adapter.setAllSelected(true);

            }
        } else {

            left.setText("全选");
            if (adapter != null) {

                adapter.setAllSelected(false);
            }
        }

        boolean anySelected = hasSelection();
        right.setTextColor(getResources().getColor(anySelected ? R.color.red : R.color.gray_a700));
        right.setClickable(anySelected);
    }

    @OnClick(R.id.right)
    void onClickDownloadList() {
        // Deletes only when something is selected; otherwise it shows the course_delete_hint
        // string.
        if (hasSelection()) {
            confirmDelete();
        } else {
            ToastUtils.show(this, getString(R.string.course_delete_hint));
        }

    }


}
