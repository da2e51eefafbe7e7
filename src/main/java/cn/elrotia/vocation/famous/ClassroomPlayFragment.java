/*
 * Loads a course's syllabus tree and starts whichever lesson the learner taps. onViewCreated reads
 * the arguments and, when no goods id was given, first resolves one with getCourseGoods;
 * loadSections then fetches study records and hands over to loadContainers. loadContainers
 * measures the tree's depth with countLevels, runs resolveCurrentPosition and builds
 * ClassroomStageFragment tabs (4 levels), a KnowledgePointAdapter list (3) or a
 * PayIndexGroupAdapter list (2). The adapters and click listeners of this package call back into
 * playVideoContainer, playTextContainer, playExerciseContainer and playContainer, which check
 * expiry, login and purchase before opening a player, book page, exercise page or live room.
 * Request Disposables kept in fields are released in onDestroyView.
 */
package cn.elrotia.vocation.famous;

import cn.elrotia.vocation.course.adapter.TabPagerAdapter;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.elrotia.common.base.CommonBaseFragment;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.BaseExpandableAdapter;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.download.dao.DownloadEntity;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.account.LoginSelectActivity;
import cn.elrotia.vocation.data.cache.ClassroomCache;
import cn.elrotia.vocation.common.MyApplication;
import cn.elrotia.vocation.common.ServerConfig;
import cn.elrotia.vocation.common.banner.UrlSigner;
import cn.elrotia.vocation.downloads.DownloadManager;
import cn.elrotia.vocation.famous.api.FamousApi;
import cn.elrotia.vocation.famous.api.FamousService;
import cn.elrotia.vocation.myclassroom.BookActivity;
import cn.elrotia.vocation.myclassroom.ClassroomStageFragment;
import cn.elrotia.vocation.myclassroom.ExeActivity;
import cn.elrotia.vocation.myclassroom.course.CourseRepository;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.api.CommonApiHelper;
import cn.elrotia.vocation.player.BjyVideoActivity;
import cn.elrotia.vocation.player.VideoActivity;
import cn.elrotia.vocation.user.UserCache;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.util.StringUtil;
import cn.elrotia.vocation.widget.LoadingDialog;

import com.baijiayun.live.ui.LiveSDKWithUI;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.videoplayer.ui.playback.PBRoomUI;
import com.google.android.material.tabs.TabLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 课程播放
 */
public class ClassroomPlayFragment extends CommonBaseFragment implements ChooseContainerDialog.OnContainerChosenListener {

    /**
     * Supplies the recorded-video, text and exercise elements fetched in playContainer; it is
     * assigned in onViewCreated, so playContainer must not run before the view is created.
     */
    private CourseRepository classroomRepository;
    private BaseListAdapter2<FamousService.ContainerItem> pageAdapter;
    /**
     * Study records from loadSections. resolveCurrentPosition iterates them, so they must be set
     * before loadContainers runs, which loadSections ensures by assigning them first.
     */
    private List<FamousService.ChapterProgress> courseSections;
    /**
     * Subscription of loadCourseInfo's goods lookup, disposed before a new lookup starts.
     */
    private Disposable courseDisposable;
    /**
     * chapterDisposable holds playContainer's recorded-video (type 2) request, videoDisposable its
     * text-element (type 5) request and exeDisposable its exercise (type 6) request; each is
     * disposed before a new request of its type starts.
     */
    private Disposable pendingDisposable, chapterDisposable, videoDisposable, exeDisposable;
    /**
     * Purchase flag from the have_payed argument, forced to true when the course has no goods. In
     * playVideoContainer, playTextContainer, playExerciseContainer and PointLiveItemClickListener
     * it lets a non-free entry play even when goodsId is absent from purchasedGoodsIds.
     */
    Boolean haveBought;
    /**
     * Starts from the EXTRA_OUTDATE argument, is replaced by loadGoodsStatus and is set false when
     * the course has no goods; while true, the play entry methods and the live-row click listeners
     * stop at a course_outdate toast.
     */
    boolean courseOutdate;
    /**
     * sectionDisposable tracks loadContainers and goodsDisposable tracks loadGoodsStatus; both are
     * disposed before their request is restarted.
     */
    private Disposable sectionDisposable, goodsDisposable;
    /**
     * Releases the ButterKnife view bindings in onDestroyView.
     */
    private Unbinder unbinder;
    /**
     * Chapter or point list shown for three- and two-level trees and hidden for four-level ones.
     */
    @BindView(R.id.pay_index_list)
    RecyclerView mPayIndexRv;
    /**
     * From the course_id argument and passed to the goods, study-record and container requests;
     * openVideoPlayer and openVideoActivity parse it as a long, so it must be numeric there.
     */
    private String courseId;
    /**
     * Tree depth from countLevels. The values 4, 3 and 2 each select a layout in loadContainers
     * and a search in resolveCurrentPosition; any other depth leaves the views as inflated.
     */
    private int playMode;
    /**
     * From the goods_id argument, or from the first entry returned by getCourseGoods. Its presence
     * in purchasedGoodsIds decides the payed flag, and openVideoPlayer parses it as a long.
     */
    String goodsId;
    /**
     * Together with mTabLayout, shown only for four-level trees, where each top-level container
     * becomes one tab.
     */
    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    @BindView(R.id.course_tab)
    TabLayout mTabLayout;
    /**
     * From the goods_name argument; passed on to the stage tabs, ChooseContainerDialog and each
     * launched screen.
     */
    private String goodsName;
    /**
     * Types 1 and 10 (TYPE_LIVE_ROOM, TYPE_PLAYBACK) both go through the live-room branch of playContainer.
     * The adapters also treat both as live rows.
     */
    public static final int TYPE_LIVE_ROOM = 1;
    /**
     * Study-record type counted by resolveCurrentPosition; playContainer also treats element type
     * 2 as a recorded video.
     */
    public static final int TYPE_STAGE = 2;
    public static final int TYPE_PLAYBACK = 10;
    /**
     * Top-level nodes of the last non-empty getContainers result, walked by
     * resolveCurrentPosition.
     */
    private List<FamousService.NewContainer> containers;
    /**
     * liveDisposable holds playContainer's live-room info request and stageDisposable its type 11
     * video request.
     */
    private Disposable liveDisposable, stageDisposable;
    /**
     * Adapter of mPayIndexRv, replaced each time setupPayIndexList or setupPointList runs.
     */
    private BaseExpandableAdapter<FamousService.NewContainer, FamousService.NewContainer> indexAdapter;
    /**
     * Set by resolveCurrentPosition: the stage (second level) in a four-level tree, the top-level
     * chapter in three- and two-level trees. Adapters compare it by indexOf to mark the current
     * group. It is left unchanged when no study record has type 1, 2, 5 or 6.
     */
    FamousService.NewContainer currentChapter = null;
    /**
     * The point that holds the last studied item: third level in four-level trees, second level in
     * three-level ones, and never set for two-level trees. KnowledgePointAdapter and PointAdapter
     * use it to expand and mark that point.
     */
    FamousService.NewContainer currentSection = null;
    /**
     * Keyed by DownloadEntity.getTaskId() and rebuilt from scratch by refreshDownloads.
     */
    private Map<String, DownloadEntity> downloadTasks = new HashMap<>();
    /**
     * Goods ids read from CommonPrefs in onViewCreated. A list containing goodsId means the goods
     * are bought, which feeds the payed flag, the have_buy tab argument and the try badges.
     */
    List<String> purchasedGoodsIds = new ArrayList<>();
    public static final String EXTRA_OUTDATE = "extra_outdate";
    public static final String EXTRA_FROM = "extra_from";
    public static final String EXTRA_FLAG = "extra_flag";

    /**
     * Returns a fragment with no arguments. The caller must attach a Bundle with course_id and the
     * other keys read in onViewCreated, which calls getArguments() without a null check.
     */
    public static ClassroomPlayFragment newInstance() {
        return new ClassroomPlayFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_classroom_play, container, false);
        // Binds the @BindView fields; unbinder clears them again in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Disposing the stored requests keeps their callbacks from reaching the views that this
        // method unbinds.
        super.onDestroyView();
        if (courseDisposable != null) {
            courseDisposable.dispose();
        }
        if (pendingDisposable != null) {
            pendingDisposable.dispose();
        }
        if (chapterDisposable != null) {
            chapterDisposable.dispose();
        }
        if (videoDisposable != null) {
            videoDisposable.dispose();
        }
        if (exeDisposable != null) {
            exeDisposable.dispose();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (sectionDisposable != null) {
            sectionDisposable.dispose();
        }
        if (goodsDisposable != null) {
            goodsDisposable.dispose();
        }
        if (liveDisposable != null) {
            liveDisposable.dispose();
        }
        if (stageDisposable != null) {
            stageDisposable.dispose();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments() must be non-null; have_payed and EXTRA_OUTDATE default to false when
        // missing.
        courseId = getArguments().getString("course_id");
        haveBought = getArguments().getBoolean("have_payed", false);
        goodsName = getArguments().getString("goods_name");
        goodsId = getArguments().getString("goods_id");
        courseOutdate = getArguments().getBoolean(EXTRA_OUTDATE);
        classroomRepository = CourseRepository.getInstance();
        mPayIndexRv.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Read before any request starts, because the adapters and play checks consult this list.
        purchasedGoodsIds = cn.elrotia.vocation.common.CommonPrefs.getInstance().getBuyCourseIds();
        // A fragment already detached at this point starts no requests.
        if (!isAdded()) {
            return;
        }
        // Without a goods id, the goods must be looked up first, and loadCourseInfo then starts
        // loadSections itself. With a goods id, the expiry check and the section loading run side
        // by side.
        if (goodsId == null) {
            loadCourseInfo();
        } else {
            loadGoodsStatus();
            loadSections();
        }
    }

    /**
     * Resolves goodsId from the course's goods list, taking the first entry. An empty or null list
     * marks the course as bought and not expired. loadSections runs in both cases without waiting
     * for loadGoodsStatus, because courseOutdate is only read when an entry is tapped.
     */
    private void loadCourseInfo() {
        if (courseDisposable != null) {
            courseDisposable.dispose();
        }
        FamousApi.getInstance().getCourseGoods(courseId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<List<FamousService.CourseDetail>>() {
                    @Override
                    public void onNext(List<FamousService.CourseDetail> beginnerCourseDetails) {
                        if (beginnerCourseDetails != null && beginnerCourseDetails.size() > 0) {
                            goodsId = beginnerCourseDetails.get(0).goodsId;
                            loadGoodsStatus();
                        } else {
                            courseOutdate = false;
                            haveBought = true;
                        }
                        loadSections();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        courseDisposable = d;
                    }
                });
    }

    /**
     * Sets courseOutdate from the goods' studyEndTime through StringUtil.isBeforeServerTime. Any
     * previous lookup is disposed first, so only the latest result is written.
     */
    private void loadGoodsStatus() {
        if (goodsDisposable != null) {
            goodsDisposable.dispose();
        }
        FamousApi.getInstance().getGoodsDetail(goodsId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<FamousService.CourseDetail>() {
                    @Override
                    public void onNext(FamousService.CourseDetail courseDetail) {
                        courseOutdate = StringUtil.isBeforeServerTime(courseDetail.studyEndTime);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        goodsDisposable = d;
                    }
                });
    }

    /**
     * Fetches study records, caches them per course in ClassroomCache, stores them for
     * resolveCurrentPosition and only then loads the container tree; on error the tree is not
     * loaded.
     */
    private void loadSections() {
        FamousApi.getInstance().getStudyRecords(courseId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<List<FamousService.ChapterProgress>>() {
                    @Override
                    public void onNext(List<FamousService.ChapterProgress> courseSections2) {
                        ClassroomCache.getInstance().saveRecords(courseId, courseSections2);

                        courseSections = courseSections2;
                        loadContainers();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                });
    }

    /**
     * Fetches the full container tree and picks a layout from its depth. The loading dialog is
     * hidden on both success and error. An empty list leaves the views, containers and playMode
     * unchanged.
     */
    private void loadContainers() {
        if (sectionDisposable != null) {
            sectionDisposable.dispose();
        }
        showLoading("正在加载...");
        FamousApi.getInstance().getContainers(courseId, null, true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<List<FamousService.NewContainer>>() {
                    @Override
                    public void onNext(List<FamousService.NewContainer> newContainers) {
                        hideLoading();
                        if (!newContainers.isEmpty()) {
                            containers = newContainers;
                            // Only the first top-level container's first-child chain is measured,
                            // and the whole list is laid out at that depth; for example, chapter →
                            // point → video gives 3.
                            playMode = countLevels(newContainers.get(0));
                            // Runs before the layout is built, because setupTabs and the adapters
                            // read currentChapter and currentSection.
                            resolveCurrentPosition();
                            // Four levels: one tab per top-level container, each page a
                            // ClassroomStageFragment. A missing ViewPager stops the method before
                            // any view changes.
                            if (playMode == 4) {
                                if (mViewPager == null) {
                                    return;
                                }
                                mViewPager.setVisibility(View.VISIBLE);
                                if (mTabLayout != null) {
                                    mTabLayout.setVisibility(View.VISIBLE);
                                }
                                if (mPayIndexRv != null) {
                                    mPayIndexRv.setVisibility(View.GONE);
                                }
                                setupTabs(newContainers, currentChapter, currentSection);
                            } else if (playMode == 3) {
                                if (mViewPager != null) {
                                    mViewPager.setVisibility(View.GONE);
                                }
                                if (mTabLayout != null) {
                                    mTabLayout.setVisibility(View.GONE);
                                }
                                if (mPayIndexRv == null) {
                                    return;
                                }
                                mPayIndexRv.setVisibility(View.VISIBLE);
                                setupPayIndexList(newContainers);
                            } else if (playMode == 2) {
                                if (mViewPager != null) {
                                    mViewPager.setVisibility(View.GONE);
                                }
                                if (mTabLayout != null) {
                                    mTabLayout.setVisibility(View.GONE);
                                }
                                if (mPayIndexRv != null) {
                                    mPayIndexRv.setVisibility(View.VISIBLE);
                                    setupPointList(newContainers);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        hideLoading();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        sectionDisposable = d;
                    }
                });
    }

    /**
     * Replaces downloadTasks with DownloadManager's current entries; when several tasks share a
     * task id, the one listed last is kept.
     */
    private void refreshDownloads() {
        downloadTasks.clear();
        List<DownloadEntity> tasks = DownloadManager.getInstance().listAll();
        for (DownloadEntity task : tasks) {
            downloadTasks.put(task.getTaskId(), task);
        }
    }

    /**
     * Builds one ClassroomStageFragment per top-level container, passing its children as
     * stage_list plus the current chapter and section so the page can mark them. have_buy is taken
     * from purchasedGoodsIds alone. The children list is cast to ArrayList, so it must be one. The
     * pages are held by the child FragmentManager, which ties them to this fragment's lifecycle.
     */
    private void setupTabs(List<FamousService.NewContainer> containers, FamousService.NewContainer currentChapter, FamousService.NewContainer currentSection) {
        List<Fragment> fragments = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < containers.size(); i++) {
            titles.add(containers.get(i).name);
            Fragment fragment = ClassroomStageFragment.newInstance();
            Bundle arguments = new Bundle();
            arguments.putParcelableArrayList("stage_list", (ArrayList<FamousService.NewContainer>) containers.get(i).children);
            arguments.putString("course_id", courseId);
            arguments.putString("goods_id", goodsId);
            arguments.putString("goods_name", goodsName);
            arguments.putBoolean("from_detail", true);
            arguments.putBoolean("have_buy", purchasedGoodsIds.contains(goodsId));
            arguments.putBoolean("from_play",true);
            arguments.putParcelable("chapter_container",currentChapter);
            arguments.putParcelable("point_container",currentSection);
            fragment.setArguments(arguments);
            fragments.add(fragment);
        }

        FragmentManager fragmentManager = getChildFragmentManager();
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(fragmentManager, getContext(), fragments, titles);
        mViewPager.setAdapter(tabPagerAdapter);

        mTabLayout.setupWithViewPager(mViewPager);
        // setupWithViewPager creates the tabs from the adapter's titles, so the custom tab views
        // can only be attached after it.
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab != null) {
                View item = tabPagerAdapter.createTabView(i);
                tab.setCustomView(item);
            }
        }
    }

    /**
     * Measures depth by following the first child at each level, counting the start node. Example:
     * chapter → stage → point → item, where item.children is null, gives 4. A null or empty
     * children list ends the walk.
     */
    private int countLevels(FamousService.NewContainer container) {
        int times = 1;
        while (true) {
            List<FamousService.NewContainer> list = container.children;
            if (list == null || list.isEmpty())
                break;
            times++;
            // Only the first child is followed, so the walk stops when it has no children even if
            // a later sibling goes deeper. For example, a chapter with children [point without
            // children, point → video] gives 2.
            container = list.get(0);
        }
        return times;
    }

    /**
     * Finds where the learner last was. It takes the last record in courseSections of type 1, 2, 5
     * or 6, then walks the tree in order. Along the way it assigns currentChapter and
     * currentSection to each non-empty node, until an item whose id equals the record's
     * containerId sets flag and every loop breaks. Example with three levels: A and its points are
     * assigned first, then B and its point P overwrite them when P holds the match. With no match,
     * the fields end on the last non-empty chapter and point scanned. courseSections must be
     * non-null.
     */
    private void resolveCurrentPosition() {
        FamousService.ChapterProgress chapterProgress = null;
        // A later matching record overwrites an earlier one, so the last in the list wins; records
        // of other types are ignored.
        for (FamousService.ChapterProgress courseSection : courseSections) {
            if (courseSection.type == TYPE_LIVE_ROOM || courseSection.type == TYPE_STAGE || courseSection.type == 5 || courseSection.type == 6) {
                chapterProgress = courseSection;
            }
        }
        if (chapterProgress != null) {
            // Four levels: the top level is only passed through. currentChapter receives the stage
            // and currentSection the point that holds the item.
            if (playMode == 4) {
                boolean flag = false;
                for (FamousService.NewContainer chapter : containers) {
                    if (chapter != null) {
                        List<FamousService.NewContainer> chapterChildren = chapter.children;
                        if (chapterChildren != null && !chapterChildren.isEmpty()) {
                            // Once the item is found, the next non-empty top-level node ends the
                            // search.
                            if (flag)
                                break;
                            for (FamousService.NewContainer stage : chapter.children) {
                                List<FamousService.NewContainer> stageChildren = stage.children;
                                if (stageChildren != null && !stageChildren.isEmpty()) {
                                    if (!flag) {
                                        currentChapter = stage;
                                    } else {
                                        break;
                                    }
                                    for (FamousService.NewContainer point : stage.children) {
                                        List<FamousService.NewContainer> pointChildren = point.children;
                                        if (pointChildren != null && !pointChildren.isEmpty()) {
                                            if (!flag) {
                                                currentSection = point;
                                            } else {
                                                break;
                                            }
                                            for (FamousService.NewContainer item : point.children) {
                                                // Item ids must be non-null, because equals is
                                                // called on them.
                                                if (item.id.equals(chapterProgress.containerId)) {
                                                    flag = true;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Three levels: currentChapter is the top-level chapter and currentSection is its
                // point.
                if (playMode == 3) {
                    boolean flag = false;
                    for (FamousService.NewContainer chapter : containers) {
                        if (chapter != null) {
                            List<FamousService.NewContainer> chapterChildren = chapter.children;
                            if (chapterChildren != null && !chapterChildren.isEmpty()) {
                                if (!flag) {
                                    currentChapter = chapter;
                                } else {
                                    break;
                                }
                                for (FamousService.NewContainer point : chapter.children) {
                                    List<FamousService.NewContainer> pointChildren = point.children;
                                    if (pointChildren != null && !pointChildren.isEmpty()) {
                                        if (!flag) {
                                            currentSection = point;
                                        } else {
                                            break;
                                        }
                                        for (FamousService.NewContainer item : point.children) {
                                            if (item.id.equals(chapterProgress.containerId)) {
                                                flag = true;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else if (playMode == 2) {
                    // Two levels: the top-level node's own children are compared with the record,
                    // so only currentChapter is set.
                    boolean flag = false;
                    for (FamousService.NewContainer chapter : containers) {
                        if (chapter != null) {
                            List<FamousService.NewContainer> chapterChildren = chapter.children;
                            if (chapterChildren != null && !chapterChildren.isEmpty()) {
                                if (!flag) {
                                    currentChapter = chapter;
                                } else {
                                    break;
                                }
                                for (FamousService.NewContainer point : chapter.children) {
                                    if (point.id.equals(chapterProgress.containerId)) {
                                        flag = true;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The chapters are the groups, and each chapter's child rows are its points, shown by
     * KnowledgePointAdapter. The chapter equal to currentChapter is expanded and scrolled to.
     * Otherwise the first chapter is expanded, which needs a non-empty list; loadContainers
     * ensures that.
     */
    private void setupPayIndexList(List<FamousService.NewContainer> chapterList) {
        Map<FamousService.NewContainer, List<FamousService.NewContainer>> sectionListMap = new HashMap<>();
        if (chapterList != null) {
            for (FamousService.NewContainer chapter : chapterList) {
                sectionListMap.put(chapter, chapter.children);
            }
        }
        indexAdapter = new KnowledgePointAdapter(this, chapterList);
        indexAdapter.setData(chapterList, sectionListMap);
        mPayIndexRv.setAdapter(indexAdapter);

        if (currentChapter != null && chapterList.contains(currentChapter)) {
            indexAdapter.expandGroup(chapterList.indexOf(currentChapter));
            mPayIndexRv.scrollToPosition(chapterList.indexOf(currentChapter));
        } else {
            indexAdapter.expandGroup(0);
        }
    }

    /**
     * Each top-level container becomes a group whose single child is the container itself, so
     * PayIndexGroupAdapter's child row lists that container's elements. This method expands no
     * group, and it scrolls only when currentChapter is set.
     */
    private void setupPointList(List<FamousService.NewContainer> pointList) {
        Map<FamousService.NewContainer, List<FamousService.NewContainer>> livePointListMap = new HashMap<>();
        if (pointList != null) {
            for (FamousService.NewContainer point : pointList) {
                List<FamousService.NewContainer> liveList = new ArrayList<>();
                liveList.add(point);
                livePointListMap.put(point, liveList);
            }
        }
        indexAdapter = new PayIndexGroupAdapter(this, pointList);
        indexAdapter.setData(pointList, livePointListMap);
        mPayIndexRv.setAdapter(indexAdapter);

        if (currentChapter != null) {
            mPayIndexRv.scrollToPosition(pointList.indexOf(currentChapter));
        }
    }

    /**
     * Plays the recorded or type 11 video among a point's entries. Expiry is checked before login,
     * so an expired course shows its toast even to a logged-out user. A single candidate plays
     * when it is free, when goodsId is in purchasedGoodsIds or when haveBought is set. Several
     * candidates open ChooseContainerDialog, whose pick returns through onContainerChosen; no
     * candidate does nothing. Example: entries of types [2, 5, 6] give one candidate, the type 2
     * entry.
     */
    final void playVideoContainer(List<FamousService.NewContainer> list, FamousService.NewContainer parent) {
        if (courseOutdate) {
            ToastUtils.show(getActivity(), R.string.course_outdate);
            return;
        }
        if (MyApplication.getApp().isLogined()) {
            List<FamousService.NewContainer> newContainers = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                // Type 2 entries are fetched through the course repository and type 11 entries
                // through getBjyVideo; both count as video here.
                if (list.get(i).type == 2 || list.get(i).type == 11) {
                    newContainers.add(list.get(i));
                }
            }
            if (newContainers.size() == 1) {
                if (newContainers.get(0).free || purchasedGoodsIds.contains(goodsId) || haveBought) {
                    playContainer(newContainers.get(0), parent, purchasedGoodsIds.contains(goodsId));
                } else {
                    ToastUtils.show(getContext(), getString(R.string.classroom_play_video_no_pay));
                }
            } else if (newContainers.size() > 1) {
                ChooseContainerDialog.newInstance(newContainers, parent, goodsName, true, purchasedGoodsIds.contains(goodsId)).show(getChildFragmentManager(), "");
            }
        } else {
            LoginSelectActivity.start(getActivity());
        }
    }

    /**
     * Same flow as playVideoContainer, with only type 5 text entries as candidates; a single entry
     * opens the book page through playContainer.
     */
    final void playTextContainer(List<FamousService.NewContainer> list, FamousService.NewContainer parent) {
        if (courseOutdate) {
            ToastUtils.show(getActivity(), R.string.course_outdate);
            return;
        }
        if (MyApplication.getApp().isLogined()) {
            List<FamousService.NewContainer> newContainers = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).type == 5) {
                    newContainers.add(list.get(i));
                }
            }
            if (newContainers.size() == 1) {
                if (newContainers.get(0).free || purchasedGoodsIds.contains(goodsId) || haveBought) {
                    playContainer(newContainers.get(0), parent, purchasedGoodsIds.contains(goodsId));
                } else {
                    ToastUtils.show(getContext(), getString(R.string.classroom_play_video_no_pay));
                }
            } else if (newContainers.size() > 1) {
                ChooseContainerDialog.newInstance(newContainers, parent, goodsName, true, purchasedGoodsIds.contains(goodsId)).show(getChildFragmentManager(), "");
            }
        } else {
            LoginSelectActivity.start(getActivity());
        }
    }

    /**
     * Same flow as playVideoContainer, with only type 6 exercise entries as candidates.
     */
    final void playExerciseContainer(List<FamousService.NewContainer> list, FamousService.NewContainer parent) {
        if (courseOutdate) {
            ToastUtils.show(getActivity(), R.string.course_outdate);
            return;
        }
        if (MyApplication.getApp().isLogined()) {
            List<FamousService.NewContainer> newContainers = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).type == 6) {
                    newContainers.add(list.get(i));
                }
            }
            if (newContainers.size() == 1) {
                if (newContainers.get(0).free || purchasedGoodsIds.contains(goodsId) || haveBought) {
                    playContainer(newContainers.get(0), parent, purchasedGoodsIds.contains(goodsId));
                } else {
                    ToastUtils.show(getContext(), getString(R.string.classroom_play_video_no_pay));
                }
            } else if (newContainers.size() > 1) {
                ChooseContainerDialog.newInstance(newContainers, parent, goodsName, true, purchasedGoodsIds.contains(goodsId)).show(getChildFragmentManager(), "");
            }
        } else {
            LoginSelectActivity.start(getActivity());
        }
    }

    /**
     * An entry picked in the ChooseContainerDialog opened for a point with several entries.
     */
    @Override
    public void onContainerChosen(FamousService.NewContainer container, FamousService.NewContainer parent) {
        // The dialog only opens after the expiry and login checks have passed, so neither is
        // repeated here; payed again reflects purchasedGoodsIds alone.
        playContainer(container, parent, purchasedGoodsIds.contains(goodsId));
    }

    /**
     * Fetches what the entry type needs and opens the matching screen: type 2 a recorded video, 5
     * a book page, 6 an exercise page, 1 or 10 a live or playback room, 11 a video played by vid
     * and token. Any other type does nothing. payed is forwarded to the opened screen.
     * parentContainer's name labels the screen for types 2, 5 and 6, so it must be non-null there.
     */
    final void playContainer(FamousService.NewContainer newContainer, FamousService.NewContainer parentContainer, boolean payed) {
        if (newContainer.type == 2) {
            if (chapterDisposable != null) {
                chapterDisposable.dispose();
            }
            // The blocking dialog is shown only for recorded videos and is dismissed when the
            // element arrives.
            LoadingDialog.show(getActivity(), false, getString(R.string.recycler_loading));
            classroomRepository.getRecordedElement(newContainer.id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CommonSubscriber<FamousService.RecordedVideo>() {
                        @Override
                        public void onNext(FamousService.RecordedVideo videoInfo) {
                            LoadingDialog.dismiss();
                            playVideoFromInfo(videoInfo, newContainer, parentContainer, payed);
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            super.onSubscribe(d);
                            chapterDisposable = d;
                        }
                    });
        } else if (newContainer.type == 5) {
            if (videoDisposable != null) {
                videoDisposable.dispose();
            }
            // The book page opens once the text element request emits; the page address itself
            // comes from the book_url setting.
            classroomRepository.getTextElement(newContainer.id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CommonSubscriber<FamousService.ContentItem>() {
                        @Override
                        public void onNext(FamousService.ContentItem bookInfo) {
                            openBookPage(newContainer, parentContainer, payed);
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            super.onSubscribe(d);
                            videoDisposable = d;
                        }
                    });
        } else if (newContainer.type == 6) {
            if (exeDisposable != null) {
                exeDisposable.dispose();
            }
            classroomRepository.getExercises(newContainer.id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CommonSubscriber<FamousService.LinkItem>() {
                        @Override
                        public void onNext(FamousService.LinkItem exeInfo) {
                            // A null url opens nothing.
                            if (exeInfo.url != null) {
                                ExeActivity.start(getContext(), exeInfo.url, exeInfo.name, newContainer, goodsName, parentContainer.name, payed);
                            }
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            super.onSubscribe(d);
                            exeDisposable = d;
                        }
                    });
        } else if (newContainer.type == TYPE_PLAYBACK || newContainer.type == TYPE_LIVE_ROOM) {
            // startTime and endTime are epoch-millisecond strings, and non-numeric values throw on
            // parse. They are compared with ServerConfig.getServerTime, not the device clock. Before the start
            // the live is refused; after the end it is allowed only with playback.
            FamousService.LiveRoom liveInfo = newContainer.extra.live;
            long startTime = Long.parseLong(liveInfo.startTime);
            long endTime = Long.parseLong(liveInfo.endTime);
            long currentTime = ServerConfig.getServerTime();
            // Example: with start 1000, end 2000 and server time 2500, canPlayback false gives the
            // no-playback toast, while canPlayback true lets the room request go ahead.
            if (currentTime < startTime) {
                ToastUtils.show(getActivity(), getResources().getString(R.string.live_video_not_start));
                return;
            } else if (currentTime > endTime && !liveInfo.canPlayback) {
                ToastUtils.show(getActivity(), getResources().getString(R.string.live_video_no_playback));
                return;
            }
            // The user's avatar thumbnail URL, with the session token appended as "&t=" for the
            // room request only.
            String avatarUrl = UrlSigner.buildImageUrl(StringUtil.thumbnailUrl(StringUtil.avatarPath(UserCache.getAccountId())));
            String encodeNick = avatarUrl + "&t=" + UserCache.getAccountToken();

            // The avatar URL without the token, captured by the anonymous observer and handed to
            // the live SDK.
            String finalEncodeNick = avatarUrl;
            FamousApi.getInstance().getLiveRoomInfo(newContainer.id, encodeNick)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CommonSubscriber<FamousService.LiveLoginInfo>() {
                        @Override
                        public void onNext(FamousService.LiveLoginInfo liveRoomInfo) {
                            // No token means a live room, entered by roomId and sign, else by
                            // studentCode, else not at all. A token means a playback room. SDK errors
                            // are ignored.
                            if (liveRoomInfo.token == null) {
                                if (liveRoomInfo.roomId != null && liveRoomInfo.sign != null) {
                                    LiveSDKWithUI.LiveRoomUserModel model = new LiveSDKWithUI.LiveRoomUserModel(UserViewHelper.getInstance().getDisplayName(), finalEncodeNick, UserCache.getAccountId(), LPConstants.LPUserType.Student);
                                    // roomId arrives as a string and is parsed to a long for the
                                    // SDK, so it must be numeric.
                                    LiveSDKWithUI.enterRoom(getActivity(), Long.parseLong(liveRoomInfo.roomId), liveRoomInfo.sign, model, new LiveSDKWithUI.LiveSDKEnterRoomListener() {

                                        @Override
                                        public void onError(String errorMsg) {

                                        }
                                    });
                                } else if (liveRoomInfo.studentCode != null) {
                                    LiveSDKWithUI.enterRoom(getActivity(), liveRoomInfo.studentCode, UserViewHelper.getInstance().getDisplayName(), finalEncodeNick, new LiveSDKWithUI.LiveSDKEnterRoomListener() {
                                        @Override
                                        public void onError(String errorMsg) {

                                        }
                                    });
                                }
                            } else {
                                // The playback room receives roomId, token and sessionId as
                                // strings, without parsing.
                                PBRoomUI.enterPBRoom(getActivity(), liveRoomInfo.roomId, liveRoomInfo.token, liveRoomInfo.sessionId, new PBRoomUI.OnEnterPBRoomFailedListener() {
                                    @Override
                                    public void onEnterPBRoomFailed(String errorMsg) {

                                    }
                                });
                            }
                        }

                        @Override
                        public void onSubscribe(final Disposable d) {
                            super.onSubscribe(d);
                            liveDisposable = d;
                        }
                    });
        } else if (newContainer.type == 11) {
            FamousApi.getInstance().getBjyVideo(newContainer.id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CommonSubscriber<FamousService.VideoPlayInfo>() {
                        @Override
                        public void onNext(FamousService.VideoPlayInfo response) {
                            // Unless both token and vid came back, the tap opens nothing.
                            if (response.token != null && response.vid != null) {
                                openVideoPlayer(response, newContainer, payed);
                            }
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            super.onSubscribe(d);
                            stageDisposable = d;
                        }
                    });
        }
    }

    /**
     * Closes the hosting activity before each new screen starts. finish only schedules the close,
     * so the same Activity can still start the next screen. A context that is not an Activity,
     * including null, is left alone.
     */
    private void finishHostActivity(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * Reads the book_url setting, fills in the container id and type 5, then closes the host and
     * opens BookActivity. Example: with container 42, a setting ending in
     * "…?containerId=(containerId)&type=(type)" becomes "…?containerId=42&type=5". A setting
     * without that exact text gets "42&type=5" appended unchanged.
     */
    private void openBookPage(FamousService.NewContainer newContainer, FamousService.NewContainer parentContainer, boolean payed) {
        CommonApiHelper.getInstance().getUrl("book_url")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<String>() {
                    @Override
                    public void onNext(String url) {
                        finishHostActivity(getActivity());
                        url = url.replace("containerId=(containerId)&type=(type)", "containerId=");
                        BookActivity.start(getActivity(), url + newContainer.id + "&type=5", newContainer.name, newContainer, goodsName, parentContainer.name, payed);
                    }
                });
    }

    /**
     * Reads the video_url setting, appends the container id as a query parameter and opens
     * BjyVideoActivity with the vid and token. courseId, the container id and goodsId are parsed
     * as longs, so all three must be numeric. The container name is passed as both the title and
     * the section label.
     */
    private void openVideoPlayer(FamousService.VideoPlayInfo response, FamousService.NewContainer newContainer, boolean payed) {
        CommonApiHelper.getInstance().getUrl("video_url")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<String>() {
                    @Override
                    public void onNext(String url) {
                        finishHostActivity(getActivity());
                        url = url + "?containerId=" + newContainer.id;
                        BjyVideoActivity.start(getActivity(), response.vid, newContainer.name, Long.valueOf(Long.parseLong(courseId)), Long.valueOf(Long.parseLong(newContainer.id)), false, url, false, newContainer, goodsName, newContainer.name, payed, Long.valueOf(Long.parseLong(goodsId)), response.token,  false, false);
                    }

                });
    }

    /**
     * The vid is the text between "vid=" and "&siteid=": "…?vid=ab12&siteid=7" gives "ab12". A URL
     * without "vid" is passed whole. Without "&siteid=", the vid runs to the end of the URL.
     */
    private void playVideoFromInfo(FamousService.RecordedVideo videoInfo, FamousService.NewContainer newContainer, FamousService.NewContainer parentContainer, boolean payed) {
        if (videoInfo != null) {
            String pendingUrl = videoInfo.vid;
            String vid = pendingUrl;
            if (pendingUrl.contains("vid")) {
                // Adding 4 skips the four characters of "vid=", so the value starts right after
                // it.
                int start = pendingUrl.indexOf("vid=") + 4;
                int end = pendingUrl.indexOf("&siteid=");
                vid = pendingUrl.substring(start, end < 0 ? pendingUrl.length() : end);
            }
            openVideoActivity(vid, newContainer, videoInfo, parentContainer, payed);
        }
    }

    /**
     * Uses videoInfo.id, not the clicked container's id, for both the URL and the numeric
     * id. The handout flag is set when content is non-empty.
     */
    private void openVideoActivity(String vid, FamousService.NewContainer newContainer, FamousService.RecordedVideo videoInfo, FamousService.NewContainer parentContainer, boolean payed) {
        CommonApiHelper.getInstance().getUrl("video_url")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<String>() {
                    @Override
                    public void onNext(String url) {
                        finishHostActivity(getActivity());
                        // Example: with videoInfo.id 42, a setting ending in "…/play" becomes
                        // "…/play?containerId=42". Both courseId and videoInfo.id are parsed as
                        // longs.
                        url = url + "?containerId=" + videoInfo.id;
                        VideoActivity.start(getActivity(), vid, videoInfo.name, Long.valueOf(courseId), Long.valueOf(videoInfo.id), videoInfo.encryption, url, !TextUtils.isEmpty(videoInfo.content), newContainer, goodsName, parentContainer.name, payed);
                    }

                });

    }
}
