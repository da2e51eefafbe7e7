/*
 * Holds relative endpoint paths as package-private string constants, so only classes in this
 * package can read them. Segments in braces, such as {questionId}, are placeholders that each
 * request fills in. Paths use either the app/ or the v1/ prefix.
 */
package cn.elrotia.vocation.masterMatrix.api;

public class ApiUrls {
    // 删除问题
    static final String deleteQuestion = "app/question/delete/{questionId}";
    /**
     * Approval list for one question, filled with a questionId.
     */
    static final String approveList = "app/approve/list/{questionId}";
    // 专题 - 问题评论
    static final String topicCommentAdd = "v1/app/special/question/{topicId}/comment";
    // 专题 - 问题评论
    static final String findQuestionComments = "v1/app/special/find/{questionId}/comment";
    // 全部行业列表
    static final String allIndustry = "app/all/industry";
    // 行业列表
    static final String industryList = "app/industry/list";
    // 全部行业
    static final String industryAllList = "app/industry/getAllIndustry";
    // 行业搜索
    static final String industryByName = "app/industry/getIndustryByName";
    // 行业详情
    static final String industryDetail = "app/industry/detail/{industryId}";
    // 问题提问
    static final String addQuestion = "app/question/add";
    /**
     * Endpoint for adding an image to a question.
     */
    static final String addQuestionImage = "app/question/image/add";
    // 点赞接口
    static final String approveQuestion = "v1/question/approve/{id}";
    // 取消点赞接口
    static final String cancelApproveQuestion = "v1/question/cancelapprove/{id}";
    // 关注的行业接口
    static final String followIndustry = "v1/userIndustry/follow";
    // 取消关注的行业接口
    static final String cancelFollowIndustry = "v1/userIndustry/cancelFollow";
    // 阿里云对象存储-公共读-上传
    static final String uploadAliPassUrl = "v1/aLiOss/passUrl/newUploadPublicToAliOSS";
    // 阿里云oss上传头像
    static final String uploadAvatar = "v1/aLiOss/uploadPublic/app/avatar";
    /**
     * 新专题接口
     */
    // 模块列表查询
    static final String specialModule = "v1/special/module";
    // 专题列表查询 (分页)
    static final String specialTopic = "v1/special/topic";
    // 专题详情
    static final String topicDetails = "v1/special/topic/{topicId}/details";
    // 老师列表
    static final String topicTeachers = "v1/special/topic/{topicId}/teacher";
    // 专题 - 问题提问
    static final String addSpecialQuestion = "v1/special/question/add";
    // 专题 - 问题详情
    static final String specialQuestion = "v1/special/question/{questionId}";
    // 老师信息
    static final String topicTeacher = "v1/special/topic/teacher/{id}";
    // 新增专题问题评论
    static final String addSpecialComment = "v1/special/question/comment/add";
    // 问题详情
    static final String newQuestionDetail = "app/new/question/detail/{id}";
    /**
     * Newer question list endpoint, with no path placeholders.
     */
    static final String newQuestionList = "app/new/question/list";
    /**
     * Questions posted by one user, selected by the uid segment.
     */
    static final String myQuestionList = "app/my/question/list/{uid}";
    /**
     * Comments made by one user, selected by the uid segment.
     */
    static final String myCommentList = "app/my/comment/list/{uid}";
    /**
     * Comments on one question, selected by questionId.
     */
    static final String questionCommentList = "app/question/getComment/{questionId}";

    /**
     * The private constructor stops instantiation, so the class serves only as a holder of
     * constants.
     */
    private ApiUrls() {

    }
}
