/*
 * Turns the Retrofit calls of InfoService into Observables shaped for the screens. Page responses
 * are unwrapped to their records list, and three filter lists get an extra leading option with id
 * "-1". A single instance, reached through getInstance, lazily creates two InfoService proxies on
 * first use, one from createService and one from createBaseService, and reuses them afterwards.
 * Apart from loadCategoryDetails, no method sets schedulers, so callers choose the threads, and
 * nothing is sent until an Observable is subscribed.
 */
package cn.elrotia.vocation.info.api;

import android.text.TextUtils;

import cn.elrotia.vocation.api.Page;
import cn.elrotia.vocation.api.ServiceGenerator;
import cn.elrotia.vocation.info.model.CompanyInfo;
import cn.elrotia.vocation.info.model.SubjectInfo;
import cn.elrotia.vocation.info.model.SubjectIcon;
import cn.elrotia.vocation.info.model.SubjectKnowledge;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

public class InfoRepository {
    /**
     * This proxy comes from createService and is used by most loaders. It stays null until
     * getService first runs.
     */
    private InfoService service;
    /**
     * This proxy comes from createBaseService; only loadEssenceFilters and loadFilterOptions use
     * it.
     */
    private InfoService baseService;

    private InfoService getBaseService() {
        // It is created on the first call and kept, so later calls share one proxy.
        if (baseService == null) {
            baseService = ServiceGenerator.getInstance().createBaseService(InfoService.class);
        }
        return baseService;
    }

    /**
     * Returns the one instance created when InstanceHolder is first loaded; the JVM runs that
     * class initialization once.
     */
    public static InfoRepository getInstance() {
        return InstanceHolder.instance;
    }

    private InfoService getService() {
        if (service == null) {
            service = ServiceGenerator.getInstance().createService(InfoService.class);
        }
        return service;
    }

    /**
     * Loads the capability list from the base service and puts the "-1" entry ahead of the server
     * items. For example, [A, B] becomes [不限, A, B], so every server item moves one position
     * later.
     */
    public Observable<List<EssenceFilterBean>> loadEssenceFilters() {
        return getBaseService()
                .fetchEssenceFilters()
                .map(new Function<List<EssenceFilterBean>, List<EssenceFilterBean>>() {
                    @Override
                    public List<EssenceFilterBean> apply(@NonNull List<EssenceFilterBean> essenceFilterBeans) throws Exception {

                        // prepend an "unlimited" option with id -1
                        final EssenceFilterBean filterBean = new EssenceFilterBean();
                        filterBean.id = "-1";
                        filterBean.name = "不限";
                        // add(0, …) changes the received list in place. If the converter handed
                        // back an unmodifiable list, this would throw inside map, and the
                        // Observable would end with that error.
                        essenceFilterBeans.add(0, filterBean);

                        return essenceFilterBeans;
                    }
                });
    }

    /**
     * Unwraps one page of collected companies to its records list. A page whose records is null
     * makes map fail, since RxJava 2 rejects a null mapping result.
     */
    public Observable<List<CompanyInfo>> loadCollectCompanies(Integer cursor, Integer uid) {
        return getService()
                .fetchCompanyCollects(cursor, uid)
                .map(new Function<Page<CompanyInfo>, List<CompanyInfo>>() {
                    @Override
                    public List<CompanyInfo> apply(Page<CompanyInfo> companyInfoPage) throws Exception {
                        return companyInfoPage.records;
                    }
                }); // 企业
    }

    /**
     * Uses the same unwrapping as loadCollectCompanies, against the industry collection endpoint.
     */
    public Observable<List<CompanyInfo>> loadCollectIndustries(Integer cursor, Integer uid) {
        return getService()
                .fetchIndustryCollects(cursor, uid)
                .map(new Function<Page<CompanyInfo>, List<CompanyInfo>>() {
                    @Override
                    public List<CompanyInfo> apply(Page<CompanyInfo> companyInfoPage) throws Exception {
                        return companyInfoPage.records;
                    }
                }); // 产业
    }

    /**
     * Lists a user's collected articles, newest collection first, sorted by zuc.collect_time in
     * desc order. uid fills the {uid} path segment, id goes out as the type query value, and
     * searchCount is sent as false.
     */
    public Observable<List<Info>> loadCollectedArticles(Integer cursor, Integer limit, String uid, int id) {
        return getService()
                .fetchUserCollects(uid, id, cursor, limit, false, "zuc.collect_time", "desc")
                .map(new Function<Page<Info>, List<Info>>() {
                    @Override
                    public List<Info> apply(Page<Info> pageInfo) throws Exception {
                        return pageInfo.records;
                    }
                });
    }

    /**
     * Works like loadEssenceFilters, but over the function list of the base service. The "-1"
     * entry always ends up at index 0.
     */
    public Observable<List<EssenceFilterBean>> loadFilterOptions() {
        return getBaseService()
                .fetchFunctionList()
                .map(new Function<List<EssenceFilterBean>, List<EssenceFilterBean>>() {
                    @Override
                    public List<EssenceFilterBean> apply(@NonNull List<EssenceFilterBean> list) throws Exception {
                        final EssenceFilterBean filterBean = new EssenceFilterBean();
                        filterBean.id = "-1";
                        filterBean.name = "不限";
                        list.add(0, filterBean);

                        return list;
                    }
                });
    }

    /**
     * Loads recommended articles ordered by za.public_time, newest first, with recommended=true.
     * lableId is passed as null, which Retrofit leaves out of the query.
     */
    public Observable<List<Info>> loadPublicArticles(Integer num, Integer pageSize) {
        return getService()
                .fetchRecommendedArticles(num, pageSize, "za.public_time", "desc", false, null, true)
                .map(new Function<Page<Info>, List<Info>>() {

                    @Override
                    public List<Info> apply(Page<Info> pageInfo) throws Exception {
                        return pageInfo.records;
                    }
                });
    }

    /**
     * Loads articles carrying the given label id, also newest first by za.public_time. A null id
     * is dropped from the query by Retrofit.
     */
    public Observable<List<Info>> loadArticlesByLabel(Integer num, Integer pageSize, String id) {
        return getService()
                .fetchArticles(num, pageSize, "za.public_time", "desc", false, id)
                .map(new Function<Page<Info>, List<Info>>() {
                    @Override
                    public List<Info> apply(Page<Info> infoPage) throws Exception {
                        return infoPage.records;
                    }
                });
    }

    /**
     * Applies the same "-1" prepending as the other filter loaders, but the list comes from the
     * main service's subject-ability endpoint.
     */
    public Observable<List<EssenceFilterBean>> loadSubjectAbilities() {
        return getService().fetchSubjectAbilities()
                .map(new Function<List<EssenceFilterBean>, List<EssenceFilterBean>>() {
                    @Override
                    public List<EssenceFilterBean> apply(@NonNull List<EssenceFilterBean> list) throws Exception {

                        final EssenceFilterBean filterBean = new EssenceFilterBean();
                        filterBean.id = "-1";
                        filterBean.name = "不限";
                        list.add(0, filterBean);
                        return list;
                    }
                });
    }

    /**
     * This is the only method here that sets threads itself: the request runs on the io scheduler
     * and results arrive on the Android main thread. The int subjectId is boxed into the Integer
     * type query value.
     */
    public Observable<SubjectInfo> loadCategoryDetails(String id, int subjectId) {
        return getService().fetchCategoryDetails(id, subjectId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Unwraps knowledge items from their page. topicid goes out as the id query value and id as
     * subjectId, and the int arguments are boxed into Integer query values.
     */
    public Observable<List<SubjectKnowledge>> loadKnowledgeItems(int cursor, int uid, String topicid, String id) {
        return getService().fetchKnowledge(cursor, uid, topicid, id)
                .map(new Function<Page<SubjectKnowledge>, List<SubjectKnowledge>>() {
                    @Override
                    public List<SubjectKnowledge> apply(@NonNull Page<SubjectKnowledge> subject) throws Exception {
                        return subject.records;
                    }
                });
    }

    /**
     * Passes home topics through as received, since the map step returns the same list. uid is
     * sent as the type query value.
     */
    public Observable<List<SubJectBean>> loadHomeTopics(int uid) {
        return getService().fetchHomeTopics(uid)
                .map(new Function<List<SubJectBean>, List<SubJectBean>>() {
                    @Override
                    public List<SubJectBean> apply(List<SubJectBean> topics) throws Exception {

                        return topics;
                    }
                });
    }

    /**
     * Returns the service Observable directly, because the endpoint already yields a plain list.
     */
    public Observable<List<SubjectIcon>> loadTopicItems(String topicId) {
        return getService().fetchTopicItems(topicId);
    }

    /**
     * Builds optional filters, leaving out each id that is null or empty; abilityId is sent under
     * the key subjectId. For example, abilityId "3", coreId "" and functionId null give params
     * {subjectId=3}, so beyond paging, sort and topicId the query carries only subjectId=3.
     */
    public Observable<List<Info>> loadFilteredArticles(Integer cursor, Integer num, String topicid, String abilityId, String coreId, String functionId) {
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(abilityId)) {
            params.put("subjectId", abilityId);
        }
        if (!TextUtils.isEmpty(coreId)) {
            params.put("coreId", coreId);
        }
        if (!TextUtils.isEmpty(functionId)) {
            params.put("functionId", functionId);
        }
        return getService()
                               .fetchTopicArticles(cursor, num, "za.public_time", "desc", false, topicid, params)
                               .map(new Function<Page<Info>, List<Info>>() {
                                   @Override
                                   public List<Info> apply(Page<Info> infoPageInfo) throws Exception {
                                       // Unlike the other page loaders, this one turns a missing
                                       // page or records list into an empty list. Subscribers then
                                       // get [] instead of an error from a null map result.
                                       if (infoPageInfo != null && infoPageInfo.records != null) {
                                           return infoPageInfo.records;
                                       }
                                       return new ArrayList<>();
                                   }
                               });
    }


    public Observable<List<InfoType>> loadInfoCategories() {
        return getService().fetchInfoCategories();
    }

    /**
     * Page and size go as text, as the callers hold them; the page records are passed on.
     */
    public Observable<List<ArticleDetail>> loadInfoItems(String cursor, String limit, String categoryId, String type) {
        return getService()
                .fetchInfoItems(cursor, limit, categoryId, type)
                .map(new Function<Page<ArticleDetail>, List<ArticleDetail>>() {
                    @Override
                    public List<ArticleDetail> apply(Page<ArticleDetail> page) throws Exception {
                        return page.records;
                    }
                });
    }

    /**
     * Searches articles by keyword and type and unwraps the page. Null arguments are omitted from
     * the query by Retrofit.
     */
    public Observable<List<Info>> searchArticles(Integer cursor, Integer limit, String keyword, Integer type) {
        return getService()
                .searchArticles(cursor, limit, keyword, type)
                .map(new Function<Page<Info>, List<Info>>() {
                    @Override
                    public List<Info> apply(Page<Info> page) throws Exception {
                        return page.records;
                    }
                });
    }

    public Observable<List<InfoLabel>> loadAllLabels() {
        return getService().fetchAllLabels();
    }

    public Observable<List<InfoLabel>> loadMyLabels(String uid) {
        return getService().fetchUserLabels(uid);
    }

    /**
     * Sends the whole list as the request body and emits the list the server returns.
     */
    public Observable<List<InfoLabel>> saveMyLabels(String uid, List<InfoLabel> labels) {
        return getService().saveUserLabels(uid, labels);
    }

    /**
     * The constructor is private, so the only instance is the one held by InstanceHolder.
     */
    private InfoRepository() {
    }


    /**
     * Holder idiom: the instance is built the first time getInstance touches this class, not when
     * InfoRepository itself loads.
     */
    private static class InstanceHolder {
        private static final InfoRepository instance = new InfoRepository();
    }
}
