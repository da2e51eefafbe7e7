/*
 * Shows a course's lessons so the signed-in user can queue them for offline download and follow
 * their progress. onCreate reads the launch extras, copies the user's existing download entities
 * into userDownloads, then fetches the course tree, filters it and picks a layout from its depth:
 * a tab pager of fragments for four levels, nested group, chapter and lesson lists for three, and
 * group and lesson lists for two. Lesson rows read their state from userDownloads and record their
 * position in positionByCourseId and their adapter in chapterAdapters. refreshDownloadItem and
 * enqueueDownload use those two maps to rebind a single row when a download changes. A row's
 * button calls updateTask, stopTask, removeTask or downloadLesson depending on the state captured
 * when the row was bound, and downloadLesson fetches per-type details before enqueueDownload hands
 * them to DownloadManager.
 */
package cn.elrotia.vocation.downloads;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import cn.elrotia.updater.util.FormatUtil;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.download.DownloadException;
import cn.elrotia.download.dao.DownloadEntity;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.api.ErrorResponse;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.common.NetworkDialogs;
import cn.elrotia.vocation.common.ServerConfig;
import cn.elrotia.vocation.famous.api.FamousRepository;
import cn.elrotia.vocation.famous.api.FamousService;
import cn.elrotia.vocation.myclassroom.course.CourseRepository;
import cn.elrotia.vocation.pager.CollectPagerAdapter;
import cn.elrotia.vocation.user.UserCache;

import com.alibaba.fastjson.JSONObject;
import com.google.android.material.tabs.TabLayout;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import com.zhuge.analysis.stat.ZhugeSDK;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 选择要下载的课程界面
 */

public class DownloadCourseActivity extends NavBaseActivity {
    /**
     * Intent extra keys shared by start() and onCreate; the writer and the reader must use the
     * same key for each value.
     */
    public static final String EXTRA_COURSE_ID = "course_id";
    public static final String EXTRA_GOODS_ID = "goods_id";
    public static final String EXTRA_GOODS_NAME = "goods_name";
    public static final String EXTRA_GOODS_OUTDATE = "goods_outdate";
    /**
     * onCreate uses these bound views right after super.onCreate, so binding has to be complete by
     * the time it returns.
     */
    @BindView(R.id.pay_index_list)
    RecyclerView mCourseRecycler;
    @BindView(R.id.course_tab)
    TabLayout mTabLayout;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    /**
     * Top-level list adapter, built by setupGroupList or setupFlatList depending on tree depth;
     * its items are the filtered top-level containers.
     */
    private BaseListAdapter2<FamousService.NewContainer> groupAdapter;
    private String courseId;
    /**
     * Depth measured along first children by getTreeDepth; only 2, 3 and 4 lead to a layout, and
     * any other value leaves the screen empty.
     */
    private int treeDepth;
    String goodsId;
    String goodsName;
    /**
     * Null when no nonzero end time was passed; every consumer in this class turns null back into
     * 0L before forwarding it.
     */
    public Long mGoodsStudyEndTime;
    /**
     * Assigned only in setupCoursePager, where it ends up holding the last tab's name;
     * downloadLesson forwards it as the vType argument.
     */
    String courseType;
    private CourseRepository classroomRepository;
    /**
     * Kept so that a new live or recorded lookup can dispose the previous one, and so that
     * onDestroy can dispose both.
     */
    Disposable liveDisposable, vodDisposable;
    /**
     * Subscription to all download updates; observeDownloads replaces it each time it runs.
     */
    private Disposable loadDisposable;
    DownloadManager downloadManager;
    /**
     * This account's download entities keyed by task id, filled by loadUserDownloads; lesson rows
     * look themselves up here by lesson id.
     */
    Map<String, DownloadEntity> userDownloads = new HashMap<>();
    /**
     * Lesson id mapped to the row's position inside its own chapter's list, written on every row
     * bind; a single map serves all chapters.
     */
    Map<String, Integer> positionByCourseId = new HashMap<>();
    /**
     * Lesson-list adapter per chapter id (three levels) or group id (two levels); each bind of a
     * parent row overwrites the entry with the adapter it just attached.
     */
    Map<String, BaseListAdapter2> chapterAdapters = new HashMap<>();

    /**
     * The outdate is stored as a boxed Long. onCreate reads it with a default of 0, so a null
     * outdate comes back as 0.
     */
    public static void start(Context context, String courseId, String goodsId, String goodsName, Long outdate) {
        Intent intent = new Intent(context, DownloadCourseActivity.class);
        intent.putExtra(EXTRA_COURSE_ID, courseId);
        intent.putExtra(EXTRA_GOODS_ID, goodsId);
        intent.putExtra(EXTRA_GOODS_NAME, goodsName);
        intent.putExtra(EXTRA_GOODS_OUTDATE, outdate);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("下载");
        mCourseRecycler.setLayoutManager(new LinearLayoutManager(this));
        downloadManager = DownloadManager.getInstance();
        classroomRepository = CourseRepository.getInstance();
        // Downloads are loaded before the tree request starts, because row binding reads
        // userDownloads and the tree arrives asynchronously.
        loadUserDownloads();
        courseId = getIntent().getStringExtra(EXTRA_COURSE_ID);
        goodsId = getIntent().getStringExtra(EXTRA_GOODS_ID);
        goodsName = getIntent().getStringExtra(EXTRA_GOODS_NAME);
        mGoodsStudyEndTime = getIntent().getLongExtra(EXTRA_GOODS_OUTDATE, 0);
        // A value of 0 is treated as no end time and stored as null; consumers convert null back
        // to 0L when passing it on.
        mGoodsStudyEndTime = mGoodsStudyEndTime == 0 ? null : mGoodsStudyEndTime;
        loadCourseTree();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing the pending requests stops callbacks that would otherwise touch views and maps
        // after the screen is gone.
        if (loadDisposable != null)
            loadDisposable.dispose();

        if (liveDisposable != null)
            liveDisposable.dispose();

        if (vodDisposable != null)
            vodDisposable.dispose();
        // Clearing the maps drops the references to entities and adapters held for row refreshes.
        userDownloads.clear();
        chapterAdapters.clear();
        positionByCourseId.clear();
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_classroom_pay_index;
    }

    /**
     * Rebuilds userDownloads from every entity the manager lists, keeping only those whose extras
     * carry an account_uid equal to the current account id. It runs at startup and after each
     * successful enqueue, so a rebound row can see a newly added task.
     */
    private void loadUserDownloads(){
        userDownloads.clear();
        String userId = UserCache.getAccountId();
        for (DownloadEntity entity: downloadManager.listAll()) {
            JSONObject object = entity.getExtras();
            if (object!=null){
                // Entities without extras, or whose account_uid differs or is missing, are
                // skipped.
                if (userId.equals(object.getString("account_uid"))){
                    userDownloads.put(entity.getTaskId(),entity);
                }
            }
        }
    }

    private void loadCourseTree() {
        // The tab bar is hidden before the tree arrives, and nothing in this class shows it again.
        mTabLayout.setVisibility(View.GONE);
        // Fetches the container tree for courseId on an IO thread and handles it on the main
        // thread; the callback changes the received list in place.
        FamousRepository.getInstance().fetchContainersByMode(courseId, null, true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<List<FamousService.NewContainer>>() {
                    @Override
                    public void onNext(List<FamousService.NewContainer> containers) {
                        // Filtering runs first so that the depth check and the adapters see only
                        // the kept nodes; it can remove every top-level container, which leaves
                        // the screen empty.
                        cleanCourseTree(containers);
                        if (containers != null && containers.size() > 0) {
                            // Depth is taken from the first container only, so its siblings are
                            // assumed to share its shape.
                            treeDepth = getTreeDepth(containers.get(0));
                            if (treeDepth == 4) {
                                // Four levels: the list is hidden and each top-level container
                                // becomes a pager tab.
                                if (mCourseRecycler != null) mCourseRecycler.setVisibility(View.GONE);
                                pruneEmptyLessons(containers);
                                setupCoursePager(containers);
                            } else if (treeDepth==3) {
                                if (mViewPager != null) mViewPager.setVisibility(View.GONE);
                                if (mCourseRecycler != null) mCourseRecycler.setVisibility(View.VISIBLE);
                                // Download updates are only observed in the list layouts; the
                                // pager branch does not subscribe here.
                                observeDownloads();
                                // The adapter has to exist before setData below. Pruning runs on
                                // the same list object the adapter then receives.
                                setupGroupList();
                                pruneEmptyLessons(containers);
                                groupAdapter.setData(containers);
                            }else if (treeDepth==2){
                                if (mViewPager != null) mViewPager.setVisibility(View.GONE);
                                if (mCourseRecycler != null) mCourseRecycler.setVisibility(View.VISIBLE);
                                observeDownloads();
                                setupFlatList();
                                // In two-level trees, groups with null children are dropped; a
                                // group with an empty list is kept.
                                pruneEmptyGroups(containers);
                                groupAdapter.setData(containers);
                            }

                        }
                    }
                });
    }

    /**
     * Each node on the first-child path whose children list is non-null adds one level. An empty
     * list still counts but ends the walk, so a root with children [] gives 2 and a root with null
     * children gives 1. Example: group → chapter → lesson with null children gives 3.
     */
    private int getTreeDepth(FamousService.NewContainer root) {
        int depth = 1;
        FamousService.NewContainer container = root;
        while (container.children != null) {
            depth += 1;
            if (container.children.size() > 0) {
                container = container.children.get(0);
            } else {
                break;
            }
        }

        return depth;
    }

    // 4级目录
    private void setupCoursePager(List<FamousService.NewContainer> containers) {
        // One fragment and one title are built per top-level container, in the same order, so tab
        // i shows container i.
        List<Fragment> fragments = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < containers.size(); i += 1) {
            titles.add(containers.get(i).name);
            // This is overwritten on each pass, so only the last container's name survives the
            // loop.
            courseType=containers.get(i).name;
            Fragment fragment = CourseDownloadFragment.newInstance();
            Bundle args = new Bundle();
            // The container's children go to the fragment as a parcelable list; the raw cast needs
            // children to be an ArrayList.
            args.putParcelableArrayList("stage_list", (ArrayList) containers.get(i).children);
            args.putString("course_id", courseId);
            args.putString("goods_name", goodsName);
            args.putString("goods_id", goodsId);
            args.putString("course_type",courseType);
            // The fragment receives 0 rather than null when no end time was passed.
            args.putLong("study_end_time", mGoodsStudyEndTime == null ? 0L : mGoodsStudyEndTime);
            fragment.setArguments(args);
            fragments.add(fragment);
        }

        // Fragments and titles go to the pager adapter together, which is why the two lists must
        // stay aligned.
        CollectPagerAdapter pagerAdapter = new CollectPagerAdapter(getSupportFragmentManager(), this, fragments, titles);
        mViewPager.setAdapter(pagerAdapter);
    }

   //3级目录
    private void setupGroupList() {
        // Three levels: each group row holds a chapter list, and each chapter row holds a lesson
        // list. A nested list is visible only while its parent's selected flag is set. Every bind
        // builds fresh nested adapters from the model lists.
        groupAdapter = new BaseListAdapter2<FamousService.NewContainer>(R.layout.adapter_download_course_group_item) {
            @Override
            public void onBindItem(ListViewHolder<FamousService.NewContainer> viewHolder, int pos) {
                final FamousService.NewContainer container = getItem(pos);
                viewHolder.setText(R.id.pay_index_group_name, container.name);
                final RecyclerView recyclerView = (RecyclerView) viewHolder.getView(R.id.classroom_index_child);

                final ImageView arrowView = (ImageView) viewHolder.getView(R.id.pay_index_group_arrow);
                final View lineView = viewHolder.getView(R.id.line);
                // An expanded row shows the nested list and the up arrow and hides the divider
                // line; a collapsed row does the reverse.
                if (container.selected) {
                    arrowView.setImageResource(R.drawable.icon_course_arrow_up);
                    recyclerView.setVisibility(View.VISIBLE);
                    lineView.setVisibility(View.GONE);
                } else {
                    arrowView.setImageResource(R.drawable.icon_course_arrow_down);
                    recyclerView.setVisibility(View.GONE);
                    lineView.setVisibility(View.VISIBLE);
                }
                // Built on every group bind directly over the group's children list, so expansion
                // flags stored on the chapter models survive the rebuild.
                final BaseListAdapter2<FamousService.NewContainer> adapter2 = new BaseListAdapter2<FamousService.NewContainer>(R.layout.adapter_download_course_chapter_item, container.children) {
                    @Override
                    public void onBindItem(final ListViewHolder<FamousService.NewContainer> viewHolder, final int pos) {
                        final FamousService.NewContainer chapter = getItem(pos);
                        RecyclerView   mLessonRecycler = (RecyclerView) viewHolder.getView(R.id.chapter_recycler);
                        viewHolder.setText(R.id.chapter_name,chapter.name);
                        final ImageView chapterArrow = (ImageView) viewHolder.getView(R.id.chapter_group_arrow);
                        if (chapter.selected) {
                            chapterArrow.setImageResource(R.drawable.icon_course_arrow_up);
                            mLessonRecycler.setVisibility(View.VISIBLE);
                        } else {
                            chapterArrow.setImageResource(R.drawable.icon_course_arrow_down);
                            mLessonRecycler.setVisibility(View.GONE);
                        }
                        // 只保留直播、录播课时
                        if(chapter.children!=null){
                            // The removal changes chapter.children itself and runs before the
                            // lesson adapter is created, so the adapter's item count already
                            // excludes the dropped lessons; later binds find nothing left to
                            // remove.
                            Iterator<FamousService.NewContainer> lessonIt = chapter.children.iterator();
                            while (lessonIt.hasNext()) {
                                FamousService.NewContainer lesson = lessonIt.next();
                                if (lesson.type.intValue() != 1
                                        && lesson.type.intValue() != 2
                                        && lesson.type.intValue() != 10
                                        && lesson.type.intValue() != 11) {
                                    lessonIt.remove();
                                }
                            }
                        }

                        final BaseListAdapter2<FamousService.NewContainer> lessonAdapter = new BaseListAdapter2<FamousService.NewContainer>(R.layout.adapter_download_course_item, chapter.children) {
                            @Override
                            public void onBindItem(final ListViewHolder<FamousService.NewContainer> viewHolder, final int pos) {
                                final FamousService.NewContainer lesson = getItem(pos);
                                TextView nameView = (TextView) viewHolder.getView(R.id.name);
                                TextView completedTv = (TextView) viewHolder.getView(R.id.download_completed);
                                TextView timeView = (TextView) viewHolder.getView(R.id.time);
                                TextView downloadStatusView = (TextView) viewHolder.getView(R.id.download_status);
                                // Types 1 and 10 share one title format, and types 2 and 11 share
                                // another.
                                if (lesson.type.intValue() == 1 || lesson.type.intValue() ==10) {
                                    nameView.setText(getResources().getString(R.string.course_live_title, lesson.name));
                                } else if (lesson.type.intValue() == 2 || lesson.type.intValue() ==11) {
                                    nameView.setText(getResources().getString(R.string.course_back_title, lesson.name));
                                }else if (lesson.type.intValue() == 5) {
                                    nameView.setText(getResources().getString(R.string.course_text_title, lesson.name));
                                } else if (lesson.type.intValue() == 6) {
                                    nameView.setText(getResources().getString(R.string.course_exe_title, lesson.name));
                                }

                                // Attaches this user's entity for the lesson, found by lesson id
                                // in the task-id map; with no entity, status becomes 0.
                                lesson.download = userDownloads.get(lesson.id);
                                // Recorded so that refreshDownloadItem and enqueueDownload can
                                // notify this exact row; pos is the index within this chapter's
                                // list.
                                positionByCourseId.put(lesson.id,pos);
                                final int status = lesson.download == null ? 0 : lesson.download.getTaskState();
                                // Status 8 swaps the button for the completed label and hides the
                                // time line. Otherwise the button appears only for types 1, 2, 10
                                // and 11.
                                if (status == 8) {
                                    downloadStatusView.setVisibility(View.GONE);
                                    completedTv.setVisibility(View.VISIBLE);
                                    timeView.setVisibility(View.GONE);
                                } else {
                                    if (lesson.type.intValue() == 1
                                            || lesson.type.intValue() == 2
                                            || lesson.type.intValue() == 10
                                            || lesson.type.intValue() == 11) {
                                        downloadStatusView.setVisibility(View.VISIBLE);
                                        completedTv.setVisibility(View.GONE);

                                    } else {
                                        downloadStatusView.setVisibility(View.GONE);
                                        completedTv.setVisibility(View.GONE);
                                    }
                                }

                                //不可下载
                                if (lesson.type.intValue() == 1
                                || lesson.type.intValue()==10) {
                                    // This runs after the visibility logic above, and the switch
                                    // below never changes the button's visibility, so types 1 and
                                    // 10 never show the button whatever their status.
                                    downloadStatusView.setVisibility(View.GONE);
                                }


                                // Sets the button's label and colours and the time line for each
                                // status; the text is set even when the button is hidden. Status 2
                                // has no case and changes nothing here.
                                switch (status) {
                                    case 0:

                                        downloadStatusView.setText(getString(R.string.offline_course_download));
                                        downloadStatusView.setBackground(getResources().getDrawable(R.drawable.rectangle_round_ca4b61_2));
                                        downloadStatusView.setTextColor(getResources().getColor(R.color.color_ffffff));
                                        timeView.setVisibility(View.GONE);

                                        break;
                                    case 1:
                                        downloadStatusView.setText(getString(R.string.offline_course_waite));


                                        downloadStatusView.setBackground(getResources().getDrawable(R.drawable.rectangle_round_solid_999999_2));
                                        downloadStatusView.setTextColor(getResources().getColor(R.color.gray_800));

                                        timeView.setTextColor(getResources().getColor(R.color.gray_800));
                                        timeView.setVisibility(View.VISIBLE);
                                        timeView.setText("0KB");

                                        break;
                                    case 3:
                                        downloadStatusView.setText(getString(R.string.offline_course_pause));
                                        downloadStatusView.setBackground(getResources().getDrawable(R.drawable.rectangle_round_solid_277bbf_2));
                                        downloadStatusView.setTextColor(getResources().getColor(R.color.color_277bbf));

                                        timeView.setVisibility(View.VISIBLE);
                                        timeView.setTextColor(getResources().getColor(R.color.color_277bbf));
                                        // The progress line shows the downloaded and total sizes
                                        // formatted by FormatUtil. lesson.download is non-null
                                        // here because a nonzero status only comes from an entity.
                                        timeView.setText("正在下载：" + FormatUtil.formatFileSize(lesson.download.downloadedSize) + "/"
                                                + FormatUtil.formatFileSize(lesson.download.getTaskSize()));
                                        break;
                                    case 4:
                                        downloadStatusView.setText(getString(R.string.offline_course_retry));
                                        downloadStatusView.setBackground(getResources().getDrawable(R.drawable.rectangle_round_ca4b61_2));
                                        downloadStatusView.setTextColor(getResources().getColor(R.color.color_ffffff));

                                        timeView.setVisibility(View.VISIBLE);
                                        timeView.setTextColor(getResources().getColor(R.color.color_ca4b61));
                                        timeView.setText("下载出错");
                                        break;
                                    case 5:
                                        downloadStatusView.setText(getString(R.string.offline_course_download));

                                        downloadStatusView.setBackground(getResources().getDrawable(R.drawable.rectangle_round_ca4b61_2));
                                        downloadStatusView.setTextColor(getResources().getColor(R.color.color_ffffff));

                                        timeView.setVisibility(View.VISIBLE);
                                        timeView.setTextColor(getResources().getColor(R.color.gray_800));
                                        timeView.setText(getString(R.string.offline_course_pause_ing));
                                        break;
                                    case 6:
                                    case 7:
                                        downloadStatusView.setText(getString(R.string.offline_course_retry));

                                        downloadStatusView.setBackground(getResources().getDrawable(R.drawable.rectangle_round_ca4b61_2));
                                        downloadStatusView.setTextColor(getResources().getColor(R.color.color_ffffff));

                                        timeView.setVisibility(View.GONE);

                                        break;
                                    case 8:
                                        timeView.setVisibility(View.GONE);
                                        break;
                                    default:
                                        break;
                                }
                                downloadStatusView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // For types 2 and 11, taskStartTime is read as a
                                        // millisecond timestamp; tapping before that time shows a
                                        // toast and nothing else happens.
                                        if (lesson.type.intValue() == 2
                                                || lesson.type.intValue() ==11) {

                                            // An empty start time is replaced by "1000", meaning
                                            // 1000 ms after the epoch, so the comparison always
                                            // passes. For example, any current time above 1000
                                            // gives canDown true. The replacement is written into
                                            // the lesson model, so later taps skip this branch.
                                            if(TextUtils.isEmpty(lesson.taskStartTime) || lesson.taskStartTime.length()==0){
                                                //直播录播没返回时间的话直接下载
                                                lesson.taskStartTime="1000";
                                            }
                                            // taskStartTime 表示开播时间，未开播前不可下载
                                            boolean canDown=System.currentTimeMillis() >= Long.parseLong(lesson.taskStartTime);
                                            if(!canDown){
                                                ToastUtils.show(DownloadCourseActivity.this, getString(R.string.video_not_start));
                                                return;
                                            }
                                        }
                                        // Every tap that passes the time check is tracked,
                                        // whatever the status.
                                        trackDownloadClick();
                                        // Acts on the status captured at bind time. States 1 to 3
                                        // call updateTask and set the entity to 6; states 4 to 7
                                        // call stopTask and set it to 1; state 0 starts a new
                                        // download; state 8 removes the task and sets it to 0.
                                        // Setting the state locally and notifying redraws the row
                                        // from the new value right away.
                                        switch (status) {
                                            case 1:
                                            case 2:
                                            case 3:
                                                downloadManager.updateTask(lesson.download);
                                                lesson.download.setTaskState(6);
                                                notifyItemChanged(pos);
                                                break;
                                            case 4:
                                            case 5:
                                            case 6:
                                            case 7:
                                                downloadManager.stopTask(lesson.download);
                                                lesson.download.setTaskState(1);
                                                notifyItemChanged(pos);
                                                break;
                                            case 0:
                                                // 下载
                                                downloadLesson(container, chapter, lesson);
                                                break;
                                            case 8:
                                            downloadManager.removeTask(lesson.download);
                                            lesson.download.setTaskState(0);
                                            notifyItemChanged(pos);
                                                break;
                                            default:
                                                break;
                                        }
                                    }

                                });
                            }
                        };
                        // Each chapter bind attaches a new lesson adapter to the chapter's own
                        // recycler.
                        mLessonRecycler.setAdapter(lessonAdapter);
                        // Overwrites any earlier adapter for this chapter id, so refreshes go to
                        // the adapter most recently attached for it.
                        chapterAdapters.put(chapter.id, lessonAdapter);
                    }
                };
                // Tapping a chapter toggles its selected flag and rebinds only that chapter row,
                // which also rebuilds its lesson adapter.
                adapter2.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int pos) {
                        FamousService.NewContainer container = adapter2.getItem(pos);
                        container.selected = !container.selected;
                        adapter2.notifyItemChanged(pos);
                    }
                });
                recyclerView.setAdapter(adapter2);
            }
        };
        // Tapping a group toggles its flag and rebinds the row; chapter flags survive because they
        // live on the models, not the adapters.
        groupAdapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                FamousService.NewContainer group = groupAdapter.getItem(pos);
                group.selected = !group.selected;
                groupAdapter.notifyItemChanged(pos);
            }
        });
        mCourseRecycler.setAdapter(groupAdapter);
    }

    /**
     * Replaces any earlier subscription so that only one listener refreshes rows; each emitted
     * entity is handled on the main thread by refreshDownloadItem.
     */
    private void observeDownloads(){
        if (loadDisposable != null)
            loadDisposable.dispose();

        loadDisposable = downloadManager.observeAll().subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<DownloadEntity>() {
                    @Override
                    public void accept(DownloadEntity entity) throws Exception {
                        refreshDownloadItem(entity);
                    }
                });
    }

    //2级目录
    private void setupFlatList() {
        // Two levels: each group row lists its lessons directly, so the group also stands in for
        // the chapter in adapter keys, extras and download names.
        groupAdapter = new BaseListAdapter2<FamousService.NewContainer>(R.layout.adapter_download_course_group_item) {
            @Override
            public void onBindItem(ListViewHolder<FamousService.NewContainer> viewHolder, int pos) {
                final FamousService.NewContainer container = getItem(pos);
                // A group with null children hides its header layout.
                if(container.children!=null){
                    viewHolder.setVisible(R.id.pay_index_group_layout,true);
                }else{
                    viewHolder.setVisible(R.id.pay_index_group_layout,false);
                }
                viewHolder.setText(R.id.pay_index_group_name,container.name);
                final RecyclerView  mLessonRecycler = (RecyclerView) viewHolder.getView(R.id.classroom_index_child);
                final ImageView arrowView = (ImageView) viewHolder.getView(R.id.pay_index_group_arrow);
                final View lineView = viewHolder.getView(R.id.line);
                if (container.selected) {
                    arrowView.setImageResource(R.drawable.icon_course_arrow_up);
                    mLessonRecycler.setVisibility(View.VISIBLE);
                    lineView.setVisibility(View.GONE);
                } else {
                    arrowView.setImageResource(R.drawable.icon_course_arrow_down);
                    mLessonRecycler.setVisibility(View.GONE);
                    lineView.setVisibility(View.VISIBLE);
                }
                // 只保留直播、录播课时
                if(container.children!=null){
                    // Same lesson filter as in the three-level list; it changes container.children
                    // before the lesson adapter is built over that list.
                    Iterator<FamousService.NewContainer> lessonIt = container.children.iterator();
                    while (lessonIt.hasNext()) {
                        FamousService.NewContainer lesson = lessonIt.next();
                        if (lesson.type.intValue() != 1
                                && lesson.type.intValue() != 2
                                && lesson.type.intValue() != 10
                                && lesson.type.intValue() != 11) {
                            lessonIt.remove();
                        }
                    }
                }
                final BaseListAdapter2<FamousService.NewContainer> adapter2 = new BaseListAdapter2<FamousService.NewContainer>(R.layout.adapter_download_course_item, container.children) {
                    @Override
                    public void onBindItem(final ListViewHolder<FamousService.NewContainer> viewHolder, final int pos) {
                        final FamousService.NewContainer lesson = getItem(pos);
                        TextView nameView = (TextView) viewHolder.getView(R.id.name);
                        TextView completedTv = (TextView) viewHolder.getView(R.id.download_completed);
                        View line = viewHolder.getView(R.id.line);
                        // Rows in this layout draw their divider line as transparent.
                        line.setBackgroundColor(getResources().getColor(R.color.transparent));
                        TextView timeView = (TextView) viewHolder.getView(R.id.time);
                        TextView downloadStatusView = (TextView) viewHolder.getView(R.id.download_status);
                        if (lesson.type.intValue() == 1 ||lesson.type.intValue() ==10) {
                            nameView.setText(getResources().getString(R.string.course_live_title, lesson.name));
                        } else if (lesson.type.intValue() == 2 ||lesson.type.intValue() ==11 ) {
                            nameView.setText(getResources().getString(R.string.course_back_title, lesson.name));
                        }  else if (lesson.type.intValue() == 5) {
                            nameView.setText(getResources().getString(R.string.course_text_title, lesson.name));
                        } else if (lesson.type.intValue() == 6) {
                            nameView.setText(getResources().getString(R.string.course_exe_title, lesson.name));
                        }
                        // The time line starts visible only for types 1 and 2. The status checks
                        // and switch below override this for every status except 2 and any value
                        // without a case.
                        if(lesson.type.intValue()==1 || lesson.type.intValue()==2){
                            timeView.setVisibility(View.VISIBLE);
                        }else{
                            timeView.setVisibility(View.GONE);
                        }
                        lesson.download = userDownloads.get(lesson.id);
                        // Row position within this group's list, used by the refresh paths to
                        // notify this row.
                        positionByCourseId.put(lesson.id,pos);
                        final int status = lesson.download == null ? 0 : lesson.download.getTaskState();
                        // Same visibility rule as the three-level rows: status 8 shows the
                        // completed label, and other statuses show the button only for types 1, 2,
                        // 10 and 11.
                        if (status == 8) {
                            downloadStatusView.setVisibility(View.GONE);
                            completedTv.setVisibility(View.VISIBLE);
                            timeView.setVisibility(View.GONE);
                        } else {
                            if (lesson.type.intValue() == 1
                                    || lesson.type.intValue() == 2
                                    || lesson.type.intValue() == 10
                                    || lesson.type.intValue() == 11) {
                                downloadStatusView.setVisibility(View.VISIBLE);
                                completedTv.setVisibility(View.GONE);

                            } else {
                                downloadStatusView.setVisibility(View.GONE);
                                completedTv.setVisibility(View.GONE);
                            }
                        }
                        //不可下载
                        if (lesson.type.intValue() == 1
                                ||lesson.type.intValue() == 10) {
                            // Runs after the visibility logic above, so types 1 and 10 never show
                            // the button.
                            downloadStatusView.setVisibility(View.GONE);
                        }


                        // Same label and colour mapping as the three-level rows; status 2 has no
                        // case.
                        switch (status) {
                            case 0:
                                downloadStatusView.setText(getString(R.string.offline_course_download));
                                downloadStatusView.setBackground(getResources().getDrawable(R.drawable.rectangle_round_ca4b61_2));
                                downloadStatusView.setTextColor(getResources().getColor(R.color.color_ffffff));
                                timeView.setVisibility(View.GONE);

                                break;
                            case 1:
                                downloadStatusView.setText(getString(R.string.offline_course_waite));
                                downloadStatusView.setBackground(getResources().getDrawable(R.drawable.rectangle_round_solid_999999_2));
                                downloadStatusView.setTextColor(getResources().getColor(R.color.gray_800));

                                timeView.setTextColor(getResources().getColor(R.color.gray_800));
                                timeView.setVisibility(View.VISIBLE);
                                timeView.setText("0KB");

                                break;
                            case 3:
                                downloadStatusView.setText(getString(R.string.offline_course_pause));
                                downloadStatusView.setBackground(getResources().getDrawable(R.drawable.rectangle_round_solid_277bbf_2));
                                downloadStatusView.setTextColor(getResources().getColor(R.color.color_277bbf));

                                timeView.setVisibility(View.VISIBLE);
                                timeView.setTextColor(getResources().getColor(R.color.color_277bbf));
                                // lesson.download is non-null here because status 3 comes only
                                // from an entity.
                                timeView.setText("正在下载：" + FormatUtil.formatFileSize(lesson.download.downloadedSize) + "/"
                                        + FormatUtil.formatFileSize(lesson.download.getTaskSize()));
                                break;
                            case 4:
                                downloadStatusView.setText(getString(R.string.offline_course_retry));
                                downloadStatusView.setBackground(getResources().getDrawable(R.drawable.rectangle_round_ca4b61_2));
                                downloadStatusView.setTextColor(getResources().getColor(R.color.color_ffffff));

                                timeView.setVisibility(View.VISIBLE);
                                timeView.setTextColor(getResources().getColor(R.color.color_ca4b61));
                                timeView.setText("下载出错");
                                break;
                            case 5:
                                downloadStatusView.setText(getString(R.string.offline_course_download));
                                downloadStatusView.setBackground(getResources().getDrawable(R.drawable.rectangle_round_ca4b61_2));
                                downloadStatusView.setTextColor(getResources().getColor(R.color.color_ffffff));

                                timeView.setVisibility(View.VISIBLE);
                                timeView.setTextColor(getResources().getColor(R.color.gray_800));
                                timeView.setText(getString(R.string.offline_course_pause_ing));
                                break;
                            case 6:
                            case 7:
                                downloadStatusView.setText(getString(R.string.offline_course_retry));
                                downloadStatusView.setBackground(getResources().getDrawable(R.drawable.rectangle_round_ca4b61_2));
                                downloadStatusView.setTextColor(getResources().getColor(R.color.color_ffffff));

                                timeView.setVisibility(View.GONE);

                                break;
                            case 8:
                                timeView.setVisibility(View.GONE);
                                break;
                            default:
                                break;
                        }
                        downloadStatusView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Same start-time gate as the three-level rows; an empty time
                                // becomes "1000", so the check passes.
                                if (lesson.type.intValue() == 2 ||
                                        lesson.type.intValue() ==11) {

                                    if(TextUtils.isEmpty(lesson.taskStartTime) || lesson.taskStartTime.length()==0){
                                        //直播录播没返回时间的话直接下载
                                        lesson.taskStartTime="1000";
                                    }
                                    // taskStartTime 表示开播时间，未开播前不可下载
                                    boolean canDown=System.currentTimeMillis() >= Long.parseLong(lesson.taskStartTime);
                                    if(!canDown){
                                        ToastUtils.show(DownloadCourseActivity.this, getString(R.string.video_not_start));
                                        return;
                                    }
                                }
                                trackDownloadClick();
                                // Same transitions as the three-level rows, based on the status
                                // captured when this row was bound.
                                switch (status) {
                                    case 1:
                                    case 2:
                                    case 3:
                                        downloadManager.updateTask(lesson.download);
                                        lesson.download.setTaskState(6);
                                        notifyItemChanged(pos);
                                        break;
                                    case 4:
                                    case 5:
                                    case 6:
                                    case 7:
                                        downloadManager.stopTask(lesson.download);
                                        lesson.download.setTaskState(1);
                                        notifyItemChanged(pos);
                                        break;
                                    // The group is passed as both group and chapter, so the
                                    // enqueued chapter id is the group id, which is this adapter's
                                    // key in chapterAdapters. The lesson key then repeats the
                                    // group name, for example "G_@_A_#_A_$_C".
                                    case 0:
                                        // 下载
                                        downloadLesson(container, container, lesson);
                                        break;
                                    case 8:
                                        downloadManager.removeTask(lesson.download);
                                        lesson.download.setTaskState(0);
                                        notifyItemChanged(pos);
                                        break;
                                    default:
                                        break;
                                }
                            }

                        });
                    }
                };
                mLessonRecycler.setAdapter(adapter2);
                // Keyed by group id, matching the chapter id that downloads from this list carry.
                chapterAdapters.put(container.id,adapter2);
            }
        };
        // Tapping a group toggles its flag and rebinds the row, which rebuilds its lesson adapter.
        groupAdapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                FamousService.NewContainer group = groupAdapter.getItem(pos);
                group.selected = !group.selected;
                groupAdapter.notifyItemChanged(pos);
            }
        });
        mCourseRecycler.setAdapter(groupAdapter);
    }

    /**
     * Sends an analytics event with the page as its source property; any exception while building
     * or sending it is printed and ignored, so the tap still goes ahead.
     */
    final void trackDownloadClick(){
        try {
            org.json.JSONObject param = new org.json.JSONObject();
            param.put("下载来源","我的课程下载页面");
            ZhugeSDK.getInstance().track(this,"点击“下载”图标",param);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Chooses a lookup by lesson type: type 1 fetches live-room details, type 2 fetches
     * recorded-video details, type 11 fetches play info, type 10 only shows a toast, and other
     * types do nothing. Each enqueuing path first shows the mobile-network dialog and builds the
     * key goodsName_@_group_#_chapter_$_lesson, for example "G_@_A_#_B_$_C". The dialog's second
     * runnable is empty.
     */
    final void downloadLesson(final FamousService.NewContainer group,final FamousService.NewContainer chapter, final FamousService.NewContainer lesson){

        if (lesson.type.intValue() == 1) {

            // Disposing the previous live lookup means only the latest tap's result is handled.
            if (liveDisposable != null) liveDisposable.dispose();
            classroomRepository.getLiveElement(lesson.id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CommonSubscriber<FamousService.LiveRoom>() {
                        @Override
                        public void onNext(final FamousService.LiveRoom liveRoom) {
                            // Both values stay 0 when the field is missing or not all digits.
                            long startTime = 0;
                            long endTime = 0;
                            // Without a playback number nothing is queued and a toast explains
                            // why: before startTime it says not started, after endTime it says no
                            // playback, and otherwise it says live now. A missing endTime stays 0,
                            // so for example startTime "100", an empty endTime and server time 500
                            // give the no-playback toast, since 500 > 0.
                            if (TextUtils.isEmpty(liveRoom.playbackNum)) {
                                if (liveRoom != null) {
                                    if (!TextUtils.isEmpty(liveRoom.startTime)) {
                                        if (TextUtils.isDigitsOnly(liveRoom.startTime)) {
                                            long parsedStart = Long.parseLong(liveRoom.startTime);
                                            startTime = parsedStart;
                                        }
                                    }

                                    if (!TextUtils.isEmpty(liveRoom.endTime)) {
                                        if (TextUtils.isDigitsOnly(liveRoom.endTime)) {
                                            long parsedEnd = Long.parseLong(liveRoom.endTime);
                                            endTime = parsedEnd;
                                        }
                                    }
                                }
                                // This check uses server time, whereas the click handler's
                                // start-time gate uses the device clock.
                                long serverTime = ServerConfig.getServerTime();
                                if (serverTime < startTime) {
                                    ToastUtils.show(DownloadCourseActivity.this, "直播未开始");
                                } else if (serverTime > endTime) {
                                    ToastUtils.show(DownloadCourseActivity.this, "当前直播课程无回放");
                                } else {
                                    ToastUtils.show(DownloadCourseActivity.this, "当前课程直播中");
                                }
                            } else {
                                // With a playback number, the task is queued as type 2, using the
                                // playback number as task id and the room's web password as play
                                // token.
                                NetworkDialogs.showMobileNetworkDialog(DownloadCourseActivity.this, true, new Runnable() {
                                    @Override
                                    public void run() {
                                        String lessonKey = goodsName + "_@_" + group.name + "_#_" + chapter.name + "_$_" + lesson.name;
                                        // Long.parseLong needs goodsId to be a numeric string.
                                        enqueueDownload(liveRoom.playbackNum, Long.parseLong(goodsId), group.id, lesson.id, courseType, chapter.id, lessonKey, false,
                                                2,liveRoom.playbackWebPwd,false, mGoodsStudyEndTime == null ? 0L : mGoodsStudyEndTime,null,null);

                                    }
                                }, new Runnable() {
                                    @Override
                                    public void run() {

                                    }
                                });

                            }
                        }

                        @Override
                        public void onSubscribe(Disposable disposable) {
                            super.onSubscribe(disposable);
                            // Stored so that the next live lookup or onDestroy can dispose it.
                            liveDisposable = disposable;
                        }
                    });

        } else if (lesson.type.intValue() == 2) {

            // Disposing the previous recorded lookup means only the latest tap's result is
            // handled.
            if (vodDisposable != null) vodDisposable.dispose();
            classroomRepository.getRecordedElement(lesson.id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CommonSubscriber<FamousService.RecordedVideo>() {
                        @Override
                        public void onNext(FamousService.RecordedVideo recordedVideo) {
                            // A final copy so the anonymous runnable can capture it.
                            final FamousService.RecordedVideo finalVideo = recordedVideo;
                            NetworkDialogs.showMobileNetworkDialog(DownloadCourseActivity.this, true, new Runnable() {
                                @Override
                                public void run() {
                                    String lessonKey = goodsName + "_@_" + group.name + "_#_" + chapter.name + "_$_" + lesson.name;
                                    String videoUrl = finalVideo.vid;
                                    // When the string contains "vid", the id is taken between
                                    // "vid=" and "&siteid=", so for example "p?vid=abc&siteid=1"
                                    // gives "abc"; this needs both markers to be present.
                                    // Otherwise the string is used as is.
                                    String vId = videoUrl.contains("vid") ? videoUrl.substring(videoUrl.indexOf("vid=") + 4, videoUrl.indexOf("&siteid=")) : videoUrl;
                                    // Queued as type 1 with the video's own id as vId and its
                                    // encryption flag, and no play token.
                                    enqueueDownload(vId,  Long.parseLong(goodsId),group.id,finalVideo.id,courseType, chapter.id,lessonKey,
                                            finalVideo.encryption, 1,null,false, mGoodsStudyEndTime == null ? 0L : mGoodsStudyEndTime,null,null);
                                }
                            }, new Runnable() {
                                @Override
                                public void run() {

                                }
                            });

                        }

                        @Override
                        public void onSubscribe(Disposable disposable) {
                            super.onSubscribe(disposable);
                            // Stored so that the next recorded lookup or onDestroy can dispose it.
                            vodDisposable = disposable;
                        }
                    });

        }else if(lesson.type.intValue() == 10){
            // Type 10 lessons are only reported as not downloadable.
            ToastUtils.show(this, "直播素材不可下载");
        }else if(lesson.type.intValue() == 11){
            // Type 11 needs both a token and a vid from the play info; if either is missing, a
            // toast reports the failure and nothing is queued.
            FamousRepository.getInstance().fetchCourseInfo(lesson.id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            new CommonSubscriber<FamousService.VideoPlayInfo>() {
                                @Override
                                public void onNext(FamousService.VideoPlayInfo playInfo) {
                                    if (playInfo.token != null && playInfo.vid != null) {
                                        NetworkDialogs.showMobileNetworkDialog(DownloadCourseActivity.this, true, new Runnable() {
                                            @Override
                                            public void run() {
                                                String lessonKey = goodsName + "_@_" + group.name + "_#_" + chapter.name + "_$_" + lesson.name;
                                                String vId = playInfo.vid;
                                                // Queued as type 3, with the vid as task id and the
                                                // token as play token.
                                                enqueueDownload(vId,  Long.parseLong(goodsId),group.id,lesson.id,courseType, chapter.id,lessonKey,
                                                        false, 3,playInfo.token,false, mGoodsStudyEndTime == null ? 0L : mGoodsStudyEndTime,null,null);
                                            }
                                        }, new Runnable() {
                                            @Override
                                            public void run() {

                                            }
                                        });
                                    } else {
                                        ToastUtils.show(DownloadCourseActivity.this, "添加下载出错,请稍后再试");
                                    }
                                }
                                @Override
                                public void onSubscribe(Disposable disposable) {
                                    super.onSubscribe(disposable);
                                }
                            }
                    );
        }
    }

    /**
     * Hands one task to DownloadManager.downloadVideo, collects whatever it emits into a list, and
     * handles that list on the main thread. A progress dialog is shown on subscribe and dismissed
     * on completion or error. A DownloadException is reported as a storage shortage, and other
     * errors go to the base subscriber.
     */
    final void enqueueDownload(String taskId, long goodsId,
                               String courseId,
                               String vId,
                               String vType,
                               String chapterId,
                               String lessonKey,
                                boolean encrypted,
                                int taskType,
                                String playToken,
                                boolean muted,
                                long expireTime,
                                String resType,
                               String fileLength){
        DownloadManager.getInstance().downloadVideo(
                Observable.just(taskId),
                goodsId,
                courseId,
                vId,
                vType,
                chapterId,
                lessonKey,
                encrypted,
                taskType,
                playToken,
                muted,
                expireTime,resType,fileLength,"")
                .toList()
                .toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<List<DownloadEntity>>() {
                    @Override
                    public void onNext(List<DownloadEntity> downloadEntities) {
                        // Reloads userDownloads so that the row, when rebound, reads the newly
                        // created entity.
                        loadUserDownloads();

                        // Only the first emitted entity picks the row: its COURSE_CHAPTER_ID extra
                        // selects the adapter, and its task id selects the position. The success
                        // toast appears only when at least one entity was emitted.
                        if(downloadEntities!=null && downloadEntities.size()>0){
                            DownloadEntity entity = downloadEntities.get(0);
                            entity.getTaskName();
                            JSONObject object = entity.getExtras();
                            String chapterId = "";
                            if (object!=null){
                                chapterId = object.getString("COURSE_CHAPTER_ID");
                            }
                            BaseListAdapter2 adapter2 = chapterAdapters.get(chapterId);
                            if (adapter2!=null){
                                adapter2.notifyItemChanged(positionByCourseId.get(entity.getTaskId()));
                            }
                            ToastUtils.show(DownloadCourseActivity.this,"添加成功");
                        }

                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // Completion follows onNext, so the dialog closes after the row refresh.
                        DownloadCourseActivity.this.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable error) {
                        DownloadCourseActivity.this.dismissProgressDialog();
                        // A DownloadException gets its own storage message instead of the base
                        // subscriber's handling.
                        if (error instanceof DownloadException) {
                            ToastUtils.show(DownloadCourseActivity.this, "存储空间不够");
                        } else {
                            super.onError(error);
                        }
                    }

                    @Override
                    public void onServerError(int code, @NonNull ErrorResponse response) {
                        super.onServerError(code, response);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        // Shown before the work starts. Both onComplete and onError dismiss it, so
                        // it stays up for the whole request.
                        DownloadCourseActivity.this.showProgressDialog("加载中");
                    }
                });
    }

    /**
     * description: 删除没有列表的分组
     */
    private void pruneEmptyGroups(List<FamousService.NewContainer> newContainers) {
        // Collects the groups whose children are null first, then removes them in one removeAll
        // call, so the list is not changed while it is being indexed. An exception before
        // removeAll leaves the list unchanged.
        try {
            List<FamousService.NewContainer> containers = new ArrayList<>();
            for (int i = 0; i < newContainers.size(); i++) {
                if (newContainers.get(i).children == null) {
                    containers.add(newContainers.get(i));
                }
            }
            newContainers.removeAll(containers);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Acts only when there is exactly one top-level container, removing its direct children whose
     * own children are null; with several containers the list is untouched. If that container's
     * children list is null, the exception is printed and nothing is removed.
     */
    private void pruneEmptyLessons(List<FamousService.NewContainer> newContainers) {
        try{
            if (newContainers.size() == 1) {
                List<FamousService.NewContainer> containers = new ArrayList<>();
                for (int i = 0; i < newContainers.get(0).children.size(); i++) {
                    if (newContainers.get(0).children.get(i).children == null) {
                        containers.add(newContainers.get(0).children.get(i));
                    }
                }
                newContainers.get(0).children.removeAll(containers);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //过滤脏数据
    private void cleanCourseTree(List<FamousService.NewContainer> containers){
        try {
            Iterator<FamousService.NewContainer> containerIterator = containers.iterator();
            while (containerIterator.hasNext()){
                FamousService.NewContainer container = containerIterator.next();
                // Top-level entries that are null or have null children are dropped outright.
                if (container == null || container.children == null){
                    containerIterator.remove();
                    continue;
                }
                // The count starts at the number of children and drops with each removal; at 0 the
                // container is removed as well. Example: children [unnamed type 2, type 4 with
                // null children] go 2 → 1 → 0, so the container goes. An empty children list
                // starts at 0 and is removed too.
                int remainChildrenCount = container.children.size();
                Iterator<FamousService.NewContainer> childContainerIterator = container.children.iterator();
                while (childContainerIterator.hasNext()){
                    FamousService.NewContainer childContainer = childContainerIterator.next();
                    // Every test checks for null first, so null children are kept and still
                    // counted.
                    if (childContainer !=null && childContainer.type.intValue() == 2 && childContainer.name == null){
                        remainChildrenCount --;
                        childContainerIterator.remove();
                    }else if (childContainer !=null && childContainer.type.intValue() == 8 && childContainer.children == null){
                        remainChildrenCount --;
                        childContainerIterator.remove();
                    }else if (childContainer !=null && childContainer.type.intValue() == 4 && childContainer.children == null){
                        remainChildrenCount --;
                        childContainerIterator.remove();
                    }else if (childContainer !=null && childContainer.type.intValue() == 8 && childContainer.children != null){
                        // For a type 8 child, only type 4 grandchildren with null children are
                        // removed; if none remain, including when the list started empty, the
                        // child itself is removed.
                        int subRemainingCount = childContainer.children.size();
                        Iterator<FamousService.NewContainer> subChildIterator = childContainer.children.iterator();
                        while (subChildIterator.hasNext()){
                            FamousService.NewContainer subChild = subChildIterator.next();
                            if ( subChild != null && subChild.type.intValue() == 4 && subChild.children == null){
                                subRemainingCount--;
                                subChildIterator.remove();
                            }
                        }
                        // 子节点已全部删除
                        if (subRemainingCount == 0){
                            remainChildrenCount --;
                            childContainerIterator.remove();
                        }
                    }else if (childContainer !=null && childContainer.type.intValue() == 4 && childContainer.children != null){
                        // For a type 4 child, only unnamed type 2 grandchildren are removed; the
                        // same rule removes the child once nothing is left.
                        int subRemainingCount = childContainer.children.size();
                        Iterator<FamousService.NewContainer> subChildIterator = childContainer.children.iterator();
                        while (subChildIterator.hasNext()){
                            FamousService.NewContainer subChild = subChildIterator.next();
                            if ( subChild != null && subChild.type.intValue() == 2 && subChild.name == null){
                                subRemainingCount--;
                                subChildIterator.remove();
                            }
                        }
                        // 子节点已全部删除
                        if (subRemainingCount == 0){
                            remainChildrenCount --;
                            childContainerIterator.remove();
                        }
                    }
                }
                // 子节点已全部删除
                if (remainChildrenCount ==0){
                    containerIterator.remove();
                }
            }
        }catch (Exception e){
            // An exception, such as one from calling intValue on a null type, stops filtering
            // where it occurred; removals made before that point remain.
            e.printStackTrace();
        }
    }

    /**
     * Finds the lesson adapter by the entity's COURSE_CHAPTER_ID extra and the row by the entity's
     * task id in positionByCourseId, then rebinds that row; an unknown adapter or position is
     * ignored. The rebind reads state from userDownloads, not from the emitted entity.
     */
    private void refreshDownloadItem(DownloadEntity entity) {
        JSONObject object = entity.getExtras();
        String chapterId = "";
        if (object!=null){
            chapterId = object.getString("COURSE_CHAPTER_ID");
        }
        BaseListAdapter2 adapter2 = chapterAdapters.get(chapterId);
        if (adapter2!=null && positionByCourseId.get(entity.getTaskId())!=null){
            adapter2.notifyItemChanged(positionByCourseId.get(entity.getTaskId()));
        }
    }
}
