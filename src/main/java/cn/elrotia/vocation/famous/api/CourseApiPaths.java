/*
 * Relative request paths for course, goods, industry, function and recruitment endpoints, kept as
 * package-private constants so only classes in this package can read them. Segments in braces such
 * as {id}, {pid} or {uid} mark values that change per request.
 */
package cn.elrotia.vocation.famous.api;

/**
 *<p>NAME: 专业课程相关接口路径</p>
 */
public class CourseApiPaths {
    /**
     * The recorded and live element paths take the container id in the same place and differ only
     * in their last segment.
     */
    static final String recordedElementPath = "v1/container/{id}/element-baijiayun-recorded";

    static final String liveElementPath = "v1/container/{id}/element-baijiayun-live";

    // 课程容器接口路径
    static final String childrenPath  = "v1/container/{pid}/children";

    // 简化行业列表接口
    static final String simpleIndustryListPath = "sys/v1/commonIndustry/simpleList";

    // 通用职能接口
    static final String functionListPath = "v1/function/getList";

    // 名校课程产品接口路径
    static final String goodsDetailPath = "v1/goods/{id}";
    static final String goodsIntroductionPath = "v1/goods/{id}/introduction";
    static final String goodsGroupPath = "v1/goods/{id}/group";
    static final String goodsListPath = "v1/goods/list";
    static final String courseGoodsPath = "v1/course/{courseId}/goods";
    static final String courseTeachersPath = "v1/course/{courseId}/teachers";
    static final String courseCouponsPath = "v1/course/{courseId}/coupons";
    static final String enterGoodsPath = "v1/student/{uid}/goods/{goodsId}";
    static final String containerRecordPath = "v1/user/{uid}/course/{cid}/container-record";

    // 名企招聘接口路径
    static final String recomListPath = "v1/recruitment/recomList";
    static final String addressLabelsPath = "v1/recruitment/address/lables";
}
