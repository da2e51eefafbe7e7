/*
 * Shows one course's chapter tree with a download control for each video, limited to the current
 * account's downloads for this course. On each resume it fetches the tree through
 * CourseRepository, matches each video to an existing DownloadEntity, and hands the tree to a
 * fresh CourseDownloadAdapter. It also subscribes to DownloadManager.observeAll to redraw rows as
 * tasks change. Adapter callbacks store row positions in positionMap, which both the observer and
 * startDownload use to refresh one group instead of the whole list. The left button queues every
 * selected video after a mobile-network dialog; the right button opens DownloadedActivity.
 */
package cn.elrotia.vocation.course;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.download.dao.DownloadEntity;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.api.ErrorResponse;
import cn.elrotia.vocation.common.LazyLoadFragment;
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
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * courseId must come through the two-argument constructor or newInstance before any load or
 * download, because Long.parseLong is applied to it to compare against each entity's group id.
 */
public class CourseDownloadsFragment extends LazyLoadFragment {
    /**
     * Filled by ButterKnife in onCreateView and set to null again on unbind, so the code checks it
     * for null before each use.
     */
    @BindView(R.id.pay_index_list)
    RecyclerView mCourseRecycler;

    /**
     * Its text colour tracks whether anything is selected: gray_a200 when something is, gray_a700
     * when nothing is.
     */
    @BindView(R.id.left)
    TextView left;
    @BindView(R.id.right)
    TextView right;//下载列表

    /**
     * Placeholder shown only when the fetched chapter list is null or empty.
     */
    @BindView(R.id.noe_data_cl)
    ConstraintLayout noe_data_cl;


    /**
     * Returned by ButterKnife.bind and released in onDestroyView.
     */
    private Unbinder unbinder;
    private CourseDownloadAdapter adapter;
    private String courseId;
    private String courseTitle;
    /**
     * Subscription to the chapter-tree request in flight; a new request or onDestroy disposes it.
     */
    private Disposable loadDisposable;
    /**
     * Singleton obtained lazily in initRecyclerView or loadDownloads; observeDownloads and the
     * adapter callbacks use it without a null check, so one of those must run first.
     */
    private DownloadManager downloadManager;

    /**
     * Maps task id to entity for this account and course; loadDownloads clears and rebuilds it.
     */
    private Map<String, DownloadEntity> downloadedMap = new ArrayMap<>();
    // keyed by account id + task id, value is the adapter position
    private Map<String, Integer> positionMap = new ArrayMap<>();
    private Disposable observeDisposable;
    /**
     * viewCreated is set once in onViewCreated, and userVisible keeps the last value passed to
     * setUserVisibleHint.
     */
    private boolean viewCreated;
    private boolean userVisible;
    private boolean dataLoaded;

    public CourseDownloadsFragment() {

    }

    /**
     * Stores the course id and title that every later load and download reads.
     */
    public CourseDownloadsFragment(String courseId, String courseTitle) {
        this.courseId = courseId;
        this.courseTitle = courseTitle;
    }

    public static CourseDownloadsFragment newInstance(String courseId, String courseTitle) {
        return new CourseDownloadsFragment(courseId, courseTitle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_download, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getArguments();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        // Runs after onCreateView has bound the views, so initRecyclerView finds mCourseRecycler
        // non-null here.
        initListeners();
        initRecyclerView();
        initData();
    }

    private void initListeners() {

    }

    private void initData() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        // This can arrive before the view exists; initRecyclerView then does nothing because
        // mCourseRecycler is still null.
        initRecyclerView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume fetches the tree again and resubscribes; both methods dispose their earlier
        // subscription first, so repeated resumes do not stack requests.
        loadCourseData();
        observeDownloads();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder is null when onCreateView never ran.
        if (unbinder != null)
            unbinder.unbind();
    }

    private void initRecyclerView() {
        if (mCourseRecycler != null) {
            mCourseRecycler.setLayoutManager(new LinearLayoutManager(getContext()));

            // The manager is fetched here so that observeDownloads, called later in onResume, has
            // it.
            downloadManager = DownloadManager.getInstance();
            loadDownloads();
        }
    }


    /**
     * Rebuilds downloadedMap from every task the manager lists. It keeps an entity only when its
     * extras are present, their "account_uid" equals the current account, and its group id equals
     * courseId; for courseId "42", only entities with group id 42 are kept.
     */
    private void loadDownloads() {
        if (this.downloadManager == null) {
            this.downloadManager = DownloadManager.getInstance();
        }
        downloadedMap.clear();
        String accountId = UserCache.getAccountId();
        List<DownloadEntity> list = this.downloadManager.listAll();
        for (DownloadEntity downloadEntity : list) {
            JSONObject jsonObject = downloadEntity.getExtras();
            if (jsonObject != null && accountId.equals(jsonObject.getString("account_uid"))) {
                if (downloadEntity.getGroupId() == Long.parseLong(courseId))
                    downloadedMap.put(downloadEntity.getTaskId(), downloadEntity);
            }
        }


    }

    /**
     * Shows the mobile-network dialog, and only its first runnable starts the download; the second
     * runnable is empty, so declining does nothing. The course tag joins title, chapter, video
     * name and sort tag, e.g. "Java", "Ch1", "Intro", "3" give "Java_@_Ch1_$_Intro_##_3".
     */
    private void downloadVideo(ChapterTree.VideoItem source, final ChapterTree.VideoItem video) {//视频
        NetworkDialogs.showMobileNetworkDialog(getContext(), true, new Runnable() {
            @Override
            public void run() {
                String coursetag = courseTitle + "_@_" + video.chapterName + "_$_" + video.videoName + "_##_" + video.sortTag;
                // video.id is passed as both id and coursewareId, so the task id and group task id
                // built in startDownload are equal; type is 1, with no path, not m3u8, and group
                // id 0.
                startDownload(video.videoCode, Long.parseLong(courseId), video.id, video.id, video.videoName, video.chapterId,
                        coursetag, video.videoEncrypt, 1, null, false, 0L,
                        null, null, video);
            }
        }, new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    /**
     * Returns true at the first selection found while walking chapters, class sections, little
     * sections and videos. A class section without little sections counts through its own
     * isSelect, and a little section without videos counts through its own isSelect. Returns false
     * when there is no adapter or no groups; each chapter's classList must be non-null.
     */
    private boolean hasSelected() {
        if (adapter != null) {
            List<ChapterTree.ChapterItem> list = adapter.getGroups();
            if (list != null && list.size() > 0) {
                for (ChapterTree.ChapterItem chapterItem : list) {
                    for (ChapterTree.ClassSection classSection : chapterItem.classList) {
                        List<ChapterTree.LittleSection> littleSections = classSection.classKnobbleList;
                        if (littleSections != null && littleSections.size() > 0) {
                            for (ChapterTree.LittleSection littleSection : littleSections) {
                                List<ChapterTree.VideoItem> vedios = littleSection.videoLiveList;
                                if (vedios != null && vedios.size() > 0) {
                                    for (ChapterTree.VideoItem videoItem : littleSection.videoLiveList) {
                                        if (videoItem.selected)
                                            return true;
                                    }
                                } else {
                                    if (littleSection.isSelect) {
                                        return true;
                                    }
                                }
                            }

                        } else {
                            if (classSection.isSelect) {
                                return true;
                            }
                        }

                    }
                }
            }
        }


        return false;
    }

    /**
     * Builds a new adapter each time the chapter tree loads. The account id is captured once here,
     * so positionMap keys use the account that was current when the adapter was made.
     */
    private void initAdapter() {
        String accountUid = UserCache.getAccountId();
        adapter = new CourseDownloadAdapter(getContext());
        adapter.setDownloadListener(new SuperChapterActionListener() {
            // Start and replace events are ignored; resume, pause and cancel are passed straight
            // to stopTask, updateTask and removeTask.
            @Override
            public void onSuperStart(DownloadEntity task) {

            }

            @Override
            public void onSuperReplace(DownloadEntity newTask, DownloadEntity oldTask) {

            }

            @Override
            public void onSuperResume(DownloadEntity task) {
                downloadManager.stopTask(task);
            }

            @Override
            public void onSuperPause(DownloadEntity task) {
                downloadManager.updateTask(task);
            }

            @Override
            public void onSuperStatusChanged(String taskId, int position) {
                // Status and progress callbacks only record the row position; the observeAll
                // subscriber does the redraw.
                positionMap.put(accountUid + taskId, position);
            }

            @Override
            public void onSuperCancel(DownloadEntity task) {
                downloadManager.removeTask(task);
            }

            @Override
            public void onSuperProgress(String taskId, int position, int progress) {
                positionMap.put(accountUid + taskId, position);
            }

            @Override
            public void onSuperRefresh() {
                // left is checked because this callback can fire after the views have been
                // unbound.
                boolean hasSelected = hasSelected();
                if (left != null)
                    left.setTextColor(hasSelected ? getResources().getColor(R.color.gray_a200) : getResources().getColor(R.color.gray_a700));
            }

            @Override
            public void onSuperSwap(ChapterTree.VideoItem classSection, ChapterTree.VideoItem videoItem) {
                // Swap and remove both start a fresh download of the given video through
                // downloadVideo.
                downloadVideo(classSection, videoItem);
            }

            @Override
            public void onSuperRemove(ChapterTree.VideoItem vedio) {
                downloadVideo(null, vedio);
            }
        });

        // loadCourseData sets the adapter again after it gives it data.
        if (mCourseRecycler != null) {
            mCourseRecycler.setAdapter(adapter);
        }
    }

    /**
     * Disposes any earlier subscription, then listens to observeAll on the computation scheduler
     * and handles each entity on the main thread. If positionMap holds the entity's task id, only
     * that group is refreshed; otherwise the whole list is refreshed.
     */
    private void observeDownloads() {
        if (observeDisposable != null) {
            observeDisposable.dispose();
        }

        observeDisposable = downloadManager.observeAll()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DownloadEntity>() {
                    @Override
                    public void accept(DownloadEntity downloadEntities) throws Exception {
                        // Any exception is caught and turned into a full refresh, so one failing
                        // update does not reach the stream's error path and end the subscription.
                        try {
                            if (adapter != null) {
                                if (positionMap.containsKey(downloadEntities.getTaskId())) {
                                    // The boxed Integer is unboxed here; the containsKey check
                                    // just before it keeps the map from returning null.
                                    int position = positionMap.get(downloadEntities.getTaskId());
                                    adapter.notifyGroupChanged(position);
                                } else
                                    adapter.notifyDataSetChanged();
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                            if (adapter != null)
                                adapter.notifyDataSetChanged();
                        }

                    }
                });
    }

    /**
     * Prefixes both ids with the account id, so account "u7" and id "15" give task id "u715", the
     * same form bindDownloadedItem matches on. The URL is wrapped in Observable.just, and an empty
     * handout URL becomes "". toList gathers every emitted entity, so onNext runs once, after the
     * manager's stream completes.
     */
    private void startDownload(final String url, long courseId, String id, String coursewareId,
                               String videoName, String videoId, String banjijie,
                               boolean encrypted, int type, String path, boolean isM3u8, long groupId,
                               String checksum, String managementName, final ChapterTree.VideoItem item) {
        final String accountUid = UserCache.getAccountId();
        String taskId = accountUid + id;
        String grouTaskId = accountUid + coursewareId;
        DownloadManager.getInstance().downloadVideo(Observable.just(url), courseId, taskId, grouTaskId, videoName
                , videoId, banjijie, encrypted, type, path, isM3u8, groupId, checksum
                , managementName, TextUtils.isEmpty(item.handoutUrl) ? "" : item.handoutUrl)
                .toList()
                .toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<List<DownloadEntity>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // The progress dialog shown here is hidden in onError or onComplete.
                        showProgress("加载中", true);
                    }

                    @Override
                    public void onNext(List<DownloadEntity> list) {
                        // Reloads downloadedMap so it includes the task just created.
                        loadDownloads();
                        if (list != null && list.size() > 0) {
                            DownloadEntity downloadEntity = list.get(0);
                            // Attaches the first created entity to the video item so the adapter
                            // can show its state.
                            item.download = downloadEntity;
                            try {
                                if (adapter != null) {
                                    if (positionMap.containsKey(downloadEntity.getTaskId())) {
                                        int position = positionMap.get(downloadEntity.getTaskId());
                                        adapter.notifyGroupChanged(position);
                                    } else {
                                        if (adapter != null)
                                            adapter.notifyDataSetChanged();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (adapter != null)
                                    adapter.notifyDataSetChanged();
                            }

                            // The success toast is shown only when at least one entity came back.
                            ToastUtils.show(getContext(), "添加成功");
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        hideProgress();

                        // A DownloadException gets a storage-space toast; other errors go to
                        // CommonSubscriber's default handling.
                        if (t instanceof DownloadException) {
                            ToastUtils.show(getContext(), "存储空间不够");
                        } else {
                            super.onError(t);
                        }
                    }

                    @Override
                    public void onServerError(int code, @NonNull ErrorResponse errorResponse) {
                        super.onServerError(code, errorResponse);

                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        hideProgress();
                    }
                });
    }

    /**
     * Cancels any earlier request, then fetches the chapter tree on the io scheduler and handles
     * it on the main thread.
     */
    private void loadCourseData() {
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
        CourseRepository.getInstance().getChapterTree(courseId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<ChapterTree>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        showProgress("加载中", true);
                        // Kept so that the next resume or onDestroy can cancel this request.
                        loadDisposable = d;
                    }

                    @Override
                    public void onNext(ChapterTree info) {
                        // A null placeholder means the views were unbound while the request ran,
                        // so the result is dropped.
                        if (noe_data_cl == null) {
                            return;
                        }
                        hideProgress();
                        // For a non-empty tree, this hides the placeholder and builds a new
                        // adapter. It collects this account's downloads for the course with the
                        // same filter loadDownloads uses, attaches them to the videos, and passes
                        // each chapter together with its class list to the adapter.
                        if (info.chapterList != null && info.chapterList.size() != 0) {
                            noe_data_cl.setVisibility(View.GONE);
                            initAdapter();
                            String accountUid = UserCache.getAccountId();
                            List<DownloadEntity> downloadEntityList = downloadManager.listAll();
                            List<DownloadEntity> courseDownloads = new ArrayList<>();
                            for (DownloadEntity downloadEntity : downloadEntityList) {
                                JSONObject jsonObject = downloadEntity.getExtras();
                                if (jsonObject != null && accountUid.equals(jsonObject.getString("account_uid"))) {
                                    if (downloadEntity.getGroupId() == Long.parseLong(courseId))
                                        courseDownloads.add(downloadEntity);
                                }
                            }
                            bindDownloadedItems(info.chapterList, courseDownloads);
                            Map<ChapterTree.ChapterItem, List<ChapterTree.ClassSection>> map = new HashMap<>();
                            for (ChapterTree.ChapterItem chapterItem : info.chapterList) {
                                map.put(chapterItem, chapterItem.classList);
                            }
                            adapter.setData(info.chapterList, map);
                            mCourseRecycler.setAdapter(adapter);
                        } else {
                            // For an empty or null list, the placeholder is shown and any previous
                            // adapter is left as it was.
                            noe_data_cl.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        hideProgress();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        hideProgress();
                    }
                });
    }

    /**
     * Handles three shapes of tree. A class section without little sections holds a single
     * videoLive; a little section without a video list holds a single videoLive; otherwise each
     * video in videoLiveList is checked. Only videos with flag 1 and no download yet are matched,
     * so existing bindings are kept.
     */
    public void bindDownloadedItems(List<ChapterTree.ChapterItem> list, List<DownloadEntity> downloadEntityList) {
        for (ChapterTree.ChapterItem chapterItem : list) {
            for (ChapterTree.ClassSection classSection : chapterItem.classList) {
                List<ChapterTree.LittleSection> littleSections = classSection.classKnobbleList;
                if (littleSections == null || littleSections.size() == 0) {
                    ChapterTree.VideoItem vedio = classSection.videoLive;
                    if (vedio.flag == 1 && vedio.download == null)
                        bindDownloadedItem(downloadEntityList, vedio);
                } else {
                    for (ChapterTree.LittleSection littleSection : classSection.classKnobbleList) {
                        List<ChapterTree.VideoItem> videos = littleSection.videoLiveList;
                        if (videos == null || videos.size() == 0) {
                            ChapterTree.VideoItem vedio = littleSection.videoLive;
                            if (vedio.flag == 1 && vedio.download == null)
                                bindDownloadedItem(downloadEntityList, vedio);
                        } else {
                            for (ChapterTree.VideoItem vedio : littleSection.videoLiveList) {
                                if (vedio.flag == 1 && vedio.download == null)
                                    bindDownloadedItem(downloadEntityList, vedio);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Searches in order for the entity whose task id equals the account id followed by the video
     * id; for account "u7" and video "15" that is "u715". The first match wins, and without a
     * match the video stays unbound.
     */
    private void bindDownloadedItem(List<DownloadEntity> downloadEntities, ChapterTree.VideoItem vedio) {
        String accountUid = UserCache.getAccountId();
        for (DownloadEntity downloadEntity : downloadEntities) {
            if (downloadEntity.getTaskId().equals(accountUid + vedio.id)) {
                vedio.download = downloadEntity;
                break;
            }
        }
    }

    /**
     * Does nothing unless the user is logged in and online, an adapter exists and at least one
     * video is selected. It then resets the button to its unselected colour and, after network
     * confirmation, starts one download per selected video.
     */
    @OnClick(R.id.left)
    void onClickDownload() {
        if (!LoginUtils.ensureLoggedInAndOnline(getContext()))
            return;
        if (adapter == null)
            return;
        final Map<String, ChapterTree.VideoItem> videos = adapter.collectSelectedVideos();
        if (videos.isEmpty()) {
            return;
        }
        left.setTextColor(getResources().getColor(R.color.gray_a700));
        NetworkDialogs.showMobileNetworkDialog(getContext(), true, new Runnable() {
            @Override
            public void run() {
                for (ChapterTree.VideoItem video : videos.values()) {
                    String coursetag = courseTitle + "_@_" + video.chapterName + "_$_" + video.videoName + "_##_" + video.sortTag;
                    startDownload(video.videoCode, Long.parseLong(courseId), video.id, video.id, video.videoName, video.chapterId,
                            coursetag, video.videoEncrypt, 1, null, false, 0L,
                            null, null, video);
                }
                // Resubscribes after queuing so that updates from the new tasks reach the list.
                observeDownloads();
            }
        }, new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    @OnClick(R.id.right)
    void onClickDownloadList() {
        // Opening the downloaded list also requires a login and a network connection.
        if (!LoginUtils.ensureLoggedInAndOnline(getContext()))
            return;
        DownloadedActivity.start(getContext());
    }

    /**
     * Cancels a pending chapter request and the download subscription, and empties both maps.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
        if (observeDisposable != null) {
            observeDisposable.dispose();
        }
        downloadedMap.clear();
        positionMap.clear();
    }
}
