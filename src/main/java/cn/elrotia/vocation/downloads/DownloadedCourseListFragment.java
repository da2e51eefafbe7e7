/*
 * Shows one tab of downloaded courses as a three-level tree of DownloadNode (group, chapter,
 * lesson), read from the host CourseDownloadedListActivity by tab position and drawn with nested
 * BaseListAdapter2 lists, one list per level. Selection and expansion flags live on the nodes, and
 * selection changes are pushed back to the activity through setDownloadItems. Lesson rows show
 * each task's state, and their status button starts, stops, retries or removes a download.
 * startDownload fetches metadata for the task type and ends in addDownload once the user confirms
 * the network dialog. Live updates from DownloadManager.observeAll redraw single lesson rows
 * through chapterAdapters and positionByKey, and both maps are filled only while rows are bound.
 */
package cn.elrotia.vocation.downloads;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.elrotia.common.base.CommonBaseFragment;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.updater.util.FormatUtil;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.download.DownloadException;
import cn.elrotia.download.dao.DownloadEntity;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.common.NetworkDialogs;
import cn.elrotia.vocation.common.banner.UrlSigner;
import cn.elrotia.vocation.famous.api.FamousApi;
import cn.elrotia.vocation.famous.api.FamousService;
import cn.elrotia.vocation.myclassroom.course.CourseRepository;
import cn.elrotia.vocation.api.ErrorResponse;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.api.CommonApiHelper;
import cn.elrotia.vocation.player.BjyVideoActivity;
import cn.elrotia.vocation.player.VideoActivity;
import cn.elrotia.vocation.user.UserCache;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.util.StringUtil;

import com.alibaba.fastjson.JSONObject;
import com.baijiayun.videoplayer.ui.playback.PBRoomUI;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.zhuge.analysis.stat.ZhugeSDK;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

/**
 * Views are bound in onCreateView before onViewCreated builds the adapters, so mCourseRecycler
 * must not be touched earlier.
 */
public class DownloadedCourseListFragment extends CommonBaseFragment {
    @BindView(R.id.course_recycler)
    RecyclerView mCourseRecycler;
    /**
     * Argument key for the course id. goodsId is later parsed with Long.valueOf and
     * Long.parseLong, so it must be a numeric string or playback and downloads throw
     * NumberFormatException.
     */
    public static final String EXTRA_GOODS_ID = "extra_goods_id";
    private String goodsId;
    private BaseListAdapter2<DownloadNode> adapter;
    /**
     * Read at bind time by every level of the tree, so a change only shows after a rebind, as
     * setEditMode and deleteSelected do with notifyDataSetChanged.
     */
    private boolean editMode;
    public static final String EXTRA_POSITION = "extra_position";
    /**
     * Tab index, used both to fetch this tab's nodes from the activity and to write selection
     * changes back to it.
     */
    private int position;
    /**
     * Value the next toggleSelectAll applies. It starts true and flips after each call, so calls
     * alternate between select all and clear all.
     */
    private boolean selectAll = true;
    private DownloadManager downloadManager;
    private Disposable listDisposable;
    /**
     * Task id to entity, rebuilt from DownloadManager.listAll by refreshDownloadMap.
     */
    private Map<String, DownloadEntity> downloadsById = new HashMap<>();
    /**
     * Task id to that lesson's row index inside its own chapter's lesson adapter, written on every
     * lesson bind. Indices are per chapter, while keys are unique task ids.
     */
    private Map<String, Integer> positionByKey = new HashMap<>();
    private CourseRepository courseRepository;
    /**
     * Chapter id (COURSE_CHAPTER_ID from the chapter task's extras, or "" when there are no
     * extras) to the lesson adapter last bound for it. Rebinding a chapter replaces the entry.
     */
    private Map<String, BaseListAdapter2> chapterAdapters = new HashMap<>();
    /**
     * Package-private so LiveInfoObserver and ReplayInfoObserver can store their subscriptions
     * here from onSubscribe, letting startDownload cancel an older request and onDestroy cancel
     * the current one.
     */
    Disposable liveDisposable;
    Disposable replayDisposable;

    /**
     * No arguments are set here, but initArguments reads getArguments() directly, so callers must
     * set a bundle with EXTRA_GOODS_ID and EXTRA_POSITION before the view is created.
     */
    public static DownloadedCourseListFragment newInstance() {
        DownloadedCourseListFragment fragment = new DownloadedCourseListFragment();
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The managers are fetched first because refreshDownloadMap, the adapters and
        // observeDownloads all use them. The adapter is built before observeDownloads subscribes,
        // and refreshItem ignores events until rows have been bound.
        downloadManager = DownloadManager.getInstance();
        courseRepository = CourseRepository.getInstance();
        refreshDownloadMap();

        initArguments();
        observeDownloads();
    }

    private void refreshDownloadMap() {
        // Cleared first so tasks removed from the manager since the last call drop out. A
        // duplicate task id keeps the last entity listed.
        downloadsById.clear();
        for (DownloadEntity task : downloadManager.listAll()) {
            downloadsById.put(task.getTaskId(), task);
        }
    }

    private void initArguments() {
        Bundle bundle = getArguments();
        goodsId = bundle.getString(EXTRA_GOODS_ID);
        position = bundle.getInt(EXTRA_POSITION, 0);

        setupAdapter();
        // The host must be CourseDownloadedListActivity, otherwise this cast throws
        // ClassCastException. The same cast is repeated in each click handler that writes
        // selection back.
        List<DownloadNode> downloadNodes = ((CourseDownloadedListActivity) getActivity()).getDownloadItems(position);
        // Data is set before the adapter is attached, so the first layout pass already has the
        // groups.
        adapter.setData(downloadNodes);
        mCourseRecycler.setAdapter(adapter);
    }

    private void setupAdapter() {
        // Each group bind creates fresh chapter and lesson adapters, so a rebind of the top list
        // (notifyDataSetChanged or notifyItemChanged) is what spreads editMode and selection
        // changes down to the nested rows.
        adapter = new BaseListAdapter2<DownloadNode>(R.layout.adapter_download_course_group_item) {
            @Override
            public void onBindItem(ListViewHolder<DownloadNode> communityViewHolder, int position) {
                RecyclerView recyclerView = (RecyclerView) communityViewHolder.getView(R.id.classroom_index_child);
                DownloadNode group = this.getItem(position);
                String courseTitle = group.task.getGroupName();
                // Group names encode the levels as "..._@_course_#_chapter_$_lesson", and the
                // course title lies between "_@_" and "_#_". For example, "x_@_Math_#_Ch1_$_Intro"
                // gives "Math". If "_#_" is missing, the end index is -1 and substring throws.
                communityViewHolder.setText(R.id.pay_index_group_name, courseTitle.substring(courseTitle.indexOf("_@_") + 3, courseTitle.indexOf("_#_")));
                ImageView arrow = (ImageView) communityViewHolder.getView(R.id.pay_index_group_arrow);
                View line = communityViewHolder.getView(R.id.line);
                // An expanded group shows its chapter list and hides the divider line. A collapsed
                // group does the reverse.
                if (group.expanded) {
                    arrow.setImageResource(R.drawable.icon_course_arrow_up);
                    recyclerView.setVisibility(View.VISIBLE);
                    line.setVisibility(View.GONE);
                } else {
                    arrow.setImageResource(R.drawable.icon_course_arrow_down);
                    recyclerView.setVisibility(View.GONE);
                    line.setVisibility(View.VISIBLE);
                }
                ImageView selectSingle = (ImageView) communityViewHolder.getView(R.id.select);

                if (editMode) {
                    selectSingle.setVisibility(View.VISIBLE);
                } else {
                    selectSingle.setVisibility(View.GONE);
                }
                if (group.selected) {
                    selectSingle.setImageResource(R.drawable.ic_select_ring);
                } else {
                    selectSingle.setImageResource(R.drawable.gray_700_ring);
                }

                // Toggling a group cascades the new value to all of its chapters and lessons. Only
                // this group's chapters are sent to the activity, and the group row is redrawn at
                // its bind-time index.
                selectSingle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        group.selected = !group.selected;
                        for (DownloadNode chapter : group.children) {
                            chapter.selected = group.selected;
                            for (DownloadNode lesson : chapter.children) {
                                lesson.selected = group.selected;
                            }
                        }
                        ((CourseDownloadedListActivity) getActivity()).setDownloadItems(DownloadedCourseListFragment.this.position, group.children);
                        notifyItemChanged(position);
                    }
                });

                // Chapters of this group are the data. One adapter is created per bind, and its
                // click listener toggles expansion below.
                BaseListAdapter2<DownloadNode> childAdapter = new BaseListAdapter2<DownloadNode>(R.layout.adapter_download_course_chapter_item, group.children) {
                    @Override
                    public void onBindItem(ListViewHolder<DownloadNode> communityViewHolder, int firstposition) {
                        DownloadNode lessonNode = this.getItem(firstposition);
                        RecyclerView chapterRecycler = (RecyclerView) communityViewHolder.getView(R.id.chapter_recycler);
                        String childName = lessonNode.task.getGroupName();
                        // The chapter label is the text between "_#_" and "_$_" of the chapter
                        // task's group name. For example, "x_@_Math_#_Ch1_$_Intro" gives "Ch1".
                        communityViewHolder.setText(R.id.chapter_name, childName.substring(childName.indexOf("_#_") + 3, childName.indexOf("_$_")));
                        ImageView arrow = (ImageView) communityViewHolder.getView(R.id.chapter_group_arrow);
                        if (lessonNode.expanded) {
                            arrow.setImageResource(R.drawable.icon_course_arrow_up);
                            chapterRecycler.setVisibility(View.VISIBLE);
                        } else {
                            arrow.setImageResource(R.drawable.icon_course_arrow_down);
                            chapterRecycler.setVisibility(View.GONE);
                        }

                        ImageView chapterSelect = (ImageView) communityViewHolder.getView(R.id.chapter_select);
                        if (editMode) {
                            chapterSelect.setVisibility(View.VISIBLE);
                        } else {
                            chapterSelect.setVisibility(View.GONE);
                        }
                        if (lessonNode.selected) {
                            chapterSelect.setImageResource(R.drawable.ic_select_ring);
                        } else {
                            chapterSelect.setImageResource(R.drawable.gray_700_ring);
                        }
                        // Toggling a chapter cascades only to its lessons. The parent group's
                        // selected flag is left as it was.
                        chapterSelect.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                lessonNode.selected = !lessonNode.selected;
                                for (DownloadNode lesson : lessonNode.children) {
                                    lesson.selected = lessonNode.selected;
                                }
                                ((CourseDownloadedListActivity) getActivity()).setDownloadItems(DownloadedCourseListFragment.this.position, group.children);
                                notifyItemChanged(firstposition);
                            }
                        });

                        // Lesson rows. The status button's action depends on the task state
                        // captured at bind time.
                        BaseListAdapter2<DownloadNode> lessonAdapter = new BaseListAdapter2<DownloadNode>(R.layout.adapter_download_course_item, lessonNode.children) {

                            @Override
                            public void onBindItem(ListViewHolder<DownloadNode> communityViewHolder, int innerPostion) {
                                DownloadNode downloadNode = this.getItem(innerPostion);
                                final DownloadEntity task = downloadNode.task;

                                TextView name = (TextView) communityViewHolder.getView(R.id.name);
                                TextView txtCompleted = (TextView) communityViewHolder.getView(R.id.download_completed);
                                TextView time = (TextView) communityViewHolder.getView(R.id.time);
                                TextView status = (TextView) communityViewHolder.getView(R.id.download_status);
                                String nodeTitle = task.getGroupName();
                                // The lesson title is everything after "_$_". For example,
                                // "x_@_Math_#_Ch1_$_Intro" gives "Intro".
                                String title = nodeTitle.substring(nodeTitle.indexOf("_$_") + 3);
                                // Task types 5 and 7 use the live title format, and 2, 4 and 6 use
                                // the replay title format. Any other type leaves the name text
                                // unchanged.
                                switch (task.getTaskType()) {
                                    case 5:
                                    case 7:
                                        name.setText(getResources().getString(R.string.course_live_title, title));
                                        break;
                                    case 4:
                                    case 2:
                                    case 6:
                                        name.setText(getResources().getString(R.string.course_back_title, title));
                                        break;
                                }
                                ImageView selectSingle = (ImageView) communityViewHolder.getView(R.id.select);
                                ImageView imageView = (ImageView) communityViewHolder.getView(R.id.mark);
                                // Only the selector depends on editMode. The mark image is visible
                                // in both branches.
                                if (editMode) {
                                    selectSingle.setVisibility(View.VISIBLE);
                                    imageView.setVisibility(View.VISIBLE);
                                } else {
                                    selectSingle.setVisibility(View.GONE);
                                    imageView.setVisibility(View.VISIBLE);
                                }
                                if (downloadNode.selected) {
                                    selectSingle.setImageResource(R.drawable.ic_select_ring);
                                } else {
                                    selectSingle.setImageResource(R.drawable.gray_700_ring);
                                }
                                // Recorded on every bind so that refreshItem and addDownload can
                                // redraw exactly this row when the task's progress changes.
                                positionByKey.put(task.getTaskId(), innerPostion);
                                // Captured once per bind, and the status click handler switches on
                                // this copy rather than on the task's current state. A state
                                // change therefore acts only after the row is rebound, which is
                                // why each click branch calls notifyItemChanged.
                                final int state = task.getTaskState();
                                // State 8 shows the download_completed label in place of the
                                // status button and time text. Every other state shows the button.
                                if (state == 8) {
                                    status.setVisibility(View.GONE);
                                    txtCompleted.setVisibility(View.VISIBLE);
                                    time.setVisibility(View.GONE);
                                } else {
                                    status.setVisibility(View.VISIBLE);
                                    txtCompleted.setVisibility(View.GONE);
                                }
                                // Each state sets the button's text, background and colours and
                                // decides whether the time line shows. A state not listed here
                                // keeps whatever styling the recycled view had.
                                switch (state) {
                                    case 0: {
                                        status.setText(getString(R.string.offline_course_download));
                                        status.setBackground(getResources().getDrawable(R.drawable.rectangle_round_ca4b61_2));
                                        status.setTextColor(getResources().getColor(R.color.color_ffffff));
                                        time.setVisibility(View.GONE);
                                    }
                                    break;
                                    case 6:
                                    case 7:
                                        status.setText(getString(R.string.offline_course_retry));
                                        status.setBackground(getResources().getDrawable(R.drawable.rectangle_round_ca4b61_2));
                                        status.setTextColor(getResources().getColor(R.color.color_ffffff));
                                        time.setVisibility(View.GONE);
                                        break;
                                    case 3:
                                        status.setText(getString(R.string.offline_course_pause));
                                        status.setBackground(getResources().getDrawable(R.drawable.rectangle_round_solid_277bbf_2));
                                        status.setTextColor(getResources().getColor(R.color.color_277bbf));
                                        time.setVisibility(View.VISIBLE);
                                        time.setTextColor(getResources().getColor(R.color.color_277bbf));
                                        // The progress line shows downloaded bytes over total
                                        // size, both formatted by FormatUtil.formatFileSize.
                                        time.setText("正在下载：" + FormatUtil.formatFileSize(task.downloadedSize) + "/" + FormatUtil.formatFileSize(task.getTaskSize()));
                                        break;
                                    case 4:
                                        status.setText(getString(R.string.offline_course_retry));
                                        status.setBackground(getResources().getDrawable(R.drawable.rectangle_round_ca4b61_2));
                                        status.setTextColor(getResources().getColor(R.color.color_ffffff));
                                        time.setVisibility(View.VISIBLE);
                                        time.setTextColor(getResources().getColor(R.color.color_ca4b61));
                                        time.setText("下载出错");
                                        break;
                                    case 8:
                                        time.setVisibility(View.GONE);
                                        break;
                                    case 1:
                                        status.setText(getString(R.string.offline_course_waite));
                                        status.setBackground(getResources().getDrawable(R.drawable.rectangle_round_solid_999999_2));
                                        status.setTextColor(getResources().getColor(R.color.gray_800));
                                        time.setTextColor(getResources().getColor(R.color.gray_800));
                                        time.setVisibility(View.VISIBLE);
                                        time.setText("0KB");
                                        break;
                                    case 5:
                                        status.setText(getString(R.string.offline_course_download));
                                        status.setBackground(getResources().getDrawable(R.drawable.rectangle_round_ca4b61_2));
                                        status.setTextColor(getResources().getColor(R.color.color_ffffff));
                                        time.setVisibility(View.VISIBLE);
                                        time.setTextColor(getResources().getColor(R.color.gray_800));
                                        time.setText(getString(R.string.offline_course_pause_ing));
                                        break;
                                }
                                // Maps the bind-time state to an action. States 1–3 call
                                // updateTask and show state 6. States 4–7 call stopTask and show
                                // state 1. State 8 calls removeTask and shows state 0. State 0
                                // starts a fresh download through startDownload. For example,
                                // tapping a row bound in state 3 calls updateTask, sets state 6
                                // and rebinds, so the row now shows the retry text.
                                status.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The analytics event is sent on every tap, before the
                                        // state action.
                                        reportDownloadClick();
                                        switch (state) {
                                            case 1:
                                            case 2:
                                            case 3:
                                                downloadManager.updateTask(task);
                                                task.setTaskState(6);
                                                notifyItemChanged(innerPostion);
                                                break;
                                            case 4:
                                            case 5:
                                            case 6:
                                            case 7:
                                                downloadManager.stopTask(task);
                                                task.setTaskState(1);
                                                notifyItemChanged(innerPostion);
                                                break;
                                            case 8:
                                                downloadManager.removeTask(task);
                                                task.setTaskState(0);
                                                notifyItemChanged(innerPostion);
                                                break;
                                            case 0:
                                                startDownload(task);
                                                break;
                                        }
                                    }
                                });

                            }

                        };

                        chapterRecycler.setAdapter(lessonAdapter);
                        // In edit mode a tap toggles this lesson's selection. Otherwise the tap
                        // opens playback chosen by task type.
                        lessonAdapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
                            @Override
                            public void onItemClick(View itemView, int innnerPostion) {
                                DownloadNode node = lessonAdapter.getItem(innnerPostion);
                                final DownloadEntity task = node.task;
                                if (editMode) {
                                    // Only the lesson's flag changes. Its chapter and group flags
                                    // are not recomputed.
                                    node.selected = !node.selected;
                                    ((CourseDownloadedListActivity) getActivity()).setDownloadItems(DownloadedCourseListFragment.this.position, group.children);
                                    lessonAdapter.notifyItemChanged(innnerPostion);
                                } else if (task.getTaskType() == 4 || task.getTaskType() == 2) {
                                    final String nodeTitle = task.getGroupName();
                                    final String title = nodeTitle.substring(nodeTitle.indexOf("_$_") + 3);
                                    String chapterId = task.getExtras().getString("COURSE_CHAPTER_ID");
                                    CommonApiHelper.getInstance().getUrl("video_url")
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new CommonSubscriber<String>() {
                                                @Override
                                                public void onNext(String s) {
                                                    String url = s + "?containerId=" + task.getTaskId();
                                                    VideoActivity.start(getActivity(), task.getTaskUrl(), title, Long.valueOf(goodsId), Long.valueOf(task.getTaskId()), task.getTaskType() == 2, chapterId, true, url, true);
                                                }

                                                @Override
                                                public void onError(Throwable e) {
                                                    super.onError(e);
                                                    VideoActivity.start(getActivity(), task.getTaskUrl(), title, Long.valueOf(goodsId), Long.valueOf(task.getTaskId()), task.getTaskType() == 2, chapterId, true, null, true);
                                                }
                                            });

                                } else if (task.getTaskType() == 6 || task.getTaskType() == 5) {
                                    // Types 6 and 5 play the first .mp4 file found in the task's
                                    // save directory. If the path is not a directory or holds no
                                    // .mp4, videoUrl stays null and the player is still started.
                                    String videoUrl = null;
                                    File file = new File(task.getSavePath());
                                    if (file.isDirectory()) {
                                        for (File file1 : file.listFiles()) {
                                            if (file1.isFile() && file1.getName().endsWith(".mp4")) {
                                                videoUrl = file1.getAbsolutePath();
                                                break;
                                            }
                                        }
                                    }
                                    BjyVideoActivity.start(getActivity(), videoUrl, node.task.getGroupName(), node.task.getGroupId(), Long.parseLong(node.task.getTaskId()), false, Long.parseLong(goodsId));
                                } else if (node.task.getTaskType() == 7) {
                                    // Type 7 has no break, so the last .mp4 found becomes the
                                    // video and the last non-mp4 file becomes ppt. The order
                                    // depends on File.listFiles.
                                    String videoUrl = null, ppt = null;
                                    File file = new File(node.task.getSavePath());
                                    if (file.isDirectory()) {
                                        for (File file1 : file.listFiles()) {
                                            if (file1.isFile() && file1.getName().endsWith(".mp4")) {
                                                videoUrl = file1.getAbsolutePath();
                                            } else if (file1.isFile()) {
                                                ppt = file1.getAbsolutePath();
                                            }
                                        }
                                    }
                                    // The failure callback is empty, so a failed entry shows
                                    // nothing to the user.
                                    PBRoomUI.enterLocalPBRoom(getActivity(), videoUrl, ppt, new PBRoomUI.OnEnterPBRoomFailedListener() {
                                        @Override
                                        public void onEnterPBRoomFailed(String msg) {

                                        }
                                    });
                                }
                            }
                        });
                        // Registers this chapter's lesson adapter under its chapter id, which
                        // falls back to "" without extras, so refreshItem can find the adapter
                        // from a task's extras.
                        JSONObject extra = lessonNode.task.getExtras();
                        String chapId = "";
                        if (extra != null) {
                            chapId = extra.getString("COURSE_CHAPTER_ID");
                        }
                        chapterAdapters.put(chapId, lessonAdapter);
                    }
                };

                // Tapping a chapter row flips its expanded flag. The rebind then shows or hides
                // its lesson list.
                childAdapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
                    @Override
                    public void onItemClick(View itemView, int position) {
                        DownloadNode node = childAdapter.getItem(position);
                        node.expanded = !node.expanded;
                        childAdapter.notifyItemChanged(position);
                    }
                });

                recyclerView.setAdapter(childAdapter);

            }

            @Override
            public int getEmptyLayoutId(boolean isMore) {
                return R.layout.no_task_page;
            }
        };

        // Tapping a group row flips its expanded flag and rebinds it, which recreates its chapter
        // adapter.
        adapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                DownloadNode node = adapter.getItem(pos);
                node.expanded = !node.expanded;
                adapter.notifyItemChanged(pos);
            }
        });
    }

    /**
     * Any earlier subscription is disposed so that only one stream of updates is active. Each
     * entity emitted is handled on the main thread by refreshItem.
     */
    private void observeDownloads() {
        Disposable disposable = listDisposable;
        if (disposable != null) {
            disposable.dispose();
        }
        listDisposable = downloadManager.observeAll()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DownloadEntity>() {
                    @Override
                    public void accept(DownloadEntity downloadTask) throws Exception {
                        refreshItem(downloadTask);
                    }
                });
    }

    /**
     * Any exception from building or sending the event is caught and printed, so analytics can
     * never stop the click action that follows.
     */
    private void reportDownloadClick() {
        try {
            org.json.JSONObject jsonObject = new org.json.JSONObject();
            jsonObject.put("下载来源", "离线课程下载页");
            ZhugeSDK.getInstance().track(getActivity(), "点击“下载”图标", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the lesson adapter by the task's chapter id and the row by task id, and redraws
     * only when both are known, that is, after that lesson has been bound. For example, task "42"
     * in chapter "7" bound at row 3 leads to chapterAdapters.get("7").notifyItemChanged(3).
     */
    private void refreshItem(DownloadEntity task) {
        String chapterId = "";
        JSONObject extra = task.getExtras();
        if (extra != null) {
            chapterId = extra.getString("COURSE_CHAPTER_ID");
        }
        BaseListAdapter2 adapter = chapterAdapters.get(chapterId);
        if (adapter != null && positionByKey.get(task.getTaskId()) != null) {
            adapter.notifyItemChanged(positionByKey.get(task.getTaskId()));
        }
    }

    /**
     * Reads course_outdate, course_type and COURSE_CHAPTER_ID from the task's extras, which stay
     * null without extras, then branches on the task type. Type 5 fetches the live element, types
     * 4 and 2 fetch the recorded element, and types 10 and 11 ask FamousApi. Any other type does
     * nothing.
     */
    private void startDownload(final DownloadEntity task) {
        final String id = task.getTaskId();
        Long outDate = null;
        final String chapterId;
        final String type;
        final JSONObject extra = task.getExtras();
        if (extra != null) {
            outDate = extra.getLong("course_outdate");
            type = extra.getString("course_type");
            chapterId = extra.getString("COURSE_CHAPTER_ID");
        } else {
            type = null;
            chapterId = null;
        }
        final Long finalOutDate = outDate;
        // The group id fills the observers' taskId slot, which becomes addDownload's courseId. The
        // group name fills their fileName slot, which becomes addDownload's chapterName.
        final long goodId = task.getGroupId();
        final String title = task.getTaskName();
        final String containerId = task.getGroupName();
        int state = task.getTaskType();
        // A previous live lookup is cancelled, so only the latest tap's result can open a dialog.
        // LiveInfoObserver stores the new subscription in liveDisposable.
        if (state == 5) {
            Disposable disposable = liveDisposable;
            if (disposable != null) {
                disposable.dispose();
            }
            courseRepository.getLiveElement(id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new LiveInfoObserver(this, goodId, title, type, chapterId, containerId, finalOutDate));
        } else if (state == 4 || state == 2) {
            // Same rule for replay lookups, whose subscription ReplayInfoObserver stores in
            // replayDisposable.
            Disposable disposable = replayDisposable;
            if (disposable != null) {
                disposable.dispose();
            }

            String url =  task.getTaskUrl();
            courseRepository.getRecordedElement(id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ReplayInfoObserver(this, url, goodId, title, type, chapterId, containerId, finalOutDate));
        } else if (state == 10) {
            // Type 10 looks up room info with a signed avatar URL built from the user's account
            // id, plus the account token as a "t" query parameter.
            FamousApi.getInstance().getLiveRoomInfo(id, UrlSigner.buildImageUrl(StringUtil.avatarPath(StringUtil.thumbnailUrl(UserCache.getAccountId()))) + "&t=" + UserCache.getAccountToken())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CommonSubscriber<FamousService.LiveLoginInfo>() {

                        @Override
                        public void onNext(final FamousService.LiveLoginInfo playbackInfo) {
                            // Both token and roomId are required; otherwise the user only sees
                            // an error toast.
                            if (playbackInfo.token != null && playbackInfo.roomId != null) {
                                // The second Runnable is empty, so declining the dialog queues
                                // nothing.
                                NetworkDialogs.showMobileNetworkDialog(getActivity(), true,
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                // The roomId is passed both as the URL and as the
                                                // video id. The course id comes from goodsId, not
                                                // from the task.
                                                addDownload(playbackInfo.roomId, Long.parseLong(goodsId), title, id, type, chapterId, containerId,
                                                        false, 4, playbackInfo.token, false, finalOutDate, playbackInfo.sessionId, playbackInfo.roomId);
                                            }
                                        }, new Runnable() {
                                            @Override
                                            public void run() {

                                            }
                                        });
                            } else {
                                ToastUtils.show(getActivity(), "添加下载出错,请稍后再试");
                            }
                        }
                    });
        } else if (state == 11) {
            // Type 11 needs both a token and a vid. It downloads with type 3, using the vid as the
            // url and no domain or video id.
            FamousApi.getInstance().getBjyVideo(id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CommonSubscriber<FamousService.VideoPlayInfo>() {

                        @Override
                        public void onSubscribe(Disposable d) {
                            super.onSubscribe(d);
                        }

                        @Override
                        public void onNext(final FamousService.VideoPlayInfo response) {
                            if (response.token != null && response.vid != null) {
                                NetworkDialogs.showMobileNetworkDialog(getActivity(), true,
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                addDownload(response.vid, Long.parseLong(goodsId), title, id, type, chapterId, containerId,
                                                        false, 3, response.token, false, finalOutDate, null, null);
                                            }
                                        }, new Runnable() {
                                            @Override
                                            public void run() {

                                            }
                                        });
                            } else {
                                ToastUtils.show(getActivity(), "添加下载出错,请稍后再试");
                            }
                        }
                    });

        }
    }

    /**
     * Queues one download and redraws its row once the manager returns the created task. Results
     * are delivered to the observer on AndroidSchedulers.mainThread().
     */
    final void addDownload(String url, long courseId, final String courseTitle, final String containerId, final String courseType,
                     final String chapterId, final String chapterName, boolean recordHistory, int type, String params, boolean secret, Long outTime,
                     String domain, final String videoId) {
        // downloadVideo's emissions are collected into one list, so onNext runs once with every
        // created entity. The loading indicator is shown on subscribe and hidden in onComplete or
        // onError.
        DownloadManager.getInstance().downloadVideo(Observable.just(url), courseId, courseTitle, containerId, courseType, chapterId, chapterName,
                recordHistory, type, params, secret, outTime, domain, videoId, "")
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .toObservable()
                .subscribe(new CommonSubscriber<List<DownloadEntity>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        DownloadedCourseListFragment.this.showLoading("加载中");
                    }

                    @Override
                    public void onNext(List<DownloadEntity> downloadTasks) {
                        // The map is rebuilt first so it already contains the task just created.
                        refreshDownloadMap();
                        // Only the first created entity is used, so downloadVideo must emit at
                        // least one task or get(0) throws.
                        DownloadEntity task = downloadTasks.get(0);
                        task.getTaskName();
                        String chapterId = "";
                        JSONObject extra = task.getExtras();
                        if (extra != null) {
                            chapterId = extra.getString("COURSE_CHAPTER_ID");
                        }
                        // Unlike refreshItem, the row position is not checked before unboxing, so
                        // the new task's lesson row must already have been bound.
                        BaseListAdapter2 adapter = chapterAdapters.get(chapterId);
                        if (adapter != null) {
                            adapter.notifyItemChanged(positionByKey.get(task.getTaskId()));
                        }

                        ToastUtils.show(getActivity(), "添加成功");
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        DownloadedCourseListFragment.this.hideLoading();
                    }

                    @Override
                    public void onError(Throwable t) {
                        DownloadedCourseListFragment.this.hideLoading();
                        // A DownloadException is shown as a storage-space toast. Any other error
                        // goes to CommonSubscriber's own handling.
                        if (t instanceof DownloadException) {
                            ToastUtils.show(getActivity(), "存储空间不够");
                        } else {
                            super.onError(t);
                        }
                    }

                    @Override
                    public void onServerError(int code, @NonNull ErrorResponse error) {
                        super.onServerError(code, error);
                    }
                });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // ButterKnife binds mCourseRecycler here, which must happen before onViewCreated uses it.
        View view = inflater.inflate(R.layout.downloads_fragment_course_downloaded, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Rebinding every group recreates the nested chapter and lesson adapters, so the new flag
     * reaches all three levels. Calling this before onViewCreated would hit a null adapter.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        adapter.notifyDataSetChanged();
    }

    /**
     * The null check covers calls made before onViewCreated has built the adapter.
     */
    public void clearAdapter() {
        if (adapter != null)
            adapter.clear();
    }

    /**
     * collectSelectedGroups removes the selected tasks from DownloadManager on an io thread. The
     * emitted list is then pruned from the visible tree on the main thread.
     */
    public void deleteSelected() {
        collectSelectedGroups().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<DownloadNode>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        showLoading("正在删除请稍候...");
                    }

                    @Override
                    public void onNext(List<DownloadNode> downloadTaskList) {
                        // For each removed lesson, its chapter list is found and the lesson
                        // removed. An emptied chapter is dropped, then an emptied group. Each
                        // removal is followed by a break out of the list being iterated, so that
                        // iterator is not advanced after the change.
                        List<DownloadNode> groups = adapter.getData();
                        for (DownloadNode swaped : downloadTaskList) {
                            for (DownloadNode group : groups) {
                                List<DownloadNode> chapters = group.children;
                                for (DownloadNode chapter : chapters) {
                                    List<DownloadNode> lessons = chapter.children;
                                    if (lessons.contains(swaped)) {
                                        lessons.remove(swaped);
                                        if (lessons.size() == 0) {
                                            chapters.remove(chapter);
                                        }
                                        break;
                                    }
                                }

                                // When a group empties, edit mode ends and the activity is told to
                                // update its menu and mode. This runs once per emptied group.
                                if (chapters.size() == 0) {
                                    groups.remove(group);
                                    if (groups.size() == 0) {
                                        adapter.setData(groups);
                                    }

                                    editMode = false;
                                    adapter.notifyDataSetChanged();
                                    ((CourseDownloadedListActivity) getActivity()).setMenuState(position);
                                    ((CourseDownloadedListActivity) getActivity()).changeMode(editMode);
                                    break;
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // On failure, edit mode stays on so the user can retry with the same
                        // selection.
                        hideLoading();
                        editMode = true;
                        ((CourseDownloadedListActivity) getActivity()).changeMode(editMode);
                        ToastUtils.show(getActivity(), "删除失败");
                    }

                    @Override
                    public void onComplete() {
                        // Success leaves edit mode and redraws. hideLoading runs here and in
                        // onError, matching showLoading in onSubscribe.
                        hideLoading();
                        editMode = false;
                        adapter.notifyDataSetChanged();
                        ((CourseDownloadedListActivity) getActivity()).changeMode(editMode);
                    }
                });
    }

    /**
     * Flattens groups to chapters to lessons and keeps only lessons whose own flag is set; group
     * and chapter flags are not consulted. Each kept lesson is removed from DownloadManager inside
     * map, on the thread chosen by subscribeOn, and all are emitted as one list. For example, with
     * lessons 1 (selected) and 2 (unselected), only lesson 1 is removed and emitted.
     */
    private Observable<List<DownloadNode>> collectSelectedGroups() {
        return Observable.fromIterable(adapter.getData())
                .flatMap(new Function<DownloadNode, Observable<DownloadNode>>() {
                    @Override
                    public Observable<DownloadNode> apply(DownloadNode downloadNode) {
                        return Observable.fromIterable(downloadNode.children);
                    }
                })
                .flatMap(new Function<DownloadNode, Observable<DownloadNode>>() {
                    @Override
                    public Observable<DownloadNode> apply(DownloadNode downloadNode) {
                        return Observable.fromIterable(downloadNode.children);
                    }
                })
                .filter(new Predicate<DownloadNode>() {
                    @Override
                    public boolean test(DownloadNode node) throws Exception {
                        return node.selected;
                    }
                })
                .map(new Function<DownloadNode, DownloadNode>() {
                    @Override
                    public DownloadNode apply(DownloadNode node) {
                        downloadManager.removeTask(node.task);
                        return node;
                    }
                })
                .toList()
                .toObservable();
    }

    /**
     * Returns the whole group list, including unselected nodes, so callers must check the selected
     * flags themselves.
     */
    public List<DownloadNode> getSelectedItems() {
        return adapter.getData();
    }

    /**
     * Applies selectAll to every group, chapter and lesson, rebinds, then flips the flag. The
     * first call selects everything and the second clears everything.
     */
    public void toggleSelectAll() {
        List<DownloadNode> groups = adapter.getData();
        for (DownloadNode group : groups) {
            group.selected = selectAll;
            for (DownloadNode chapter : group.children) {
                chapter.selected = selectAll;
                for (DownloadNode lesson : chapter.children) {
                    lesson.selected = selectAll;
                }
            }
        }
        adapter.notifyDataSetChanged();
        selectAll = !selectAll;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // All three subscriptions are disposed so no callback reaches this fragment after
        // destruction. The maps are cleared so they stop holding entities and nested adapters.
        Disposable disposable = listDisposable;
        if (disposable != null) {
            disposable.dispose();
        }
        disposable = liveDisposable;
        if (disposable != null) {
            disposable.dispose();
        }
        disposable = replayDisposable;
        if (disposable != null) {
            disposable.dispose();
        }
        downloadsById.clear();
        chapterAdapters.clear();
        positionByKey.clear();
    }
}
