/*
 * Turns a course outline and the user's play history into selection and playback decisions for the
 * section catalog. loadSections fetches the outline and wraps it as a ChapterPlayInfo on catalog.
 * dispatchPlayState, onItemClick and refreshItemState take the caller's CourseSectionAdapter2 and
 * a position and report outcomes through sectionSelected, playRequest, lockedCatalog,
 * sectionExpand and selectedIndex. Decisions depend on whether the course is bought, on the global
 * MyApplication.isHideCourse flag and freePosition, and on sections whose videoLive.type is 1,
 * whose start is checked against the server clock or PlayChecker.
 */
package cn.elrotia.vocation.course.viewmodel;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.elrotia.arch.base.livedata.MutableLiveEvent;
import cn.elrotia.arch.base.viewmodel.BasicAndroidViewModel;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.common.MyApplication;
import cn.elrotia.vocation.common.ServerConfig;
import cn.elrotia.vocation.course.adapter.CourseSectionAdapter2;
import cn.elrotia.vocation.course.api.CourseApi;
import cn.elrotia.vocation.course.api.CourseRepository;
import cn.elrotia.vocation.course.util.CourseRecordCache;
import cn.elrotia.vocation.course.util.CourseRecordPrefs;
import cn.elrotia.vocation.course.util.PlayChecker;
import cn.elrotia.vocation.course.model.ChapterPlayInfo;
import cn.elrotia.vocation.course.model.ChapterRecord;
import cn.elrotia.vocation.course.model.VideoPlayState;


import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 章节目录ViewModel
 * 管理课程章节目录的数据请求和播放状态
 */
public class SectionCatalogViewModel extends BasicAndroidViewModel {

    /** 章节目录 */
    public MutableLiveEvent<ChapterPlayInfo> catalog = new MutableLiveEvent<>();

    /** 视频选中 */
    public MutableLiveEvent<VideoPlayState> sectionSelected = new MutableLiveEvent<>();

    /** 视频播放请求 */
    public MutableLiveEvent<VideoPlayState> playRequest = new MutableLiveEvent<>();

    /** 锁定的目录 */
    public MutableLiveEvent<ChapterPlayInfo> lockedCatalog = new MutableLiveEvent<>();

    /** 小节附带的视频列表 */
    public MutableLiveEvent<VideoPlayState> sectionExpand = new MutableLiveEvent<>();

    /** 选中的索引 */
    public MutableLiveEvent<Integer> selectedIndex = new MutableLiveEvent<>();

    /**
     * Only the outline request is tracked; disposing it before a new loadSections call keeps a
     * stale outline from reaching catalog.
     */
    private Disposable catalogDisposable;

    public SectionCatalogViewModel(@NonNull Application application) {
        super(application);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (catalogDisposable != null) {
            catalogDisposable.dispose();
        }
    }

    /**
     * Restores the last-played section from CourseRecordCache. Returns false when there is no
     * usable record: none cached, a record without courseId, or hide mode for an unbought course,
     * which discards the record. Otherwise it scans for the first section with a videoLive that
     * isItemLocked does not skip, emits its state and returns true, even if the adapter has no
     * item there. sections and the adapter's items must line up by index, because the lock check
     * reads the adapter at i.
     */
    @SuppressLint("CheckResult")
    public boolean dispatchPlayState(final String courseId, final String chapterId, final boolean hasBuyCourse,
                                     final int position, List<CourseApi.ClassSection> sections,
                                     CourseSectionAdapter2 adapter) {
        ChapterRecord chapterRecord = CourseRecordCache.getInstance().findChapter(courseId, chapterId);
        if (MyApplication.isHideCourse && !hasBuyCourse) {
            chapterRecord = null;
        }
        // Worked case: the record's videoId is v2, sections hold videoIds [v1, v2], and v2 is a
        // released type-1 item of a bought course; index 0 is skipped on the id mismatch, and
        // index 1 is selected with position 1.
        if (chapterRecord == null || chapterRecord.courseId == null) {
            return false;
        }
        VideoPlayState videoPlayState;
        for (int i = 0; i < sections.size(); i++) {
            if (sections.get(i) != null && sections.get(i).videoLive != null) {
                // Sections with an empty id only move the selection, marked as coming from an item
                // click; sections with an id are marked not from a click and also publish a
                // lockedCatalog entry for that section.
                if (TextUtils.isEmpty(sections.get(i).id)) {
                    if (isItemLocked(i, sections.get(i).videoId, chapterRecord.videoId,
                            hasBuyCourse, adapter)) {
                        continue;
                    }
                    // At index 0 the caller's position replaces i, both for the adapter lookup and
                    // for the reported position; e.g. a match at i 0 with position 3 reads and
                    // reports adapter item 3.
                    CourseApi.ClassSection sectionData = i == 0 ? adapter.getItem(position) : adapter.getItem(i);
                    if (sectionData != null) {
                        videoPlayState = new VideoPlayState();
                        videoPlayState.position = (i == 0 ? position : i);
                        videoPlayState.isPlaying = sectionData.isPlaying;
                        videoPlayState.isFromClickItem = true;
                        videoPlayState.useVideoPosition = true;
                        sectionSelected.setValue(videoPlayState);
                    }
                    return true;
                } else {
                    if (isItemLocked(i, sections.get(i).videoId, chapterRecord.videoId,
                            hasBuyCourse, adapter)) {
                        continue;
                    }
                    CourseApi.ClassSection sectionData = i == 0 ? adapter.getItem(position) : adapter.getItem(i);
                    if (sectionData != null) {
                        videoPlayState = new VideoPlayState();
                        videoPlayState.position = (i == 0 ? position : i);
                        videoPlayState.isPlaying = sectionData.isPlaying;
                        videoPlayState.useVideoPosition = true;
                        videoPlayState.isFromClickItem = false;
                        sectionSelected.setValue(videoPlayState);
                        ChapterPlayInfo playInfo = new ChapterPlayInfo();
                        playInfo.classList = sectionData;
                        playInfo.isFromChapter = false;
                        playInfo.isFromItem = true;
                        playInfo.propagandaVideoList = sectionData.propagandaVideoList;
                        lockedCatalog.setValue(playInfo);
                    }
                    return true;
                }
            }
        }
        // No section matched the record, so nothing was emitted.
        return false;
    }

    /**
     * When the outline has sections, position indexes chapterInfo.classKnobbleList and must be within its
     * size.
     */
    public void loadSections(final String courseId, final int position) {
        if (catalogDisposable != null) {
            catalogDisposable.dispose();
        }
        CourseRepository.getInstance().getCourseOutline(courseId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<CourseApi.CourseChapterInfo>() {
                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull CourseApi.CourseChapterInfo chapterInfo) {
                        // A non-empty section list makes the item at position the current one:
                        // isPlayTwo comes from CourseRecordPrefs.isFirstComplete for its videoId,
                        // and it is marked selected only when it has no videoLive or its type is
                        // 1.
                        if (chapterInfo.classKnobbleList != null && chapterInfo.classKnobbleList.size() > 0) {
                            final ChapterPlayInfo chapterPlayInfo = new ChapterPlayInfo();
                            if (chapterInfo.classKnobbleList.get(position) != null) {
                                chapterPlayInfo.isPlayTwo = CourseRecordPrefs.getInstance().isFirstComplete(
                                        chapterInfo.classKnobbleList.get(position).videoId);
                                if (chapterInfo.classKnobbleList.get(position).videoLive == null ||
                                        chapterInfo.classKnobbleList.get(position).videoLive.type == 1) {
                                    chapterInfo.classKnobbleList.get(position).isSelect = true;
                                } else {
                                    chapterInfo.classKnobbleList.get(position).isSelect = false;
                                }
                            }
                            chapterPlayInfo.chapterDetail = chapterInfo;
                            chapterPlayInfo.sectionList = chapterInfo.classKnobbleList;
                            chapterPlayInfo.propagandaVideoList = chapterInfo.propagandaVideoList;
                            // classList is taken from position even when that item is null, so it
                            // can be null here.
                            chapterPlayInfo.classList = chapterInfo.classKnobbleList.get(position);
                            chapterPlayInfo.isFromChapter = true;
                            chapterPlayInfo.isFromItem = false;
                            chapterPlayInfo.defaultCover = chapterInfo.defaultCoverUrl;
                            catalog.postValue(chapterPlayInfo);
                        } else {
                            // Without sections, a chapter-level videoLive is wrapped in one
                            // synthetic ClassSection carrying the chapter's free flag, name and
                            // course id, marked selected only when that videoLive's type is 1.
                            final ChapterPlayInfo chapterPlayInfo = new ChapterPlayInfo();
                            if (chapterInfo.videoLive != null) {
                                CourseApi.ClassSection classSection = new CourseApi.ClassSection();
                                chapterPlayInfo.isPlayTwo = CourseRecordPrefs.getInstance().isFirstComplete(
                                        classSection.videoId);
                                classSection.videoLive = chapterInfo.videoLive;
                                if (classSection.videoLive != null && classSection.videoLive.type != 1) {
                                    classSection.isSelect = false;
                                } else {
                                    classSection.isSelect = true;
                                }
                                classSection.isFree = chapterInfo.isFree;
                                classSection.name = chapterInfo.name;
                                classSection.coursesId = chapterInfo.courseId;
                                final List<CourseApi.ClassSection> arrayList = new ArrayList<>();
                                arrayList.add(classSection);
                                chapterPlayInfo.sectionList = arrayList;
                                chapterPlayInfo.propagandaVideoList = chapterInfo.propagandaVideoList;
                                chapterPlayInfo.defaultCover = chapterInfo.defaultCoverUrl;
                                chapterPlayInfo.classList = classSection;
                            } else {
                                // With no chapter videoLive either, the catalog gets an empty
                                // section list and no classList.
                                chapterPlayInfo.propagandaVideoList = chapterInfo.propagandaVideoList;
                                chapterPlayInfo.defaultCover = chapterInfo.defaultCoverUrl;
                                chapterPlayInfo.sectionList = new ArrayList<>();
                            }
                            chapterPlayInfo.chapterDetail = chapterInfo;
                            chapterPlayInfo.isFromChapter = true;
                            chapterPlayInfo.isFromItem = false;
                            catalog.postValue(chapterPlayInfo);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failed outline request posts null to catalog.
                        catalog.postValue(null);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        catalogDisposable = d;
                    }
                });
    }

    /**
     * True only for a non-empty, all-digit start time not later than server time: e.g. start
     * "1000" with server time 1200 is released, with 800 it is not, and "abc" counts as
     * unreleased; the digit check keeps non-digits away from parseLong.
     */
    private boolean isVideoReleased(CourseApi.VideoLive videoLive) {
        return videoLive != null && !TextUtils.isEmpty(videoLive.videoStartTime)
                && TextUtils.isDigitsOnly(videoLive.videoStartTime)
                && ServerConfig.getServerTime() >= Long.parseLong(videoLive.videoStartTime);
    }

    // 返回 true 表示跳过该小节
    private boolean isItemLocked(int position, final String sectionVideoId, final String lastPlayVideoId,
                                 final boolean hasBuyCourse, CourseSectionAdapter2 adapter) {
        // Returns true (skip) for any section whose videoId differs from the last-played one and
        // for any adapter item that is not a type-1 videoLive. For a type-1 item, hide mode
        // without purchase keeps it, an unbought non-free item is skipped, and otherwise it is
        // kept only once isVideoReleased reports its start time has passed.
        if (!TextUtils.equals(sectionVideoId, lastPlayVideoId)) {
            return true;
        }
        if (adapter.getItem(position) != null && adapter.getItem(position).videoLive != null
                && adapter.getItem(position).videoLive.type == 1) {
            if (!hasBuyCourse && MyApplication.isHideCourse) {
                return false;
            }
            if (!hasBuyCourse && !adapter.getItem(position).isFree) {
                return true;
            }
            return !isVideoReleased(adapter.getItem(position).videoLive);
        }
        return true;
    }

    /**
     * Handles a tap on the section at position. A section already playing first publishes its
     * propaganda list to sectionExpand when it has an id, and a playing type-1 section is only
     * reselected before returning. Otherwise the adapter selection is updated and the tap leads to
     * a playRequest, a toast with a lockedCatalog entry, or in hide mode past freePosition either
     * a toast or a switch to item 0.
     */
    public void onItemClick(final Context context, final CourseApi.ClassSection classSection, final boolean buyCourse,
                            final boolean isCatalogPlayed, int position, CourseSectionAdapter2 adapter) {
        if (classSection == null) {
            return;
        }

        VideoPlayState videoPlayState;
        if (classSection.isPlaying) {
            if (!TextUtils.isEmpty(classSection.id)) {
                videoPlayState = new VideoPlayState();
                // A null propaganda list is replaced by an empty one, so this event never carries
                // null.
                videoPlayState.propagandaVideoList = classSection.propagandaVideoList == null ?
                        new ArrayList<>() : classSection.propagandaVideoList;
                videoPlayState.canPlayShowVideo = false;
                sectionExpand.postValue(videoPlayState);
            }
            if (classSection.videoLive != null && classSection.videoLive.type == 1) {
                if (adapter != null) {
                    adapter.selectItem(position, true);
                }
                return;
            }
        }

        // Type-1 items are marked selected in the adapter, except in hide mode without purchase,
        // where only a position at or beyond freePosition with isCatalogPlayed false is selected.
        if (adapter != null && adapter.getData().get(position) != null &&
                adapter.getData().get(position).videoLive != null &&
                adapter.getData().get(position).videoLive.type == 1) {
            if (!buyCourse && MyApplication.isHideCourse) {
                if (position >= MyApplication.freePosition && !isCatalogPlayed) {
                    adapter.selectItem(position, false);
                }
            } else {
                adapter.selectItem(position, false);
            }
        }

        // In hide mode without purchase, freePosition splits the list: e.g. with freePosition 3, a
        // tap at 1 posts a playRequest, while a tap at 5 either clears its selection and shows a
        // toast if the catalog already played, or selects item 0 and reports 5 through
        // selectedIndex and sectionExpand.
        if (!buyCourse && MyApplication.isHideCourse) {
            if (position >= MyApplication.freePosition) {
                if (isCatalogPlayed) {
                    if (adapter != null) {
                        adapter.getData().get(position).isSelect = false;
                    }
                    ToastUtils.show(context, context.getString(R.string.make_automatic_play));
                } else {
                    if (adapter != null) {
                        adapter.selectItem(0, true);
                    }
                    selectedIndex.postValue(position);
                    videoPlayState = new VideoPlayState();
                    videoPlayState.propagandaVideoList = classSection.propagandaVideoList == null ?
                            new ArrayList<>() : classSection.propagandaVideoList;
                    videoPlayState.canPlayShowVideo = false;
                    sectionExpand.setValue(videoPlayState);
                }
            } else {
                videoPlayState = new VideoPlayState();
                videoPlayState.classList = classSection;
                videoPlayState.position = position;
                playRequest.postValue(videoPlayState);
            }
        } else if (buyCourse || classSection.isFree) {
            if (PlayChecker.getInstance().isLiveStarted(classSection.videoLive)
                    || classSection.videoLive == null || classSection.videoLive.type != 1) {
                videoPlayState = new VideoPlayState();
                videoPlayState.classList = classSection;
                videoPlayState.position = position;
                playRequest.postValue(videoPlayState);
            } else {
                ToastUtils.show(context, context.getString(R.string.video_not_start));
                final ChapterPlayInfo playInfo = new ChapterPlayInfo();
                playInfo.classList = classSection;
                playInfo.propagandaVideoList = classSection.propagandaVideoList;
                playInfo.isFromChapter = false;
                playInfo.isFromItem = true;
                lockedCatalog.postValue(playInfo);
            }
        } else {
            // Neither bought nor free: the no-purchase toast is shown and the section goes to
            // lockedCatalog.
            ToastUtils.show(context, context.getString(R.string.course_play_no_buy));
            final ChapterPlayInfo playInfo = new ChapterPlayInfo();
            playInfo.classList = classSection;
            playInfo.propagandaVideoList = classSection.propagandaVideoList;
            playInfo.isFromChapter = false;
            playInfo.isFromItem = true;
            lockedCatalog.postValue(playInfo);
        }
    }

    /**
     * Re-emits the state of the adapter item at position, only for items whose videoLive type is
     * 1; other items produce nothing. Exceptions raised inside are printed and swallowed rather
     * than propagated.
     */
    public void refreshItemState(final int position, final boolean buyCourse, final boolean rotationScreen,
                                 CourseSectionAdapter2 adapter, final String videoLiveId) {
        try {
            if (adapter.getItem(position) != null && adapter.getItem(position).videoLive != null) {
                if (adapter.getItem(position).videoLive.type == 1) {
                    final CourseApi.ClassSection classSection = adapter.getItem(position);
                    // In hide mode the item goes to lockedCatalog and sectionSelected regardless
                    // of purchase or rotation.
                    if (MyApplication.isHideCourse) {
                        final ChapterPlayInfo playInfo = new ChapterPlayInfo();
                        playInfo.classList = classSection;
                        playInfo.isFromChapter = false;
                        playInfo.isFromItem = true;
                        playInfo.propagandaVideoList = classSection.propagandaVideoList;
                        lockedCatalog.setValue(playInfo);
                        final VideoPlayState videoPlayState = new VideoPlayState();
                        videoPlayState.position = position;
                        videoPlayState.isPlaying = classSection.isPlaying;
                        videoPlayState.useVideoPosition = false;
                        videoPlayState.isFromClickItem = false;
                        sectionSelected.setValue(videoPlayState);
                    } else {
                        // autoPlay needs access (bought or free), a start time already passed, and
                        // either a purchase or no rotation; e.g. a free, unbought, released item
                        // with rotationScreen true gives false. A videoLiveId equal to the item's
                        // videoLive id forces it to true.
                        boolean autoPlay = classSection != null &&
                                (buyCourse || classSection.isFree) &&
                                isVideoReleased(classSection.videoLive) &&
                                (buyCourse || !rotationScreen);
                        if (classSection != null && classSection.videoLive != null &&
                                TextUtils.equals(videoLiveId, classSection.videoLive.id)) {
                            autoPlay = true;
                        }
                        // While rotating without autoPlay nothing is emitted; without rotation the
                        // item is reselected even when autoPlay is false.
                        if (autoPlay || !rotationScreen) {
                            VideoPlayState videoPlayState = new VideoPlayState();
                            videoPlayState.position = position;
                            if (classSection != null) {
                                videoPlayState.isPlaying = classSection.isPlaying;
                            }
                            videoPlayState.useVideoPosition = false;
                            videoPlayState.isFromClickItem = false;
                            sectionSelected.setValue(videoPlayState);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
