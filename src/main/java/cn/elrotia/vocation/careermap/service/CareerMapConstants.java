/*
 * Holds the career map's string keys and request paths. The KEY_ values are public. The PATH_
 * values are package-private, so they reach only this service package; as compile-time constants
 * they can be used in Retrofit annotations.
 */
package cn.elrotia.vocation.careermap.service;

public class CareerMapConstants {

    /**
     * The private constructor stops instances from being made; the class serves only as a holder
     * for constants.
     */
    private CareerMapConstants() {

    }

    public static final String KEY_INDUSTRY_FUNCTION = "app_industry_function";
    public static final String KEY_INDUSTRY_NAME = "app_industry_name";
    public static final String KEY_FUNCTION_POSITION = "app_function_position";
    
    /**
     * Paths are relative, so Retrofit resolves them against the base URL of the service that uses
     * them.
     */
    static final String PATH_GET_IMAGES = "v1/app/industry/function/getImages";//画像

    static final String PATH_GET_TARGET_LIST = "v1/app/industry/function/getTargetList";//人才培养目标

    static final String PATH_GET_QUALIFICATIONS_LIST = "v1/app/industry/function/getQualificationsList";//职业资格证书

    static final String PATH_GET_CERT_LIST = "v1/app/industry/function/getCertList";//证书

    static final String PATH_GET_COMPETITION_LIST = "v1/app/industry/function/getCompetitionList";//大学生竞赛

    static final String PATH_GET_RECOMMEND_BOOK = "v1/app/industry/function/getRecommendBook";

    static final String PATH_GET_ACTIVITY_LIST = "v1/app/industry/function/getActivityList";//实践超人
}
