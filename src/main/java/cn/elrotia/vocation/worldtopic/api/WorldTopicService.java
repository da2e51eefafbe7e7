package cn.elrotia.vocation.worldtopic.api;

import cn.elrotia.vocation.api.Page;
import cn.elrotia.vocation.dreamland.entity.CampusInfoBean;
import cn.elrotia.vocation.info.api.Info;
import cn.elrotia.vocation.info.api.WorldTopicBean;

import h.a.b0;

import java.util.List;

import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * 资讯详情、世界话题相关
 */

public interface WorldTopicService {

    /**
     * 查询文章列表
     */
    @GET(ApiPaths.APP_ARTICLES)
    b0<Page<Info>> getArticles(@Query("topicId") String topicId, @Query("cursor") Integer cursor,
                               @Query("limit") Integer limit, @Query("sord") String sord, @Query("searchCount") boolean searchCount);

    /**
     * get campus info
     */
    @GET(ApiPaths.MATERIAL_COMPANY)
    b0<List<CampusInfoBean>> getMaterialCompany(@Path("materialId") String materialId);

    /**
     * 收藏文章
     */
    @POST(ApiPaths.COLLECT_ARTICLE)
    b0<Object> collectArticle(@Path("uid") String uid, @Path("articleId") String articleId);
    /**
     * 取消收藏文章
     */
    @DELETE(ApiPaths.DISCOLLECT_ARTICLE)
    b0<Object> discollectArticle(@Path("uid") String uid, @Path("articleId") String articleId);

    /**
     * 查询首页话题
     */
    @GET(ApiPaths.HOME_TOPIC)
    b0<List<WorldTopicBean>> getHomeTopics(@Query("type") Integer type);

    /**
     * 点赞评论
     */
    @POST(ApiPaths.COMMENT_HAND)
    b0<Object> commentHand(@Path("commentId") String commentId);

    /**
     * 取消点赞
     */
    @DELETE(ApiPaths.COMMENT_HAND)
    b0<Object> cancelCommentHand(@Path("commentId") String commentId);

    /**
     * article 详情
     */
    @GET(ApiPaths.ARTICLE)
    b0<Info> getArticle(@Path("articleId") String articleId);

}
