package cn.elrotia.vocation.worldtopic.api;

/**
 * 世界话题相关接口
 */

public class ApiPaths {
    /**
     * 文章列表
     */
    final static String APP_ARTICLES = "v1/app/articles";

    /**
     * 资讯、专栏详情
     */
    final static String ARTICLE = "v1/article/{articleId}";

    /**
     * 收藏文章
     */
    final static String COLLECT_ARTICLE = "v1/user/{uid}/collect/article/{articleId}";

    /**
     * 取消收藏文章
     */
    final static String DISCOLLECT_ARTICLE = "v1/user/{uid}/discollect/article/{articleId}";

    /**
     * 首页话题
     */
    final static String HOME_TOPIC = "v1/home/topic";

    /**
     * 点赞
     */
    final static String COMMENT_HAND = "v1/career/comment-hand/{commentId}";

    /**
     * 获取兴趣公司
     */
    final static String MATERIAL_COMPANY = "v1/world/materialId/{materialId}/company";

}
