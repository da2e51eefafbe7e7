/*
 * Holds the app's string constants and nothing else: the private constructor means no instance is
 * ever made, so every member is read statically. Each value is a plain string, and any code that
 * compares one of these keys matches on that exact text.
 */
package cn.elrotia.vocation;

/**
 * Every value here must stay distinct. Two keys that shared a value could not be told apart by
 * anything matching on the string.
 */
public class EventKeys {
    /**
     * Private and empty, so the class cannot be instantiated, even from a subclass.
     */
    private EventKeys() {

    }

    /**
     * 更新用户已购课程列表
     */
    public static final String UPDATE_USER_BUY_COURSE_LIST = "update_user_buy_course_list";

    public static final String CLEAR_COMMENT_CREATE_IMAGE = "clear_comment_create_image";

    /**
     * 开始检测上报是否成功
     */
    public static final String REPORT_SUCCESS_TIME_START = "report_success_time_start";


    /**
     * 单一终端登录
     */
    public static final String SINGLE_DEVICE_LOGIN = "single_device_login";


    /**
     * 刷新令牌过期
     */
    public static final String REFRESH_TOKEN_EXPIRE = "refresh_token_expire";

    /**
     * 支付
     */
    public static final String ACTION_PAY = "action_pay";
    /**
     * 搜索有数据
     */
    public static final String SEARCH_INFO_HAS_DATA = "search_info_has_data";

    /**
     * 搜索没有数据
     */
    public static final String SEARCH_INFO_NO_DATA = "search_info_no_data";

    /**
     * 登录成功
     */
    public static final String LOGIN_SUCCESS = "login_success";

    /**
     * 登录重新发送短信
     */
    public static final String LOGIN_RESEND_SMS = "login_resend_sms";

    /**
     * 从搜索回去
     */
    public static final String SEARCH_GO_BACK = "search_go_back";

    /**
     * 绑定微信成功的回调
     */
    public static final String BIND_WECHAT_SUCCESS = "bind_wechat_success";

    /**
     * 设置密码成功
     */
    public static final String SET_PWD_SUCCESS = "set_pwd_success";

    /**
     * 取消设置密码
     */
    public static final String SET_PWD_CANCEL = "set_pwd_cancel";

    /**
     * 退出登录成功
     */
    public static final String LOGOUT_SUCCESS = "logout_success";


    /**
     * 评论创建成功
     */
    public static final String MASTER_MATRIX_COMMENT_CREATE_SUCCESS = "master_matrix_comment_create_success";


    public static final String ASSOCIATION_SHAPE_SUCCESS = "association_shape_success";

    /**
     * 删除评论成功
     */
    public static final String DELETE_COMMENT_SUCCESS = "delete_comment_success";

    public static final String REFRESH_ESSENCE_LIST = "refresh_essence_list";

    public static final String BUY_THE_SAME_LESSON = "buy_the_same_lesson";

    /**
     * Unlike the other values, this one is mixed case rather than lowercase snake_case. Anything
     * matching it must use "HideCourse" exactly.
     */
    public static final String HIDE_COURSE = "HideCourse";

    public static final String REFRESH_SPACE_TIME = "refresh_space_time";

    /**
     * 清除评论信息
     */
    public static final String CLEAR_COMMENT_INFO = "clear_comment_info";
}
