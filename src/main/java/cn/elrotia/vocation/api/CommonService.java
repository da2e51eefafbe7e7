/*
 * Retrofit declarations of the link, like, comment, time, version, activity and agreement
 * endpoints, plus JSON models for some replies. CommonApiHelper creates instances and wraps each
 * call. Bodies pass through ConverterFactory, so each declared type is the envelope's result
 * parsed, not the raw body. Paths are relative and resolve against the base URL of the Retrofit
 * that creates the service.
 */
package cn.elrotia.vocation.api;

import cn.elrotia.vocation.account.bean.NoticeInfo;
import cn.elrotia.vocation.api.bean.CommentParams;
import cn.elrotia.vocation.common.banner.ActivityResponse;
import cn.elrotia.vocation.course.model.ResourceRef;
import cn.elrotia.vocation.studycircle.model.CommentReply;

import com.alibaba.fastjson.annotation.JSONField;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * <pre>
 *     desc    : 多链接管理接口
 * </pre>
 */
public interface CommonService {
	/**
	 * 获取数据链接列表
	 * */
	@GET("v1/data-issue/data-issues")
	Observable<List<CommonService.UrlResponse>> getUrls();

	/*
	* 评论点赞
	* */
	@POST("v2/common/like")
	Observable<String> commentHand(@Body ResourceRef ResourceRef);

	/*
	* 取消评论点赞
	* */
	@POST("v2/common/like/cancel/like")
	Observable<Object> cancelCommentHand(@Body ResourceRef ResourceRef);


	/**
	 * 获取最新的服务器时间
	 * */
	@GET("v1/config/timestamp/{clientTime}")
	Observable<ServerTime> getServerTime(@Path("clientTime") Long clientTime);

	@GET("common/comment/refresh")
	Observable<CommentReply> refreshCommentById(@Query("commentId") String commentId, @Query("moduleType") int moduleType);

	/**
	 * Top-level comments and replies share CommentParams but post to separate paths;
	 * CommonApiHelper picks one by parentCommentId.
	 */
	@POST("v1/comment/common")
	Observable<String> sendComment(@Body CommentParams params);

	@POST("v1/comment/common/replay")
	Observable<String> sendCommentReply(@Body CommentParams params);

	/**
	 * Both delete calls carry only query parameters and no body; CommonApiHelper picks one by
	 * comparing the comment with its parent.
	 */
	@DELETE("v1/comment/common")
	Observable<Object> deleteComment(@Query("commentId") String commentId, @Query("moduleType") int moduleType);

	@DELETE("v1/comment/common/replay")
	Observable<Object> deleteCommentReply(@Query("commentId") String commentId, @Query("moduleType") int moduleType);

	/**
	 * limit and cursor are sent as query parameters. The Page reply's records and total are read
	 * by CommonApiHelper, which copies total onto the first record.
	 */
	@GET("v1/comment/common/page")
	Observable<Page<CommentReply>> getCommentList(@Query("moduleType") int moduleType, @Query("resourceId") String resourceId, @Query("limit") int limit, @Query("cursor") int cursor);

	@GET("v1/comment/common/replay/page")
	Observable<Page<CommentReply>> getCommentReplyList(@Query("moduleType") int moduleType, @Query("parentCommentId") String parentCommentId, @Query("limit") int limit, @Query("cursor") int cursor);

	/**
	 * CommonApiHelper fills the first parameter with a fixed string and channel with the
	 * StoreChannel index.
	 */
	@GET("v1/version/getVersion")
	Observable<CommonService.CheckVersionRequest> checkVersionUpdate(@Query("platfrom") String platfrom, @Query("version") String version, @Query("channel") int channel);

	//检查App活动
	@GET("v1/mobile-activitypopups/data")
	Observable<List<ActivityResponse.ActivityInfo>> checkAppActivity();

	@GET("sys/agreement/getNewAgreement")
	Observable<NoticeInfo> checkAgreementUpdate();

	/**
	 * Parsed from the envelope's result for checkVersionUpdate; each field binds to the JSON key
	 * named in its annotation.
	 */
	class CheckVersionRequest {
		@JSONField(name = "isUpdate")
		public int isUpdate;

		@JSONField(name = "isMustUpdate")
		public int isMustUpdate;

		@JSONField(name = "versionStr")
		public String versionStr;

		@JSONField(name = "message")
		public String message;

		@JSONField(name = "url")
		public String url;

		@JSONField(name = "version")
		public String version;

	}

	/**
	 * One entry of the link list. res_id is matched against the Constant ids in setDataIssues, and
	 * extra.url is the link that is stored.
	 */
	class UrlResponse {
		@JSONField(name = "res_id")
		public String id;

		@JSONField(name = "title")
		public String title;

		@JSONField(name = "createTime")
		public long createTime;

		@JSONField(name = "updateTime")
		public long updateTime;

		@JSONField(name = "extra")
		public UrlData extra;
	}

	class UrlData {
		@JSONField(name = "url")
		public String url;
	}

	/**
	 * Has no JSONField annotations, so fastjson binds it by field name; it is passed whole to
	 * ServerConfig.syncServerTime.
	 */
	class ServerTime {
		public long clientTimestamp;
		public long serverTimestamp;
	}
}
