package cn.elrotia.vocation.worldtopic.api;

import cn.elrotia.vocation.api.Page;
import cn.elrotia.vocation.dreamland.entity.CampusInfoBean;
import cn.elrotia.vocation.info.api.Info;
import cn.elrotia.vocation.info.api.WorldTopicBean;

import io.reactivex.Observable;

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
    Observable<Page<Info>> getArticles(@Query("topicId") String topicId, @Query("cursor") Integer cursor,
                               @Query("limit") Integer limit, @Query("sord") String sord, @Query("searchCount") boolean searchCount);

    /**
     * get campus info
     */
    @GET(ApiPaths.MATERIAL_COMPANY)
    Observable<List<CampusInfoBean>> getMaterialCompany(@Path("materialId") String materialId);

    /**
     * 收藏文章
     */
    @POST(ApiPaths.COLLECT_ARTICLE)
    Observable<Object> collectArticle(@Path("uid") String uid, @Path("articleId") String articleId);
    /**
     * 取消收藏文章
     */
    @DELETE(ApiPaths.DISCOLLECT_ARTICLE)
    Observable<Object> discollectArticle(@Path("uid") String uid, @Path("articleId") String articleId);

    /**
     * 查询首页话题
     */
    @GET(ApiPaths.HOME_TOPIC)
    Observable<List<WorldTopicBean>> getHomeTopics(@Query("type") Integer type);

    /**
     * 点赞评论
     */
    @POST(ApiPaths.COMMENT_HAND)
    Observable<Object> commentHand(@Path("commentId") String commentId);

    /**
     * 取消点赞
     */
    @DELETE(ApiPaths.COMMENT_HAND)
    Observable<Object> cancelCommentHand(@Path("commentId") String commentId);

    /**
     * article 详情
     */
    @GET(ApiPaths.ARTICLE)
    Observable<Info> getArticle(@Path("articleId") String articleId);

}
