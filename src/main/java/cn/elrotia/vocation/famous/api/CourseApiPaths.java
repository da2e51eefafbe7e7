package cn.elrotia.vocation.famous.api;

/**
 *<p>NAME: 专业课程相关接口路径</p>
 */
public class CourseApiPaths {
    /**
     * These paths have no leading slash. {id} and {pid} are filled in for each request.
     */
    static final String recordedElementPath = "v1/container/{id}/element-baijiayun-recorded";

    static final String liveElementPath = "v1/container/{id}/element-baijiayun-live";

    // 课程容器接口路径
    static final String childrenPath  = "v1/container/{pid}/children";

    // 简化行业列表接口
    static final String simpleIndustryListPath = "sys/v1/commonIndustry/simpleList";

    // 通用职能接口
    static final String functionListPath = "v1/function/getList";
}
