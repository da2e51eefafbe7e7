/*
 * Wraps TrendApi calls in a lazily built, process-wide singleton. It turns paged responses into
 * plain lists, and most methods subscribe on the io scheduler and deliver on the Android main
 * thread. Two Retrofit services are built on first use: the default one for most calls, and the
 * config service for liking and posting comments. Nothing is cached here; each call returns a new
 * Observable that sends its request only when it is subscribed.
 */
package cn.elrotia.vocation.seastars.trend;

import android.text.TextUtils;

import cn.elrotia.vocation.api.Page;
import cn.elrotia.vocation.api.ServiceGenerator;
import cn.elrotia.vocation.masterMatrix.model.IdOnly;
import cn.elrotia.vocation.seastars.model.Post;
import cn.elrotia.vocation.seastars.model.PostRequest;
import cn.elrotia.vocation.seastars.model.TopicDetail;
import cn.elrotia.vocation.seastars.model.TopicFilterItem;
import cn.elrotia.vocation.seastars.model.TopicInfo;
import cn.elrotia.vocation.user.UserCache;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import io.reactivex.annotations.NonNull;

public class TrendRepository {

    /**
     * Both services start null; getApi and getConfigApi create them on the first request and reuse
     * them afterwards.
     */
    private TrendApi api;
    private TrendApi configApi;

    /**
     * The holder class defers creation, so class initialization builds the single instance the
     * first time getInstance runs.
     */
    public static TrendRepository getInstance() {
        return RepositoryHolder.INSTANCE;
    }

    private TrendRepository() {
    }

    private static class RepositoryHolder {
        private static final TrendRepository INSTANCE = new TrendRepository();
    }

    private TrendApi getApi() {
        if (api == null) {
            api = ServiceGenerator.getInstance().createService(TrendApi.class);
        }
        return api;
    }

    private TrendApi getConfigApi() {
        if (configApi == null) {
            configApi = ServiceGenerator.getInstance().createConfigService(TrendApi.class);
        }
        return configApi;
    }

    /**
     * Goes through the config service, as createComment does, not through the default service.
     */
    public Observable<Object> likeComment(String commentId) {
        return getConfigApi().likeComment(commentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Object> deleteTrend(String trendId) {
        return getApi().deleteTrend(trendId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<List<TrendApi.TrendApprover>> getApproveList(String trendId, int limit, int cursor) {
        return getApi().getApproveList(trendId, limit, cursor)
                .map(new Function<Page<TrendApi.TrendApprover>, List<TrendApi.TrendApprover>>() {
                    @Override
                    public List<TrendApi.TrendApprover> apply(Page<TrendApi.TrendApprover> page) throws Exception {
                        // Returning only records would lose Page.total, so it is stored on the
                        // first record; for example, total 42 with 10 records gives
                        // records[0].total = 42. An empty list gets nothing set. A null records
                        // list makes map return null, which RxJava 2 emits as an error.
                        if (page.records != null && page.records.size() > 0) {
                            page.records.get(0).total = page.total;
                        }
                        return page.records;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<List<TopicInfo>> getHotTopics() {
        return getApi().getHotTopics()
                .map(new Function<List<TopicInfo>, List<TopicInfo>>() {
                    @Override
                    public List<TopicInfo> apply(List<TopicInfo> list) throws Exception {
                        // Identity map: the list passes through unchanged and only the threading
                        // is added.
                        return list;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Unread comments and likes on the signed-in user's posts.
     */
    public Observable<TrendApi.TrendCounts> getUnreadCounts() {
        return getApi().getUnreadCounts()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Unlike most methods here, no subscribeOn or observeOn is applied, so the caller picks the
     * threads; the argument order also differs from TrendApi.getTrendList, which takes type first.
     */
    public Observable<List<Post>> getTrendList(int limit, int cursor, int type) {
        return getApi().getTrendList(type, limit, cursor)
                .map(page -> page.records);
    }

    /**
     * Posts tied to one source (GET v1/trend/list/{id}); with no source, the hot posts (GET
     * v1/trend/listhot).
     */
    public Observable<List<Post>> getTrendListBySource(int limit, int cursor, String sourceId) {
        // TextUtils.isEmpty treats null and "" alike, so both select the hot list.
        Observable<Page<Post>> page = TextUtils.isEmpty(sourceId)
                ? getApi().getHotTrends(limit, cursor)
                : getApi().getTrendsById(sourceId, limit, cursor);
        return page.map(p -> p.records)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * No schedulers are applied here, as in getTrendList.
     */
    public Observable<List<Post>> getTrendListByTopic(int limit, int cursor, String topicId) {
        return getApi().getTrendListByTopic(topicId, limit, cursor)
                .map(page -> page.records);
    }

    public Observable<List<TopicDetail>> getTopicList(int limit, int cursor, String name) {
        // Any non-empty name, even whitespace, switches to searchTopics; null or "" gives the full
        // list from the same path.
        if (name != null && name.length() > 0) {
            return getApi().searchTopics(name, limit, cursor)
                    .map(new Function<Page<TopicDetail>, List<TopicDetail>>() {
                        @Override
                        public List<TopicDetail> apply(Page<TopicDetail> page) throws Exception {
                            return page.records;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }
        return getApi().getTopics(limit, cursor)
                .map(new Function<Page<TopicDetail>, List<TopicDetail>>() {
                    @Override
                    public List<TopicDetail> apply(Page<TopicDetail> page) throws Exception {
                        return page.records;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<List<TopicFilterItem>> getTopicTypes() {
        return getApi().getTopicTypes()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<List<TopicDetail>> getTopicListByType(String topicTypeId, int limit, int cursor) {
        return getApi().getTopicsByType(topicTypeId, limit, cursor)
                .map(new Function<Page<TopicDetail>, List<TopicDetail>>() {
                    @Override
                    public List<TopicDetail> apply(Page<TopicDetail> page) throws Exception {
                        return page.records;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<List<Post>> getMyTrendList(int limit, int cursor, String uid) {
        // observeOn comes before map here, so extracting records runs on the main thread rather
        // than on io.
        return getApi().getMyTrendList(uid, limit, cursor)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Page<Post>, List<Post>>() {
                    @Override
                    public List<Post> apply(@NonNull Page<Post> page) throws Exception {
                        return page.records;
                    }
                });
    }

    public Observable<List<Post>> getMergedTrendList(int limit, int cursor, String uid, boolean approveOrCommentToMy) {
        // The first match wins. A uid equal to the signed-in account (uid "a" with account "a")
        // loads that user's list. Any other uid also loads its list when approveOrCommentToMy is
        // true. Otherwise uid is ignored, and the general list of type 2 is returned with no
        // schedulers applied.
        if (TextUtils.equals(uid, UserCache.getAccountId())) {
            return getMyTrendList(limit, cursor, uid);
        }

        if (approveOrCommentToMy) {
            return getMyTrendList(limit, cursor, uid);
        }
        return getInstance().getTrendList(limit, cursor, 2);
    }

    /**
     * Only observeOn is applied; the thread that sends the request is left to the subscriber and
     * the service's call adapter.
     */
    public Observable<IdOnly> publishTrend(PostRequest p) {
        return getApi().publishTrend(p)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<String> reportTrend(TrendApi.ReportRequest reportRequest) {
        return getApi().reportTrend(reportRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Copies the arguments one to one into a CommentRequest and posts it through the config
     * service; the response is parsed as a TrendItem.
     */
    public Observable<TrendApi.TrendItem> createComment(String content, String imageOssUrl, String sourceId, String sourceOwnerId, String userName) {
        TrendApi.CommentRequest commentRequest = new TrendApi.CommentRequest();
        commentRequest.content = content;
        commentRequest.imageUrl = imageOssUrl;
        commentRequest.sourceId = sourceId;
        commentRequest.sourceOwnerId = sourceOwnerId;
        commentRequest.userName = userName;
        return getConfigApi().postComment(commentRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<TopicDetail> getTopicDetail(String topicId) {
        return getApi().getTopicDetail(topicId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Post> getTrendDetail(String trendId) {
        return getApi().getTrendDetail(trendId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Object> uploadTrendImage(File file, String trendId) {
        HashMap<String, RequestBody> params = new HashMap<>();
        // String concatenation turns a null trendId into the text "null" instead of failing.
        params.put("trendId", textBody("" + trendId));
        // The file part is labeled multipart/form-data and sent under the form name "file" with
        // the file's own name. OkHttp reads the file only when the body is written, so a missing
        // file fails at send time, not here.
        RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part partBody = MultipartBody.Part.createFormData("file", file.getName(), body);
        return getApi().uploadTrendImage(params, partBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Wraps a plain string as a text/plain part for the multipart map.
     */
    private RequestBody textBody(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }
}
