/*
 * Holds relative endpoint paths for course, student, download, record, coupon, code, comment,
 * like, article and order requests; segments in braces are placeholders filled per request.
 */
package cn.elrotia.vocation.course.api;

public class CourseUrls {
    //课程类别
    static final String courseTypeUrl = "v1/course/type";


    //学员课程
    static final String studentCourseUrl = "v1/{uid}/student/course";

    //预购课程
    static final String bookCourseUrl = "v1/{uid}/student/bookCourse";

    //课程学习
    static final String myCoursesUrl = "v2/{courseId}/my/courses";

    //活动试卷
    static final String activityPaperUrl = "v1/activity/papper";

    //获取课程
    static final String getCourseUrl = "v1/getCourse";

    //章节详情
    static final String chapterDetailUrl = "v2/course/chapterDetail/{id}";

    //课程下载
    static final String downloadCoursesUrl = "v1/{courseId}/my/courses/download";

    //课程下载
    static final String downloadCoursesV2Url = "v2/{courseId}/my/courses/download";

    //课程学习记录
    static final String courseRecordUrl = "v2/user/course/{cid}/record";

    //预约课程添加
    static final String addBookCourseUrl = "v1/course/addBookCourse";

    //获取视频直播的播放量
    static final String videoLiveCountUrl = "v1/VideoLive/{id}/count";

    //课程列表
    static final String courseListUrl = "v2/{coursesId}/list";
    /**
     * The paths from here down have no labels; their placeholders ({uid}, {code}, {id},
     * {chapterId}) must be filled before the path is usable.
     */
    static final String codeUrl = "v2/code";
    static final String userCouponsUrl = "v2/{uid}/coupons";
    static final String activeCodeUrl = "v2/active/code";
    static final String codeDetailUrl = "v2/code/{code}";
    static final String userCoursesUrl = "v2/{id}/courses";
    /**
     * The comment, like, recommend-article and order paths are public so code outside this package
     * can read them; the rest are visible only inside this package.
     */
    public static final String commentUrl = "v2/common/comment";
    public static final String commentByIdUrl = "v2/common/comment/{id}";
    public static final String commentListUrl = "v2/common/comment/list";
    public static final String likeUrl = "v2/common/like";
    public static final String likeByIdUrl = "v2/common/like/{id}";
    public static final String recommendArticleUrl = "v1/chapter/recommendArticle/{chapterId}";

    /**
     * Has no placeholder, so the path is used as written.
     */
    public static final String courseOrderInfoUrl = "v1/course/getCourseOrderInfo";
}
