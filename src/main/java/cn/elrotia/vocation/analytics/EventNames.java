/*
 * String constants used as analytics event names, read by AnalyticsTracker through a static
 * import. The string value, not the constant's name, is what reaches the SDK, so a constant can be
 * renamed freely, but changing its value puts later events under a different name. Values are not
 * unique: EVENT_4_101_LOGIN and EVENT_4_101_LOGIN_PAGE both hold "4_101_login", so events sent
 * under either one cannot be told apart. The prefixes 2_101 and 2_102 differ, for example
 * EVENT_2_101_KNOWLEDGE_SUBJECT_TYPE versus EVENT_2_102_KNOWLEDGE_SUBJECT_TYPE, so pick the
 * constant by its value and not by its suffix alone.
 */
package cn.elrotia.vocation.analytics;

/**
 * 事件统计标识的名称
 */
public class EventNames {
    //我的（登录后）
//    各个tab点击事件
    public static final String EVENT_2_102_MY = "2_102_my";
    //	我的课程
    public static final String EVENT_2_102_MY_COURSE = "2_102_my_course";
    //	我的收藏
    public static final String EVENT_2_102_MY_COLLECTION = "2_102_my_collection";
    //	我的订单
    public static final String EVENT_2_102_MY_ORDER = "2_102_my_order";
    //	消息中心
    public static final String EVENT_2_102_MY_MESSAGE = "2_102_my_message";
    //	我的职位
    public static final String EVENT_2_102_MY_POSITION = "2_102_my_position";
    //	体验线下课
    public static final String EVENT_2_102_MY_OFFLINECOURSE = "2_102_my_offlineCourse";
    //	优惠券
    public static final String EVENT_2_102_MY_COUPONS = "2_102_my_coupons";
    //	设置
    public static final String EVENT_2_102_MY_SETTINGS = "2_102_my_settings";

    //	订单支付成功
    public static final String PAY_SUCCESS = "pay_success";
    //	登录成功
    public static final String LOGIN_SUCCESS = "login_success";
    //注册成功
    public static final String REGISTER_SUCCESS = "register_success";
    //APP开启
    public static final String LAUNCH_APP = "launch_app";
    //	登录
    public static final String EVENT_4_101_LOGIN = "4_101_login";
    //	登录
    public static final String EVENT_4_101_LOGIN_PAGE = "4_101_login";
//能力锻造----我的能力
    //	列表展示
    public static final String EVENT_3_101_MYABILITY_LIST = "3_101_myability_list";
    //	条目分享
    public static final String EVENT_3_101_MYABILITY_SHARE = "3_101_myability_share";
    //	高考测试  --我也要测测
    public static final String EVENT_3_101_MYABILITY_TEST = "3_101_myability_test";
    //	我的能力----功能点击量
    public static final String EVENT_2_102_MYABILITY_FUNCTION = "2_102_myability_function";

    //超师联盟----底部tab点击
    public static final String EVENT_2_102_SUPER = "2_102_super";
    //	课程分享
    public static final String EVENT_2_101_SUPER_COURSE_SHARE = "2_101_super_course_share";
    //	课程评论
    public static final String EVENT_2_101_SUPER_COMMENT = "2_101_super_comment";
    //章节详情
    //	章节分享
    public static final String EVENT_2_101_SUPER_CHAPTER_SHARE = "2_101_super_chapter_share";

  /*
	案例研习----底部tab点击
	*/
    public static final String EVENT_2_102_KNOWLEDGE = "2_102_knowledge";
    //	知识专题  话题
    public static final String EVENT_2_101_KNOWLEDGE_TOPIC = "2_101_knowledge_topic";
    //	知识专题  卡片分享
    public static final String EVENT_2_101_KNOWLEDGE_SHARE = "2_101_knowledge_share";
    //	知识专题  专题类型
    public static final String EVENT_2_101_KNOWLEDGE_SUBJECT_TYPE = "2_101_knowledge_subject_type";
    //	知识专题  专题详情
    public static final String EVENT_2_101_KNOWLEDGE_SUBJECT_DETAIL = "2_101_knowledge_subject_detail";
    //	文章
    public static final String EVENT_2_101_KNOWLEDGE_ARTICLE = "2_101_knowledge_article";

   /*
	矩阵培训----底部tab点击
	*/
    public static final String EVENT_2_102_MATRIX = "2_102_matrix";
    //	矩阵培训--消息分享
    public static final String EVENT_2_102_MATRIX_MESSAGE_SHARE = "2_102_matrix_message_share";


   /*
	海洋资讯----底部tab点击*/
    public static final String EVENT_2_102_OCEAN = "2_102_ocean";
    //	资讯列表点击 评论
    public static final String EVENT_2_101_NEWS_LIST_COMMENT = "2_101_news_list_comment";
    //	资讯列表点击 点赞
    public static final String EVENT_2_101_NEWS_LIST_FAVOUR = "2_101_news_list_favour";
    //	资讯列表点击 分享
    public static final String EVENT_2_101_NEWS_LIST_SHARE = "2_101_news_list_share";
    //	资讯列表点击 收藏
    public static final String EVENT_2_101_NEWS_LIST_COLLECT = "2_101_news_list_collect";

    /*
	事业蓝图----底部tab点击
	*/
    public static final String EVENT_2_102_DREAM = "2_102_dream";
    //	具体学校分享
    public static final String EVENT_2_101_DREAM_SCHOOL_SHARE = "2_101_dream_school_share";
    //	具体企业分享
    public static final String EVENT_2_101_DREAM_ENTERPRISE_SHARE = "2_101_dream_enterprise_share";


   /*
	头条职位榜----底部tab点击
	*/
    public static final String EVENT_2_102_HEADLINES = "2_102_headlines";

    //	社团中心
    public static final String EVENT_2_102_COMMUNITY = "2_102_community";

    /*
	各个tab点击事件
	2_102_xxx_functional  功能点击量
	2_102_xxx_message  消息点击量
	2_102_xxx_type  表头点击量
	2_102_xxx_xxx   条目点击量(或页面浏览量)
	*/
    //超师联盟-----功能点击量
    public static final String EVENT_2_102_SUPER_FUNCTIONAL = "2_102_super_functional";
    //	超师联盟--课程详情
    public static final String EVENT_2_102_SUPER_COURSE_DETAIL = "2_102_super_course_detail";
    /**
     * Chapter-level counterpart of EVENT_2_102_SUPER_COURSE_DETAIL in the super section, in the
     * 2_102_xxx_xxx item form.
     */
    public static final String EVENT_2_102_SUPER_CHAPTER_DETAIL = "2_102_super_chapter_detail";
    //	超师联盟--表头点击量
    public static final String EVENT_2_102_SUPER_TYPE = "2_102_super_type";
    //	超师联盟--消息点击量
    public static final String EVENT_2_102_SUPER_MESSAGE = "2_102_super_message";
    //	案例研习-----功能点击量
    public static final String EVENT_2_102_KNOWLEDGE_FUNCTIONAL = "2_102_knowledge_functional";
    //	案例研习-----消息点击量
    public static final String EVENT_2_102_KNOWLEDGE_MESSAGE = "2_102_knowledge_message";
    //	案例研习-----表头点击量
    public static final String EVENT_2_102_KNOWLEDGE_TYPE = "2_102_knowledge_type";
    //	案例研习--专题点击量
    public static final String EVENT_2_102_KNOWLEDGE_SUBJECT_TYPE = "2_102_knowledge_subject_type";
    //	案例研习--专题点详情击量
    public static final String EVENT_2_102_KNOWLEDGE_SUBJECT_DETAIL = "2_102_knowledge_subject_detail";
    //名校云集----功能点击量
    public static final String EVENT_2_102_MATRIX_FUNCTIONAL = "2_102_matrix_functional";
    //	名校云集----表头点击量
    public static final String EVENT_2_102_MATRIX_TYPE = "2_102_matrix_type";
    //	名校云集----消息点击量
    public static final String EVENT_2_102_MATRIX_MESSAGE = "2_102_matrix_message";
    //名校云集----名校点击量
    public static final String EVENT_2_102_MATRIX_TAB_NIU = "2_102_matrix_tab_Niu";
    //名校云集----QA点击量
    public static final String EVENT_2_102_MATRIX_TAB_QA = "2_102_matrix_tab_QA";
    //海洋资讯----功能点击量
    public static final String EVENT_2_102_OCEAN_FUNCTIONAL = "2_102_ocean_functional";
    //	海洋资讯----消息点击量
    public static final String EVENT_2_102_OCEAN_MESSAGE = "2_102_ocean_message";
    //	海洋资讯----表头点击量
    public static final String EVENT_2_102_OCEAN_LATEST = "2_102_ocean_latest";
    //	海洋资讯----表头点击量
    public static final String EVENT_2_102_OCEAN_HOTTEST = "2_102_ocean_hottest";
    //	海洋资讯----表头点击量
    public static final String EVENT_2_102_OCEAN_TOPICS = "2_102_ocean_topics";
    //	资讯点击量
    public static final String EVENT_2_102_OCEAN_TOPICS_DETAIL = "2_102_ocean_topics_detail";
    //社团中心----功能点击量
    public static final String EVENT_2_102_COMMUNITY_FUNCTIONAL = "2_102_community_functional";
    //	社团信息----消息点击量
    public static final String EVENT_2_102_COMMUNITY_MESSAGE = "2_102_community_message";
    //社团中心----社团数量
    public static final String EVENT_2_102_COMMUNITY_SOCIETIES = "2_102_community_societies";
    /**
     * Detail counterpart of EVENT_2_102_COMMUNITY_SOCIETIES, in the same 2_102_xxx_xxx item form.
     */
    public static final String EVENT_2_102_COMMUNITY_SOCIETIES_DETAIL = "2_102_community_societies_detail";
    //头条职位榜--- 功能点击量
    public static final String EVENT_2_102_HEADLINES_FUNCTIONAL = "2_102_headlines_functional";
    //	头条职位榜----消息点击量
    public static final String EVENT_2_102_HEADLINES_MESSAGE = "2_102_headlines_message";
    //事业蓝图---功能点击量
    public static final String EVENT_2_102_DREAM_FUNCTIONAL = "2_102_dream_functional";
    //	事业蓝图---消息点击量
    public static final String EVENT_2_102_DREAM_MESSAGE = "2_102_dream_message";
    //事业蓝图---企业点击量
    public static final String EVENT_2_102_DREAM_ENTERPRISE = "2_102_dream_enterprise";

//=====================================================================================================

    /*
	首页各个跳模快的点击事件
	*/
    //=====================================================================================================
    public static final String EVENT_2_102_HOME = "2_102_home";
    //	功能点击量
    public static final String EVENT_2_102_HOME_FUNCTION = "2_102_home_function";

    //	首页--职场头条
    public static final String HOME_WORLD_NEWS = "home_world_news";
    //	首页--职场头条-----更多
    public static final String HOME_WORLD_NEWS_MORE = "home_world_news_more";
    //	首页--职场头条-----卡片点击
    public static final String HOME_WORLD_NEWS_CARD = "home_world_news_card";
    //	首页--职场头条-----卡片分享
    public static final String HOME_WORLD_NEWS_CARD_SHARE = "home_world_news_card_share";
    //	首页--职场头条-----卡片评论
    public static final String HOME_WORLD_NEWS_CARD_COMMENT = "home_world_news_card_comment";
    //	首页--职场头条-----卡片点赞
    public static final String HOME_WORLD_NEWS_CARD_FAVOUR = "home_world_news_card_favour";
    //	首页--职场头条-----卡片收藏
    public static final String HOME_WORLD_NEWS_CARD_COLLECT = "home_world_news_card_collect";
    //	首页--大咖推荐
    public static final String HOME_STAR = "home_star";
    //	首页--大咖推荐更多
    public static final String HOME_STAR_MORE = "home_star_more";
    //	首页--大咖推荐话题点击
    public static final String HOME_STAR_TOPIC = "home_star_topic";
    //	首页--每日精能
    public static final String HOME_ENERGY = "home_energy";
    //	首页--每日精能更多
    public static final String HOME_ENERGY_MORE = "home_energy_more";
    //	首页--体验课程
    public static final String HOME_COURSE = "home_course";
    //	首页--体验课程更多
    public static final String HOME_COURSE_MORE = "home_course_more";
    //	首页--体验课程表头点击
    public static final String HOME_COURSE_TAB = "home_course_tab";
    //	首页--体验课程卡片点击
    public static final String HOME_COURSE_TAB_CARD = "home_course_tab_card";
    //	首页--知识精华
    public static final String HOME_KNOWLEDGE = "home_knowledge";
    //	首页--知识精华--查看更多
    public static final String HOME_KNOWLEDGE_MORE = "home_knowledge_more";
    //	首页--知识精华--卡片点击
    public static final String HOME_KNOWLEDGE_CARD = "home_knowledge_card";
    //	首页--矩阵培训
    public static final String HOME_MATRIX = "home_matrix";
    //	首页--矩阵培训更多
    public static final String HOME_MATRIX_MORE = "home_matrix_more";
    //	首页--矩阵培训卡片点击
    public static final String HOME_MATRIX_CARD = "home_matrix_card";

//=====================================================================================================

    /*
	首页各个功能模块的点击事件
	*/
//=====================================================================================================
    //	首页--功能点击量
    public static final String HOME_FUNCTION = "home_function";
    //	首页--社团中心
    public static final String HOME_GROUP = "home_group";
    //	首页--社团中心更多
    public static final String HOME_GROUP_MORE = "home_group_more";
    //	首页--社团中心卡片点击
    public static final String HOME_GROUP_CARD = "home_group_card";
    //	首页--事业蓝图
    public static final String HOME_DREAM = "home_dream";
    //	首页--事业蓝图更多
    public static final String HOME_DREAM_MORE = "home_dream_more";
    //	首页--校园风采
    public static final String HOME_DREAM_SCHOOL = "home_dream_school";
    //	首页--知名企业
    public static final String HOME_DREAM_ENTERPRISE = "home_dream_enterprise";

    //	首页--Banner展示量
    public static final String HOME_BANNER = "home_banner";
//=====================================================================================================

    /*
	个人中心各个功能模块的点击事件
	*/
//=====================================================================================================
    //	个人中心--头像点击
    public static final String PER_INFO = "per_info";
    //	个人中心--我的能量
    public static final String PER_ENERGY = "per_energy";
    //	个人中心--我的课程
    public static final String PER_COURSE = "per_course";
    //	个人中心--我的收藏
    public static final String PER_COLLECT = "per_collect";
    //	个人中心--我的订单
    public static final String PER_ORDER = "per_order";
    //	个人中心--我的消息
    public static final String PER_MESSAGE = "per_message";
    //	个人中心--我的职位
    public static final String PER_POSITION = "per_position";
    //	个人中心--我的线下课
    public static final String PER_LOCAL_COURSE = "per_local_course";
    //	个人中心--我的优惠券
    public static final String PER_COUPON = "per_coupon";
    //	个人中心--我的设置
    public static final String PER_SETTING = "per_setting";

}
