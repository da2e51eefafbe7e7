package cn.elrotia.vocation.studycircle.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.List;

import cn.elrotia.vocation.api.Page;
import cn.elrotia.vocation.api.ServiceGenerator;
import cn.elrotia.vocation.seastars.trend.StudyCircleCache;
import cn.elrotia.vocation.seastars.trend.TrendApi;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * Study circle of a course element: topic list, topic detail and images, topic likes, comments and
 * comment likes. Topic likes use TrendApi's topic-hand path. Results arrive on the main thread.
 */
public class StudyCircleApi {

    private StudyCircleService service;
    private TrendApi trendApi;
    /** The source whose pages StudyCircleCache holds; the cache is cleared when it changes. */
    private String cachedSourceId;

    public static StudyCircleApi getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final StudyCircleApi INSTANCE = new StudyCircleApi();
    }

    private StudyCircleService getService() {
        if (service == null) {
            service = ServiceGenerator.getInstance().createService(StudyCircleService.class);
        }
        return service;
    }

    private TrendApi getTrendApi() {
        if (trendApi == null) {
            trendApi = ServiceGenerator.getInstance().createService(TrendApi.class);
        }
        return trendApi;
    }

    private static <T> Observable<T> onMain(Observable<T> observable) {
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * One page of topics. With fromCache, a page of the same source already held in
     * StudyCircleCache is served without a request; every page fetched is stored there.
     */
    public Observable<List<StudyCircleModel.StudyCircleItem>> getStudyCircleList(int size, int page, String sourceId, boolean fromCache) {
        final int index = page;
        if (!TextUtils.equals(cachedSourceId, sourceId)) {
            StudyCircleCache.getInstance().clear();
            cachedSourceId = sourceId;
        }
        String cached = StudyCircleCache.getInstance().getListCache(index);
        if (fromCache && !TextUtils.isEmpty(cached)) {
            return Observable.just(JSON.parseArray(cached, StudyCircleModel.StudyCircleItem.class));
        }
        return onMain(getService().getTopics(sourceId, size, page)
                .map(new Function<Page<StudyCircleModel.StudyCircleItem>, List<StudyCircleModel.StudyCircleItem>>() {
                    @Override
                    public List<StudyCircleModel.StudyCircleItem> apply(Page<StudyCircleModel.StudyCircleItem> p) {
                        return p.records;
                    }
                })
                .doOnNext(new Consumer<List<StudyCircleModel.StudyCircleItem>>() {
                    @Override
                    public void accept(List<StudyCircleModel.StudyCircleItem> items) {
                        StudyCircleCache.getInstance().ensureCacheTime();
                        StudyCircleCache.getInstance().putListCache(JSON.toJSONString(items), index);
                    }
                }));
    }

    public Observable<Object> addTopic(String content, String sourceId, List<String> imageUrls) {
        StudyCircleModel.TopicRequest request = new StudyCircleModel.TopicRequest();
        request.content = content;
        request.sourceId = sourceId;
        request.imageUrls = imageUrls;
        return onMain(getService().addTopic(request));
    }

    public Observable<StudyCircleModel.StudyCircleDetail> getTopicDetail(String topicId) {
        return onMain(getService().getTopicDetail(topicId));
    }

    public Observable<List<StudyCircleModel.StudyCircleBean>> getTopicImages(String topicId) {
        return onMain(getService().getTopicImages(topicId));
    }

    public Observable<Object> addTopicLike(String topicId) {
        return onMain(getTrendApi().joinTopic(topicId).toObservable());
    }

    public Observable<Object> removeTopicLike(String topicId) {
        return onMain(getTrendApi().leaveTopic(topicId));
    }

    /**
     * The first comment page, for its total.
     */
    public Observable<Page<StudyCircleModel.StudyCircleComment>> getComments(String topicId) {
        return onMain(getService().getComments(topicId, 1, 1));
    }

    public Observable<List<StudyCircleModel.StudyCircleComment>> getCommentPage(int size, int page, String topicId) {
        return onMain(getService().getComments(topicId, size, page)
                .map(new Function<Page<StudyCircleModel.StudyCircleComment>, List<StudyCircleModel.StudyCircleComment>>() {
                    @Override
                    public List<StudyCircleModel.StudyCircleComment> apply(Page<StudyCircleModel.StudyCircleComment> p) {
                        return p.records;
                    }
                }));
    }

    public Observable<Object> removeCommentLike(String commentId) {
        return onMain(getService().unlikeComment(commentId));
    }
}
