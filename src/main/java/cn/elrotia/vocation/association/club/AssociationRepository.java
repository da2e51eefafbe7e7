package cn.elrotia.vocation.association.club;

import cn.elrotia.vocation.api.Page;
import cn.elrotia.vocation.api.ServiceGenerator;
import cn.elrotia.vocation.association.model.ActivityInfo;
import cn.elrotia.vocation.association.model.Announcement;
import cn.elrotia.vocation.association.model.AssociationCard;
import cn.elrotia.vocation.association.model.AssociationDetail;
import cn.elrotia.vocation.association.model.AssociationItem;
import cn.elrotia.vocation.association.model.AssociationProfile;
import cn.elrotia.vocation.association.model.AssociationSummary;
import cn.elrotia.vocation.association.model.ClubMember;
import cn.elrotia.vocation.association.model.DepartmentMembers;
import cn.elrotia.vocation.association.model.Feed;
import cn.elrotia.vocation.association.model.JoinApplication;
import cn.elrotia.vocation.association.model.LiveInfo;
import cn.elrotia.vocation.association.model.MemberProfile;
import cn.elrotia.vocation.association.model.Post;
import cn.elrotia.vocation.association.model.Province;
import cn.elrotia.vocation.masterMatrix.model.IdOnly;

import h.a.b0;
import h.a.e1.b_2;
import h.a.s0.d.a_2;
import h.a.t0.f_2;
import h.a.x0.o;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 社团数据仓库
 */
public class AssociationRepository {

    public static AssociationRepository getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Holder idiom: the instance is built when InstanceHolder is first touched, at the first
     * getInstance() call, and the JVM's class initialization runs only once even under concurrent
     * callers.
     */
    private static class InstanceHolder {
        private static final AssociationRepository instance = new AssociationRepository();
    }

    private ClubApi service;
    private ClubApi configService;

    /**
     * Created on first use and reused afterwards. All request methods except uploadConfigFile go
     * through this instance.
     */
    private ClubApi getService() {
        if (service == null) {
            service = ServiceGenerator.getInstance().createService(ClubApi.class);
        }
        return service;
    }

    /**
     * Built with createConfigService rather than createService. It is kept apart from service and
     * used only by uploadConfigFile.
     */
    private ClubApi getConfigService() {
        if (configService == null) {
            configService = ServiceGenerator.getInstance().createConfigService(ClubApi.class);
        }
        return configService;
    }

    private AssociationRepository() {
    }

    public b0<ClubApi.CreatedResult> fetchOverview() {
        return getService().canCreateClub()
                .subscribeOn(b_2.d())
                .observeOn(a_2.c());
    }

    public b0<AssociationCard> fetchDetail(String id) {
        return getService().getClubCode(id)
                .subscribeOn(b_2.d())
                .observeOn(a_2.c());
    }

    public b0<MemberProfile> fetchSummary() {
        return getService().getCreateClubInfo()
                .subscribeOn(b_2.d())
                .observeOn(a_2.c());
    }

    public b0<List<ClubApi.Department>> listMembers(String id) {
        return getService().listDepartments(id)
                .subscribeOn(b_2.d())
                .observeOn(a_2.c());
    }

    public b0<AssociationItem> fetchItem(String id) {
        return getService().getClubDetails(id)
                .subscribeOn(b_2.d())
                .observeOn(a_2.c());
    }

    /**
     * Unwraps the page and returns only its records; the total and the other paging fields are
     * dropped.
     */
    public b0<List<Feed>> listItems(int pageIndex, int pageSize) {
        return getService().listApplicationStyles(pageIndex, pageSize)
                .subscribeOn(b_2.d())
                .observeOn(a_2.c())
                .map(new o<Page<Feed>, List<Feed>>() {
                    @Override
                    public List<Feed> apply(@f_2 Page<Feed> feedPage) throws Exception {
                        return feedPage.records;
                    }
                });
    }

    /**
     * name is passed to listClubs first, ahead of the paging arguments, while this method takes it
     * last.
     */
    public b0<List<AssociationItem>> searchItems(int pageIndex, int pageSize, String name) {
        return getService().listClubs(name, pageIndex, pageSize)
                .subscribeOn(b_2.d())
                .observeOn(a_2.c())
                .map(new o<Page<AssociationItem>, List<AssociationItem>>() {
                    @Override
                    public List<AssociationItem> apply(@f_2 Page<AssociationItem> dangweiItemPage) throws Exception {
                        return dangweiItemPage.records;
                    }
                });
    }

    public b0<ClubMember> fetchRecord(String organizationId, String userId) {
        return getService().getMemberDetails(organizationId, userId)
                .subscribeOn(b_2.d())
                .observeOn(a_2.c());
    }

    /**
     * Unlike the other paged reads, this one returns the whole Page, so callers still see the
     * total and the paging fields.
     */
    public b0<Page<ClubMember>> pageRecords(String organizationId, int pageIndex, int pageSize) {
        return getService().listClubMembers(organizationId, pageIndex, pageSize, true)
                .subscribeOn(b_2.d())
                .observeOn(a_2.c());
    }

    /**
     * The page total is carried on the list itself rather than returned next to it, so callers
     * read it from the first element.
     */
    public b0<List<ClubApi.ApprovalUser>> listWithTotal(String organizationId, int pageIndex, int pageSize) {
        return getService().listStyleApprovals(organizationId, pageIndex, pageSize, true)
                .subscribeOn(b_2.d())
                .observeOn(a_2.c())
                .map(new o<Page<ClubApi.ApprovalUser>, List<ClubApi.ApprovalUser>>() {
                    @Override
                    public List<ClubApi.ApprovalUser> apply(@f_2 Page<ClubApi.ApprovalUser> approvalUserPage) throws Exception {
                        // The total goes only onto element 0, so callers must read it from there.
                        // An empty list carries no total, and null records come back unchanged.
                        if (approvalUserPage.records != null && approvalUserPage.records.size() > 0) {
                            approvalUserPage.records.get(0).total = approvalUserPage.total;
                        }
                        return approvalUserPage.records;
                    }
                });
    }

    /**
     * Same pattern as listWithTotal: the page total rides on the first comment of the returned
     * list.
     */
    public b0<List<ClubApi.Comment>> listRecordsWithTotal(String organizationId, int pageIndex, int pageSize) {
        return getService().listStyleComments(organizationId, pageIndex, pageSize, true)
                .subscribeOn(b_2.d())
                .observeOn(a_2.c())
                .map(new o<Page<ClubApi.Comment>, List<ClubApi.Comment>>() {
                    @Override
                    public List<ClubApi.Comment> apply(@f_2 Page<ClubApi.Comment> commentPage) throws Exception {
                        // Only the first comment gets total. An empty or null records list is
                        // returned without it.
                        if (commentPage.records != null && commentPage.records.size() > 0) {
                            commentPage.records.get(0).total = commentPage.total;
                        }
                        return commentPage.records;
                    }
                });
    }

    public b0<Feed> fetchItemById(String id) {
        return getService().getStyleDetails(id)
                .subscribeOn(b_2.d())
                .observeOn(a_2.c());
    }

    /**
     * Only the records of the page are returned; name is passed through unchanged.
     */
    public b0<List<Feed>> pageItemsByName(String name, int pageIndex, int pageSize) {
        return getService().listAppStyles(name, pageIndex, pageSize)
                .subscribeOn(b_2.d())
                .observeOn(a_2.c())
                .map(new o<Page<Feed>, List<Feed>>() {
                    @Override
                    public List<Feed> apply(@f_2 Page<Feed> feedPage) throws Exception {
                        return feedPage.records;
                    }
                });
    }

    public b0<ClubApi.MessageCount> fetchStatus() {
        return getService().getUnreadMessageCount()
                .subscribeOn(b_2.d())
                .observeOn(a_2.c());
    }

    /**
     * Returns the records of one page of listMyStyles, filtered by keyword.
     */
    public b0<List<Feed>> listItemsByKeyword(String keyword, int pageIndex, int pageSize) {
        return getService().listMyStyles(keyword, pageIndex, pageSize)
                .subscribeOn(b_2.d())
                .observeOn(a_2.c())
                .map(new o<Page<Feed>, List<Feed>>() {
                    @Override
                    public List<Feed> apply(@f_2 Page<Feed> feedPage) throws Exception {
                        return feedPage.records;
                    }
                });
    }

    /**
     * Only search selects the source. When it is false, keyword, pageIndex and pageSize are not
     * used, and listItems gets the fixed values 10 as pageIndex and 1 as pageSize.
     */
    public b0<List<Feed>> listItemsOrDefault(String keyword, int pageIndex, int pageSize, boolean search) {
        if (search) {
            return listItemsByKeyword(keyword, pageIndex, pageSize);
        }
        return AssociationRepository.getInstance().listItems(10, 1);
    }

    /**
     * Unwraps the page of department members to its records.
     */
    public b0<List<ClubMember>> listRecords(String organizationId, int pageIndex, int pageSize) {
        return getService().listDepartmentMembers(organizationId, pageIndex, pageSize)
                .subscribeOn(b_2.d())
                .observeOn(a_2.c())
                .map(new o<Page<ClubMember>, List<ClubMember>>() {
                    @Override
                    public List<ClubMember> apply(@f_2 Page<ClubMember> partyMemberPage) throws Exception {
                        return partyMemberPage.records;
                    }
                });
    }

    /**
     * Unlike most methods here, this chain has no subscribeOn. The map runs before observeOn, so
     * records are unwrapped before the hand-off to a_2.c().
     */
    public b0<List<LiveInfo>> listAssociationActivities(String organizationId, int pageIndex, int pageSize) {
        return getService().listAssociationActivities(organizationId, pageIndex, pageSize)
                .map(new o<Page<LiveInfo>, List<LiveInfo>>() {
                    @Override
                    public List<LiveInfo> apply(Page<LiveInfo> liveInfoPage) {
                        return liveInfoPage.records;
                    }
                })
                .observeOn(a_2.c());
    }

    /**
     * The server returns the whole recommended list, and the size cap is applied on the client.
     */
    public b0<List<AssociationItem>> listTopItems(int count) {
        return getService().listRecommendedClubs()
                .subscribeOn(b_2.d())
                .observeOn(a_2.c())
                .map(new o<List<AssociationItem>, List<AssociationItem>>() {
                    @Override
                    public List<AssociationItem> apply(@f_2 List<AssociationItem> associationItems) throws Exception {
                        // keep at most count entries
                        if (associationItems.size() > count) {
                            // The slice is copied into a new ArrayList, so the result does not
                            // share storage with the server list. Example: 8 items with count 5
                            // give the first 5 items. count must be zero or more, because a
                            // negative count makes subList throw.
                            return new ArrayList<>(associationItems.subList(0, count));
                        }
                        // With size at or below count, the server list is returned as is, not
                        // copied.
                        return associationItems;
                    }
                });
    }

    /**
     * No subscribeOn here; only observeOn is applied.
     */
    public b0<Boolean> checkExists(String cppId) {
        return getService().hasUnreadMessages(cppId)
                .observeOn(a_2.c());
    }

    /**
     * As in listAssociationActivities, the map runs before observeOn and there is no subscribeOn.
     */
    public b0<List<ActivityInfo>> listOrganizations(String branchId, int pageIndex, int pageSize) {
        return getService().listUserMessages(branchId, pageIndex, pageSize)
                .map(new o<Page<ActivityInfo>, List<ActivityInfo>>() {
                    @Override
                    public List<ActivityInfo> apply(Page<ActivityInfo> branch1Page) {
                        return branch1Page.records;
                    }
                })
                .observeOn(a_2.c());
    }

    public b0<Object> submitRequest(String year) {
        return getService().markAllMessagesRead(year)
                .observeOn(a_2.c());
    }

    /**
     * Unwraps listCreatedClubs to its records; paging data beyond the list is dropped.
     */
    public b0<List<AssociationItem>> listLatestItems(int pageIndex, int pageSize) {
        return getService().listCreatedClubs(pageIndex, pageSize)
                .subscribeOn(b_2.d())
                .observeOn(a_2.c())
                .map(new o<Page<AssociationItem>, List<AssociationItem>>() {
                    @Override
                    public List<AssociationItem> apply(@f_2 Page<AssociationItem> supervisoryItemPage) throws Exception {
                        return supervisoryItemPage.records;
                    }
                });
    }

    /**
     * Unwraps listMyClubs to its records.
     */
    public b0<List<AssociationItem>> listPopularItems(int pageIndex, int pageSize) {
        return getService().listMyClubs(pageIndex, pageSize)
                .subscribeOn(b_2.d())
                .observeOn(a_2.c())
                .map(new o<Page<AssociationItem>, List<AssociationItem>>() {
                    @Override
                    public List<AssociationItem> apply(@f_2 Page<AssociationItem> supervisoryItemPage) throws Exception {
                        return supervisoryItemPage.records;
                    }
                });
    }

    /**
     * Unwraps listMyApprovals to its records.
     */
    public b0<List<ClubApi.Message2>> listBanners(int pageIndex, int pageSize) {
        return getService().listMyApprovals(pageIndex, pageSize)
                .subscribeOn(b_2.d())
                .observeOn(a_2.c())
                .map(new o<Page<ClubApi.Message2>, List<ClubApi.Message2>>() {
                    @Override
                    public List<ClubApi.Message2> apply(@f_2 Page<ClubApi.Message2> message2Page) throws Exception {
                        return message2Page.records;
                    }
                });
    }

    /**
     * Sends a multipart request with two parts: styleId as a text/plain part under the key
     * "styleId", and the file under the form field "file" with the file's own name as filename.
     */
    public b0<Object> uploadFile(File file, String styleId) {
        HashMap<String, RequestBody> arguments = new HashMap<>();
        arguments.put("styleId", RequestBody.create(MediaType.parse("text/plain"), styleId));
        // The file part is typed multipart/form-data, not with the file's real content type.
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        return getService().addStyleImage(arguments, body)
                .subscribeOn(b_2.d())
                .observeOn(a_2.c());
    }

    /**
     * Unwraps listMyComments to its records. Unlike listRecordsWithTotal, no total is attached.
     */
    public b0<List<ClubApi.Comment>> listRecent(int pageIndex, int pageSize) {
        return getService().listMyComments(pageIndex, pageSize)
                .subscribeOn(b_2.d())
                .observeOn(a_2.c())
                .map(new o<Page<ClubApi.Comment>, List<ClubApi.Comment>>() {
                    @Override
                    public List<ClubApi.Comment> apply(@f_2 Page<ClubApi.Comment> supervisoryMemberPage) throws Exception {
                        return supervisoryMemberPage.records;
                    }
                });
    }

    public b0<Object> submitForm(ClubApi.ClubBrief brief) {
        return getService().joinDepartment(brief)
                .subscribeOn(b_2.d())
                .observeOn(a_2.c());
    }

    public b0<List<ClubMember>> listByCategory(String organizationId) {
        return getService().listNotJoined(organizationId)
                .subscribeOn(b_2.d())
                .observeOn(a_2.c());
    }

    public b0<Object> submitApplication(MemberProfile order) {
        return getService().submitApplication(order)
                .subscribeOn(b_2.d())
                .observeOn(a_2.c());
    }

    public b0<List<AssociationProfile>> listMessages(String postId, int pageIndex, int pageSize) {
        return getService().listHotAssociations(postId)
                .observeOn(a_2.c());
    }

    /**
     * Unwraps listApplications to its records; no total is attached to any element.
     */
    public b0<List<JoinApplication>> listRoles(String branchId, int pageIndex, int pageSize) {
        return getService().listApplications(branchId, pageIndex, pageSize)
                .subscribeOn(b_2.d())
                .observeOn(a_2.c())
                .map(new o<Page<JoinApplication>, List<JoinApplication>>() {
                    @Override
                    public List<JoinApplication> apply(@f_2 Page<JoinApplication> approvalUserPage) throws Exception {
                        return approvalUserPage.records;
                    }
                });
    }

    public b0<List<Province>> listAll() {
        return getService().listProvinces()
                .observeOn(a_2.c());
    }

    public b0<Object> removeItem(String id) {
        return getService().approveComment(id)
                .subscribeOn(b_2.d())
                .observeOn(a_2.c());
    }

    /**
     * departmentId is passed as the first argument of listClubsByUser; the records of the page are
     * returned.
     */
    public b0<List<AssociationItem>> listFiltered(String departmentId, int pageIndex, int pageSize) {
        return getService().listClubsByUser(departmentId, pageIndex, pageSize)
                .subscribeOn(b_2.d())
                .observeOn(a_2.c())
                .map(new o<Page<AssociationItem>, List<AssociationItem>>() {
                    @Override
                    public List<AssociationItem> apply(@f_2 Page<AssociationItem> dangweiItemPage) throws Exception {
                        return dangweiItemPage.records;
                    }
                });
    }

    public b0<Object> deleteById(String id) {
        return getService().checkApplicationApproved(id)
                .subscribeOn(b_2.d())
                .observeOn(a_2.c());
    }

    public b0<Boolean> checkPermission() {
        return getService().markAllMyRead()
                .subscribeOn(b_2.d())
                .observeOn(a_2.c());
    }

    public b0<Object> updateItem(MemberProfile memberProfile) {
        return getService().addMember(memberProfile)
                .observeOn(a_2.c());
    }

    public b0<Boolean> checkStatus(String id) {
        return getService().markApprovalRead(id)
                .subscribeOn(b_2.d())
                .observeOn(a_2.c());
    }

    public b0<MemberProfile> fetchProfile(String organizationId) {
        return getService().getMemberInfo(organizationId)
                .observeOn(a_2.c());
    }

    public b0<Boolean> checkName(String name) {
        return getService().markCommentRead(name)
                .subscribeOn(b_2.d())
                .observeOn(a_2.c());
    }

    public b0<Object> cancelItem(String id) {
        return getService().cancelCommentApproval(id)
                .subscribeOn(b_2.d())
                .observeOn(a_2.c());
    }

    public b0<Object> cancelRecord(String id) {
        return getService().markApplicationRead(id)
                .subscribeOn(b_2.d())
                .observeOn(a_2.c());
    }

    public b0<Object> deleteRecord(String id) {
        return getService().cancelApproval(id)
                .subscribeOn(b_2.d())
                .observeOn(a_2.c());
    }

    /**
     * Unwraps listMessages to its records.
     */
    public b0<List<ClubApi.ClubMessage>> listPending(int pageIndex, int pageSize) {
        return getService().listMessages(pageIndex, pageSize)
                .subscribeOn(b_2.d())
                .observeOn(a_2.c())
                .map(new o<Page<ClubApi.ClubMessage>, List<ClubApi.ClubMessage>>() {
                    @Override
                    public List<ClubApi.ClubMessage> apply(@f_2 Page<ClubApi.ClubMessage> clubMessagePage) throws Exception {
                        return clubMessagePage.records;
                    }
                });
    }

    public b0<Object> saveDetail(ClubApi.Department department) {
        return getService().saveDepartment(department)
                .subscribeOn(b_2.d())
                .observeOn(a_2.c());
    }

    public b0<Object> resetState() {
        return getService().markMessagesRead()
                .subscribeOn(b_2.d())
                .observeOn(a_2.c());
    }

    public b0<IdOnly> queryDetail(Post post) {
        return getService().releaseStyle(post)
                .subscribeOn(b_2.d())
                .observeOn(a_2.c());
    }

    public b0<Object> removeMember(String id) {
        return getService().rejectApplication(id)
                .subscribeOn(b_2.d())
                .observeOn(a_2.c());
    }

    public b0<Object> removeEntry(String id) {
        return getService().deleteStyle(id)
                .subscribeOn(b_2.d())
                .observeOn(a_2.c());
    }

    public b0<Object> saveItem(MemberProfile memberProfile) {
        return getService().createApplication(memberProfile)
                .subscribeOn(b_2.d())
                .observeOn(a_2.c());
    }

    public b0<Object> deactivate(String id) {
        return getService().disbandDepartment(id)
                .subscribeOn(b_2.d())
                .observeOn(a_2.c());
    }

    public b0<Object> removeByUser(String userId) {
        return getService().getApproval(userId)
                .subscribeOn(b_2.d())
                .observeOn(a_2.c());
    }

    public b0<ClubApi.Identity> fetchConfig(String id) {
        return getService().getIdentity(id)
                .subscribeOn(b_2.d())
                .observeOn(a_2.c());
    }

    public b0<Object> updateDetail(AssociationCard card) {
        return getService().updateClubCode(card)
                .subscribeOn(b_2.d())
                .observeOn(a_2.c());
    }

    public b0<Boolean> isEnabled() {
        return getService().checkMyApplication()
                .subscribeOn(b_2.d())
                .observeOn(a_2.c());
    }

    public b0<Object> updateRecord(ClubMember clubMember) {
        return getService().updateMember(clubMember)
                .subscribeOn(b_2.d())
                .observeOn(a_2.c());
    }

    public b0<Object> sendNotice(String organizationId, Announcement comment) {
        return getService().addComment(organizationId, comment)
                .subscribeOn(b_2.d())
                .observeOn(a_2.c());
    }

    /**
     * Same multipart layout as uploadFile, but the text part is keyed "ossFilePath" and the
     * request goes through the config service, not the main one.
     */
    public b0<ClubApi.UploadResult> uploadConfigFile(File file, String ossFilePath) {
        HashMap<String, RequestBody> arguments = new HashMap<>();
        arguments.put("ossFilePath", RequestBody.create(MediaType.parse("text/plain"), ossFilePath));
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // The form field is "file" and the filename comes from File.getName(), so only the last
        // path segment is sent.
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        return getConfigService().uploadConfigFile(arguments, body)
                .subscribeOn(b_2.d())
                .observeOn(a_2.c());
    }

    public b0<Object> removeDetail(ClubApi.Department department) {
        return getService().updateDepartment(department)
                .subscribeOn(b_2.d())
                .observeOn(a_2.c());
    }

    public b0<Object> saveAssociation(AssociationSummary association) {
        return getService().updateClub(association)
                .subscribeOn(b_2.d())
                .observeOn(a_2.c());
    }

    public b0<Object> pushMessage(String organizationId, String userId) {
        return getService().deleteMember(organizationId, userId)
                .subscribeOn(b_2.d())
                .observeOn(a_2.c());
    }

    public b0<Object> sendRequest(String id) {
        return getService().deleteComment(id)
                .subscribeOn(b_2.d())
                .observeOn(a_2.c());
    }

    /**
     * The map is placed before observeOn and there is no subscribeOn, matching
     * listAssociationActivities.
     */
    public b0<List<LiveInfo>> listNotices(int pageIndex, int pageSize) {
        return getService().listActivities(pageIndex, pageSize)
                .map(new o<Page<LiveInfo>, List<LiveInfo>>() {
                    @Override
                    public List<LiveInfo> apply(Page<LiveInfo> liveInfoPage) {
                        return liveInfoPage.records;
                    }
                })
                .observeOn(a_2.c());
    }

    public b0<AssociationDetail> fetchSettings(String key) {
        return getService().getAssociation(key)
                .observeOn(a_2.c());
    }

    public b0<List<DepartmentMembers>> listTags(String postId) {
        return getService().listMembers(postId)
                .observeOn(a_2.c());
    }
}
