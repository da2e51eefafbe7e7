/*
 * Singleton that fronts CommonService for likes, comments, server time, version, activity and
 * agreement checks, and resolves named links. getUrl first reads the cached value in ServerConfig
 * through getDataIssues. If that value is empty, it fetches the whole link list, writes every
 * known entry into ServerConfig through setDataIssues, and reads the key again. getUrls does the
 * same write as a side effect. Two lazily built service instances are held: one from
 * createConfigNoTokenService for links, time, version, activity and agreement, and one from
 * createService for likes and comments.
 */
package cn.elrotia.vocation.api;

import android.text.TextUtils;

import cn.elrotia.vocation.account.bean.NoticeInfo;
import cn.elrotia.vocation.api.bean.CommentParams;
import cn.elrotia.vocation.analytics.StoreChannel;
import cn.elrotia.vocation.common.ServerConfig;
import cn.elrotia.vocation.common.banner.ActivityResponse;
import cn.elrotia.vocation.course.model.ResourceRef;
import cn.elrotia.vocation.studycircle.model.CommentReply;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;

import static cn.elrotia.vocation.api.Constant.*;

/**
 * <pre>
 *     desc    : 多链接管理接口
 * </pre>
 */
public class CommonApiHelper {

	/**
	 * Built on the first getService call; used for links, server time, version, activity and
	 * agreement requests.
	 */
	private CommonService mService;
	/**
	 * Built on the first getCareerService call; used for like and comment requests.
	 */
	private CommonService mCareerService;

	/**
	 * Runs inside map on the fetched list. It stores every entry first so that the lookup after it
	 * sees the fresh values, then returns whatever ServerConfig now holds for issueId.
	 */
	private String resolveDataIssueUrl(String issueId, List<CommonService.UrlResponse> responses) throws Exception{
		setDataIssues(responses);
		return getDataIssues(issueId);
	}

	private CommonService getCareerService() {
		if (mCareerService == null) {
			mCareerService = ServiceGenerator.getInstance().createService(CommonService.class);
		}
		return mCareerService;
	}

	/**
	 * Maps a local snake-case key, not the server res_id, to a ServerConfig getter. For example,
	 * "world_info_url" reads the value that setDataIssues stored for WORLD_INFO_URL_ID.
	 */
	private String getDataIssues(String issueId) {
		switch (issueId) {
			case "world_info_url":
				return ServerConfig.getWorldInfoUrl();
			case "recruitment_url":
				return ServerConfig.getRecruitmentUrl();
			case "info_url":
				return ServerConfig.getInfoUrl();
			case "buy_agreement_url":
				return ServerConfig.getBuyAgreementUrl();
			case "url_appraisal":
				return ServerConfig.getUrlAppraisal();
			case "url_appraisal_exercise":
				return ServerConfig.getUrlAppraisalExercise();
			case "url_appraisal_potential":
				return ServerConfig.getUrlAppraisalPotential();
			case "url_appraisal_develop":
				return ServerConfig.getUrlAppraisalDevelop();
			case "dataissue_career_subject":
				return ServerConfig.getDataissueCareerSubject();
			case "app_company_parsing":
				return ServerConfig.getAppCompanyParsing();
			case "app_industry_parsing":
				return ServerConfig.getAppIndustryParsing();
			case "app_question_answering":
				return ServerConfig.getAppQuestionAnswering();
			case "app_course_shape_chapter":
				return ServerConfig.getAppCourseShapeChapter();
			case "app_course_shape":
				return ServerConfig.getAppCourseShape();
			case "app_description_other":
				return ServerConfig.getAppDescriptionOther();
			case "app_college_evaluation":
				return ServerConfig.getAppCollegeEvaluation();
			case "url_course_task_explain":
				return ServerConfig.getUrlCourseTaskExplain();
			case "url_course_upload_class":
				return ServerConfig.getUrlCourseUploadClass();
			case "url_course_matching_data":
				return ServerConfig.getUrlCourseMatchingData();
			case "url_course_my_integral":
				return ServerConfig.getUrlCourseMyIntegral();
		}
		// Reached for any key not listed above, so unknown keys give an empty string.
		return "";
	}

	public static CommonApiHelper getInstance() {
		return SingletonHolder.INSTANCE;
	}

	/**
	 * A non-empty origin ends the call at once, with no network request; otherwise the list is
	 * fetched and resolved for urlId.
	 */
	private Observable<String> getObservableString(String origin, String urlId) {
		if (!TextUtils.isEmpty(origin)) {
			return Observable.just(origin);
		}
		return getService().getUrls().map(response -> resolveDataIssueUrl(urlId, response));
	}

	private CommonService getService() {
		if (mService == null) {
			mService = ServiceGenerator.getInstance().createConfigNoTokenService(CommonService.class);
		}
		return mService;
	}

	/**
	 * Private, so only SingletonHolder creates the instance.
	 */
	private CommonApiHelper() {
	}

	/**
	 * Copies each entry's extra.url into the ServerConfig setter paired with its res_id in
	 * Constant. Ids that are not listed are ignored, and if an id appears twice the later entry
	 * overwrites the earlier one.
	 */
	private void setDataIssues(List<CommonService.UrlResponse> responses) {
		for (CommonService.UrlResponse r : responses) {
			String id = r.id;
			String url = r.extra.url;
			//课程-购买协议
			if (COURSE_AGREEMENT_URL_ID.equals(id)) {
				ServerConfig.setBuyAgreementUrl(url);
			}
			//课程-课程信息
			else if (COURSE_INFO_URL_ID.equals(id)) {
				ServerConfig.setInfoUrl(url);
			}
			//外语信息协议
			else if (WORLD_INFO_URL_ID.equals(id)) {
				ServerConfig.setWorldInfoUrl(url);
			}
			//能力评估
			else if (APPRAISAL_URL_ID.equals(id)) {
				ServerConfig.setUrlAppraisal(url);
			}
			//能力评估练习能力
			else if (APPRAISAL_EXERCISE_URL_ID.equals(id)) {
				ServerConfig.setUrlAppraisalExercise(url);
			}
			// 施展能力评估
			else if (APPRAISAL_POTENTIAL_EXERCISE_URL_ID.equals(id)) {
				ServerConfig.setUrlAppraisalPotential(url);
			}
			// 发展潜力评估
			else if (APPRAISAL_ENERGY_DEVELOP.equals(id)) {
				ServerConfig.setUrlAppraisalDevelop(url);
			}
			//招聘信息
			else if (RECRUITMENT_URL_ID.equals(id)) {
				ServerConfig.setRecruitmentUrl(url);
			}
			//公司解析
			else if (APP_COMPANY_PARSING.equals(id)) {
				ServerConfig.setAppCompanyParsing(url);
			} else if (APP_DESCRIPTION_OTHER.equals(id)) {
				ServerConfig.setAppDescriptionOther(url);
			}
			//行业解析
			else if (APP_INDUSTRY_PARSING.equals(id)) {
				ServerConfig.setAppIndustryParsing(url);
			}
			//问题解答
			else if (QUESTION_ANSWERING_ID.equals(id)) {
				ServerConfig.setAppQuestionAnswering(url);
			} else if (APP_COURSE_CHAPTER.equals(id)) {
				ServerConfig.setAppCourseShapeChapter(url);
			} else if (APP_COURSE.equals(id)) {
				ServerConfig.setAppCourseShape(url);
			} else if (DATAISSUE_CAREER_SUBJECT.equals(id)) {
				ServerConfig.setDataissueCareerSubject(url);
			} else if (ID_COLLEGE_EVALUATION.equals(id)) {
				ServerConfig.setAppCollegeEvaluation(url);
			} else if (COURSE_TASK_EXPLAIN.equals(id)) {
				ServerConfig.setUrlCourseTaskExplain(url);
			} else if (COURSE_ULOAD_CLASS.equals(id)) {
				ServerConfig.setUrlCourseUploadClass(url);
			} else if (COURSE_MATCHING_DATA.equals(id)) {
				ServerConfig.setUrlCourseMatchingData(url);
			} else if (COURSE_MY_INTEGRAL.equals(id)){
				ServerConfig.setUrlCourseMyIntegral(url);
			}
		}
	}

	/**
	 * Likes and the comment calls below subscribe on the io scheduler and deliver on the main
	 * thread.
	 */
	public Observable<String> commentHand(ResourceRef resourceRef) {
		return getCareerService().commentHand(resourceRef)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

	public Observable<Object> cancelCommentHand(ResourceRef resourceRef) {
		return getCareerService().cancelCommentHand(resourceRef)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * 获取服务器时间
	 */
	public Observable<Long> getServerTime() {
		// The client's current time in milliseconds goes in the path. The reply is passed to
		// ServerConfig.syncServerTime, and the stream then emits ServerConfig.getServerTime().
		// Only subscribeOn(io) is applied, so subscribers receive on an io thread.
		return getService().getServerTime(System.currentTimeMillis())
				.map(new Function<CommonService.ServerTime, Long>() {
					@Override
					public Long apply(CommonService.ServerTime t) {
						ServerConfig.syncServerTime(t);
						return ServerConfig.getServerTime();
					}
				}).subscribeOn(Schedulers.io());
	}

	public Observable<String> getUrl(String urlId) {
		// The cached value is passed as origin, so a link already stored costs no request.
		return getObservableString(getDataIssues(urlId), urlId);
	}

	public Observable<List<CommonService.UrlResponse>> getUrls() {
		// doOnNext fills ServerConfig before the list reaches the subscriber, so later getUrl
		// calls find the values cached.
		return getService().getUrls()
				.doOnNext(new Consumer<List<CommonService.UrlResponse>>() {
					@Override
					public void accept(List<CommonService.UrlResponse> responses) throws Exception {
						setDataIssues(responses);
					}
				});
	}


	public Observable<CommentReply> refreshCommentById(String commentId, int moduleType) {
		return getCareerService().refreshCommentById(commentId, moduleType)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}


	public Observable<String> sendComment(CommentParams params) {
		// Only a non-null params with an empty parentCommentId is posted as a top-level comment;
		// every other case, null included, goes to sendCommentReply.
		if (params != null && TextUtils.isEmpty(params.parentCommentId)) {
			return getCareerService().sendComment(params)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread());
		} else {
			return getCareerService().sendCommentReply(params)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread());
		}
	}


	public Observable<Object> deleteComment(String commentId, String parentCommentId, int moduleType) {
		// Uses the top-level delete when parentCommentId is empty or equals commentId, as for
		// ("a","a") or ("a",""). A pair such as ("b","a") deletes a reply.
		if (TextUtils.isEmpty(parentCommentId) || TextUtils.equals(commentId, parentCommentId)) {
			return getCareerService().deleteComment(commentId, moduleType)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread());
		} else {
			return getCareerService().deleteCommentReply(commentId, moduleType)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread());
		}
	}


	public Observable<List<CommentReply>> getCommentList(int moduleType, String resourceId, int limit, int cursor) {
		// The map comes after observeOn, so it runs on the main thread.
		return getCareerService().getCommentList(moduleType, resourceId, limit, cursor)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.map(new Function<Page<CommentReply>, List<CommentReply>>() {
					@Override
					public List<CommentReply> apply(@NonNull Page<CommentReply> comments) throws Exception {
						// Copies the page total onto the first record so the caller gets the count
						// through the list alone; an empty or null records list is returned
						// unchanged.
						if (comments.records != null && comments.records.size() > 0) {
							comments.records.get(0).total = comments.total;
						}
						return comments.records;
					}
				});
	}

	public Observable<List<CommentReply>> getCommentReplyList(int moduleType, String parentCommentId, int limit, int cursor) {
		// Same unwrapping as getCommentList, for the replies under parentCommentId.
		return getCareerService().getCommentReplyList(moduleType, parentCommentId, limit, cursor)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.map(new Function<Page<CommentReply>, List<CommentReply>>() {
					@Override
					public List<CommentReply> apply(@NonNull Page<CommentReply> comments) throws Exception {
						if (comments.records != null && comments.records.size() > 0) {
							comments.records.get(0).total = comments.total;
						}
						return comments.records;
					}
				});

	}

	/**
	 * INSTANCE is created when getInstance first touches this holder class, and the JVM makes
	 * class initialization thread-safe.
	 */
	private static class SingletonHolder {
		private static final CommonApiHelper INSTANCE = new CommonApiHelper();
	}

	public Observable<List<ActivityResponse.ActivityInfo>> checkAppActivity() {
		// No scheduler is applied here or in checkVersionUpdate, so the caller picks the threads.
		return getService().checkAppActivity();
	}

	public Observable<CommonService.CheckVersionRequest> checkVersionUpdate(String versionName) {
		// The StoreChannel index is sent as the channel query parameter.
		int channel = StoreChannel.getChannelIndex();
		return getService().checkVersionUpdate("1", versionName, channel);
	}

	/**
	 * 检查协议更新
	 */
	public Observable<NoticeInfo> checkAgreementUpdate() {
		return getService().checkAgreementUpdate().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}
}
