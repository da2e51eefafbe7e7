/*
 * Holds the relative endpoint paths that MessageService uses, along with three groups of public
 * numeric constants.
 */
package cn.elrotia.vocation.messageCenter.api;

public class MessageUrls {
    /**
     * These paths are package-private, so only this package, here through MessageService's static
     * import, can read them. They have no leading slash, so Retrofit resolves them relative to the
     * base URL's path.
     */
    static final String COMMENT_SWITCH_URL = "v1/student/message/comment/switch/new/{uid}";
    static final String APPROVE_SWITCH_URL = "v1/student/message/approve/switch/{uid}";
    static final String MSG_SWITCH_URL = "v1/student/message/msg/switch/{uid}";
    static final String MY_COMMENT_URL = "common/comment/msgcenter/mycomment";
    static final String MY_APPROVE_URL = "common/comment/msgcenter/myApprove";
    static final String LIKE_LIST_URL = "v2/my/msgCenter/like/list";
    static final String ALL_READ_URL = "v1/msgcenter/all/read";
    static final String ONE_READ_URL = "v1/analyze/one/read/{commentId}";
    static final String MSG_COUNT_URL = "app/msgcenter/all/msgcount";
    static final String LIKE_UNREAD_URL = "v2/my/msgCenter/like/noRead";
    static final String STUDENT_INFO_URL = "v1/student/info";
    static final String BUTTON_HIDDEN_URL = "v1/activity/getCourseButtonHiddenStatus";

    /**
     * These tab, sort and module numbers are static but not final. That means they are not
     * compile-time constants, cannot be switch case labels, and any code may reassign them.
     */
    public static int TAB_INDEX_5 = 5;
    public static int TAB_INDEX_6 = 6;
    public static int TAB_INDEX_7 = 7;
    public static int TAB_INDEX_8 = 8;

    public static int SORT_TYPE_1 = 1;
    public static int SORT_TYPE_2 = 2;
    public static int SORT_TYPE_3 = 3;
    public static int SORT_TYPE_4 = 4;

    public static int MODULE_TYPE_1 = 1;
    public static int MODULE_TYPE_2 = 2;
    public static int MODULE_TYPE_3 = 3;
    public static int MODULE_TYPE_4 = 4;

    private MessageUrls(){}
}
