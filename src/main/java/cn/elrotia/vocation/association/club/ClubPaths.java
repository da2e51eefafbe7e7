/*
 * Holds the relative URL templates that ClubApi's Retrofit annotations refer to. Each is a
 * compile-time String constant, because annotation values must be constant expressions. The
 * constants have no access modifier, so only code in this package, such as ClubApi, can use them.
 * Each @Path name on a method must appear in braces in its template, or Retrofit throws when it
 * parses that method. None of the templates starts with a slash, so they resolve against the base
 * URL's path rather than the host root.
 */
package cn.elrotia.vocation.association.club;

public class ClubPaths {

  /**
   * The private constructor keeps this constant holder from being instantiated.
   */
  private ClubPaths() {
  }

  static final String associationPath = "v1/association/{id}";
  static final String memberInfoPath = "v1/association/member/info/{phone}";
  static final String memberAllPath = "v1/association/member/all/{id}";
  static final String provincePath = "v1/association/province";
  static final String associationActivityListPath = "v1/association/activity/list/{associationId}";
  static final String hotAssociationListPath = "v1/association/hotlist";
  static final String activitiesPath = "v1/activities";
  static final String userClubPath = "v2/my/club/{uid}";
  static final String clubListPath = "v2/club/list";
  static final String myClubPath = "v2/my/club";
  static final String hotClubListPath = "v2/club/hot/list";
  static final String clubDetailsPath = "v2/club/details/{id}";
  static final String appStyleIdListPath = "v2/club/app/style/{id}/list";
  static final String appStyleListPath = "v2/club/app/style/list";
  static final String myStylePath = "v2/club/my/style/{uid}";
  static final String deletedStylePath = "v2/club/deleted/{styleId}";
  static final String createdClubPath = "v2/my/create/club";
  static final String canCreatePath = "v2/can/create";
  static final String createClubPath = "v2/create/club";
  static final String createApplicationPath = "v2/save/create/application";
  static final String myClubApplicationPath = "v2/my/club/application";
  static final String myApplicationPath = "v2/club/my/application";
  static final String applicationListPath = "v2/club/application/list";
  static final String approvedApplicationPath = "v2/club/{id}/application/approved";
  static final String rejectApplicationPath = "v2/club/{id}/reject/application";
  static final String departmentListPath = "v2/club/{clubId}/department";
  static final String saveDepartmentPath = "v2/club/save/department";
  static final String departmentPath = "v2/club/department/{departmentId}";
  static final String disbandDepartmentPath = "v2/disband/{departmentId}";
  static final String notJoinedPath = "v2/{clubId}/not/join";
  static final String memberDetailsPath = "v2/club/{clubId}/member/{uid}/details";
  static final String deleteMemberPath = "v2/club/{clubId}/deleted/{uid}";
  static final String updateMemberPath = "v2/club/update/member";
  static final String noReadMessagePath = "v2/club/message/noread";
  static final String messageListPath = "v2/club/message/list";
  static final String readAllMyPath = "v2/club/my/readall";
  static final String myReadCommentPath = "v2/club/my/read/{commentId}";
  static final String myReadApprovalPath = "v2/club/approve/my/read/{approveId}";
  static final String applicationReadPath = "v2/club/application/read";
  static final String messageHaveReadPath = "v1/user/{uid}/messages/messageHaveRead";
  static final String userMessagesPath = "v1/user/{uid}/messages";
  static final String messageReadPath = "v2/club/message/read";
  static final String approveAllMyPath = "v2/club/approve/my/all";
  static final String myCommentListPath = "v2/club/my/comment/list";
  static final String releaseStylePath = "v2/club/release/style";
  static final String styleDetailsPath = "v2/club/style/{id}/details";
  static final String approveAllPath = "v2/app/club/approve/{styleId}/all";
  static final String styleCommentListPath = "v2/club/comment/{styleId}/list";
  /**
   * Has the same shape, v2/club/comment/{x}, as deleteCommentPath. addComment uses POST and
   * deleteComment uses DELETE, so only the HTTP method tells the two apart.
   */
  static final String commentPath = "v2/club/comment/{id}";
  static final String approvePath = "v2/club/approve/{id}";
  static final String cancelApprovePath = "v2/club/cancelapprove/{id}";
  static final String approveCommentPath = "v2/club/comment/approve/{commentid}";
  static final String cancelApproveCommentPath = "v2/club/comment/cancelapprove/{commentid}";
  static final String deleteCommentPath = "v2/club/comment/{commentId}";
  static final String memberListPath = "v2/club/member/{clubId}";
  static final String updateClubPath = "v2/update/club";
  static final String clubCodePath = "v2/club/{id}/code";
  static final String updateClubCodePath = "v2/update/club/code";
  /**
   * Segments are sent exactly as written, including the capital letter in Identity.
   */
  static final String clubIdentityPath = "v2/club/Identity/{clubId}";
  static final String addStyleImagePath = "v2/club/style/image/add";
  static final String uploadImagePath = "v1/aLiOss/shining/uploadToAliOSS";
  static final String unreadMessagePath = "v1/user/{uid}/messages/getIsUnread";
  static final String addMemberPath = "v1/association/member/add";
  static final String joinDepartmentPath = "v2/join/departmentId/club";
  static final String updateDepartmentPath = "v2/club/update/department";
}
