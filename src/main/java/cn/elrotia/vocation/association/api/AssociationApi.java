/*
 * Two sources feed the older club pages. AssociationRepository supplies provinces and department
 * groups, and a Retrofit Service, built on first use, supplies the hot list and the activity
 * pages. listAssociations turns each province into a tab item whose id is later passed back to
 * getAssociationList as provinceId. getActivityList strips the server's Page wrapper so callers
 * receive only the current page's records. One shared instance is reached through getInstance.
 */
package cn.elrotia.vocation.association.api;

import cn.elrotia.vocation.api.Page;
import cn.elrotia.vocation.api.ServiceGenerator;
import cn.elrotia.vocation.association.club.AssociationRepository;
import cn.elrotia.vocation.association.model.ActivityItem;
import cn.elrotia.vocation.association.model.AssociationItem;
import cn.elrotia.vocation.association.model.DepartmentMembers;
import cn.elrotia.vocation.association.model.Province;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Requests of the older club pages (the club tabs of the classroom page, the activity list and the
 * members by department). Provinces and members come from AssociationRepository; the hot list and
 * the activity list use the same paths as ClubApi, read into the beans these pages bind.
 */
public class AssociationApi {

    /**
     * Paths are relative to the service base URL, like those of ClubApi.
     */
    public interface Service {
        // 查询热门社团列表
        @GET("v1/association/hotlist")
        Observable<List<AssociationItem>> listHotAssociations(@Query("provinceId") String provinceId);

        // 查询社团活动列表
        @GET("v1/association/activity/list/{associationId}")
        Observable<Page<ActivityItem>> listActivities(@Path("associationId") String associationId,
                                                      @Query("limit") int limit,
                                                      @Query("cursor") int cursor);
    }

    /**
     * Null until the first getService call; every request method goes through getService and never
     * reads this field directly.
     */
    private Service service;

    private AssociationApi() {
    }

    public static AssociationApi getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The instance is built when getInstance first touches this class, so construction is lazy and
     * the JVM's class initialisation makes it happen once.
     */
    private static class InstanceHolder {
        private static final AssociationApi INSTANCE = new AssociationApi();
    }

    /**
     * synchronized so two threads calling at the same moment cannot each build a Service and
     * overwrite one another.
     */
    private synchronized Service getService() {
        if (service == null) {
            service = ServiceGenerator.getInstance().createService(Service.class);
        }
        return service;
    }

    /**
     * The provinces that have clubs, as tab items: id is the province id, name the province name.
     */
    public Observable<List<AssociationItem>> listAssociations() {
        return AssociationRepository.getInstance().listAll()
                .map(new Function<List<Province>, List<AssociationItem>>() {
                    @Override
                    public List<AssociationItem> apply(List<Province> provinces) throws Exception {
                        // A null province list yields an empty list, so subscribers always receive
                        // a list, never null.
                        List<AssociationItem> items = new ArrayList<>();
                        if (provinces != null) {
                            for (Province province : provinces) {
                                AssociationItem item = new AssociationItem();
                                // The province id becomes the tab id; the tab later hands it to
                                // getAssociationList as provinceId.
                                item.id = province.provinceId;
                                item.name = province.provinceName;
                                items.add(item);
                            }
                        }
                        return items;
                    }
                });
    }

    /**
     * Hot clubs of one province (the id of a listAssociations item). The list comes in one piece,
     * so pageSize and page are not sent.
     */
    public Observable<List<AssociationItem>> getAssociationList(String provinceId, int pageSize, int page) {
        return getService().listHotAssociations(provinceId);
    }

    /**
     * 分页获取社团活动，只返回当前页的记录
     */
    public Observable<List<ActivityItem>> getActivityList(String associationId, int pageSize, int page) {
        // pageSize travels as the "limit" query and page as the "cursor" query, unchanged. For
        // example, pageSize 20 and page 2 send limit=20&cursor=2.
        return getService().listActivities(associationId, pageSize, page)
                .map(new Function<Page<ActivityItem>, List<ActivityItem>>() {
                    @Override
                    public List<ActivityItem> apply(Page<ActivityItem> activityPage) throws Exception {
                        // Every other field of the Page is dropped; callers see only the records
                        // of the requested page.
                        return activityPage.records;
                    }
                });
    }

    /**
     * 社团成员，按部门分组
     */
    public Observable<List<DepartmentMembers>> getDepartmentGroups(String associationId) {
        // The repository's stream is returned as is, with no mapping or scheduling added here.
        return AssociationRepository.getInstance().listTags(associationId);
    }
}
