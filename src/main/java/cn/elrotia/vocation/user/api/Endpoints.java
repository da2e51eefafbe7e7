/*
 * Holds the relative URL paths used by the Retrofit annotations in UserService; segments in braces
 * are filled from that interface's @Path parameters, and the paths have no leading slash, so
 * Retrofit resolves them against the service's base URL.
 */
package cn.elrotia.vocation.user.api;

/**
 * <p/>API路径
 */
class Endpoints {
    /**
     * Private so this holder of constants is never instantiated.
     */
    private Endpoints() {
    }

    static final String studentPath = "v1/student/{uid}";
    static final String studentInfoPath = "v1/student/info";
    static final String newUserInfoPath = "v1/student/new/user/info";
    static final String parentLabelsPath = "v1/label/parents";
    static final String labelPath = "v1/label";
    static final String kaoyanYearPath = "v1/config/kaoyan-year";
    static final String entranceYearPath = "v1/config/entrance-year";
    static final String schoolPath = "v1/school";
    static final String subjectPath = "v1/subject";
    static final String focusRecruitmentPath = "v2/user/{uid}/focus/recruitment";
    static final String followListPath = "v1/follow/list/{uid}/{type}";
    static final String followPath = "v1/follow";
}
