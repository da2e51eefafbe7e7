/*
 * Relative endpoint paths for CourseService2, with {uid}, {cid} and {id} placeholders that
 * Retrofit fills from @Path arguments.
 */
package cn.elrotia.vocation.myclassroom.course;

public class CourseUrls {

    /**
     * With no leading slash, Retrofit appends each path to the base URL's path instead of
     * replacing it. The constants are package-private, so only this package can use them.
     */
    static final String ELEMENT_RECORD_PATH          = "v1/user/{uid}/course/{cid}/element-record";
    static final String GOODS_PATH                   = "v1/student/{uid}/goods";
    static final String LIVE_DAYS_PATH               = "v1/student/{uid}/liveDays";
    static final String LIVES_INFO_PATH              = "v1/student/{uid}/livesInfo";
    static final String CONTAINER_ELEMENTS_PATH      = "v1/container/elements";
    static final String ELEMENT_LIVE_PATH            = "v1/container/{id}/element-live";
    static final String ELEMENT_RECORDED_PATH        = "v1/container/{id}/element-recorded";
    static final String ELEMENT_EXERCISES_PATH        = "v1/container/{id}/element-exercises";
    static final String ELEMENT_TEXT_PATH            = "v1/container/{id}/element-text";
    static final String PAPER_PATH                    = "v1/activity/papper";

}
