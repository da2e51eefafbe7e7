/*
 * Wraps the QuestionApi service calls for industries, topics, questions, comments, follows and
 * file uploads, and returns RxJava Observables. A single shared instance creates two QuestionApi
 * services on first use: a normal one and a config one, which handles only the OSS and avatar
 * uploads. Most single-object calls subscribe on the io scheduler and deliver on the Android main
 * thread. The paged calls set no schedulers and only unwrap Page.records, so the caller picks the
 * threads. The ...ForUser methods choose between a per-user endpoint and the general question
 * list.
 */
package cn.elrotia.vocation.masterMatrix.api;

import android.text.TextUtils;

import cn.elrotia.vocation.api.Page;
import cn.elrotia.vocation.api.ServiceGenerator;
import cn.elrotia.vocation.masterMatrix.request.QuestionAddRequest;
import cn.elrotia.vocation.masterMatrix.model.IndustryDetail;
import cn.elrotia.vocation.masterMatrix.model.IndustryInfo;
import cn.elrotia.vocation.masterMatrix.model.QuestionCommentDetail;
import cn.elrotia.vocation.masterMatrix.model.QuestionDetail;
import cn.elrotia.vocation.masterMatrix.model.RoleFlags;
import cn.elrotia.vocation.masterMatrix.model.SpecialQuestionRequest;
import cn.elrotia.vocation.masterMatrix.model.TopicCommentDetail;
import cn.elrotia.vocation.masterMatrix.model.TopicInfo;
import cn.elrotia.vocation.practice.bean.UrlBean;
import cn.elrotia.vocation.user.UserCache;
import cn.elrotia.vocation.user.bean.UrlInfo;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class MasterMatrixRepository {
    /**
     * Created on first call to getService and reused afterwards.
     */
    private QuestionApi service;
    /**
     * Separate service created through createConfigService, used only by uploadOssFile and
     * uploadUserAvatar.
     */
    private QuestionApi configService;

    private MasterMatrixRepository() {
    }

    /**
     * The holder class is loaded, and the instance built, only on the first call, and the JVM runs
     * that class initialisation once.
     */
    public static MasterMatrixRepository getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final MasterMatrixRepository INSTANCE = new MasterMatrixRepository();
    }

    /**
     * The check and the assignment are not synchronized.
     */
    private QuestionApi getService() {
        if (this.service == null) {
            this.service = ServiceGenerator.getInstance().createService(QuestionApi.class);
        }

        return this.service;
    }
    private QuestionApi getConfigService() {
        if (this.configService == null) {
            this.configService = ServiceGenerator.getInstance().createConfigService(QuestionApi.class);
        }

        return this.configService;
    }

    /**
     * Sets only observeOn and no subscribeOn, so the thread the request runs on depends on the
     * service and on the caller's subscription.
     */
    public Observable<List<IndustryInfo>> fetchAllIndustries() {
        return getService().listAllIndustries()
                .observeOn(AndroidSchedulers.mainThread());
    }
    /**
     * 行业列表
     */
     public Observable<List<IndustryInfo>> fetchIndustryList() {
        return getService().listIndustries()
                .observeOn(AndroidSchedulers.mainThread());
    }
    /**
     * 全部行业-分类信息
     */
    public Observable<List<IndustryInfo>> fetchIndustryCategories() {
        return getService().fetchAllIndustries()
                .observeOn(AndroidSchedulers.mainThread());
    }
    /**
     * 行业详情
     */
    public Observable<IndustryDetail> fetchExpertDetail(String teacherId) {
        return getService().getIndustryDetail(teacherId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
    /**
     * 专题模块
     */
    public Observable<TopicInfo> fetchLatestTopic() {
        return getService().getSpecialModules()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
    /**
     * 专题问题详情
     */
    public Observable<TopicCommentDetail> fetchQuestionDetail(String  topicId) {
        return getService().getSpecialQuestion(topicId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 专题详情
     */
    public Observable<TopicInfo> fetchTopicDetail(String topicId) {
        return getService().getTopicDetails(topicId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 分页获取专题列表
     */

    public Observable<List<TopicInfo>> fetchTopicPage(int page, int count) {
        // Returns only the records of the page. Totals and other page fields are dropped, and no
        // scheduler is set here.
        return getService().getSpecialTopics(page, count)
                .map(new Function<Page<TopicInfo>, List<TopicInfo>>() {
                    @Override
                    public List<TopicInfo> apply(Page<TopicInfo> page) throws Exception {
                        return page.records;
                    }
                });
    }
    /**
     * 分页获取专题评论
     */
    public Observable<List<TopicCommentDetail>> fetchPagedComments(int page, int count, String topicId) {
        return getService().getTopicComments(topicId, page, count)
                .map(new Function<Page<TopicCommentDetail>, List<TopicCommentDetail>>() {
                    @Override
                    public List<TopicCommentDetail> apply(Page<TopicCommentDetail> page) throws Exception {
                        return page.records;
                    }
                });
    }
    /**
     * 依据专题id获取专家列表
     */
    public Observable<List<IndustryDetail.TeacherInfo>> fetchExpertList(String topicId) {
        return getService().getTopicTeachers(topicId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
    /**
     * 新加评论
     */
    public Observable<String> submitComment(QuestionAddRequest commentRequest) {
        return getService().addQuestion(commentRequest)
                .observeOn(AndroidSchedulers.mainThread());
    }
    /**
     * 上传问题的图片
     */
    public Observable<Object> uploadQuestionImage(File imageFile, String questionId) {
        HashMap<String, RequestBody> params = new HashMap<>();
        // Appending an empty string turns a null questionId into the text "null" instead of
        // failing.
        params.put("questionId", toTextBody(questionId + ""));
        // The file is sent as the multipart part named "file", under its own file name. The
        // questionId goes as a separate text part.
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), imageFile);
        MultipartBody.Part file = MultipartBody.Part.createFormData("file", imageFile.getName(), requestFile);
        return getService().addQuestionImage(params, file)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
    /**
     * RequestBody生成
     */
    private RequestBody toTextBody(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    /**
     * 新加专题问题
     */
    public Observable<String> submitQuestion(SpecialQuestionRequest specialQuestionRequest) {
        return getService().addSpecialQuestion(specialQuestionRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
    /**
     * 依据id获取问题详情
     */
    public Observable<QuestionDetail> fetchQuestionInfo(String questionId) {
        return getService().getQuestionDetail(questionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
    /**
     * 分页获取问题列表
     */
    public Observable<List<QuestionDetail>> fetchQuestionPage(int page, int count, String questionId,boolean addTopHeader) {
        // The service takes addTopHeader before questionId, which is a different order from this
        // method's parameters.
        return getService().getNewQuestions(page, count,addTopHeader,questionId)
                .map(new Function<Page<QuestionDetail>, List<QuestionDetail>>() {
                    @Override
                    public List<QuestionDetail> apply(Page<QuestionDetail> page) throws Exception {
                        return page.records;
                    }
                });
    }
    /**
     * 依据问题id获取评论的信息
     */
    public Observable<QuestionDetail.CommentSummary> fetchExpertProfile(String questionId, String expertId) {
        // Only questionId is sent to the service.
        return getService().getQuestionComment(questionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
    /**
     * 依据输入内容获取搜索结果
     */
    public Observable<List<IndustryInfo>> fetchIndustriesByName(String key) {
        return getService().searchIndustryByName(key)
                .observeOn(AndroidSchedulers.mainThread());
    }
    /**
     * 依据id获取老师信息
     */
    public Observable<RoleFlags> fetchUserProfile(String id) {
        return getService().getTeacher(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
    /**
     * 分页获取该用户的问题
     */
    public Observable<List<QuestionDetail>> fetchUserQuestions(int page, int count, String teacherId) {
        return getService().getMyQuestions(teacherId, page, count)
                .map(new Function<Page<QuestionDetail>, List<QuestionDetail>>() {
                    @Override
                    public List<QuestionDetail> apply(Page<QuestionDetail> page) throws Exception {
                        return page.records;
                    }
                });
    }
    /**
     * 本人或需要头部时分页获取该用户的问题，否则获取问题列表
     */
    public Observable<List<QuestionDetail>> fetchQuestionsForUser(int page, int count, String userId,boolean addTopHeader) {
        // Example: if userId matches the cached account id, or addTopHeader is true, the user's
        // own questions are fetched. Otherwise the general question list is fetched and userId is
        // ignored.
        if (TextUtils.equals(userId, UserCache.getAccountId()) || addTopHeader) {
            return fetchUserQuestions(page,count,userId);
        } else {
            return fetchQuestionPage(page, count,null,false);
        }
    }
    /**
     * 依据页码与用户id分页获取
     */
    public Observable<List<QuestionDetail>> fetchUserComments(int page, int count, String studentId) {
        return getService().getMyComments(studentId, page, count)
                .map(new Function<Page<QuestionDetail>, List<QuestionDetail>>() {
                    @Override
                    public List<QuestionDetail> apply(Page<QuestionDetail> page) throws Exception {
                        return page.records;
                    }
                });
    }


    /**
     * 本人或需要头部时分页获取该用户的评论，否则获取问题列表
     */
    public Observable<List<QuestionDetail>> fetchCommentsForUser(int page, int count, String studentId,boolean userHead) {
        // Same branching as fetchQuestionsForUser, but the user branch returns comments. The other
        // branch returns the general question list, not comments.
        if (TextUtils.equals(studentId, UserCache.getAccountId()) || userHead) {
            return fetchUserComments(page,count,studentId);
        } else {
            return fetchQuestionPage(page, count,null,false);
        }
    }

    /**
     * 分页获取点赞列表，总数记在第一条记录上
     */
    public Observable<List<QuestionCommentDetail>> fetchTeacherAchievements(int page,int count,String userId){
        // Despite the method name, this fetches the approve list for the given id.
        return getService().getApproveList(userId,page,count)
                .map(new Function<Page<QuestionCommentDetail>, List<QuestionCommentDetail>>() {
                    @Override
                    public List<QuestionCommentDetail> apply(Page<QuestionCommentDetail> page) throws Exception {
                        // The page total is copied onto the first record only, so callers read it
                        // from index 0. An empty or null page carries no total.
                        if (page.records!=null && page.records.size()>0){
                            page.records.get(0).total = page.total;
                        }

                        return page.records;
                    }
                });
    }
    /**
     * 依据问题id删除问题
     */
    public Observable<Object> deleteQuestion(String questionId){
        return getService().deleteQuestion(questionId)
                .observeOn(AndroidSchedulers.mainThread());
    }
    /**
     * 上传文件到阿里云
     */
    public Observable<UrlBean> uploadOssFile(File file,String ossFilePath){
        // The target OSS path is sent as a text part alongside the file part, through the config
        // service.
        HashMap<String, RequestBody> params = new HashMap<>();
        params.put("ossFilePath", toTextBody(ossFilePath));
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part picture = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        return getConfigService().uploadPublicFile(params,picture)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 上传头像
     */
    public Observable<UrlInfo> uploadUserAvatar(File file,String uid) {

        HashMap<String, RequestBody> params = new HashMap<>();
        // The uid goes as a text part. A null uid would go to RequestBody.create as null.
        params.put("uid", toTextBody(uid));

        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part picture = MultipartBody.Part.createFormData("file", file.getName(), requestFile);

        return getConfigService().uploadAvatar(params, picture)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
    /**
     * 关注行业
     */
    public Observable<Boolean> followIndustry(String industryId, String Uid){
        // Both follow calls pass the industry id and user id straight to the service and deliver
        // on the main thread.
        return getService().followIndustry(industryId,Uid)
                .observeOn(AndroidSchedulers.mainThread());
    }
    /**
     * 取消关注行业
     */
    public Observable<Boolean> cancelFollowIndustry(String industryId, String Uid){
        return getService().unfollowIndustry(industryId,Uid)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Despite its name, this calls findSpecialComment with a comment id.
     */
    public Observable<TopicCommentDetail> fetchIndustryDetail(String commentId){
        return getService().findSpecialComment(commentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
