/*
 * Holds the relative endpoint paths for the practice course screens, which SuperCourseApi uses in
 * its @GET annotations. The repository decides which base service each path is resolved against.
 */
package cn.elrotia.vocation.supercourse.api;

/**
 * The constants are package-private compile-time strings, so Retrofit annotations in this package
 * can use them as attribute values.
 */
public class ApiPaths {

    /**
     * 是否显示推荐
     */
    static final String projectShowPath = "app/practice/project/isShowPage";
    /**
     * 我的进度速览
     */
    static final String mySpeedPath = "app/practice/mySpeed";
    /**
     * 实训课程列表
     */
    static final String myCoursePath = "app/practice/myCourse";

    /**
     * 积分
     */
    static final String integralPath = "v1/practice/integral";

    /**
     * 任务说明
     */
    static final String taskExplainPath = "v1/practice/task/explain";

    /**
     * 课程--树状结构
     */
    static final String chapterClassDetailPath = "app/practice/chapterClassDetail";

    /**
     * 课程详情
     */
    static final String chapterClassDetailsPath = "v1/practice/chapterClass/details";

    /**
     * 课程详情顶部信息
     */
    static final String chapterBaseInfoPath = "v1/practice/chapterClass/getBaseInfoById";

    /**
     * 判断用户是否是被邀请用户
     */
    static final String teamSubtractPath = "v1/practice/team/subtract";
    /** 为您推荐 */
    static final String recommendPath = "v2/practice/recommend";
}
