/*
 * Holds the text labels for user-action events, written in Chinese. There is one string constant
 * per tapped control, entered screen or payment step. Most values begin with 点击 (click), followed
 * by the control's caption in Chinese quotes. Some begin with the page where the action happens,
 * such as 文章详情页 (article detail page) or 导读页 (guide page). The text itself is each constant's
 * value, so editing a string changes what any caller receives. Renaming a constant does not change
 * its value.
 */
package cn.elrotia.vocation;

public class EventLabels {
    /**
     * Feature and course entry points, from the practice system through the download button on a
     * my-course detail page.
     */
    public static final String clickPracticeSystem = "点击“练题系统”";
    public static final String clickLearningMap = "点击“学习图谱”";
    public static final String clickMaterialLibrary = "点击“资料宝库”";
    public static final String clickHomeCourseCard = "点击首页“课程卡片”";
    public static final String clickInstallmentCourseCard = "点击分期页“课程卡片”";
    public static final String clickBundleDiscount = "点击“联报优惠”";
    public static final String clickTextbook = "点击“教材”";
    public static final String clickCourse = "点击“课程”";
    public static final String clickSolvingSystem = "点击“解题系统”";
    public static final String clickLive = "点击“直播”";
    public static final String clickMyCourseDetailDownload = "点击我的课程详情页的“下载”";

    /**
     * Covers entering the video player, the pay and buy-now buttons, the new/old switch and the
     * home-page article and resource entries.
     */
    public static final String enterVideoPlayer = "进入视频播放页";
    public static final String clickDownloadIcon = "点击“下载”图标";
    public static final String payNow = "立即支付";
    public static final String clickCourseDetailBuyNow = "点击单个课程详情页“立即购买”";
    public static final String clickBundleBuyNow = "点击联报页“立即抢购”";
    public static final String clickSwitchNow = "点击“立即切换”";
    public static final String clickNew = "点击“新”";
    public static final String clickOld = "点击“旧”";
    public static final String clickBestKnowledgeBase = "点击“最优知识库”";
    public static final String clickCampusRecruitment = "点击“校园招聘”";
    public static final String clickMyEnergy = "点击“我的能量”";
    public static final String clickTopCompanyLibrary = "点击“顶级企业资源库”";
    public static final String clickHomeRecommendedArticle = "点击首页推荐阅读文章";
    public static final String clickArticleTopic = "点击“文章专题”";
    public static final String clickMoreContent = "点击更多内容";

    /**
     * Bottom-tab, article, comment and guide-page actions. Constants prefixed article, guide or
     * commentPage mark actions taken on that page, matching the prefix in their text.
     */
    public static final String clickHomeTab = "点击底部tab“首页”";
    public static final String clickArticleCard = "点击“文章卡片”";
    public static final String clickStudyCircle = "点击“学习圈”";
    public static final String clickTag = "点击“标签”";
    public static final String clickProfileCenter = "点击“个人中心”";
    public static final String clickDone = "点击完成";
    public static final String enterAppHome = "进入APP首页";
    public static final String articleDetailClickRecommendedArticle = "文章详情页“点击详情页推荐阅读文章”";
    public static final String clickOrSwipeCourseCategory = "点击或滑动“课程分类”";
    public static final String articleDetailEnterCommentDetail = "文章详情页“进入评论详情页”";
    public static final String clickBanner = "点击“Banner”";
    public static final String articleDetailClickComment = "文章详情页“点击评论按钮”";
    public static final String clickBookSeniorConsult = "点击“预约学长在线咨询”";
    public static final String guideEnterCommentDetail = "导读页“进入评论详情页”";
    public static final String clickMyCoursesCourseCard = "点击我的课程页“课程卡片”";
    public static final String guideClickOriginalLinkCard = "导读页“点击原文链接卡片”";
    public static final String clickStudy = "点击“学习”";
    public static final String guideClickComment = "导读页“点击评论按钮”";
    /**
     * The LoggedOut constants repeat profile-center actions with the suffix （未登录）, meaning not
     * logged in, so the logged-out state yields distinct strings from the entries below.
     */
    public static final String clickLoginRegisterLoggedOut = "点击“登陆/注册”（未登录）";
    public static final String commentPageClickComment = "评论页“点击评论按钮”";
    public static final String clickMyOrdersLoggedOut = "点击”我的订单“（未登录）";
    public static final String clickOfflineCoursesLoggedOut = "点击”离线课程“（未登录）";
    public static final String clickOnlineServiceLoggedOut = "点击“在线客服”（未登录）";
    public static final String clickSettingsLoggedOut = "点击：”设置“（未登录）";
    public static final String clickCouponsLoggedOut = "点击：”优惠券“（未登录）";
    public static final String clickLoginRegister = "点击“登陆/注册”";
    public static final String clickMyOrders = "点击“我的订单”";
    public static final String clickOfflineCourses = "点击“离线课程”";
    public static final String clickOnlineService = "点击“在线客服”";
    public static final String clickSettings = "点击“设置”";
    public static final String clickCoupons = "点击“优惠券”";
    public static final String clickViewOrEditProfile = "点击“查看或编辑个人资料”";
    /**
     * clickMyOrdersEntry has exactly the same text as clickMyOrders, so the two cannot be told
     * apart by value.
     */
    public static final String clickMyOrdersEntry = "点击“我的订单”";
    public static final String clickOrderPayNow = "点击我的订单中“立即支付”";
    public static final String clickOrderCancel = "点击我的订单中“取消订单”";
    public static final String clickOrderStudyNow = "点击我的订单中“立即学习”";
}
