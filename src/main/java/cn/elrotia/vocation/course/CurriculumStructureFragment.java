/*
 * Shows the section list of the currently selected chapter in a RecyclerView and links
 * SectionCatalogViewModel with the hosting CourseChapterNewActivity. The view model publishes
 * LiveData streams for catalog data, lock hints, expand state, play requests, the final selection
 * and payment prompts, and the observers pass these on to the activity. The activity's public
 * fields (purchase flag, selected position, task vid, adapters) act as shared state between the
 * two. Loaded sections go through setupAdapter, which creates the adapter once, applies the lock
 * flags and hands the adapter to the activity. It also wires click handling that gates playback on
 * purchase, free-preview position and unlock state. ButterKnife binds the list in onCreateView,
 * and onDestroyView releases it.
 */
package cn.elrotia.vocation.course;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.util.NetworkUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.common.MyApplication;
import cn.elrotia.vocation.common.base.BaseFragment;
import cn.elrotia.vocation.course.adapter.CourseSectionAdapter2;
import cn.elrotia.vocation.course.api.CourseApi;
import cn.elrotia.vocation.course.listener.TypeSelectListener;
import cn.elrotia.vocation.course.model.ChapterPlayInfo;
import cn.elrotia.vocation.course.viewmodel.SectionCatalogViewModel;
import cn.elrotia.vocation.course.widget.ChapterPayDialog;
import cn.elrotia.vocation.masterMatrix.model.LabelCount;
import cn.elrotia.vocation.util.LoginUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * 课程详情界面
 */
public class CurriculumStructureFragment extends BaseFragment<SectionCatalogViewModel> {

    /**
     * Set in onCreateView and set to null again by unbind in onDestroyView, so any delayed
     * callback has to null-check it.
     */
    @BindView(R.id.classroom_child_rv)
    RecyclerView mCourseSectionRecycle;

    private Unbinder unbinder;
    //RxJava
    private Disposable busSubscription;
    private Disposable sectionSubscription;

    /**
     * Both ids are read from the arguments bundle in onCreate; chapterId can also be replaced
     * later through setChapterId.
     */
    private String courseId;
    private String chapterId;

    //是否可以播放 true可以直接播放
    private boolean isSectionUnlocked;
    /**
     * Created on the first catalog result and reused afterwards, so it outlives view recreation
     * and is rebound in onViewCreated.
     */
    private CourseSectionAdapter2 sectionAdapter;
    /**
     * Set by the one-argument constructor and again in onAttach; the observers return early while
     * it is null.
     */
    private CourseChapterNewActivity activity;
    private boolean isViewCreated;
    private boolean isUserVisible;
    private boolean isLoaded;

    public CourseSectionAdapter2 getSectionAdapter() {
        return sectionAdapter;
    }

    public boolean isSectionUnlocked() {
        return isSectionUnlocked;
    }

    /**
     * The purchase flag is stored on the activity before the reload because setupAdapter reads
     * activity.mChapterIsBuy when the new sections arrive; the activity's current selected
     * position is passed to loadSections. Does nothing when no activity is attached.
     */
    public void updateChapter(String chapterId, boolean isBuy) {
        if (activity == null) return;
        activity.mChapterIsBuy = isBuy;
        getViewModel().loadSections(chapterId, activity.selectCourseSectionPosition);
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public void setSectionUnlocked(boolean sectionUnlocked) {
        isSectionUnlocked = sectionUnlocked;
    }

    /**
     * Used by newInstance to hand over the activity before attachment; when the framework
     * recreates the fragment it uses the no-argument constructor below, and onAttach then supplies
     * the activity.
     */
    public CurriculumStructureFragment(CourseChapterNewActivity activity) {
        this.activity = activity;
    }

    public CurriculumStructureFragment() {
    }

    /**
     * The ids are kept as arguments so they survive recreation; onCreate reads them back under the
     * same keys.
     */
    public static CurriculumStructureFragment newInstance(String courseId,
                                                          String chapterId,
                                                          CourseChapterNewActivity activity) {
        CurriculumStructureFragment fragment = new CurriculumStructureFragment(activity);
        Bundle args = new Bundle();
        args.putString("courseId", courseId);
        args.putString("chapterId", chapterId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public SectionCatalogViewModel createViewModel() {
        return new ViewModelProvider(this).get(SectionCatalogViewModel.class);
    }

    @Override
    public void initViewObservable() {
        super.initViewObservable();

        //目录数据
        getViewModel().catalog.observe(this, playInfo -> {
            // Dismissed before the null check, so even a null result clears the loading view.
            hideLoading(); // 关闭加载视图
            if (playInfo == null) return;
            // Activity state is updated first because setupAdapter, called at the end, reads
            // selectCourseSectionPosition and mChapterIsBuy, and uses the unlock flag assigned
            // just before it.
            if (activity != null) {
                if (playInfo.chapterDetail != null) {
                    activity.mChapterCover = playInfo.defaultCover;
                    activity.mChapterDetail = playInfo.chapterDetail;
                    // True only when the propaganda list is non-null and non-empty; setupAdapter
                    // later passes it to refreshItemState.
                    activity.chapterHaveShowView = playInfo.propagandaVideoList != null
                            && playInfo.propagandaVideoList.size() > 0;
                    // The chapter-detail callback fires only when the result carries no target
                    // section.
                    if (playInfo.classList == null) {
                        //触发章节信息回调
                        activity.onChapterDetailLoaded(playInfo.chapterDetail);
                    }
                }
                // 处理任务定位
                if (!TextUtils.isEmpty(activity.mTaskVid)
                        && !TextUtils.equals(activity.mTaskVid, "0")) {
                    // An empty task vid or "0" means no task. Otherwise the first section whose
                    // live video id matches becomes the selected position, and a miss (-1) leaves
                    // the previous selection as it was.
                    int matched = findTaskVidPosition(playInfo, activity.mTaskVid);
                    if (matched != -1) {
                        activity.selectCourseSectionPosition = matched;
                    }
                }
            }
            // 设置播放权限
            isSectionUnlocked = playInfo.isPlayTwo;
            // 更新适配器
            setupAdapter(playInfo.sectionList,
                    playInfo.propagandaVideoList,
                    playInfo.classList,
                    playInfo.isFromChapter,
                    playInfo.isFromItem);
        });

        // 锁定提示数据
        getViewModel().lockedCatalog.observe(this, playInfo -> {
            if (playInfo == null) return;
            // The overlay needs a target section, so a result without classList is dropped.
            CourseApi.ClassSection targetSection = playInfo.classList;
            if (targetSection == null) return;
            if (activity == null) return;

            // 设置视频覆盖层
            activity.setShowVideoAndCover(
                    playInfo.propagandaVideoList,
                    targetSection,
                    playInfo.isFromChapter,
                    playInfo.isFromItem
            );

        });

        // 详情展开状态
        getViewModel().sectionExpand.observe(this, state -> {
            if (state == null) return;
            if (activity == null) return;
            activity.initShowCourseView(state.propagandaVideoList,
                    state.canPlayShowVideo
            );
        });

        // 播放请求
        getViewModel().playRequest.observe(this, state -> {
            if (state == null) return;
            if (activity == null) return;
            activity.showMiniVideo(state.classList, state.position);
            activity.clearTaskInfo();
        });

        // 最终播放
        getViewModel().sectionSelected.observe(this, state -> {
            if (state == null) return;
            if (activity == null) return;
            activity.playCourseVideo(
                    state.position,
                    state.isPlaying,
                    sectionAdapter,
                    state.useVideoPosition,
                    state.isFromClickItem
            );
            // Indexes 0 and 1 leave the app bar alone; from index 2 on it is collapsed.
            if (state.position > 1) {
                activity.setAppBarExpanded(false);
            }
            // The scroll runs 200 ms after the playback and collapse calls above. The runnable
            // re-checks the field because onDestroyView may have unbound the view in the meantime.
            mCourseSectionRecycle.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mCourseSectionRecycle == null) return;
                    smoothScrollTo(mCourseSectionRecycle, state.position);
                }
            }, 200);
        });

        // A non-null value opens the payment dialog for the chapter at the activity's current
        // chapter position; the confirmed payment type is passed to activity.pay.
        getViewModel().selectedIndex.observe(this, it -> {
            if (activity == null) return;
            if (it != null) {
                ChapterPayDialog dialog = ChapterPayDialog
                        .newInstance(it, activity.mCourseChapterAdapter.getItem(activity.mChapterPosition));
                dialog.show(activity.getSupportFragmentManager(), "");
                dialog.setOnConfirmListener(new ChapterPayDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(int type) {
                        activity.pay(type);
                    }
                });
            }
        });
    }

    private void setupAdapter(List<CourseApi.ClassSection> sections,
                              List<CourseApi.PropagandaVideo> videos,
                              CourseApi.ClassSection targetSection,
                              boolean fromChapter,
                              boolean fromMore) {
        // The adapter is built only once; if the view already exists it is bound now, otherwise
        // onViewCreated binds it.
        if (sectionAdapter == null) {
            // 初始化适配器
            sectionAdapter = new CourseSectionAdapter2(getContext(), activity.isMake);
            if (mCourseSectionRecycle != null) {
                sectionAdapter.bindRecyclerView(mCourseSectionRecycle, false);
            }
        }
        if (activity == null) return;

        // In make mode setLocked always receives true; otherwise it receives the unlock flag taken
        // from the latest catalog result.
        sectionAdapter.setRestricted(activity.mChapterIsBuy);
        if (activity.isMake) {
            sectionAdapter.setLocked(true);
        } else {
            sectionAdapter.setLocked(isSectionUnlocked);
        }
        sectionAdapter.setData(sections);

        // 公共视频覆盖层
        activity.setShowVideoAndCover(videos, targetSection, fromChapter, fromMore);

        // 交给 Activity 持有
        activity.mCourseSectionAdapter = sectionAdapter;

        // Play-state dispatch runs only when no task vid is pending (empty or "0"). If it is
        // skipped or returns false, refreshItemState updates the items instead and receives the
        // task vid. Example: with task vid "12" the dispatch is skipped, isDispatch stays false,
        // and refreshItemState runs.
        boolean isDispatch = false;
        if (TextUtils.isEmpty(activity.mTaskVid) || TextUtils.equals(activity.mTaskVid, "0")) {
            isDispatch = getViewModel().dispatchPlayState(courseId,
                    chapterId,
                    activity.mChapterIsBuy,
                    activity.selectCourseSectionPosition,
                    sections,
                    sectionAdapter
            );
        }
        String taskVid = activity.mTaskVid;
        if (!isDispatch) {
            getViewModel().refreshItemState(activity.selectCourseSectionPosition,
                    activity.mChapterIsBuy,
                    activity.chapterHaveShowView,
                    sectionAdapter,
                    taskVid
            );
        }
        // 绑定事件
        sectionAdapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                if (!LoginUtils.ensureLoggedInAndOnline(getContext())) return;
                if (sectionAdapter == null || sectionAdapter.getItem(position) == null) {
                    return;
                }
                CourseApi.ClassSection section = sectionAdapter.getItem(position);
                if (section == null) {
                    return;
                }
                // A bought chapter, or isHideCourse being off, goes straight to the view model.
                // Otherwise sections at or past MyApplication.freePosition need isSectionUnlocked,
                // and earlier ones are free previews shown in the mini player. Example with
                // freePosition 2: position 1 previews, and position 3 plays only when unlocked,
                // else a toast is shown.
                if (activity.mChapterIsBuy || !MyApplication.isHideCourse) {
                    handleItemClick(section, activity, position);
                } else {
                    if (position >= MyApplication.freePosition) {
                        if (isSectionUnlocked
                        ) {
                            handleItemClick(section, activity, position);
                        } else {
                            if (activity.isMake) {
                                ToastUtils.show(getContext(), getString(R.string.make_automatic_play));
                            } else {
                                // The toast depends on the chapter price when chapterBuy is set
                                // and on the course price otherwise. An empty price, or one
                                // numerically equal to zero (compareTo ignores scale, so "0.00"
                                // counts), shows the automatic-play message.
                                CourseApi.CourseInfo courseInfo = activity.mCourseChapterAdapter.getData().get(activity.mChapterPosition);
                                if (courseInfo != null) {
                                    if (courseInfo.chapterBuy) {
                                        if (TextUtils.isEmpty(courseInfo.chapterPrice) ||
                                                new BigDecimal(BigInteger.ZERO).compareTo(new BigDecimal(courseInfo.chapterPrice)) == 0) {
                                            ToastUtils.show(getContext(), getString(R.string.automatic_play));
                                        } else {
                                            if (MyApplication.isHideCourse) {
                                                ToastUtils.show(getContext(), getString(R.string.automatic_play_2));
                                            }
                                        }

                                    } else {
                                        if (TextUtils.isEmpty(courseInfo.price) ||
                                                new BigDecimal(BigInteger.ZERO).compareTo(new BigDecimal(courseInfo.price)) == 0) {
                                            ToastUtils.show(getContext(), getString(R.string.automatic_play));
                                        } else {
                                            if (MyApplication.isHideCourse) {
                                                ToastUtils.show(getContext(), getString(R.string.automatic_play_2));
                                            }
                                        }
                                    }
                                }
                            }
                            // Locked sections stop here without starting playback.
                            return;
                        }
                    } else {
                        // A section that is already playing refreshes the propaganda view, using
                        // an empty list when it has none. A live section of type 1 is only
                        // re-selected and does not reopen the mini video.
                        if (section.isPlaying) {
                            if (!TextUtils.isEmpty(section.id)) {
                                List<CourseApi.PropagandaVideo> showVideoList = section.propagandaVideoList == null ? new ArrayList<>() : section.propagandaVideoList;
                                activity.initShowCourseView(showVideoList, false);
                            }
                            if (section.videoLive != null && section.videoLive.type == 1) {
                                if (sectionAdapter != null) {
                                    sectionAdapter.selectItem(position, true);
                                }
                                return;
                            }
                        }
                        if (sectionAdapter != null) {
                            // In hide mode the first row is selected with true, and every other
                            // free row with false.
                            if (MyApplication.isHideCourse && position == 0) {
                                sectionAdapter.selectItem(position, true);
                            } else {
                                sectionAdapter.selectItem(position, false);
                            }
                        }
                        activity.showMiniVideo(section, position);
                    }
                }
            }

        });
        sectionAdapter.setOnSectionClickListener(new TypeSelectListener() {
            @Override
            public void onTabSelected(int index) {
            }

            @Override
            public void onNamesChanged(List<String> selectedNames) {
                // The link animation is skipped when the network is unavailable, and a short toast
                // is shown instead.
                if (!NetworkUtils.isNetworkAvailable(getContext())) {
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.api_error_network_not_available), Toast.LENGTH_SHORT).show();
                    return;
                }
                activity.showLinkAnim(selectedNames);
            }

            @Override
            public void onIndexChanged(int selectedIndex) {
            }

            @Override
            public void onPageChanged(int page) {
                // A page change calls activity.showAnim with false and the new page; the tab and
                // index callbacks do nothing.
                activity.showAnim(false, page);
            }
        });
    }

    /**
     * 平滑滚动处理
     */
    private void smoothScrollTo(RecyclerView recyclerView, int position) {
        // SNAP_TO_START aligns the target row with the top of the list rather than the nearest
        // edge; nothing happens when the RecyclerView has no layout manager.
        LinearSmoothScroller scroller = new LinearSmoothScroller(getContext()) {
            @Override
            protected int getVerticalSnapPreference() {
                return SNAP_TO_START;
            }
        };
        scroller.setTargetPosition(position);
        if (recyclerView.getLayoutManager() != null) {
            recyclerView.getLayoutManager().startSmoothScroll(scroller);
        }
    }

    /**
     * 选择课程小节
     */
    private void handleItemClick(final CourseApi.ClassSection section, CourseChapterNewActivity activity, int position) {
        if (activity == null) return;
        getViewModel().onItemClick(getActivity(), section, activity.mChapterIsBuy, activity.isMake, position, sectionAdapter);
    }

    /**
     * Linear scan that returns the index of the first section whose live video id equals taskVid,
     * or -1 when nothing matches or the list is null.
     */
    private int findTaskVidPosition(ChapterPlayInfo playInfo, String taskVid) {
        int position = -1;
        if (playInfo != null && playInfo.sectionList != null) {
            for (int i = 0; i < playInfo.sectionList.size(); i++) {
                CourseApi.ClassSection section = playInfo.sectionList.get(i);
                if (section != null && section.videoLive != null) {
                    if (TextUtils.equals(section.videoLive.id, taskVid)) {
                        position = i;
                        break;
                    }
                }
            }
        }
        return position;
    }

    /**
     * Returns the index of the section with this id. 0 is returned both for the first row and when
     * the id is null or empty, the adapter has no data, nothing matches or any exception is
     * thrown.
     */
    private int findSectionPosition(String sectionId) {
        try {
            if (sectionId != null && sectionId.length() > 0) {
                if (sectionAdapter != null) {
                    List<CourseApi.ClassSection> sections = sectionAdapter.getData();
                    if (sections != null && sections.size() > 0) {
                        for (int i = 0; i < sections.size(); i++) {
                            CourseApi.ClassSection section = sections.get(i);
                            if (section != null && section.id.equals(sectionId)) {
                                return i;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a CourseChapterNewActivity, or the cast throws ClassCastException; this
        // replaces any activity passed to the constructor.
        this.activity = (CourseChapterNewActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, for example when the fragment was not created through newInstance,
        // both ids stay null.
        if (getArguments() != null) {
            courseId = getArguments().getString("courseId");
            chapterId = getArguments().getString("chapterId");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_recycler_while, container, false);
        unbinder = ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
        // The event-bus subscription ends with the view; subscribeEvents creates a new one when
        // the view is created again.
        if (busSubscription != null) {
            busSubscription.dispose();
        }
        if (sectionSubscription != null) {
            sectionSubscription.dispose();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewCreated = true;
        // A recreated view gets the existing adapter rebound, because setupAdapter binds only when
        // it creates the adapter.
        if (sectionAdapter != null && mCourseSectionRecycle != null) {
            sectionAdapter.bindRecyclerView(mCourseSectionRecycle, false);
        }
        subscribeEvents();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isUserVisible = isVisibleToUser;
    }

    /**
     * Disposing any earlier subscription first means repeated onViewCreated calls keep at most
     * one. The new Disposable is captured in onSubscribe because subscribe is given an observer.
     * Events arrive on the main thread, and onNext takes no action.
     */
    private void subscribeEvents() {
        // 标签更新事件
        if (busSubscription != null) {
            busSubscription.dispose();
        }
        EventBus.getInstance().toObservable(LabelCount.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<LabelCount>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        busSubscription = d;
                    }

                    @Override
                    public void onNext(LabelCount event) {
                    }
                });
    }
}
