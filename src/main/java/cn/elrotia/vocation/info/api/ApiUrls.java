/*
 * Holds the relative endpoint paths that the Retrofit annotations in InfoService refer to. They
 * are compile-time constants, which annotation values require, and they have no leading slash, so
 * Retrofit resolves them against the path of the base URL.
 */
package cn.elrotia.vocation.info.api;

public class ApiUrls {

    static final String subjectTopicPath = "v1/subject/topic";
    static final String knowledgePath = "v2/subject/knowledge";
    static final String categoryDetailsPath = "v1/subject/categories/details";

    static final String articlesPath = "v1/app/articles";
    static final String userCollectPath = "v1/user/{uid}/article/collect";

    static final String industryCollectPath = "v2/common/collect/my/collect/industry";
    static final String companyCollectPath = "v2/common/collect/my/collect/company";

    static final String homeTopicPath = "v1/home/topic";
    static final String topicArticlesPath = "v1/topic/articles";

    static final String subjectAbilityListPath = "sys/v1/subjectAbility/list";
    static final String capabilityNoPagePath = "sys/v1/core/capability/getNoPage";
    static final String functionNoPageListPath = "sys/v1/function/getNoPageList";

    static final String infoCategoriesPath = "v1/app/info/categories";
    static final String infoItemsPath = "v1/app/info/items";
    static final String searchArticlesPath = "v1/app/articles/search";

    /**
     * Both label paths are used exactly as written, and the segment lables is part of the request
     * URL.
     */
    static final String labelsPath = "v1/app/lables";
    static final String userLabelsPath = "v1/user/{uid}/lables";
}
