/*
 * Single entry point for the dreamland endpoints. A lazily created ApiService turns each call into
 * an Observable, and most methods map the returned Page down to its records or its total. The
 * service from createService handles every call except the family tree, which uses the one from
 * createBaseService. The holder class builds the single instance on the first getInstance call.
 */
package cn.elrotia.vocation.dreamland.remote;

import cn.elrotia.vocation.api.Page;
import cn.elrotia.vocation.api.ServiceGenerator;
import cn.elrotia.vocation.dreamland.entity.AddressBean;
import cn.elrotia.vocation.dreamland.entity.CategoryCompany;
import cn.elrotia.vocation.dreamland.entity.PageBean;
import cn.elrotia.vocation.famous.api.FamousService;
import cn.elrotia.vocation.famous.api.LablesBean;
import cn.elrotia.vocation.famous.api.RecomListBean;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.Query;

public class DreamlandRepository {

    /**
     * Created on first use by getBaseService and then reused.
     */
    private ApiService baseService;
    private ApiService authService;

    public static DreamlandRepository getInstance() {
        return RepositoryHolder.INSTANCE;
    }

    private ApiService getBaseService() {
        if (baseService == null) {
            baseService = ServiceGenerator.getInstance().createBaseService(ApiService.class);
        }
        return baseService;
    }

    /**
     * Built on the first call and reused for every later request.
     */
    private ApiService getService() {
        if (authService == null) {
            authService = ServiceGenerator.getInstance().createService(ApiService.class);
        }
        return authService;
    }

    /**
     * Passes the label type straight through without mapping.
     */
    public Observable<List<LablesBean>> fetchLabels(int labelType){
        return getService().getAddressLabels(labelType);
    }

    public Observable<ResponseBody> fetchArticles(String companyId) {
        return getService().getCompanyArticles(companyId);
    }

    /**
     * The page number goes out as the cursor, and searchCount is fixed at false. Only the page's
     * records list reaches subscribers.
     */
    public Observable<List<CategoryCompany>> fetchCompanies(String name, Integer page, Integer limit) {
        return getService().searchCompanies(name, page, limit, false)
                .map(new Function<Page<CategoryCompany>, List<CategoryCompany>>() {
                    @Override
                    public List<CategoryCompany> apply(Page<CategoryCompany> companyPage) throws Exception {
                        return companyPage.records;
                    }
                });
    }

    /**
     * The page size is fixed at "20", the same 20 per page that
     * FamousEnterprisesAdapter.getPageCount counts in, and searchCount is sent as true.
     */
    public Observable<PageBean> fetchSimplePage(int page) {
        return getService().getSimplePage(String.valueOf(page), "20", true);
    }

    /**
     * Unwraps the records just as fetchCompanies does, with searchCount fixed at false.
     */
    public Observable<List<CategoryCompany>> fetchIndustryCompanies(String industryId, String cursor, String limit) {
        return getService().getIndustryCompanies(industryId, cursor, limit, false)
                .map(new Function<Page<CategoryCompany>, List<CategoryCompany>>() {
                    @Override
                    public List<CategoryCompany> apply(Page<CategoryCompany> companyPage) throws Exception {
                        return companyPage.records;
                    }
                });
    }

    public Observable<List<RecomListBean>> fetchRecommendList(@Body FamousService.SearchFilter filter,
                                                      @Query("cursor") Integer cursor,
                                                      @Query("limit") Integer limit,
                                                      @Query("searchCount") boolean searchCount) {
        // Results are always sorted by za.public_time in descending order, and only the records
        // list is emitted.
        return getService().searchRecruits(filter, cursor, limit, searchCount,
                "za.public_time", "desc")
                .map(new Function<Page<RecomListBean>, List<RecomListBean>>() {
                    @Override
                    public List<RecomListBean> apply(@NonNull Page<RecomListBean> page) throws Exception {
                        return page.records;
                    }
                });
    }

    public Observable<String> fetchRecommendTotal(FamousService.SearchFilter filter,
                                          Integer cursor,
                                          Integer limit,
                                          boolean searchCount) {
        // Sends the same request as fetchRecommendList but emits only the total as text, so 128
        // becomes "128".
        return getService().searchRecruits(filter, cursor, limit, searchCount,
                "za.public_time", "desc")
                .map(new Function<Page<RecomListBean>, String>() {
                    @Override
                    public String apply(Page<RecomListBean> recomListBeanPage) throws Exception {
                        return String.valueOf(recomListBeanPage.total);
                    }
                });
    }

    /**
     * The only call that goes through the base service.
     */
    public Observable<AddressBean> fetchFamilyTree() {
        return getBaseService().getFamilyTree();
    }

    private DreamlandRepository() {
    }

    /**
     * The JVM initializes INSTANCE the first time getInstance touches this holder, which gives one
     * lazily created repository.
     */
    private static class RepositoryHolder {
        private static final DreamlandRepository INSTANCE = new DreamlandRepository();
    }
}
