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

import h.a.b0;
import h.a.e1.b_2;
import h.a.s0.d.a_2;
import h.a.x0.o;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Singleton over the TrendApi calls. The list calls unwrap Page into its records, so paging totals
 * are dropped unless copied out, as getApproveList does.
 */
public class TrendRepository {

    private TrendApi api;
    private TrendApi configApi;

    public static TrendRepository getInstance() {
        return RepositoryHolder.INSTANCE;
    }

    private TrendRepository() {
    }

    /**
     * The holder class is initialized on the first getInstance call, and the JVM does this once,
     * which gives lazy, thread-safe creation.
     */
    private static class RepositoryHolder {
        private static final TrendRepository INSTANCE = new TrendRepository();
    }

    /**
     * Built on first use and reused afterwards.
     */
    private TrendApi getApi() {
        if (api == null) {
            api = ServiceGenerator.getInstance().createService(TrendApi.class);
        }
        return api;
    }

    /**
     * A separate service from createConfigService. Only comment like and comment post go through
     * it.
     */
    private TrendApi getConfigApi() {
        if (configApi == null) {
            configApi = ServiceGenerator.getInstance().createConfigService(TrendApi.class);
        }
        return configApi;
    }

    public b0<Object> likeComment(String commentId) {
        return getConfigApi().likeComment(commentId)
                .subscribeOn(b_2.d())
                .observeOn(a_2.c());
    }

    public b0<Object> deleteTrend(String trendId) {
        return getApi().deleteTrend(trendId).subscribeOn(b_2.d()).observeOn(a_2.c());
    }

    public b0<List<TrendApi.TrendApprover>> getApproveList(String trendId, int limit, int cursor) {
        return getApi().getApproveList(trendId, limit, cursor)
                .map(new o<Page<TrendApi.TrendApprover>, List<TrendApi.TrendApprover>>() {
                    @Override
                    public List<TrendApi.TrendApprover> apply(Page<TrendApi.TrendApprover> page) throws Exception {
                        // The page total is copied onto the first record because the returned list
                        // carries no total. A null or empty records list is returned unchanged, so
                        // callers may get null.
                        if (page.records != null && page.records.size() > 0) {
                            page.records.get(0).total = page.total;
                        }
                        return page.records;
                    }
                })
                .subscribeOn(b_2.d())
                .observeOn(a_2.c());
    }

    public b0<List<TopicInfo>> getHotTopics() {
        return getApi().getHotTopics()
                .map(new o<List<TopicInfo>, List<TopicInfo>>() {
                    @Override
                    public List<TopicInfo> apply(List<TopicInfo> list) throws Exception {
                        return list;
                    }
                })
                .subscribeOn(b_2.d())
                .observeOn(a_2.c());
    }


    public b0<List<Post>> getTrendList(int limit, int cursor, int type) {
        // The argument order differs from the API method, which takes type first.
        return getApi().getTrendList(type, limit, cursor)
                .map(page -> page.records);
    }

    public b0<List<Post>> getTrendListByTopic(int limit, int cursor, String topicId) {
        return getApi().getTrendListByTopic(topicId, limit, cursor)
                .map(page -> page.records);
    }

    public b0<List<TopicDetail>> getTopicList(int limit, int cursor, String name) {
        // A null or empty name lists all topics. Any other name goes to the same path with a
        // "name" query.
        if (name != null && name.length() > 0) {
            return getApi().searchTopics(name, limit, cursor)
                    .map(new o<Page<TopicDetail>, List<TopicDetail>>() {
                        @Override
                        public List<TopicDetail> apply(Page<TopicDetail> page) throws Exception {
                            return page.records;
                        }
                    })
                    .subscribeOn(b_2.d())
                    .observeOn(a_2.c());
        }
        return getApi().getTopics(limit, cursor)
                .map(new o<Page<TopicDetail>, List<TopicDetail>>() {
                    @Override
                    public List<TopicDetail> apply(Page<TopicDetail> page) throws Exception {
                        return page.records;
                    }
                })
                .subscribeOn(b_2.d())
                .observeOn(a_2.c());
    }

    public b0<List<TopicFilterItem>> getTopicTypes() {
        return getApi().getTopicTypes()
                .subscribeOn(b_2.d())
                .observeOn(a_2.c());
    }

    public b0<List<TopicDetail>> getTopicListByType(String topicTypeId, int limit, int cursor) {
        return getApi().getTopicsByType(topicTypeId, limit, cursor)
                .map(new o<Page<TopicDetail>, List<TopicDetail>>() {
                    @Override
                    public List<TopicDetail> apply(Page<TopicDetail> page) throws Exception {
                        return page.records;
                    }
                })
                .subscribeOn(b_2.d())
                .observeOn(a_2.c());
    }

    public b0<List<Post>> getMyTrendList(int limit, int cursor, String uid) {
        return getApi().getMyTrendList(uid, limit, cursor)
                .subscribeOn(b_2.d())
                .observeOn(a_2.c())
                .map(new o<Page<Post>, List<Post>>() {
                    @Override
                    public List<Post> apply(@h.a.t0.f_2 Page<Post> page) throws Exception {
                        return page.records;
                    }
                });
    }

    /**
     * Returns the given user's own list when uid is the logged-in account or approveOrCommentToMy
     * is set. Otherwise it returns the general list of type 2 and uid is not used.
     */
    public b0<List<Post>> getMergedTrendList(int limit, int cursor, String uid, boolean approveOrCommentToMy) {
        if (TextUtils.equals(uid, UserCache.getAccountId())) {
            return getMyTrendList(limit, cursor, uid);
        }

        if (approveOrCommentToMy) {
            return getMyTrendList(limit, cursor, uid);
        }
        return getInstance().getTrendList(limit, cursor, 2);
    }

    public b0<IdOnly> publishTrend(PostRequest p) {
        return getApi().publishTrend(p)
                .observeOn(a_2.c());
    }

    public b0<String> reportTrend(TrendApi.ReportRequest reportRequest) {
        return getApi().reportTrend(reportRequest)
                .subscribeOn(b_2.d())
                .observeOn(a_2.c());
    }

    public b0<TrendApi.TrendItem> createComment(String content, String imageOssUrl, String sourceId, String sourceOwnerId, String userName) {
        TrendApi.CommentRequest commentRequest = new TrendApi.CommentRequest();
        commentRequest.content = content;
        commentRequest.imageUrl = imageOssUrl;
        commentRequest.sourceId = sourceId;
        commentRequest.sourceOwnerId = sourceOwnerId;
        commentRequest.userName = userName;
        return getConfigApi().postComment(commentRequest)
                .subscribeOn(b_2.d())
                .observeOn(a_2.c());
    }

    public b0<TopicDetail> getTopicDetail(String topicId) {
        return getApi().getTopicDetail(topicId)
                .subscribeOn(b_2.d())
                .observeOn(a_2.c());
    }

    public b0<Post> getTrendDetail(String trendId) {
        return getApi().getTrendDetail(trendId)
                .subscribeOn(b_2.d())
                .observeOn(a_2.c());
    }

    public b0<Object> uploadTrendImage(File file, String trendId) {
        HashMap<String, RequestBody> params = new HashMap<>();
        // String concatenation turns a null trendId into the text "null" rather than leaving the
        // part out.
        params.put("trendId", textBody("" + trendId));
        RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // The form field must be named "file". The server gets the local file name from getName().
        MultipartBody.Part partBody = MultipartBody.Part.createFormData("file", file.getName(), body);
        return getApi().uploadTrendImage(params, partBody)
                .subscribeOn(b_2.d())
                .observeOn(a_2.c());
    }

    private RequestBody textBody(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }
}
