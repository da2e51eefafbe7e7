/*
 * Wraps the course-related service calls behind one singleton, choosing among CourseService
 * clients built by different ServiceGenerator factory methods, and adds thread scheduling or
 * reshaping of responses where a caller needs it. Most public methods forward their arguments to
 * one service call; paged responses are unwrapped to their records. The rest of the class reshapes
 * chapter data. loadNodes runs buildNodes, which goes through flattenNodes, appendChildren,
 * addLeafItems and createNode to turn a course's nested sections into one flat list, and writes
 * that list back into the same course object. getChapterTree first prunes empty chapters, sections
 * and little sections, then fills ids, names and sort tags on the videos it walks.
 */
package cn.elrotia.vocation.course.api;

import android.text.TextUtils;

import cn.elrotia.vocation.api.Page;
import cn.elrotia.vocation.api.ServiceGenerator;
import cn.elrotia.vocation.course.model.ChapterRecord;
import cn.elrotia.vocation.course.model.CourseComment;
import cn.elrotia.vocation.course.model.CourseDetail;
import cn.elrotia.vocation.course.model.CourseDetailData;
import cn.elrotia.vocation.course.model.CourseItem;
import cn.elrotia.vocation.course.model.CourseSummary;
import cn.elrotia.vocation.course.model.CourseUserParams;
import cn.elrotia.vocation.course.model.FileInfo;
import cn.elrotia.vocation.course.model.ResourceContent;
import cn.elrotia.vocation.course.model.ResourceRef;
import cn.elrotia.vocation.pay.bean.CourseInfo;
import cn.elrotia.vocation.supercourse.b.ChapterTree;
import cn.elrotia.vocation.user.UserCache;

import io.reactivex.Observable;
import io.reactivex.Maybe;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CourseRepository {

    /**
     * Client from createLocalhostCourseService, created by getLocalhostService on its first call
     * and reused afterwards.
     */
    private CourseService localhostService;

    /**
     * The instance lives in SingletonHolder, which is initialised only when this method first
     * touches it, so the repository is built on first use.
     */
    public static CourseRepository getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Private so that getInstance is the only way to obtain the repository.
     */
    private CourseRepository() {

    }

    /**
     * Client from createNoTokenService, created on the first getNoTokenService call and kept for
     * later calls.
     */
    private CourseService noTokenService;

    private CourseService getLocalhostService() {
        if (localhostService == null) {
            localhostService = ServiceGenerator.getInstance().createLocalhostCourseService(CourseService.class);
        }

        return localhostService;
    }

    private CourseService getNoTokenService() {
        if (noTokenService == null) {
            noTokenService = ServiceGenerator.getInstance().createNoTokenService(CourseService.class);
        }

        return noTokenService;
    }

    private static class SingletonHolder {
        private static final CourseRepository INSTANCE = new CourseRepository();
    }

    /**
     * Default client from createService; most coupon, code and comment calls go through it.
     */
    private CourseService service;

    private CourseService getService() {
        if (service == null) {
            service = ServiceGenerator.getInstance().createService(CourseService.class);
        }

        return service;
    }

    /**
     * Client from createCourseService, used for course catalogue, chapter, order and study-record
     * calls.
     */
    private CourseService courseService;

    private CourseService getCourseService() {
        if (courseService == null) {
            courseService = ServiceGenerator.getInstance().createCourseService(CourseService.class);
        }

        return courseService;
    }

    /**
     * Forwards uid to activateCode on the default client with no scheduler, so the caller chooses
     * the threads.
     */
    public Observable<Object> getCourseNotes(String uid) {
        return this.getService().activateCode(uid);
    }

    /**
     * Claims the coupon couponId of the course (product) courseId for the signed-in user.
     */
    public Observable<Object> claimCoupon(String courseId, String couponId) {
        return this.getService().applyCoupon(courseId, couponId);
    }

    /**
     * Calls deleteComment with id and delivers results on the Android main thread; the subscribe
     * thread is left to the caller.
     */
    public Observable<Object> getCourseStatus(String id) {
        return this.getService().deleteComment(id)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<List<CourseItem>> getCourseSubjectList() {
        return this.getCourseService().getCourseTypes();
    }

    /**
     * The account id is read from UserCache at call time, so the query follows whichever account
     * is cached at that moment.
     */
    public Observable<List<CourseService.CouponInfo>> getCoupons(int status) {
        return this.getService().getUserCouponsByStatus(UserCache.getAccountId(), status);
    }

    /**
     * Uses the same account lookup as getCoupons and adds the page number plus the coupon and
     * course ids.
     */
    public Observable<List<CourseService.CouponInfo>> getCouponsByCode(int page, String couponId, String courseId) {
        return this.getService().getUserCoupons(UserCache.getAccountId(), page, couponId, courseId);
    }

    /**
     * Requests one page on the io scheduler and delivers on the main thread.
     */
    public Observable<List<CourseComment>> getPagedCourses(String code, int pageNum, int pageSize) {
        return this.getService().getComments(code, pageNum, pageSize).map(new Function<Page<CourseComment>, List<CourseComment>>() {
            @Override
            public List<CourseComment> apply(Page<CourseComment> page) {
                // The page total is copied onto the first record so that callers holding only the
                // list can still read it; an empty list has nowhere to carry the total and is
                // returned as received.
                List<CourseComment> list = page.records;
                if (list != null && list.size() > 0) {
                    list.get(0).total = page.total;
                }

                return list;
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Delivers on the main thread but sets no subscribe scheduler, unlike sendComment and
     * cancelLike.
     */
    public Observable<Object> addComment(ResourceContent comment) {
        return this.getService().postComment(comment)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Posts the target through commentHand on io and delivers the returned string on the main
     * thread.
     */
    public Observable<String> sendComment(ResourceRef target) {
        return this.getService().commentHand(target)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Object> cancelLike(String recordId) {
        return this.getService().cancelCommentHand(recordId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Goes through the course client, not the default one, subscribing on io and delivering on the
     * main thread.
     */
    public Observable<List<CourseApi.ArticleInfo>> getChapterInfo(String chapterId) {
        return this.getCourseService().getRecommendArticles(chapterId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<FileInfo> getUserCourses() {
        return this.getService().getPaper()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls getCouponByCode with the code, so what comes back is a coupon check, not course data.
     */
    public Observable<CourseService.CouponCheck> getCourseDetail(String code) {
        return this.getService().getCouponByCode(code);
    }

    public Observable<List<CourseSummary>> getCourseCategories(String userId) {
        return this.getCourseService().getBookedCourses(userId);
    }

    public Observable<List<CourseDetail>> getCourseSubjects(String userId) {
        return this.getCourseService().getStudentCourses(userId);
    }

    public Observable<List<CourseService.CourseInfo>> getCourses(String type) {
        return this.getService().getUserCourses(type);
    }

    public Observable<List<CourseService.CouponInfo>> getCouponList(String courseId) {
        return this.getService().getCouponList(courseId);
    }

    public Observable<List<CourseApi.CourseInfo>> getCourseNodes(String type) {
        return this.getCourseService().getMyCourseCatalogue(type);
    }

    public Observable<List<CourseApi.CourseInfo>> getCourseSections(String courseId) {
        return this.getCourseService().getCatalogue(courseId);
    }

    /**
     * Each chapter-detail response is mapped through CourseDetailConsumer, which is handed this
     * repository.
     */
    public Observable<CourseApi.CourseChapterInfo> getCourseOutline(final String courseId) {
        return this.getCourseService().getChapterDetail(courseId).map(new CourseDetailConsumer(this));
    }

    /**
     * Rewrites courseInfo.classKnobbleList in place and returns the same object.
     */
    public CourseApi.CourseChapterInfo buildOutline(CourseApi.CourseChapterInfo courseInfo) {
        return loadNodes(courseInfo);
    }

    public Observable<CourseApi.CourseDetailInfo> getCourseFinishedInfo(String chapterId) {
        return this.getCourseService().getCourseDetail(chapterId);
    }

    public Observable<CourseDetailData> getCourseFileDetail(String chapterId) {
        return this.getCourseService().getDownloadInfo(chapterId);
    }

    /**
     * Unwraps each page to its records and drops the page total; no scheduler is set.
     */
    public Observable<List<CourseDetail>> getCourseListPage(Integer pageNum, Integer pageSize, String id) {
        return this.getCourseService().getCourseList(pageNum, pageSize, id)
                .map(new Function<Page<CourseDetail>, List<CourseDetail>>() {
                    @Override
                    public List<CourseDetail> apply(@NonNull Page<CourseDetail> page) throws Exception {
                        return page.records;
                    }
                });
    }

    public Observable<CourseInfo> getPayInfo(final String courseId, String chapterId) {
        // TextUtils.isEmpty covers both null and "", and either one selects the course-level order
        // info. Any other chapterId selects the per-chapter request.
        if (TextUtils.isEmpty(chapterId)) {
            return this.getCourseService().getOrderInfo(courseId);
        }

        return this.getCourseService().getOrderInfoForChapter(courseId, chapterId);
    }

    public Observable<List<ChapterRecord>> getCourseComments(String id) {
        // Requests study records for id with a fixed second argument of 1.
        return this.getCourseService().getStudyRecords(id, 1);
    }

    public Maybe<Object> saveStudyRecords(String id, List<ChapterRecord> list) {
        // Returns a Maybe rather than an Observable, as the service method declares.
        return this.getCourseService().saveStudyRecords(id, list);
    }

    // 章节(节)播放量 (直播)
    public Observable<CourseService.PlaybackStats> getPlaybackCount(String chapterId) {
        return this.getCourseService().getPlaybackCount(chapterId);
    }

    public Observable<Object> addBookCourse(String courseId) {
        // The user id comes from UserCache at call time; only courseId is supplied by the caller.
        CourseUserParams params = new CourseUserParams();
        params.courseId = courseId;
        params.userId = UserCache.getAccountId();
        return this.getCourseService().addBookCourse(params);
    }

    /**
     * Flattens the course into display entries. If classKnobbleList is null, the entries are built
     * from the course's own video list instead.
     */
    private List<CourseApi.ClassSection> buildNodes(CourseApi.CourseChapterInfo courseInfo) {
        List<CourseApi.ClassSection> nodes = courseInfo.classKnobbleList;
        List<CourseApi.ClassSection> items = new ArrayList<>();
        if (nodes != null) {
            this.flattenNodes(nodes, items, courseInfo);
        } else {
            this.addRootItems(items, courseInfo);
        }
        // 展开后的条目不再保留子节点与视频列表
        for (int i = 0; i < items.size(); i++) {
            CourseApi.ClassSection section = items.get(i);
            // Entries added straight from the input (childless nodes and video-less children) are
            // the input objects themselves, so clearing here strips their lists in place. Entries
            // made by createNode are not given these lists.
            if (section != null) {
                if (section.classKnobbleList != null) {
                    section.classKnobbleList = null;
                }
                if (section.videoLiveList != null) {
                    section.videoLiveList = null;
                }
            }
        }
        return items;
    }

    private void flattenNodes(List<CourseApi.ClassSection> nodes, List<CourseApi.ClassSection> items, CourseApi.CourseChapterInfo courseInfo) {
        for (int i = 0; i < nodes.size(); i++) {
            // Null nodes are skipped.
            CourseApi.ClassSection node = nodes.get(i);
            if (node != null) {
                // Videos take priority: a node that has both videos and children yields only its
                // level-2 video entries, and its children are ignored.
                if (node.videoLiveList != null && node.videoLiveList.size() > 0) {
                    this.addLeafItems(2, 0, node.name, node, items, courseInfo);
                } else {
                    if (node.classKnobbleList != null && node.classKnobbleList.size() > 0) {
                        this.appendChildren(items, node, courseInfo);
                    } else {
                        // A node with neither videos nor children is kept as is, with position -1,
                        // a value the generated entries never receive; they get 1 to 6.
                        node.position = -1;
                        items.add(node);
                    }
                }
            }
        }
    }

    /**
     * 课程没有目录时，直接由课程的视频列表生成条目
     *
     * @param nodes
     * @param courseInfo
     */
    private void addRootItems(List<CourseApi.ClassSection> nodes, CourseApi.CourseChapterInfo courseInfo) {
        if (courseInfo != null && courseInfo.videoLiveList != null) {
            // Example: one video keeps position 5; three videos give the entries 6, 2 and 3.
            int count = courseInfo.videoLiveList.size();
            // 按在同级中的位置(首、中、尾)给出显示类型
            int position = 5;
            for (int i = 0; i < count; i++) {
                if (count > 1) {
                    if (i == 0) {
                        position = 6;
                    } else {
                        if (i == count - 1) {
                            position = 3;
                        } else {
                            position = 2;
                        }
                    }
                }
                // createNode reads the position from courseInfo when no section is passed, so the
                // position must be written there before each call; afterwards courseInfo keeps the
                // last video's value.
                courseInfo.position = position;
                // Course-level entries are level 1, and only the first is marked isFirst.
                nodes.add(this.createNode(1, i == 0, courseInfo.videoLiveList.get(i), null, courseInfo));
            }
        }
    }

    private void appendChildren(List<CourseApi.ClassSection> items, CourseApi.ClassSection node, CourseApi.CourseChapterInfo courseInfo) {
        // Each child with videos is expanded into level-3 entries named under this node; each
        // child without videos is added itself.
        String parentName = node.name;
        List<CourseApi.PropagandaVideo> propagandas = node.propagandaVideoList;
        for (int i = 0; i < node.classKnobbleList.size(); i++) {
            CourseApi.ClassSection child = node.classKnobbleList.get(i);
            if (child.videoLiveList != null && child.videoLiveList.size() > 0) {
                // Every child, with or without videos, takes the parent's propaganda list in place
                // of its own.
                child.propagandaVideoList = propagandas;
                // The child's index among its siblings is passed on, so within one parent only the
                // first child's first video is marked first.
                this.addLeafItems(3, i, parentName, child, items, courseInfo);
            } else {
                child.propagandaVideoList = propagandas;
                items.add(child);
            }
        }
    }

    /**
     * Adds one entry per video of the section; a null section or a null video list adds nothing.
     */
    private void addLeafItems(int type, int index, String parentName, CourseApi.ClassSection section, List<CourseApi.ClassSection> items, CourseApi.CourseChapterInfo courseInfo) {

        if (section == null || section.videoLiveList == null) {
            return;
        }

        // 按视频在同级中的位置给出显示类型
        int count = section.videoLiveList.size();
        // Example: type 3, index 1, three videos gives 1, 2, 3; type 3, index 0 gives 4, 2, 3;
        // type 2 (index is always 0 there) with two videos gives 6, 3; a single video keeps 5.
        int position = 5;
        for (int i = 0; i < count; i++) {
            if (count > 1) {
                if (i == 0) {
                    if (index == 0) { // section 的位置
                        if (type == 3) {
                            position = 4;
                        } else {
                            position = 6;
                        }
                    } else {
                        position = 1;
                    }
                } else {
                    if (i == count - 1) {
                        position = 3;
                    } else {
                        position = 2;
                    }
                }
            }
            // Written onto the section because createNode copies position and parentName from it;
            // the section is left holding the last video's values.
            section.position = position;
            section.parentName = parentName;
            items.add(this.createNode(type, i == 0 && index == 0, section.videoLiveList.get(i), section, courseInfo));
        }
    }

    /**
     * Builds a fresh entry for one video, taking display fields from section when given and from
     * the course otherwise; level records the type passed by the caller.
     */
    private CourseApi.ClassSection createNode(int type, boolean isFirst, CourseApi.VideoLive course,
                                              CourseApi.ClassSection section, CourseApi.CourseChapterInfo courseInfo) {
        CourseApi.ClassSection node = new CourseApi.ClassSection();
        if (section != null) {
            node.propagandaVideoList = section.propagandaVideoList;
            node.coverMapUrl = section.coverMapUrl;
            node.groupType = section.groupType;

            node.isBuy = section.isBuy;
            node.coursesId = section.coursesId;

            // Entries built from a section start unselected and collapsed.
            node.isSelect = false;
            node.expanded = false;

            node.name = section.name;
            node.parentName = section.parentName;
            node.position = section.position;
        } else {
            // Without a section the entry carries the course's id, name, cover, position and group
            // type.
            node.coursesId = courseInfo.courseId;
            node.name = courseInfo.courseName;
            node.coverMapUrl = courseInfo.coverMapUrl;
            node.position = courseInfo.position;
            node.groupType = courseInfo.groupType;
        }
        node.level = type;
        node.isFirst = isFirst;
        node.videoLive = course;
        if (course != null) {
            // When course is null, videoId is left unset.
            node.videoId = course.videoCode;
        }

        return node;
    }

    /**
     * buildNodes must run first: it reads courseInfo.classKnobbleList, and its result is a new list, so
     * clearing the old one below does not empty it.
     */
    private CourseApi.CourseChapterInfo loadNodes(CourseApi.CourseChapterInfo courseInfo) {
        List<CourseApi.ClassSection> nodes = this.buildNodes(courseInfo);
        if (courseInfo.classKnobbleList == null) {
            courseInfo.classKnobbleList = nodes;
        } else {
            // The existing list instance is kept, so anything already holding that reference sees
            // the flattened entries.
            courseInfo.classKnobbleList.clear();
            courseInfo.classKnobbleList.addAll(nodes);
        }

        return courseInfo;
    }

    /**
     * 去除章节树中的空节点
     *
     * @param chapterTree
     */
    private void pruneEmptyNodes(List<ChapterTree.ChapterItem> chapterTree) {
        // Walks backwards at every level, so removing an element never shifts one that has not
        // been visited yet.
        for (int i = chapterTree.size() - 1; i >= 0; i--) {
            ChapterTree.ChapterItem chapterItem = chapterTree.get(i);
            //章节
            if (chapterItem.classList == null || chapterItem.classList.size() == 0) {
                if (chapterItem.videoLiveList == null || chapterItem.videoLiveList.size() == 0) {
                    chapterTree.remove(i);
                    continue;
                }
            }
            if (chapterItem.classList != null && chapterItem.classList.size() > 0) {
                for (int j = chapterItem.classList.size() - 1; j >= 0; j--) {
                    ChapterTree.ClassSection classSection = chapterItem.classList.get(j);
                    //节
                    if (classSection.classKnobbleList == null || classSection.classKnobbleList.size() == 0) {
                        if (classSection.videoLiveList == null || classSection.videoLiveList.size() == 0) {
                            chapterItem.classList.remove(classSection);
                            continue;
                        }
                    }
                    if (classSection.classKnobbleList != null && classSection.classKnobbleList.size() > 0) {
                        for (int k = classSection.classKnobbleList.size() - 1; k >= 0; k--) {
                            ChapterTree.LittleSection littleSection = classSection.classKnobbleList.get(k);
                            //小节
                            if (littleSection.videoLiveList == null || littleSection.videoLiveList.size() == 0) {
                                classSection.classKnobbleList.remove(littleSection);
                                continue;
                            }
                        }
                        // A section whose little sections were all removed is dropped too, unless
                        // it has videos of its own, so emptiness moves upward within one pass.
                        if (classSection.classKnobbleList.size() == 0 && (classSection.videoLiveList == null || classSection.videoLiveList.size() == 0)) {
                            chapterItem.classList.remove(classSection);
                            continue;
                        }
                    }
                }
                // Likewise, a chapter left with no sections is dropped unless it has its own
                // videos.
                if (chapterItem.classList.size() == 0) {
                    if (chapterItem.videoLiveList == null || chapterItem.videoLiveList.size() == 0) {
                        chapterTree.remove(chapterItem);
                        continue;
                    }
                }
            }
        }
    }

    public Observable<ChapterTree> getChapterTree(String courseId) {
        return this.getCourseService().getDownloadedCourses(courseId)
                .map(new Function<List<ChapterTree.ChapterItem>, ChapterTree>() {
                    @Override
                    public ChapterTree apply(@NonNull List<ChapterTree.ChapterItem> chapterList) throws Exception {
                        ChapterTree chapterTree = new ChapterTree();
                        // Null or empty input yields a ChapterTree whose chapterList is never
                        // assigned here.
                        if (chapterList != null && chapterList.size() > 0) {
                            // Pruning first is what lets the loops below walk video lists without
                            // null checks: every kept little section has videos, every kept
                            // section without little sections has videos, and every kept chapter
                            // without sections has videos.
                            CourseRepository.this.pruneEmptyNodes(chapterList);
                            int rNum = 0; //章
                            for (ChapterTree.ChapterItem chapterItem : chapterList) {
                                rNum++;
                                if (chapterItem.classList != null && chapterItem.classList.size() != 0) {
                                    // kNum counts videos across all sections of one chapter and
                                    // restarts for each chapter. The third video of chapter 2 is
                                    // therefore tagged 2i3.
                                    int kNum = 0;
                                    for (ChapterTree.ClassSection classSection : chapterItem.classList) {
                                        classSection.pId = chapterItem.chapterId;
                                        if (classSection.classKnobbleList != null && classSection.classKnobbleList.size() != 0) {
                                            for (ChapterTree.LittleSection littleSection : classSection.classKnobbleList) {
                                                littleSection.pId = classSection.sectionId;
                                                for (ChapterTree.VideoItem videoLive : littleSection.videoLiveList) {
                                                    kNum++;
                                                    videoLive.chapterId = chapterItem.chapterId;
                                                    videoLive.chapterName = chapterItem.chapterName;
                                                    videoLive.parentId = littleSection.littleSectionId;
                                                    videoLive.sortTag = rNum + "i" + kNum;
                                                }
                                            }
                                            // Sections that already have little sections keep
                                            // them, and their own videoLiveList is not tagged.
                                            continue;
                                        }
                                        // 节下没有小节时，每个视频作为一个小节
                                        classSection.classKnobbleList = new ArrayList<>();
                                        for (ChapterTree.VideoItem videoLive : classSection.videoLiveList) {
                                            kNum++;
                                            ChapterTree.LittleSection littleSection = new ChapterTree.LittleSection();
                                            videoLive.chapterId = chapterItem.chapterId;
                                            videoLive.chapterName = chapterItem.chapterName;
                                            // Each video becomes its own little section, named
                                            // after the video, with the section as the parent.
                                            videoLive.parentId = classSection.sectionId;
                                            videoLive.sortTag = rNum + "i" + kNum;
                                            littleSection.videoLive = videoLive;
                                            littleSection.pId = classSection.sectionId;
                                            littleSection.littleSectionName = videoLive.videoName;
                                            classSection.classKnobbleList.add(littleSection);
                                        }
                                    }
                                    // Skips the wrapping below, which applies only to chapters
                                    // that have no sections.
                                    continue;
                                }
                                // 章下没有节时，每个视频作为一个节
                                chapterItem.classList = new ArrayList<>();
                                // sNum restarts for each chapter and does the job kNum does above,
                                // so the tags run 1i1, 1i2 and so on.
                                int sNum = 0; //节
                                for (ChapterTree.VideoItem videoLive : chapterItem.videoLiveList) {
                                    sNum++;
                                    ChapterTree.ClassSection classSection = new ChapterTree.ClassSection();
                                    videoLive.chapterId = chapterItem.chapterId;
                                    videoLive.chapterName = chapterItem.chapterName;
                                    // With no section in between, a video's parent is its own
                                    // chapter.
                                    videoLive.parentId = videoLive.chapterId;
                                    videoLive.sortTag = rNum + "i" + sNum;
                                    classSection.videoLive = videoLive;
                                    classSection.pId = chapterItem.chapterId;
                                    classSection.sectionName = videoLive.videoName;
                                    chapterItem.classList.add(classSection);
                                }
                            }
                            // The same list, pruned and annotated in place, becomes the tree's
                            // chapter list; it can be empty if everything was pruned.
                            chapterTree.chapterList = chapterList;
                        }
                        return chapterTree;
                    }
                });
    }
}
