/*
 * Retrofit interface for the dreamland endpoints. Each call returns an RxJava Observable, takes
 * its path from ApiPaths and pages with cursor, limit and searchCount query values.
 * DreamlandRepository creates implementations of it and unwraps the paged results.
 */
package cn.elrotia.vocation.dreamland.remote;

import cn.elrotia.vocation.api.Page;
import cn.elrotia.vocation.dreamland.entity.AddressBean;
import cn.elrotia.vocation.dreamland.entity.CategoryCompany;
import cn.elrotia.vocation.dreamland.entity.PageBean;
import cn.elrotia.vocation.famous.api.FamousService;
import cn.elrotia.vocation.famous.api.LablesBean;
import cn.elrotia.vocation.famous.api.RecomListBean;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiService {

    /**
     * Searches companies by name; Retrofit leaves null Integer query values out of the URL.
     */
    @GET(ApiPaths.labelCompaniesPath)
    Observable<Page<CategoryCompany>> searchCompanies(@Query("companyName") String companyName,
                                              @Query("cursor") Integer cursor,
                                              @Query("limit") Integer limit,
                                              @Query("searchCount") boolean searchCount
    );

    /**
     * Unlike searchCompanies, this sends cursor and limit as strings.
     */
    @GET(ApiPaths.simplePagePath)
    Observable<PageBean> getSimplePage(@Query("cursor") String cursor,
                               @Query("limit") String limit,
                               @Query("searchCount") boolean searchCount);

    /**
     * industryId fills the {industryId} segment of the path.
     */
    @GET(ApiPaths.industryCompanyPath)
    Observable<Page<CategoryCompany>> getIndustryCompanies(@Path("industryId") String industryId,
                                                   @Query("cursor") String cursor,
                                                   @Query("limit") String limit,
                                                   @Query("searchCount") boolean searchCount);

    /**
     * Returns the raw response body unparsed, and the caller reads it.
     */
    @GET(ApiPaths.companyArticlePath)
    Observable<ResponseBody> getCompanyArticles(@Path("companyId") String companyId);

    /**
     * The filter is sent as the request body through the configured converter. The parameter named
     * cursor1 supplies sidx, the sort field, and sord supplies the direction.
     */
    @POST(ApiPaths.recruitListPath)
    Observable<Page<RecomListBean>> searchRecruits(@Body FamousService.SearchFilter filter,
                                           @Query("cursor") Integer cursor,
                                           @Query("limit") Integer limit,
                                           @Query("searchCount") boolean searchCount, @Query("sidx") String cursor1, @Query("sord") String sord);
    /**
     * labelType is sent as the type query value.
     */
    @GET(ApiPaths.articleAddressPath)
    Observable<List<LablesBean>> getAddressLabels(@Query("type") int labelType);

    @GET(ApiPaths.familyTreePath)
    Observable<AddressBean> getFamilyTree();
}
