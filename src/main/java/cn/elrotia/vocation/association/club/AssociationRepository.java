/*
 * Wraps the ClubApi endpoints for clubs, departments, members, styles, comments, approvals,
 * messages and activities in RxJava Observables for the UI. Callers get one shared instance
 * through getInstance, and each call builds a fresh chain on one of two lazily created ClubApi
 * clients, which are the only state kept. The client from createConfigService is used only for
 * uploadConfigFile. Most chains run the request on Schedulers.io() and deliver on the Android main
 * thread, while several only set observeOn. Paged endpoints return a Page that is reduced to its
 * records list, and two of them first copy the page total onto the first record.
 */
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

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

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

    /**
     * Returns the holder's instance. The JVM initialises InstanceHolder on the first call, so the
     * repository is built once without any locking here.
     */
    public static AssociationRepository getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Holder for the lazy singleton. Its static field is assigned when the class is first touched,
     * which only getInstance does.
     */
    private static class InstanceHolder {
        private static final AssociationRepository instance = new AssociationRepository();
    }

    /**
     * Client from ServiceGenerator.createService, built on first use by getService and used by
     * every request except the config upload.
     */
    private ClubApi service;
    /**
     * Second client, built by createConfigService. Only uploadConfigFile goes through it.
     */
    private ClubApi configService;

    /**
     * Creates the client on the first call and returns that same object afterwards, so no network
     * client exists until a request is made.
     */
    private ClubApi getService() {
        if (service == null) {
            service = ServiceGenerator.getInstance().createService(ClubApi.class);
        }
        return service;
    }

    private ClubApi getConfigService() {
        if (configService == null) {
            configService = ServiceGenerator.getInstance().createConfigService(ClubApi.class);
        }
        return configService;
    }

    /**
     * Private, so InstanceHolder is the only place an instance is made.
     */
    private AssociationRepository() {
    }

    /**
     * Emits the CreatedResult from canCreateClub. The request is subscribed on an io thread and
     * the result is delivered on the main thread, the same pattern most methods below follow.
     */
    public Observable<ClubApi.CreatedResult> fetchOverview() {
        return getService().canCreateClub()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends the id to getClubCode and emits one AssociationCard. updateDetail sends such a card
     * back through updateClubCode.
     */
    public Observable<AssociationCard> fetchDetail(String id) {
        return getService().getClubCode(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * No arguments. Emits the MemberProfile from getCreateClubInfo.
     */
    public Observable<MemberProfile> fetchSummary() {
        return getService().getCreateClubInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Emits the whole department list for the id in one response, with no paging.
     */
    public Observable<List<ClubApi.Department>> listMembers(String id) {
        return getService().listDepartments(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<AssociationItem> fetchItem(String id) {
        return getService().getClubDetails(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The map is placed after observeOn, so the page is unwrapped on the main thread. Callers get
     * only the records and lose the page total.
     */
    public Observable<List<Feed>> listItems(int pageIndex, int pageSize) {
        return getService().listApplicationStyles(pageIndex, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Page<Feed>, List<Feed>>() {
                    @Override
                    public List<Feed> apply(@NonNull Page<Feed> feedPage) throws Exception {
                        // The records list is returned as is. If the page has no list, map gets
                        // null, and RxJava 2 turns that into an onError instead of an empty list.
                        return feedPage.records;
                    }
                });
    }

    /**
     * The name parameter is last here but is passed first to listClubs, before pageIndex and
     * pageSize.
     */
    public Observable<List<AssociationItem>> searchItems(int pageIndex, int pageSize, String name) {
        return getService().listClubs(name, pageIndex, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Page<AssociationItem>, List<AssociationItem>>() {
                    @Override
                    public List<AssociationItem> apply(@NonNull Page<AssociationItem> dangweiItemPage) throws Exception {
                        return dangweiItemPage.records;
                    }
                });
    }

    /**
     * Looks up one member by both the organisation id and the user id. pushMessage sends the same
     * pair to deleteMember.
     */
    public Observable<ClubMember> fetchRecord(String organizationId, String userId) {
        return getService().getMemberDetails(organizationId, userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Unlike the other paged methods, this keeps the whole Page so callers can read the total. The
     * trailing true is fixed for every call.
     */
    public Observable<Page<ClubMember>> pageRecords(String organizationId, int pageIndex, int pageSize) {
        return getService().listClubMembers(organizationId, pageIndex, pageSize, true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Only a list reaches the caller, so the page total travels on the first record's total field.
     * Callers must read it from element 0.
     */
    public Observable<List<ClubApi.ApprovalUser>> listWithTotal(String organizationId, int pageIndex, int pageSize) {
        return getService().listStyleApprovals(organizationId, pageIndex, pageSize, true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Page<ClubApi.ApprovalUser>, List<ClubApi.ApprovalUser>>() {
                    @Override
                    public List<ClubApi.ApprovalUser> apply(@NonNull Page<ClubApi.ApprovalUser> approvalUserPage) throws Exception {
                        if (approvalUserPage.records != null && approvalUserPage.records.size() > 0) {
                            // Example: a page with total 42 and three records gives
                            // records.get(0).total = 42, and the other two keep whatever total
                            // they were parsed with. An empty or null list is returned without a
                            // total.
                            approvalUserPage.records.get(0).total = approvalUserPage.total;
                        }
                        return approvalUserPage.records;
                    }
                });
    }

    /**
     * Same scheme as listWithTotal for comments: the page total is written onto the first Comment
     * before the list is emitted.
     */
    public Observable<List<ClubApi.Comment>> listRecordsWithTotal(String organizationId, int pageIndex, int pageSize) {
        return getService().listStyleComments(organizationId, pageIndex, pageSize, true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Page<ClubApi.Comment>, List<ClubApi.Comment>>() {
                    @Override
                    public List<ClubApi.Comment> apply(@NonNull Page<ClubApi.Comment> commentPage) throws Exception {
                        if (commentPage.records != null && commentPage.records.size() > 0) {
                            commentPage.records.get(0).total = commentPage.total;
                        }
                        return commentPage.records;
                    }
                });
    }

    /**
     * Emits a single Feed for the id from getStyleDetails.
     */
    public Observable<Feed> fetchItemById(String id) {
        return getService().getStyleDetails(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The name goes first to listAppStyles, before the page arguments. Only the records reach the
     * caller.
     */
    public Observable<List<Feed>> pageItemsByName(String name, int pageIndex, int pageSize) {
        return getService().listAppStyles(name, pageIndex, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Page<Feed>, List<Feed>>() {
                    @Override
                    public List<Feed> apply(@NonNull Page<Feed> feedPage) throws Exception {
                        return feedPage.records;
                    }
                });
    }

    /**
     * Emits the unread count object from getUnreadMessageCount.
     */
    public Observable<ClubApi.MessageCount> fetchStatus() {
        return getService().getUnreadMessageCount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Paged keyword query through listMyStyles, unwrapped to records on the main thread.
     */
    public Observable<List<Feed>> listItemsByKeyword(String keyword, int pageIndex, int pageSize) {
        return getService().listMyStyles(keyword, pageIndex, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Page<Feed>, List<Feed>>() {
                    @Override
                    public List<Feed> apply(@NonNull Page<Feed> feedPage) throws Exception {
                        return feedPage.records;
                    }
                });
    }

    /**
     * When search is true, this delegates to listItemsByKeyword with all three arguments.
     * Otherwise keyword, pageIndex and pageSize are not used.
     */
    public Observable<List<Feed>> listItemsOrDefault(String keyword, int pageIndex, int pageSize, boolean search) {
        if (search) {
            return listItemsByKeyword(keyword, pageIndex, pageSize);
        }
        // Goes through getInstance, which returns this same singleton, and passes pageIndex 10 and
        // pageSize 1 to listItems.
        return AssociationRepository.getInstance().listItems(10, 1);
    }

    /**
     * Paged department members for the organisation id, reduced to the records list.
     */
    public Observable<List<ClubMember>> listRecords(String organizationId, int pageIndex, int pageSize) {
        return getService().listDepartmentMembers(organizationId, pageIndex, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Page<ClubMember>, List<ClubMember>>() {
                    @Override
                    public List<ClubMember> apply(@NonNull Page<ClubMember> partyMemberPage) throws Exception {
                        return partyMemberPage.records;
                    }
                });
    }

    /**
     * Unlike most methods here, this chain has no subscribeOn. The map runs before observeOn, so
     * records are unwrapped before the hand-off to AndroidSchedulers.mainThread().
     */
    public Observable<List<LiveInfo>> listAssociationActivities(String organizationId, int pageIndex, int pageSize) {
        return getService().listAssociationActivities(organizationId, pageIndex, pageSize)
                .map(new Function<Page<LiveInfo>, List<LiveInfo>>() {
                    @Override
                    public List<LiveInfo> apply(Page<LiveInfo> liveInfoPage) {
                        return liveInfoPage.records;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Fetches the full hot list from listHotClubs and trims it on the main thread after delivery.
     * count should not be negative, since subList rejects a negative end index.
     */
    public Observable<List<AssociationItem>> listTopItems(int count) {
        return getService().listHotClubs()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<List<AssociationItem>, List<AssociationItem>>() {
                    @Override
                    public List<AssociationItem> apply(@NonNull List<AssociationItem> associationItems) throws Exception {
                        // keep at most count entries
                        if (associationItems.size() > count) {
                            // Copies the first count entries into a new ArrayList so the result is
                            // not a view backed by the response list. For example, 8 items and
                            // count 5 give the first 5.
                            return new ArrayList<>(associationItems.subList(0, count));
                        }
                        // A list with count or fewer entries is passed through unchanged, with no
                        // copy.
                        return associationItems;
                    }
                });
    }

    /**
     * Sends cppId to hasUnreadMessages. No subscribeOn is set, so only delivery of the Boolean is
     * moved to the main thread.
     */
    public Observable<Boolean> checkExists(String cppId) {
        return getService().hasUnreadMessages(cppId)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends branchId and page arguments to listUserMessages. The map comes before observeOn, so
     * records are unwrapped before the hand-off to the main thread.
     */
    public Observable<List<ActivityInfo>> listOrganizations(String branchId, int pageIndex, int pageSize) {
        return getService().listUserMessages(branchId, pageIndex, pageSize)
                .map(new Function<Page<ActivityInfo>, List<ActivityInfo>>() {
                    @Override
                    public List<ActivityInfo> apply(Page<ActivityInfo> branch1Page) {
                        return branch1Page.records;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends year to markAllMessagesRead. Callers get the raw Object response on the main thread,
     * and no subscribeOn is set.
     */
    public Observable<Object> submitRequest(String year) {
        return getService().markAllMessagesRead(year)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Paged listCreatedClubs, reduced to records after the main-thread hand-off.
     */
    public Observable<List<AssociationItem>> listLatestItems(int pageIndex, int pageSize) {
        return getService().listCreatedClubs(pageIndex, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Page<AssociationItem>, List<AssociationItem>>() {
                    @Override
                    public List<AssociationItem> apply(@NonNull Page<AssociationItem> supervisoryItemPage) throws Exception {
                        return supervisoryItemPage.records;
                    }
                });
    }

    /**
     * Paged listMyClubs. It uses the same unwrapping as listLatestItems but a different endpoint.
     */
    public Observable<List<AssociationItem>> listPopularItems(int pageIndex, int pageSize) {
        return getService().listMyClubs(pageIndex, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Page<AssociationItem>, List<AssociationItem>>() {
                    @Override
                    public List<AssociationItem> apply(@NonNull Page<AssociationItem> supervisoryItemPage) throws Exception {
                        return supervisoryItemPage.records;
                    }
                });
    }

    /**
     * Paged listMyApprovals, emitting ApprovalMessage records only.
     */
    public Observable<List<ClubApi.ApprovalMessage>> listBanners(int pageIndex, int pageSize) {
        return getService().listMyApprovals(pageIndex, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Page<ClubApi.ApprovalMessage>, List<ClubApi.ApprovalMessage>>() {
                    @Override
                    public List<ClubApi.ApprovalMessage> apply(@NonNull Page<ClubApi.ApprovalMessage> message2Page) throws Exception {
                        return message2Page.records;
                    }
                });
    }

    /**
     * Builds a multipart request: a text/plain styleId field plus the file, sent to addStyleImage.
     */
    public Observable<Object> uploadFile(File file, String styleId) {
        HashMap<String, RequestBody> arguments = new HashMap<>();
        // Non-file fields go in a map keyed by form field name, so a second put with the same key
        // would replace the first.
        arguments.put("styleId", RequestBody.create(MediaType.parse("text/plain"), styleId));
        // OkHttp reads the file when the request body is written, so the file must still exist
        // when the request actually runs, not only when this method is called.
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // The part is named "file" and carries the file's own name as its filename.
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        return getService().addStyleImage(arguments, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Paged listMyComments, unwrapped to Comment records. Unlike listRecordsWithTotal, no total is
     * copied here.
     */
    public Observable<List<ClubApi.Comment>> listRecent(int pageIndex, int pageSize) {
        return getService().listMyComments(pageIndex, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Page<ClubApi.Comment>, List<ClubApi.Comment>>() {
                    @Override
                    public List<ClubApi.Comment> apply(@NonNull Page<ClubApi.Comment> supervisoryMemberPage) throws Exception {
                        return supervisoryMemberPage.records;
                    }
                });
    }

    /**
     * Posts the ClubBrief to joinDepartment and emits the raw Object response.
     */
    public Observable<Object> submitForm(ClubApi.ClubBrief brief) {
        return getService().joinDepartment(brief)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends the organisation id to listNotJoined and emits a plain list of ClubMember, with no
     * paging.
     */
    public Observable<List<ClubMember>> listByCategory(String organizationId) {
        return getService().listNotJoined(organizationId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Posts the MemberProfile to applyToClub. saveItem sends the same type to createApplication,
     * and updateItem sends it to addMember.
     */
    public Observable<Object> submitApplication(MemberProfile order) {
        return getService().applyToClub(order)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Only postId reaches listHotAssociations; pageIndex and pageSize are accepted but never sent.
     * No subscribeOn is set.
     */
    public Observable<List<AssociationProfile>> listMessages(String postId, int pageIndex, int pageSize) {
        return getService().listHotAssociations(postId)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Paged listApplications for branchId, emitting JoinApplication records only.
     */
    public Observable<List<JoinApplication>> listRoles(String branchId, int pageIndex, int pageSize) {
        return getService().listApplications(branchId, pageIndex, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Page<JoinApplication>, List<JoinApplication>>() {
                    @Override
                    public List<JoinApplication> apply(@NonNull Page<JoinApplication> approvalUserPage) throws Exception {
                        return approvalUserPage.records;
                    }
                });
    }

    /**
     * Emits the province list from listProvinces in one response. Only observeOn is applied.
     */
    public Observable<List<Province>> listAll() {
        return getService().listProvinces()
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends the id to approveComment. cancelItem sends an id to cancelCommentApproval, and
     * sendRequest sends one to deleteComment.
     */
    public Observable<Object> removeItem(String id) {
        return getService().approveComment(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * departmentId is sent to listClubsByUser together with the page arguments, and only the
     * records are emitted.
     */
    public Observable<List<AssociationItem>> listFiltered(String departmentId, int pageIndex, int pageSize) {
        return getService().listClubsByUser(departmentId, pageIndex, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Page<AssociationItem>, List<AssociationItem>>() {
                    @Override
                    public List<AssociationItem> apply(@NonNull Page<AssociationItem> dangweiItemPage) throws Exception {
                        return dangweiItemPage.records;
                    }
                });
    }

    /**
     * Sends the id to checkApplicationApproved and emits the raw Object response.
     */
    public Observable<Object> deleteById(String id) {
        return getService().checkApplicationApproved(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls markAllMyRead with no arguments and emits its Boolean.
     */
    public Observable<Boolean> checkPermission() {
        return getService().markAllMyRead()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Posts the profile to addMember. There is no subscribeOn, unlike saveItem and
     * submitApplication, which post the same type.
     */
    public Observable<Object> updateItem(MemberProfile memberProfile) {
        return getService().addMember(memberProfile)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends the id to markApprovalRead and emits the Boolean reply.
     */
    public Observable<Boolean> checkStatus(String id) {
        return getService().markApprovalRead(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends the organisation id to getMemberInfo. Only delivery is moved to the main thread.
     */
    public Observable<MemberProfile> fetchProfile(String organizationId) {
        return getService().getMemberInfo(organizationId)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The name string is the argument sent to markCommentRead, and the reply is a Boolean.
     */
    public Observable<Boolean> checkName(String name) {
        return getService().markCommentRead(name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Object> cancelItem(String id) {
        return getService().cancelCommentApproval(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends the id to markApplicationRead. deleteRecord sends an id to cancelApproval.
     */
    public Observable<Object> cancelRecord(String id) {
        return getService().markApplicationRead(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Object> deleteRecord(String id) {
        return getService().cancelApproval(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Paged listMessages, unwrapped to ClubMessage records.
     */
    public Observable<List<ClubApi.ClubMessage>> listPending(int pageIndex, int pageSize) {
        return getService().listMessages(pageIndex, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Page<ClubApi.ClubMessage>, List<ClubApi.ClubMessage>>() {
                    @Override
                    public List<ClubApi.ClubMessage> apply(@NonNull Page<ClubApi.ClubMessage> clubMessagePage) throws Exception {
                        return clubMessagePage.records;
                    }
                });
    }

    /**
     * Posts the Department to saveDepartment. removeDetail posts the same type to
     * updateDepartment.
     */
    public Observable<Object> saveDetail(ClubApi.Department department) {
        return getService().saveDepartment(department)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls markMessagesRead, which takes no arguments, unlike submitRequest, which sends a year
     * to markAllMessagesRead.
     */
    public Observable<Object> resetState() {
        return getService().markMessagesRead()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Posts the Post to releaseStyle. The reply is an IdOnly, which carries the id of what was
     * released.
     */
    public Observable<IdOnly> queryDetail(Post post) {
        return getService().releaseStyle(post)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends the id to rejectApplication. removeEntry sends an id to deleteStyle.
     */
    public Observable<Object> removeMember(String id) {
        return getService().rejectApplication(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Object> removeEntry(String id) {
        return getService().deleteStyle(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Object> saveItem(MemberProfile memberProfile) {
        return getService().createApplication(memberProfile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends the department id to disbandDepartment.
     */
    public Observable<Object> deactivate(String id) {
        return getService().disbandDepartment(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends the userId to getApproval and emits the untyped response.
     */
    public Observable<Object> removeByUser(String userId) {
        return getService().getApproval(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Emits the ClubApi.Identity that getIdentity returns for the id.
     */
    public Observable<ClubApi.Identity> fetchConfig(String id) {
        return getService().getIdentity(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends the edited card to updateClubCode. It pairs with fetchDetail, which reads the card.
     */
    public Observable<Object> updateDetail(AssociationCard card) {
        return getService().updateClubCode(card)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * No arguments. Emits the Boolean from checkMyApplication.
     */
    public Observable<Boolean> isEnabled() {
        return getService().checkMyApplication()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Posts the ClubMember to updateMember. fetchRecord reads a member by organisation and user
     * id.
     */
    public Observable<Object> updateRecord(ClubMember clubMember) {
        return getService().updateMember(clubMember)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends the Announcement with the organisation id to addComment.
     */
    public Observable<Object> sendNotice(String organizationId, Announcement comment) {
        return getService().addComment(organizationId, comment)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Builds the same multipart shape as uploadFile, but with an ossFilePath text field, and sends
     * it through the config client. It emits an UploadResult, not an Object.
     */
    public Observable<ClubApi.UploadResult> uploadConfigFile(File file, String ossFilePath) {
        HashMap<String, RequestBody> arguments = new HashMap<>();
        arguments.put("ossFilePath", RequestBody.create(MediaType.parse("text/plain"), ossFilePath));
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        return getConfigService().uploadImage(arguments, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Object> removeDetail(ClubApi.Department department) {
        return getService().updateDepartment(department)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Posts the AssociationSummary to updateClub.
     */
    public Observable<Object> saveAssociation(AssociationSummary association) {
        return getService().updateClub(association)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends the organisation and user id pair to deleteMember.
     */
    public Observable<Object> pushMessage(String organizationId, String userId) {
        return getService().deleteMember(organizationId, userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Object> sendRequest(String id) {
        return getService().deleteComment(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Paged listActivities with no organisation id. The map comes before observeOn, as in
     * listAssociationActivities.
     */
    public Observable<List<LiveInfo>> listNotices(int pageIndex, int pageSize) {
        return getService().listActivities(pageIndex, pageSize)
                .map(new Function<Page<LiveInfo>, List<LiveInfo>>() {
                    @Override
                    public List<LiveInfo> apply(Page<LiveInfo> liveInfoPage) {
                        return liveInfoPage.records;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends key to getAssociation and emits one AssociationDetail. Only observeOn is set.
     */
    public Observable<AssociationDetail> fetchSettings(String key) {
        return getService().getAssociation(key)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends postId to listMembers and emits the DepartmentMembers list without paging or
     * unwrapping.
     */
    public Observable<List<DepartmentMembers>> listTags(String postId) {
        return getService().listMembers(postId)
                .observeOn(AndroidSchedulers.mainThread());
    }
}
