/*
 * Holds the relative paths used by PracticeService. They are compile-time constants because
 * Retrofit annotation values must be, and package-private so that only this package's service
 * interfaces can use them.
 */
package cn.elrotia.vocation.practice.api;

/**
 * API 节点配置
 */
public class ApiUrls {

    static final String procedureVideoPath = "v1/procedure/content/video";
    static final String taskPath = "v1/task";
    static final String procedureListPath = "v1/procedure/list";
    static final String resultListPath = "v1/result/list";
    static final String teamUsersListPath = "v1/team/users/list";
    static final String teamUsersRemovePath = "v1/team/users/remove";
    static final String subjectInquirePath = "v1/subject/inquire";
    static final String procedureExecutePath = "v1/procedure/execute";
    static final String isShowPagePath = "v1/practice/object/isShowPage";
    static final String isShowButtonPath = "v1/practice/project/isShowButton";
    static final String projectListPath = "v1/practice/project/list";
    /**
     * {id} is replaced by getProjectDetail's id argument; none of the other paths here carries a
     * placeholder.
     */
    static final String projectDetailPath = "v1/practice/project/detail/{id}";
    static final String saveProjectPath = "v1/user/project/save";

}
