/*
 * Wraps the WorldTopicService Retrofit calls for articles, home topics, collecting, comment likes
 * and interest companies as RxJava Observables, all reached through one shared instance. Each
 * public method picks one of two lazily built service proxies and calls the matching endpoint.
 * Most methods also move the request to the io scheduler and deliver results on the Android main
 * thread. Comment like and unlike go through the base service, and every other call goes through
 * the regular service.
 */
package cn.elrotia.vocation.worldtopic.api;

import cn.elrotia.vocation.api.Page;
import cn.elrotia.vocation.api.ServiceGenerator;
import cn.elrotia.vocation.dreamland.entity.CampusInfoBean;
import cn.elrotia.vocation.info.api.Info;
import cn.elrotia.vocation.info.api.WorldTopicBean;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

import java.util.List;

/***
 * 资讯信息仓库
 */
public class WorldTopicRepository {

  private WorldTopicService baseService;


  /**
   * Built by createBaseService on first use and reused afterwards; only commentHand and
   * cancelCommentHand read it.
   */
  private WorldTopicService getBaseService() {
    if (baseService == null) {
      baseService = ServiceGenerator.getInstance().createBaseService(WorldTopicService.class);
    }
    return baseService;
  }

  private WorldTopicService service;

  public static WorldTopicRepository getInstance() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * Follows the same lazy pattern as getBaseService but is built with createService; the article,
   * topic, collect and company calls share it.
   */
  private WorldTopicService getService() {
    if (service == null) {
      service = ServiceGenerator.getInstance().createService(WorldTopicService.class);
    }

    return service;
  }

  /**
   * 取消收藏文章
   */
  public Observable<Object> discollectArticle(String uid,String articleId) {
    return getService().discollectArticle(uid,articleId)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
  }
  /**
   * 取消点赞
   */
  public Observable<Object> cancelCommentHand(String commentId) {
    return getBaseService().cancelCommentHand(commentId)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
  }
  /**
   *  获取兴趣公司信息
   */
  public Observable<List<CampusInfoBean>> getMaterialCompany( String materialId) {

    return getService().getMaterialCompany(materialId)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * article 详情
   */
  public Observable<Info> getArticle(String articleId) {
    return getService().getArticle(articleId)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * 查询首页话题
   */
  public Observable<List<WorldTopicBean>> getHomeTopics(int type) {
    // Passes the topic list through as received. No subscribeOn or observeOn is applied here, so
    // threading is left to the subscriber.
    return getService().getHomeTopics(type).map(new Function<List<WorldTopicBean>,List<WorldTopicBean>>() {
      @Override
      public List<WorldTopicBean> apply(List<WorldTopicBean> resultPage) throws Exception {
        return resultPage;
      }
    });
  }


  /**
   * 查询文章列表
   */
  public Observable<List<Info>> getArticles(String topicId,Integer page,Integer pageSize) {
    // Requests the given cursor page with sort "desc" and searchCount false, then unwraps the Page
    // into its records list. As with getHomeTopics, threading is left to the subscriber.
    return getService().getArticles(topicId,page,pageSize,"desc",false).map(new Function<Page<Info>, List<Info>>() {
      @Override
      public List<Info> apply(Page<Info> infoPage) throws Exception {
        return infoPage.records;
      }
    });
  }
  /**
   * 收藏文章
   */
  public Observable<Object> collectArticle(String uid,String articleId) {
    return getService().collectArticle(uid,articleId)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
  }
  /**
   * 点赞
   */
  public Observable<Object> commentHand(String commentId) {
    return getBaseService().commentHand(commentId)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * Holder idiom: INSTANCE is created when getInstance first loads this class, and the private
   * constructor keeps it the only instance.
   */
  private static class InstanceHolder {

    private static final WorldTopicRepository INSTANCE = new WorldTopicRepository();
  }

  private WorldTopicRepository() {

  }
}
