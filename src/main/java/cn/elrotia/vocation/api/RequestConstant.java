/*
 * Holds relative endpoint paths without a leading slash, so Retrofit appends each one to the path
 * of whichever base URL the service is built with.
 */
package cn.elrotia.vocation.api;

public class RequestConstant {

    //应用程序入口版本更新检查
    public static final String VERSION_CHECK = "v1/version/getVersion";

    // 用户协议更新
    public final static String AGREEMENT_VERSION_CHECK = "sys/agreement/getNewAgreement";

    /**
     * {clientTime} is a path placeholder that the calling method fills in; BASE_FILES does the
     * same with {fileIds}.
     */
    public static final String SERVER_TIME = "v1/config/timestamp/{clientTime}";

    public static final String URL_DATA = "v1/data-issue/data-issues";
    public static final String APP_ACTIVITY = "v1/mobile-activitypopups/data";
    public static final String APP_LIKE = "v2/common/like";//点赞
    public static final String APP_CANCEL_LIKE = "v2/common/like/cancel/like";//取消点赞,修改状态为0
    public static final String APP_COMMENT_LIST = "v1/comment/common/page";//评论列表
    public static final String APP_COMMENT_COMMENT = "v1/comment/common";//发表评论
    public static final String APP_COMMENT_REPLY_LIST = "v1/comment/common/replay/page";//回复列表
    public static final String APP_COMMENT_REPLY = "v1/comment/common/replay";//回复
    public static final String APP_COMMENT_REFRESH = "common/comment/refresh";

    public static final String BASE_FILES = "v2/base/file/{fileIds}";
    /**
     * Private so the class serves only as a holder of constants.
     */
    private RequestConstant() {

    }
}
