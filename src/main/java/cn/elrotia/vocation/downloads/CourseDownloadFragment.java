/*
 * Shows a course's stages as a three-level expandable list of stages, chapters and items, and lets
 * the user start, pause, resume or remove item downloads. The stage list and course fields come
 * from the fragment arguments. downloadItems holds the current account's download entities; the
 * nested adapters fill adapterMap with each chapter's item adapter by chapter id and positionMap
 * with each item's row position by item id while binding. A download button click calls
 * handleContainerAction, which fetches per-type playback info and ends in addDownload. The
 * observeAll subscription and addDownload's result both use the two maps to re-bind just the
 * affected row.
 */
package cn.elrotia.vocation.downloads;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrotia.common.base.BaseFragment;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.download.DownloadException;
import cn.elrotia.download.dao.DownloadEntity;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.api.ErrorResponse;
import cn.elrotia.vocation.common.NetworkDialogs;
import cn.elrotia.vocation.common.banner.UrlSigner;
import cn.elrotia.vocation.famous.api.FamousRepository;
import cn.elrotia.vocation.famous.api.FamousService;
import cn.elrotia.vocation.myclassroom.course.CourseRepository;
import cn.elrotia.vocation.user.UserCache;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.util.StringUtil;

import com.alibaba.fastjson.JSONObject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.zhuge.analysis.stat.ZhugeSDK;

public class CourseDownloadFragment extends BaseFragment {

    private RecyclerView recyclerView;
    /**
     * Download manager singleton, set in initData; item rows and click handlers reach it through
     * the fragment.
     */
    DownloadManager downloadService;

    /**
     * Entities of the current account keyed by task id, rebuilt by loadUserDownloads; rows look
     * them up by item id, so matching relies on the task id equalling the item id.
     */
    Map<String, DownloadEntity> downloadItems = new HashMap<>();
    /**
     * Item id to adapter position, written by CourseItemAdapter on every bind and read to notify a
     * single row.
     */
    Map<String, Integer> positionMap = new HashMap<>();
    /**
     * Chapter id to that chapter's item adapter, written by ChapterAdapter; a download's chapter
     * id comes from the entity's COURSE_CHAPTER_ID extra.
     */
    Map<String, BaseListAdapter2> adapterMap = new HashMap<>();
    private BaseListAdapter2<FamousService.NewContainer> groupAdapter;
    private List<FamousService.NewContainer> stageList = new ArrayList<>();
    private CourseRepository classroomCourseManager;
    /**
     * Subscriptions of the latest live and recorded element requests, stored by LiveSubscriber and
     * VodSubscriber so that a new request of the same kind, or onDestroy, can dispose the old one.
     */
    Disposable liveDisposable;
    Disposable vodDisposable;
    private Disposable loadDisposable;
    /**
     * Holds the type 10 and 11 info requests; cleared on destroy.
     */
    private final CompositeDisposable infoDisposables = new CompositeDisposable();
    private String courseId;
    String courseType;
    String goodsId;
    String goodsName;
    /**
     * Read from the study_end_time argument and passed to every addDownload call.
     */
    public Long studyEndTime;

    /**
     * Queues one download for videoId through DownloadManager and refreshes the matching row on
     * the main thread. A loading indicator is shown on subscribe and hidden on completion or
     * error. The title is the caller's joined string, e.g. Goods_@_Stage_#_Chapter_$_Item.
     */
    final void addDownload(final String videoId, final long goodsId,
        final String stageId, final String ElementId, String type, String courseId, String courseTitle,
        final boolean videoEncrypted, int vType, final String token, boolean videoPring, long studyEndTime, String sessionId, String trackId) {
        DownloadManager.getInstance()
            .downloadVideo(Observable.just(videoId), goodsId, stageId, ElementId, type, courseId, courseTitle, videoEncrypted, vType, token, videoPring, studyEndTime, sessionId, trackId, "")
            .toList()
            .toObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new CommonSubscriber<List<DownloadEntity>>() {
                @Override
                public void onNext(List<DownloadEntity> entities) {
                    // Reloads the account's entities first so the re-bound row sees the new
                    // download.
                    loadUserDownloads();
                    // Only the first entity is used, since the stream starts from a single video
                    // id.
                    DownloadEntity downloadEntity = entities.get(0);
                    downloadEntity.getTaskName();
                    JSONObject jsonObject = downloadEntity.getExtras();
                    String chapterId = jsonObject != null ? jsonObject.getString("COURSE_CHAPTER_ID") : "";
                    BaseListAdapter2 baseListAdapter2 = adapterMap.get(chapterId);
                    // Locates the row by the chapter id extra, then by task id in positionMap.
                    if (baseListAdapter2 != null) baseListAdapter2.notifyItemChanged(positionMap.get(downloadEntity.getTaskId()));
                    ToastUtils.show(getContext(), "添加成功");
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                    hideLoading();
                }

                @Override
                public void onError(Throwable e) {
                    hideLoading();
                    // A DownloadException gets its own storage-space toast; anything else goes to
                    // the shared error handling.
                    if (e instanceof DownloadException) ToastUtils.show(getContext(), "存储空间不够");
                    else super.onError(e);
                }

                @Override
                public void onServerError(int code, @NonNull ErrorResponse error) {
                    super.onServerError(code, error);
                }

                @Override
                public void onSubscribe(Disposable d) {
                    super.onSubscribe(d);
                    showLoading("加载中");
                }
            });
    }

    /**
     * Rebuilds downloadItems from every stored entity, keeping only those whose account_uid extra
     * equals the current account id; entities without extras are skipped.
     */
    private void loadUserDownloads() {
        downloadItems.clear();
        String accountId = UserCache.getAccountId();
        for (DownloadEntity entity : downloadService.listAll()) {
            JSONObject extras = entity.getExtras();
            if (extras != null && accountId.equals(extras.getString("account_uid"))) {
                downloadItems.put(entity.getTaskId(), entity);
            }
        }
    }

    /**
     * Starts the download flow for one item by its type: 1 fetches a live element, 2 a recorded
     * element, 10 course detail and 11 course info; any other type does nothing. The stage,
     * chapter and item are carried through to the final addDownload for the ids and title.
     */
    final void handleContainerAction(final FamousService.NewContainer currentContainer, final FamousService.NewContainer chapterContainer, final FamousService.NewContainer item) {
        if (item.type == 1) {
            // Disposing the previous live request means only the latest one delivers to
            // LiveSubscriber.
            if (liveDisposable != null) liveDisposable.dispose();
            classroomCourseManager.getLiveElement(item.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LiveSubscriber(this, currentContainer, chapterContainer, item));
        } else if (item.type == 2) {
            if (vodDisposable != null) vodDisposable.dispose();
            classroomCourseManager.getRecordedElement(item.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new VodSubscriber(this, currentContainer, chapterContainer, item));
        } else if (item.type == 10) {
            // The request url is the account's signed avatar image url with the account token
            // appended as the t parameter.
            String url = UrlSigner.buildImageUrl(StringUtil.avatarPath(StringUtil.thumbnailUrl(UserCache.getAccountId())));
            url += "&t=" + UserCache.getAccountToken();
            FamousRepository.getInstance()
                .fetchCourseDetail(item.id, url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<FamousService.LiveLoginInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        infoDisposables.add(d);
                    }
                    @Override
                    public void onNext(final FamousService.LiveLoginInfo loginInfo) {
                        // Both token and roomId are required; roomId serves as the video id and
                        // the track id.
                        if (loginInfo.token == null || loginInfo.roomId == null) {
                            ToastUtils.show(getActivity(), "添加下载出错,请稍后再试");
                            return;
                        }
                        // The download starts only from the confirm action of the mobile-network
                        // dialog; cancel does nothing.
                        NetworkDialogs.showMobileNetworkDialog(getActivity(), true, () -> startDownload(currentContainer, chapterContainer, item, loginInfo), () -> {
                        });
                    }

                    private void startDownload(FamousService.NewContainer stage, FamousService.NewContainer chapter, FamousService.NewContainer item, FamousService.LiveLoginInfo info) {
                        String title = goodsName + "_@_" + stage.name + "_#_" + chapter.name + "_$_" + item.name;
                        // goodsId from the arguments must parse as a long.
                        addDownload(info.roomId, Long.parseLong(goodsId), stage.id, item.id, courseType, chapter.id, title, false, 4, info.token, false, studyEndTime, info.sessionId, info.roomId);
                    }
                });
        } else if (item.type == 11) {
            FamousRepository.getInstance()
                .fetchCourseInfo(item.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<FamousService.VideoPlayInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        infoDisposables.add(d);
                    }

                    @Override
                    public void onNext(final FamousService.VideoPlayInfo videoPlayInfo) {
                        // Both token and vid are required before the download is offered.
                        if (videoPlayInfo.token == null || videoPlayInfo.vid == null) {
                            ToastUtils.show(getActivity(), "添加下载出错,请稍后再试");
                            return;
                        }
                        NetworkDialogs.showMobileNetworkDialog(getActivity(), true, () -> startDownload(currentContainer, chapterContainer, item, videoPlayInfo), () -> {
                        });
                    }

                    private void startDownload(FamousService.NewContainer stage, FamousService.NewContainer chapter, FamousService.NewContainer item, FamousService.VideoPlayInfo info) {
                        String title = goodsName + "_@_" + stage.name + "_#_" + chapter.name + "_$_" + item.name;
                        String videoId = info.vid;
                        addDownload(videoId, Long.parseLong(goodsId), stage.id, item.id, courseType, chapter.id, title, false, 3, info.token, false, studyEndTime, null, null);
                    }
                });
        }
    }

    /**
     * Arguments with the keys read in initData must be set on the instance before its view is
     * created.
     */
    public static CourseDownloadFragment newInstance() {
        CourseDownloadFragment fragment = new CourseDownloadFragment();
        return fragment;
    }

    /**
     * Order matters: initRecycler needs the RecyclerView found in onCreateView, and the account
     * downloads are loaded before the stage list is set so the first bind already shows each
     * item's state. getArguments must be non-null and hold the keys below.
     */
    private void initData() {
        downloadService = DownloadManager.getInstance();
        classroomCourseManager = CourseRepository.getInstance();
        initRecycler();
        loadUserDownloads();
        observeDownloads();
        stageList = getArguments().getParcelableArrayList("stage_list");  // all stage list
        goodsName = getArguments().getString("goods_name");
        courseId = getArguments().getString("course_id");
        goodsId = getArguments().getString("goods_id");
        courseType = getArguments().getString("course_type");
        studyEndTime = getArguments().getLong("study_end_time");
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        groupAdapter.setData(stageList);
    }

    /**
     * Stage rows toggle their own selected flag on click and re-bind, which CourseGroupAdapter
     * turns into showing or hiding the chapter list.
     */
    private void initRecycler() {
        groupAdapter = new CourseGroupAdapter(this, R.layout.adapter_download_course_group_item);
        groupAdapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                FamousService.NewContainer newContainer = groupAdapter.getItem(position);
                newContainer.selected = !newContainer.selected;
                groupAdapter.notifyItemChanged(position);
            }
        });
        recyclerView.setAdapter(groupAdapter);
    }

    /**
     * Re-subscribes to every download update, disposing any earlier subscription first so updates
     * are not handled twice; each update re-binds its row on the main thread.
     */
    private void observeDownloads() {
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
        loadDisposable = downloadService.observeAll()
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<DownloadEntity>() {
                @Override
                public void accept(DownloadEntity downloadEntity) throws Exception {
                    refreshItem(downloadEntity);
                }
            });
    }

    /**
     * Sends an analytics event for the download icon with its source page; any failure while
     * building or sending it is only logged.
     */
    final void reportDownloadClick() {
        try {
            org.json.JSONObject jsonObject = new org.json.JSONObject();
            jsonObject.put("下载来源", "我的课程下载页面");
            ZhugeSDK.getInstance().track(getActivity(), "点击“下载”图标", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-binds the row for an updated entity only when both its chapter adapter and its row
     * position are registered; otherwise the update is dropped.
     */
    private void refreshItem(DownloadEntity downloadEntity) {
        JSONObject jsonObject = downloadEntity.getExtras();
        String chapterId = jsonObject != null ? jsonObject.getString("COURSE_CHAPTER_ID") : "";
        BaseListAdapter2 baseListAdapter = adapterMap.get(chapterId);
        if (baseListAdapter != null && positionMap.get(downloadEntity.getTaskId()) != null)
            baseListAdapter.notifyItemChanged(positionMap.get(downloadEntity.getTaskId()));
    }

    @Override
    protected void refresh() {
        super.refresh();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.course_list_fragment_layout, container, false);
        recyclerView = view.findViewById(R.id.course_recycler);
        return view;
    }

    /**
     * Disposes all subscriptions and empties the shared maps, so later updates find no adapters to
     * re-bind.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadDisposable != null) loadDisposable.dispose();
        if (liveDisposable != null) liveDisposable.dispose();
        if (vodDisposable != null) vodDisposable.dispose();
        infoDisposables.clear();
        downloadItems.clear();
        adapterMap.clear();
        positionMap.clear();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        initData();
        super.onViewCreated(view, savedInstanceState);

    }
}
