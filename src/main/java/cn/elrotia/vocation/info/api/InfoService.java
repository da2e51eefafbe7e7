/*
 * Declares the Retrofit endpoints of the info area, each returning an RxJava Observable that
 * performs its HTTP call when subscribed. InfoRepository is the caller that turns Page responses
 * into record lists. Paths come from ApiUrls constants, {uid} segments are filled from @Path
 * arguments, and @Query arguments that are null are left out of the URL. Three nested
 * fastjson-mapped types describe demand and company entries grouped in one response.
 */
package cn.elrotia.vocation.info.api;

import cn.elrotia.vocation.api.Page;
import cn.elrotia.vocation.famous.api.AddressBean;
import cn.elrotia.vocation.famous.api.LablesBean;
import cn.elrotia.vocation.info.model.CompanyInfo;
import cn.elrotia.vocation.info.model.SubjectInfo;
import cn.elrotia.vocation.info.model.SubjectIcon;
import cn.elrotia.vocation.info.model.SubjectKnowledge;

import com.alibaba.fastjson.annotation.JSONField;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface InfoService {
    /**
     * Returns the unpaged function options. InfoRepository.loadFilterOptions adds a leading "-1"
     * option to them.
     */
    @GET(ApiUrls.functionNoPageListPath)
    Observable<List<EssenceFilterBean>> fetchFunctionList();

    /**
     * Returns the capability list that loadEssenceFilters extends with its "-1" option.
     */
    @GET(ApiUrls.capabilityNoPagePath)
    Observable<List<EssenceFilterBean>> fetchEssenceFilters();

    @GET(ApiUrls.subjectAbilityListPath)
    Observable<List<EssenceFilterBean>> fetchSubjectAbilities();

    /**
     * The Java parameter is named uid, but its value goes out as the type query parameter.
     */
    @GET(ApiUrls.homeTopicPath)
    Observable<List<SubJectBean>> fetchHomeTopics(@Query("type") Integer uid);

    /**
     * sidx and sord carry the sort column and direction, for example za.public_time and desc. The
     * primitive searchCount is always sent, while a null lableId is omitted.
     */
    @GET(ApiUrls.articlesPath)
    Observable<Page<Info>> fetchArticles(@Query("cursor") Integer cursor,
                                 @Query("limit") Integer limit,
                                 @Query("sidx") String sidx,
                                 @Query("sord") String sord,
                                 @Query("searchCount") boolean bool,
                                 @Query("lableId") String id);

    /**
     * This call shares its path with fetchTopicArticles and differs by the lableId and recommended
     * query values.
     */
    @GET(ApiUrls.topicArticlesPath)
    Observable<Page<Info>> fetchRecommendedArticles(@Query("cursor") Integer cursor,
                                    @Query("limit") Integer limit,
                                    @Query("sidx") String sidx,
                                    @Query("sord") String sord,
                                    @Query("searchCount") boolean bool,
                                    @Query("lableId") String id,
                                    @Query("recommended") boolean bool2);

    /**
     * Both collection calls return a Page of CompanyInfo and take only cursor and limit as query
     * values.
     */
    @GET(ApiUrls.industryCollectPath)
    Observable<Page<CompanyInfo>> fetchIndustryCollects(@Query("cursor") Integer cursor, @Query("limit") Integer limit);

    @GET(ApiUrls.companyCollectPath)
    Observable<Page<CompanyInfo>> fetchCompanyCollects(@Query("cursor") Integer cursor, @Query("limit") Integer limit);

    /**
     * id and subjectId are both sent as text; InfoRepository passes a topic id as id.
     */
    @GET(ApiUrls.knowledgePath)
    Observable<Page<SubjectKnowledge>> fetchKnowledge(@Query("cursor") Integer cursor, @Query("limit") Integer limit,
                                              @Query("id") String id, @Query("subjectId") String subjectId);

    @GET(ApiUrls.subjectTopicPath)
    Observable<List<SubjectIcon>> fetchTopicItems(@Query("topicId") String topicId);

    /**
     * Returns one SubjectInfo rather than a page. The first argument goes out as subjectId and the
     * second as type.
     */
    @GET(ApiUrls.categoryDetailsPath)
    Observable<SubjectInfo> fetchCategoryDetails(@Query("subjectId") String id, @Query("type") Integer type);

    /**
     * Every entry of params becomes one more query pair after the named ones. InfoRepository only
     * adds keys whose value is non-empty.
     */
    @GET(ApiUrls.topicArticlesPath)
    Observable<Page<Info>> fetchTopicArticles(@Query("cursor") Integer cursor,
                                      @Query("limit") Integer limit,
                                      @Query("sidx") String sidx,
                                      @Query("sord") String sord,
                                      @Query("searchCount") boolean bool,
                                      @Query("topicId") String id,
                                      @QueryMap Map<String, String> params);

    /**
     * Query values map by annotation, not by parameter name. The second argument is type, the
     * third cursor and the fourth limit, followed by searchCount, sidx and sord.
     */
    @GET(ApiUrls.userCollectPath)
    Observable<Page<Info>> fetchUserCollects(@Path(value = "uid") String id,
                                     @Query("type") Integer cursor,
                                     @Query("cursor") Integer uid3,
                                     @Query("limit") Integer num,
                                     @Query("searchCount") boolean uid2,
                                     @Query("sidx") String uid4,
                                     @Query("sord") String uid5);

    /**
     * Info categories shown as tabs; the list is changed in place by callers, so it must be
     * mutable.
     */
    @GET(ApiUrls.infoCategoriesPath)
    Observable<List<InfoType>> fetchInfoCategories();

    /**
     * Items of one info type ("1" work, "2" famous companies). A null categoryId is left out of
     * the URL, which asks for every category.
     */
    @GET(ApiUrls.infoItemsPath)
    Observable<Page<ArticleDetail>> fetchInfoItems(@Query("cursor") String cursor,
                                           @Query("limit") String limit,
                                           @Query("categoryId") String categoryId,
                                           @Query("type") String type);

    /**
     * Search results come back as a Page of Info, and Retrofit URL-encodes the keyword.
     */
    @GET(ApiUrls.searchArticlesPath)
    Observable<Page<Info>> searchArticles(@Query("cursor") Integer cursor,
                                  @Query("limit") Integer limit,
                                  @Query("keyword") String keyword,
                                  @Query("type") Integer type);

    @GET(ApiUrls.labelsPath)
    Observable<List<InfoLabel>> fetchAllLabels();

    /**
     * The uid fills {uid}; the GET and the PUT below share this path.
     */
    @GET(ApiUrls.userLabelsPath)
    Observable<List<InfoLabel>> fetchUserLabels(@Path("uid") String uid);

    /**
     * Replaces the user's labels with the given ones; the server answers with the saved list.
     */
    @PUT(ApiUrls.userLabelsPath)
    Observable<List<InfoLabel>> saveUserLabels(@Path("uid") String uid, @Body List<InfoLabel> labels);

    /**
     * A class declared inside an interface is implicitly static and public, so it needs no
     * enclosing instance. fastjson fills its fields from the listed keys.
     */
    public class DemandItem {
        @JSONField(name = "id")
        public String id;

        @JSONField(name = "logo")
        public String logo;

        @JSONField(name = "cover")
        public String cover;

        @JSONField(name = "companyName")
        public String companyName;

        @JSONField(name = "addresses")
        public List<AddressBean> addresses;

        @JSONField(name = "title")
        public String title;

        @JSONField(name = "industryLableName")
        public String industryLabel;

        @JSONField(name = "demandLables")
        public List<LablesBean> demandLabels;

        /**
         * A boxed Long, so an absent closing time stays null.
         */
        @JSONField(name = "closingTime")
        public Long closingTime;

    }

    /**
     * Maps the keys companyId, companyLogo, companyName and industryLableName. The last one
     * becomes industryLabel, as it does in DemandItem.
     */
    public class CompanyItem {
        @JSONField(name = "companyId")
        public String companyId;

        @JSONField(name = "companyLogo")
        public String companyLogo;

        @JSONField(name = "companyName")
        public String companyName;

        @JSONField(name = "industryLableName")
        public String industryLabel;

    }

    /**
     * Groups the two lists of one response: companyArticles as CompanyItem and workArticles as
     * DemandItem.
     */
    public class ArticleGroup {

        @JSONField(name = "companyArticles")
        public List<CompanyItem> companyArticles;

        @JSONField(name = "workArticles")
        public List<DemandItem> workArticles;
    }
}
