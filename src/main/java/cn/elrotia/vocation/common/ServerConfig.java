/*
 * Static access to server-supplied URLs and settings, each kept as a string in CommonPrefs.
 * Setters write under a fixed key and getters read the same key, returning null until something is
 * stored. It also keeps an estimate of the offset between the server and device clocks.
 * syncServerTime computes the offset from a CommonService.ServerTime and persists it when it
 * moves, and getServerTime adds it to the device clock, loading it from preferences on first use.
 */
package cn.elrotia.vocation.common;

import cn.elrotia.vocation.api.CommonService;

public class ServerConfig {
    /**
     * These key constants double as the preference keys used by the setters and getters below.
     */
    public static final String URL_APPRAISAL = "url_appraisal";
    public static final String URL_APPRAISAL_EXERCISE = "url_appraisal_exercise";
    public static final String URL_APPRAISAL_POTENTIAL = "url_appraisal_potential";
    public static final String URL_APPRAISAL_DEVELOP = "url_appraisal_develop";
    // 招聘页地址
    public static final String RECRUITMENT_URL = "recruitment_url";
    /**
     * 职业测评，职业测评详细页，String, value, Url
     */
    public static final String WORLD_INFO_URL = "world_info_url";
    /**
     * 弹窗广告地址, String, value, Url
     */
    public static final String INFO_URL = "info_url";

    /**
     * Key shared by setBuyAgreementUrl and getBuyAgreementUrl.
     */
    public static final String BUY_AGREEMENT_URL = "buy_agreement_url";

    // 服务器时间差记录key
    private static final String TIME_DIFF_KEY = "common_server_time_diff";

    /**
     * Offset in milliseconds between the server and device clocks. Any negative value counts as
     * not yet loaded, so getServerTime refills it from preferences and syncServerTime always
     * persists the new value.
     */
    private static int cachedTimeDiff = -1;

    /**
     * The key literal must match APP_COLLEGE_EVALUATION and the literal in
     * getAppCollegeEvaluation; a mismatch would store values no getter finds.
     */
    public static void setAppCollegeEvaluation(String appCollegeEvaluation) {
        CommonPrefs.getInstance().putString("app_college_evaluation", appCollegeEvaluation);
    }

    public static void setAppCompanyParsing(String appCompanyParsing) {
        CommonPrefs.getInstance().putString("app_company_parsing", appCompanyParsing);
    }

    public static void setAppCourseShape(String appCourseShape) {
        CommonPrefs.getInstance().putString("app_course_shape", appCourseShape);
    }

    public static void setAppCourseShapeChapter(String appCourseShapeChapter) {
        CommonPrefs.getInstance().putString("app_course_shape_chapter", appCourseShapeChapter);
    }

    public static void setAppDescriptionOther(String appDescriptionOther) {
        CommonPrefs.getInstance().putString("app_description_other", appDescriptionOther);
    }

    public static void setAppIndustryParsing(String appIndustryParsing) {
        CommonPrefs.getInstance().putString("app_industry_parsing", appIndustryParsing);
    }

    public static void setAppQuestionAnswering(String appQuestionAnswering) {
        CommonPrefs.getInstance().putString("app_question_answering", appQuestionAnswering);
    }

    /**
     * The setters for the appraisal URLs use literals equal to the URL_APPRAISAL constants
     * declared above.
     */
    public static void setUrlAppraisalDevelop(String urlAppraisalDevelop) {
        CommonPrefs.getInstance().putString("url_appraisal_develop", urlAppraisalDevelop);
    }

    public static void setUrlAppraisalExercise(String urlAppraisalExercise) {
        CommonPrefs.getInstance().putString("url_appraisal_exercise", urlAppraisalExercise);
    }

    public static void setUrlAppraisalPotential(String urlAppraisalPotential) {
        CommonPrefs.getInstance().putString("url_appraisal_potential", urlAppraisalPotential);
    }

    public static void setUrlAppraisal(String urlAppraisal) {
        CommonPrefs.getInstance().putString("url_appraisal", urlAppraisal);
    }

    /**
     * Writes the key that BUY_AGREEMENT_URL names, which getBuyAgreementUrl reads through the
     * constant.
     */
    public static void setBuyAgreementUrl(String buyAgreementUrl) {
        CommonPrefs.getInstance().putString("buy_agreement_url", buyAgreementUrl);
    }

    /**
     * Same key as INFO_URL, read by getInfoUrl.
     */
    public static void setInfoUrl(String infoUrl) {
        CommonPrefs.getInstance().putString("info_url", infoUrl);
    }

    /**
     * Same key as URL_COURSE_MATCHING_DATA, which is declared further down next to its getter.
     */
    public static void setUrlCourseMatchingData(String iUrl) {
        CommonPrefs.getInstance().putString("url_course_matching_data", iUrl);
    }

    public static void setUrlCourseMyIntegral(String url_course_my_integral) {
        CommonPrefs.getInstance().putString("url_course_my_integral", url_course_my_integral);
    }

    public static void setUrlCourseTaskExplain(String UrlCourseTaskExplain) {
        CommonPrefs.getInstance().putString("url_course_task_explain", UrlCourseTaskExplain);
    }

    public static void setUrlCourseUploadClass(String UrlCourseUploadClass) {
        CommonPrefs.getInstance().putString("url_course_upload_class", UrlCourseUploadClass);
    }

    /**
     * Same key as DATAISSUE_CAREER_SUBJECT.
     */
    public static void setDataissueCareerSubject(String dataissue) {
        CommonPrefs.getInstance().putString("dataissue_career_subject", dataissue);
    }

    /**
     * Same key as RECRUITMENT_URL, read by getRecruitmentUrl.
     */
    public static void setRecruitmentUrl(String recruitmentUrl) {
        CommonPrefs.getInstance().putString("recruitment_url", recruitmentUrl);
    }

    /**
     * Each call replaces the in-memory offset, so getServerTime reflects the most recent sync.
     */
    public static void syncServerTime(CommonService.ServerTime st) {
        // The cast applies to the timestamp difference before halving: server 5000 and client 3000
        // give 2000 / 2 = 1000 ms.
        int currentServerDiff = (int) (st.serverTimestamp - st.clientTimestamp) / 2;
        // Persists only on the first sync or when the new offset differs from the cached one by
        // more than one second. For example, cached 1000 and new 1500 differ by 500, so the write
        // is skipped, though the in-memory value still updates below.
        if (cachedTimeDiff < 0
                || Math.abs(cachedTimeDiff - currentServerDiff) > 1000) {
            CommonPrefs.getInstance().putInt(TIME_DIFF_KEY, currentServerDiff);
        }
        cachedTimeDiff = currentServerDiff;
    }

    /**
     * Same key as WORLD_INFO_URL, read by getWorldInfoUrl.
     */
    public static void setWorldInfoUrl(String appWorldInfoUrl) {
        CommonPrefs.getInstance().putString("world_info_url", appWorldInfoUrl);
    }

    public static final String APP_COLLEGE_EVALUATION = "app_college_evaluation";

    /**
     * app校园评价-大学
     */
    public static String getAppCollegeEvaluation() {
        // Reads through the literal rather than the constant; both spell the same key.
        return CommonPrefs.getInstance().getString("app_college_evaluation", null);
    }

    public static final String APP_COMPANY_PARSING = "app_company_parsing";

    /**
     * app创建简历企业解析
     */
    public static String getAppCompanyParsing() {
        return CommonPrefs.getInstance().getString("app_company_parsing", null);
    }

    public static final String APP_COURSE_SHAPE = "app_course_shape";

    /**
     * 教育背景
     */
    public static String getAppCourseShape() {
        return CommonPrefs.getInstance().getString("app_course_shape", null);
    }

    public static final String APP_COURSE_SHAPE_CHAPTER = "app_course_shape_chapter";

    /**
     * app创建简历教育背景解析
     */
    public static String getAppCourseShapeChapter() {
        return CommonPrefs.getInstance().getString("app_course_shape_chapter", null);
    }

    public static final String APP_DESCRIPTION_OTHER = "app_description_other";

    /**
     * app创建简历其他解析
     *
     * @return app_description_other
     */
    public static String getAppDescriptionOther() {
        return CommonPrefs.getInstance().getString("app_description_other", null);
    }

    public static final String APP_INDUSTRY_PARSING = "app_industry_parsing";

    /**
     * app创建简历行业解析
     */
    public static String getAppIndustryParsing() {
        return CommonPrefs.getInstance().getString("app_industry_parsing", null);
    }

    public static final String APP_QUESTION_ANSWERING = "app_question_answering";

    /**
     * AI问答
     */
    public static String getAppQuestionAnswering() {
        return CommonPrefs.getInstance().getString("app_question_answering", null);
    }

    /**
     * 自我认知评测
     * 地址
     */
    public static String getUrlAppraisalDevelop() {
        // Returns null until setUrlAppraisalDevelop has stored a value.
        return CommonPrefs.getInstance().getString("url_appraisal_develop", null);
    }

    /**
     * 经验价值观评测
     * 地址
     */
    public static String getUrlAppraisalExercise() {
        return CommonPrefs.getInstance().getString("url_appraisal_exercise", null);
    }

    /**
     * 专业兴趣评测
     * 地址
     */
    public static String getUrlAppraisalPotential() {
        return CommonPrefs.getInstance().getString("url_appraisal_potential", null);
    }

    /**
     * 职业兴趣评测
     * 地址
     */
    public static String getUrlAppraisal() {
        return CommonPrefs.getInstance().getString("url_appraisal", null);
    }

    public static String getBuyAgreementUrl() {
        return CommonPrefs.getInstance().getString(BUY_AGREEMENT_URL, null);
    }

    /**
     * 弹窗广告地址
     */
    public static String getInfoUrl() {
        return CommonPrefs.getInstance().getString(INFO_URL, null);
    }

    /**
     * 简历报告匹配数据模版url
     */
    public static final String URL_COURSE_MATCHING_DATA = "url_course_matching_data";

    public static String getUrlCourseMatchingData() {
        return CommonPrefs.getInstance().getString(URL_COURSE_MATCHING_DATA, null);
    }

    /**
     * 学习中心-我的积分
     */
    public static final String URL_COURSE_MY_INTEGRAL = "url_course_my_integral";

    public static String getUrlCourseMyIntegral() {
        return CommonPrefs.getInstance().getString(URL_COURSE_MY_INTEGRAL, null);
    }

    /**
     * 课程任务说明
     */
    public static final String URL_COURSE_TASK_EXPLAIN = "url_course_task_explain";

    public static String getUrlCourseTaskExplain() {
        return CommonPrefs.getInstance().getString(URL_COURSE_TASK_EXPLAIN, null);
    }

    /**
     * 开班动态
     */
    public static final String URL_COURSE_UPLOAD_CLASS = "url_course_upload_class";

    public static String getUrlCourseUploadClass() {
        return CommonPrefs.getInstance().getString(URL_COURSE_UPLOAD_CLASS, null);
    }

    //dataissue_career_subject
    public static final String DATAISSUE_CAREER_SUBJECT = "dataissue_career_subject";

    public static String getDataissueCareerSubject() {
        return CommonPrefs.getInstance().getString(DATAISSUE_CAREER_SUBJECT, null);
    }

    /**
     * 校园招聘详情地址
     */
    public static String getRecruitmentUrl() {
        return CommonPrefs.getInstance().getString(RECRUITMENT_URL, null);
    }

    public static long getServerTime() {
        if (cachedTimeDiff < 0) {
            // getInt falls back to -1 when nothing was ever synced. That keeps the value negative,
            // so every later call reads preferences again and adds -1 ms.
            cachedTimeDiff = CommonPrefs.getInstance().getInt(TIME_DIFF_KEY);
        }
        // Device time plus the offset; e.g. device 10000 with offset 1000 gives 11000.
        return System.currentTimeMillis() + cachedTimeDiff;
    }

    /**
     * 职业测评，职业测评详细页，String, value, Url
     */
    public static String getWorldInfoUrl() {
        return CommonPrefs.getInstance().getString(WORLD_INFO_URL, null);
    }
}
