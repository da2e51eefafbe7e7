package cn.elrotia.vocation.dreamland.remote;

import cn.elrotia.vocation.api.Page;
import cn.elrotia.vocation.dreamland.entity.AddressBean;
import cn.elrotia.vocation.dreamland.entity.CategoryCompany;
import cn.elrotia.vocation.dreamland.entity.PageBean;
import cn.elrotia.vocation.famous.api.FamousService;
import cn.elrotia.vocation.famous.api.LablesBean;
import cn.elrotia.vocation.famous.api.RecomListBean;

import h.a.b0;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiService {

    @GET(ApiPaths.labelCompaniesPath)
    b0<Page<CategoryCompany>> searchCompanies(@Query("companyName") String companyName,
                                              @Query("cursor") Integer cursor,
                                              @Query("limit") Integer limit,
                                              @Query("searchCount") boolean searchCount
    );

    /**
     * Paging values go as strings here, unlike the Integer ones in searchCompanies.
     */
    @GET(ApiPaths.simplePagePath)
    b0<PageBean> getSimplePage(@Query("cursor") String cursor,
                               @Query("limit") String limit,
                               @Query("searchCount") boolean searchCount);

    /**
     * industryId fills the {industryId} part of the path; cursor and limit are strings.
     */
    @GET(ApiPaths.industryCompanyPath)
    b0<Page<CategoryCompany>> getIndustryCompanies(@Path("industryId") String industryId,
                                                   @Query("cursor") String cursor,
                                                   @Query("limit") String limit,
                                                   @Query("searchCount") boolean searchCount);

    /**
     * Returns the raw response body; the caller has to parse it.
     */
    @GET(ApiPaths.companyArticlePath)
    b0<ResponseBody> getCompanyArticles(@Path("companyId") String companyId);

    /**
     * The filter goes as the JSON POST body. The sidx value (parameter cursor1) is the sort column
     * and sord is the sort direction.
     */
    @POST(ApiPaths.recruitListPath)
    b0<Page<RecomListBean>> searchRecruits(@Body FamousService.SearchFilter filter,
                                           @Query("cursor") Integer cursor,
                                           @Query("limit") Integer limit,
                                           @Query("searchCount") boolean searchCount, @Query("sidx") String cursor1, @Query("sord") String sord);
    /**
     * type picks which label set the server returns.
     */
    @GET(ApiPaths.articleAddressPath)
    b0<List<LablesBean>> getAddressLabels(@Query("type") int labelType);

    @GET(ApiPaths.familyTreePath)
    b0<AddressBean> getFamilyTree();
}
