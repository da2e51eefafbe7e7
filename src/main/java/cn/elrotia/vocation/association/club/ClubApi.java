/*
 * Declares the Retrofit HTTP interface for the club features. Each method joins a relative URL
 * template from ClubPaths with its parameters: @Path values fill the braces in the template,
 * @Query values go into the query string, and @Body objects are serialized as the request body.
 * Every call returns an RxJava 2 Observable, so the Retrofit instance that builds this interface
 * needs an RxJava 2 call adapter registered. Paged lists send limit and cursor as integer query
 * parameters and get back a Page wrapper. The two upload calls send a map of text parts plus one
 * file part as multipart. The nested classes are request and response shapes whose JSON keys are
 * set by fastjson JSONField annotations.
 */
package cn.elrotia.vocation.association.club;

import cn.elrotia.vocation.api.Page;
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

import com.alibaba.fastjson.annotation.JSONField;

import io.reactivex.Observable;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * 社团api
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public interface ClubApi {

  /**
   * 查询社团详情
   */
  @GET(ClubPaths.associationPath)
  Observable<AssociationDetail> getAssociation(
      @Path("id") String id
  );

  /**
   * 查找管委信息
   */
  @GET(ClubPaths.memberInfoPath)
  Observable<MemberProfile> getMemberInfo(
      @Path("phone") String phone
  );

  /**
   * 查找管委列表
   */
  @GET(ClubPaths.memberAllPath)
  Observable<List<DepartmentMembers>> listMembers(
      @Path("id") String id
  );

  /**
   * 查询省份
   */
  @GET(ClubPaths.provincePath)
  Observable<List<Province>> listProvinces();

  /**
   * 查询社团活动列表
   */
  @GET(ClubPaths.associationActivityListPath)
  Observable<Page<LiveInfo>> listAssociationActivities(
      @Path("associationId") String id,
      @Query("limit") int Limit,
      @Query("cursor") int Cursor
  );

  /**
   * 查询热门社团列表
   */
  @GET(ClubPaths.hotAssociationListPath)
  Observable<List<AssociationProfile>> listHotAssociations(
      @Query("provinceId") String provinceId
  );

  /**
   * 查找活动
   */
  @GET(ClubPaths.activitiesPath)
  Observable<Page<LiveInfo>> listActivities(
      @Query("limit") int limit,
      @Query("cursor") int Cursor
  );

  /**
   * 根据用户ID查找社团列表
   */
  @GET(ClubPaths.userClubPath)
  Observable<Page<AssociationItem>> listClubsByUser(
      @Path("uid") String uid,
      @Query("limit") int limit,
      @Query("cursor") int cursor
  );

  /**
   * 按名称查找社团列表
   */
  @GET(ClubPaths.clubListPath)
  Observable<Page<AssociationItem>> listClubs(
      @Query("name") String name,
      @Query("limit") int limit,
      @Query("cursor") int cursor
  );

  /**
   * 增加管委
   */
  @POST(ClubPaths.addMemberPath)
  Observable<Object> addMember(
      @Body MemberProfile info
  );

  /**
   * 查询热门社团列表
   */
  @GET(ClubPaths.hotClubListPath)
  Observable<List<AssociationItem>> listHotClubs();

  // Fetches a single club by filling the {id} segment of clubDetailsPath. The result is an
  // AssociationItem, the same element type that the club list endpoints page through.
  @GET(ClubPaths.clubDetailsPath)
  Observable<AssociationItem> getClubDetails(
      @Path("id") String id
  );

  /**
   * 查找帖子列表
   */
  @GET(ClubPaths.appStyleIdListPath)
  Observable<Page<Feed>> listAppStyles(
      @Path("id") String id,
      @Query("limit") int limit,
      @Query("cursor") int cursor
  );

  /**
   * 查找帖子列表
   */
  @GET(ClubPaths.appStyleListPath)
  Observable<Page<Feed>> listApplicationStyles(
      @Query("limit") int limit,
      @Query("cursor") int cursor
  );

  /**
   * 查找我的社团里的帖子
   */
  @GET(ClubPaths.myStylePath)
  Observable<Page<Feed>> listMyStyles(
      @Path("uid") String uid,
      @Query("limit") int limit,
      @Query("cursor") int cursor
  );

  /**
   * 删除社团帖子
   */
  @GET(ClubPaths.deletedStylePath)
  Observable<Object> deleteStyle(
      @Path("styleId") String styleId
  );

  /**
   * 查找我的创建社团列表
   */
  @GET(ClubPaths.createdClubPath)
  Observable<Page<AssociationItem>> listCreatedClubs(
      @Query("limit") int limit,
      @Query("cursor") int cursor
  );

  /**
   * 查找我的加入的社团列表
   */
  @GET(ClubPaths.myClubPath)
  Observable<Page<AssociationItem>> listMyClubs(
      @Query("limit") int limit,
      @Query("cursor") int cursor
  );

  /**
   * 获取创建社团的资格
   */
  @GET(ClubPaths.canCreatePath)
  Observable<CreatedResult> canCreateClub();

  /**
   * 查找创建社团的基础信息
   */
  @GET(ClubPaths.createClubPath)
  Observable<MemberProfile> getCreateClubInfo();

  /**
   * 创建社团
   */
  @POST(ClubPaths.createApplicationPath)
  Observable<Object> createApplication(
      @Body MemberProfile profile
  );

  /**
   * 社团认证
   */
  @POST(ClubPaths.myClubApplicationPath)
  Observable<Object> applyToClub(
      @Body MemberProfile application
  );

  /**
   * 查找社团申请
   */
  @GET(ClubPaths.applicationListPath)
  Observable<Page<JoinApplication>> listApplications(
      @Query("clubId") String clubId,
      @Query("limit") int limit,
      @Query("cursor") int cursor
  );

  // Sends a GET with the application id in the path to the approved-application endpoint. The
  // reply is decoded as an untyped Object, so no typed result is read from it, matching
  // rejectApplication just below.
  @GET(ClubPaths.approvedApplicationPath)
  Observable<Object> checkApplicationApproved(
      @Path("id") String id
  );

  /**
   * 拒绝社团申请
   */
  @GET(ClubPaths.rejectApplicationPath)
  Observable<Object> rejectApplication(
      @Path("id") String id
  );

  /**
   * 查询社团部门列表
   */
  @GET(ClubPaths.departmentListPath)
  Observable<List<Department>> listDepartments(
      @Path("clubId") String clubId
  );

  /**
   * 添加部门
   */
  @POST(ClubPaths.saveDepartmentPath)
  Observable<Object> saveDepartment(
      @Body Department department
  );

  /**
   * 查询部门成员
   */
  @GET(ClubPaths.departmentPath)
  Observable<Page<ClubMember>> listDepartmentMembers(
      @Path("departmentId") String departmentId,
      @Query("limit") int limit,
      @Query("cursor") int cursor
  );

  /**
   * 解散部门
   */
  @GET(ClubPaths.disbandDepartmentPath)
  Observable<Object> disbandDepartment(
      @Path("departmentId") String departmentId
  );

  /**
   * 查询未加入的成员列表
   */
  @GET(ClubPaths.notJoinedPath)
  Observable<List<ClubMember>> listNotJoined(
      @Path("clubId") String clubId
  );

  /**
   * 查询成员信息
   */
  @GET(ClubPaths.memberDetailsPath)
  Observable<ClubMember> getMemberDetails(
      @Path("clubId") String clubId,
      @Path("uid") String uid
  );

  /**
   * 修改成员信息
   */
  @POST(ClubPaths.updateMemberPath)
  Observable<Object> updateMember(
      @Body ClubMember member
  );

  /**
   * 删除成员
   */
  @DELETE(ClubPaths.deleteMemberPath)
  Observable<Object> deleteMember(
      @Path("clubId") String clubId,
      @Path("uid") String uid
  );

  /**
   * 查询我的社团申请
   */
  @GET(ClubPaths.myApplicationPath)
  Observable<Boolean> checkMyApplication();

  /**
   * 查询社团消息列表
   */
  @GET(ClubPaths.messageListPath)
  Observable<Page<ClubMessage>> listMessages(
      @Query("limit") int limit,
      @Query("cursor") int cursor
  );

  // A GET with no parameters whose reply is decoded as a Boolean, unlike markMessagesRead, which
  // reads an untyped Object.
  @GET(ClubPaths.readAllMyPath)
  Observable<Boolean> markAllMyRead();

  // Single-item counterpart keyed by comment id. The id goes into the path, so a null value makes
  // Retrofit throw while building the request instead of sending it.
  @GET(ClubPaths.myReadCommentPath)
  Observable<Boolean> markCommentRead(
      @Path("commentId") String commentId
  );

  // Same pattern for an approval record: the approveId path segment selects it and a Boolean comes
  // back.
  @GET(ClubPaths.myReadApprovalPath)
  Observable<Boolean> markApprovalRead(
      @Path("approveId") String approveId
  );

  // Unlike the neighbouring read markers, the club id travels as a query parameter. Retrofit
  // leaves out a null query value, so a null clubId sends the request without it.
  @GET(ClubPaths.applicationReadPath)
  Observable<Object> markApplicationRead(
      @Query("clubId") String clubId
  );

  // Declared as POST but sends no body, only the club id in the path. The Identity reply holds the
  // join, identity and uid values for that club.
  @POST(ClubPaths.clubIdentityPath)
  Observable<Identity> getIdentity(
      @Path("clubId") String clubId
  );

  /**
   * 查找用户消息列表
   */
  @GET(ClubPaths.userMessagesPath)
  Observable<Page<ActivityInfo>> listUserMessages(
      @Path("uid") String uid,
      @Query("limit") int limit,
      @Query("cursor") int cursor
  );

  /**
   * 将用户消息标记为已读
   */
  @GET(ClubPaths.messageHaveReadPath)
  Observable<Object> markAllMessagesRead(
      @Path("uid") String uid
  );

  /**
   * 将社团消息标记为已读
   */
  @GET(ClubPaths.messageReadPath)
  Observable<Object> markMessagesRead();

  /**
   * 查询我的审核消息列表
   */
  @GET(ClubPaths.approveAllMyPath)
  Observable<Page<ApprovalMessage>> listMyApprovals(
      @Query("limit") int limit,
      @Query("cursor") int cursor
  );

  /**
   * 查询我的评论列表
   */
  @GET(ClubPaths.myCommentListPath)
  Observable<Page<Comment>> listMyComments(
      @Query("limit") int limit,
      @Query("cursor") int cursor
  );

  /**
   * 查询未读消息数
   */
  @GET(ClubPaths.noReadMessagePath)
  Observable<MessageCount> getUnreadMessageCount();

  // uid fills the {uid} segment of unreadMessagePath, and the answer is decoded as a Boolean.
  @GET(ClubPaths.unreadMessagePath)
  Observable<Boolean> hasUnreadMessages(
      @Path("uid") String uid
  );

  /**
   * 发布帖子
   */
  @POST(ClubPaths.releaseStylePath)
  Observable<IdOnly> releaseStyle(
      @Body Post post
  );

  /**
   * 查找帖子详情
   */
  @GET(ClubPaths.styleDetailsPath)
  Observable<Feed> getStyleDetails(
      @Path("id") String id
  );

  /**
   * 添加帖子图片
   */
  @Multipart
  @POST(ClubPaths.addStyleImagePath)
  Observable<Object> addStyleImage(
      @PartMap Map<String, RequestBody> param,
      @Part MultipartBody.Part file
  );

  /**
   * 上传图片
   */
  @Multipart
  @POST(ClubPaths.uploadImagePath)
  Observable<UploadResult> uploadImage(
      @PartMap Map<String, RequestBody> param,
      @Part MultipartBody.Part file
  );

  /**
   * 查找帖子已审核的人
   */
  @GET(ClubPaths.approveAllPath)
  Observable<Page<ApprovalUser>> listStyleApprovals(
      @Path("styleId") String styleId,
      @Query("limit") int limit,
      @Query("cursor") int cursor,
      @Query("searchCount") boolean searchCount
  );

  /**
   * 查找帖子评论
   */
  @GET(ClubPaths.styleCommentListPath)
  Observable<Page<Comment>> listStyleComments(
      @Path("styleId") String styleId,
      @Query("limit") int limit,
      @Query("cursor") int cursor,
      @Query("searchCount") boolean searchCount
  );

  /**
   * 添加评论
   */
  @POST(ClubPaths.commentPath)
  Observable<Object> addComment(
      @Path("id") String id,
      @Body Announcement content
  );

  /**
   * 通过审核贴子
   */
  @GET(ClubPaths.approvePath)
  Observable<Object> getApproval(
      @Path("id") String id
  );

  /**
   * 取消审核贴子
   */
  @GET(ClubPaths.cancelApprovePath)
  Observable<Object> cancelApproval(
      @Path("id") String commentid
  );

  /**
   * 审核评论
   */
  @GET(ClubPaths.approveCommentPath)
  Observable<Object> approveComment(
      @Path("commentid") String commentid
  );

  /**
   * 取消审核评论
   */
  @GET(ClubPaths.cancelApproveCommentPath)
  Observable<Object> cancelCommentApproval(
      @Path("commentid") String commentid
  );

  /**
   * 删除评论
   */
  @DELETE(ClubPaths.deleteCommentPath)
  Observable<Object> deleteComment(
      @Path("commentId") String commentId
  );

  /**
   * 查找社团成员列表
   */
  @GET(ClubPaths.memberListPath)
  Observable<Page<ClubMember>> listClubMembers(
      @Path("clubId") String clubId,
      @Query("limit") int limit,
      @Query("cursor") int cursor,
      @Query("searchCount") boolean searchCount
  );

  /**
   * 修改社团信息
   */
  @POST(ClubPaths.updateClubPath)
  Observable<Object> updateClub(
      @Body AssociationSummary summary
  );

  // Reads the club's AssociationCard by club id. updateClubCode below posts the same type back, so
  // a card fetched here can be edited and resent.
  @GET(ClubPaths.clubCodePath)
  Observable<AssociationCard> getClubCode(
      @Path("id") String id
  );

  // Sends the whole card as the JSON body. No path or query parameter names the club, so the card
  // itself must carry that information.
  @POST(ClubPaths.updateClubCodePath)
  Observable<Object> updateClubCode(
      @Body AssociationCard card
  );

  /**
   * 加入部门
   */
  @POST(ClubPaths.joinDepartmentPath)
  Observable<Object> joinDepartment(
      @Body ClubBrief club
  );

  /**
   * 修改部门
   */
  @POST(ClubPaths.updateDepartmentPath)
  Observable<Object> updateDepartment(
      @Body Department department
  );

  /**
   * 上传图片响应
   */
  class UploadResult {
    /**
     * Key under which the upload endpoint reports the stored file, with url below giving its
     * address. Both stay null if the response leaves them out.
     */
    @JSONField(name = "fileKey")
    public String fileKey;
    @JSONField(name = "url")
    public String url;
  }

  /**
   * 部门
   */
  class Department {
    /**
     * Department is both the element type of listDepartments and the request body of
     * saveDepartment and updateDepartment, so changing a field or key here changes all three
     * calls.
     */
    @JSONField(name = "clubId")
    public String clubId;
    /**
     * Times are kept as raw Strings here and in the other nested classes, so no date parsing
     * happens while decoding.
     */
    @JSONField(name = "createTime")
    public String createTime;
    @JSONField(name = "createUid")
    public String createUid;
    /**
     * When left null, fastjson by default leaves the key out of the serialized body rather than
     * writing null.
     */
    @JSONField(name = "id")
    public String id;
    @JSONField(name = "name")
    public String name;
  }

  /**
   * 加入部门的请求
   */
  class ClubBrief {
    /**
     * Request body for joinDepartment, naming the club and the department for the listed users.
     */
    @JSONField(name = "clubId")
    public String clubId;
    @JSONField(name = "departmentId")
    public String departmentId;
    /**
     * The Java field is called id but is serialized under the key uid and holds a list, so one
     * request can carry several user ids.
     */
    @JSONField(name = "uid")
    public List<String> id;
  }

  /**
   * 社团中的身份
   */
  class Identity {
    /**
     * Typed as String, unlike the int identity below, so whatever text the server sends is kept
     * unparsed.
     */
    @JSONField(name = "join")
    public String join;
    /**
     * Primitive int, so a missing identity key leaves it at 0, which cannot be told apart from an
     * explicit 0.
     */
    @JSONField(name = "identity")
    public int identity;
    @JSONField(name = "uid")
    public String uid;
  }

  /**
   * 未读消息数
   */
  class MessageCount {
    /**
     * All three counters are primitive ints, so any key the server leaves out reads as 0.
     */
    @JSONField(name = "approveCount")
    public int approveCount;
    @JSONField(name = "commentCount")
    public int commentCount;
    @JSONField(name = "msgCount")
    public int msgCount;
  }

  /**
   * 社团创建资格
   */
  class CreatedResult {
    /**
     * Decoded from the canCreateClub reply. If the key is absent it stays false, the same as an
     * explicit false.
     */
    @JSONField(name = "created")
    public boolean created;
  }

  /**
   * 评论
   */
  class CommentRequest implements Serializable {
    /**
     * Serializable so that it can travel inside a Serializable Comment as its replies field.
     * ApprovalMessage embeds it under the same scStyleDTO key.
     */
    @JSONField(name = "commentId")
    public String commentId;
    @JSONField(name = "content")
    public String content;
    @JSONField(name = "createTime")
    public String createTime;
    @JSONField(name = "id")
    public String id;
    @JSONField(name = "createUid")
    public String createUid;
    @JSONField(name = "userName")
    public String userName;
    @JSONField(name = "topicName")
    public String topicName;
    @JSONField(name = "clubId")
    public String clubId;
    @JSONField(name = "status")
    public boolean status;
  }

  /**
   * 审核消息
   */
  class ApprovalMessage {
    @JSONField(name = "content")
    public String content;
    @JSONField(name = "createTime")
    public String createTime;
    @JSONField(name = "id")
    public String id;
    @JSONField(name = "createNickName")
    public String createNickName;
    @JSONField(name = "createUid")
    public String createUid;
    @JSONField(name = "alreadyRead")
    public boolean alreadyRead;
    /**
     * Has no JSONField, so fastjson reads and writes it under its own name, avatarUrl, separately
     * from the avatar key below.
     */
    public String avatarUrl;
    @JSONField(name = "avatar")
    public String avatar;
    /**
     * The JSON key scStyleDTO maps to this field, and the nested object is parsed using
     * CommentRequest's own key mappings.
     */
    @JSONField(name = "scStyleDTO")
    public CommentRequest replies;
  }

  /**
   * 评论
   */
  class Comment implements Serializable {
    @JSONField(name = "alreadyApproveComment")
    public boolean alreadyApproveComment;
    /**
     * The payload key is isRead, not alreadyRead, so searching responses for the Java name will
     * not find it.
     */
    @JSONField(name = "isRead")
    public boolean alreadyRead;
    @JSONField(name = "approveCount")
    public int approveCount;
    @JSONField(name = "avatar")
    public String avatar;
    /**
     * Like ApprovalMessage.avatarUrl, it has no annotation, so its JSON key is the field name
     * itself.
     */
    public String avatarUrl;
    @JSONField(name = "commentStatus")
    public boolean commentStatus;
    @JSONField(name = "content")
    public String content;
    @JSONField(name = "createNickName")
    public String createNickName;
    @JSONField(name = "createSchool")
    public String createSchool;
    @JSONField(name = "createTime")
    public String createTime;
    @JSONField(name = "createUid")
    public String createUid;
    @JSONField(name = "followStatus")
    public int followStatus;
    @JSONField(name = "id")
    public String id;
    @JSONField(name = "imageAddr")
    public String imageAddr;
    @JSONField(name = "jurisdiction")
    public int jurisdiction;
    @JSONField(name = "likeId")
    public String likeId;
    /**
     * Same scStyleDTO mapping as in ApprovalMessage, so one nested CommentRequest shape serves
     * both types.
     */
    @JSONField(name = "scStyleDTO")
    public CommentRequest replies;
    @JSONField(name = "sourceId")
    public String sourceId;
    @JSONField(name = "sourceName")
    public String sourceName;
    @JSONField(name = "sourceOwnerId")
    public String sourceOwnerId;
    @JSONField(name = "styleId")
    public String styleId;
    @JSONField(name = "top")
    public boolean top;
    @JSONField(name = "total")
    public int total;
    /**
     * Each reply is itself a Comment, so replies nest as deep as the server sends them. The list
     * stays null when the key is absent, so iterating it without a null check throws
     * NullPointerException.
     */
    @JSONField(name = "replyBody")
    public List<Comment> replyBody;
    @JSONField(name = "myIdentity")
    public int myIdentity;
  }

  /**
   * 审核用户
   */
  class ApprovalUser {
    /**
     * Element type of the paged listStyleApprovals result.
     */
    @JSONField(name = "userId")
    public String userId;
    @JSONField(name = "createNickName")
    public String createNickName;
    @JSONField(name = "avatar")
    public String avatar;
    @JSONField(name = "total")
    public int total;
  }

  /**
   * 社团消息
   */
  class ClubMessage {
    /**
     * Element type of the pages returned by listMessages.
     */
    @JSONField(name = "content")
    public String content;
    @JSONField(name = "createTime")
    public String createTime;
    @JSONField(name = "id")
    public String id;
    @JSONField(name = "clubId")
    public String clubId;
    @JSONField(name = "createNickName")
    public String createNickName;
    @JSONField(name = "createUid")
    public String createUid;
    /**
     * Named isRead in both Java and JSON, whereas Comment maps the same key to alreadyRead.
     */
    @JSONField(name = "isRead")
    public boolean isRead;
    /**
     * Primitive int, so a missing type key reads as 0, which cannot be told apart from a 0 the
     * server sent.
     */
    @JSONField(name = "type")
    public int type;
  }
}
