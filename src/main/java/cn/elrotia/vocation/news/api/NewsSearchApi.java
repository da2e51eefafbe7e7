/*
 * Turns search and detail calls into NewsService requests. Keyword searches become list streams of
 * News, one innovation article comes back as raw JSON, and one news item comes back as a
 * NewsDetail object. The service is created on the first call and reused by every later call on
 * the same instance.
 */
package cn.elrotia.vocation.news.api;

import cn.elrotia.vocation.api.ServiceGenerator;
import cn.elrotia.vocation.news.News;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * News searches and details over NewsService. Every stream runs on io and delivers on the main
 * thread, so callers subscribe directly.
 */
public class NewsSearchApi {

    private NewsService service;

    /**
     * Creates the service on the first call and returns that same object on every later call.
     */
    private NewsService getService() {
        if (service == null) {
            service = ServiceGenerator.getInstance().createService(NewsService.class);
        }
        return service;
    }

    /**
     * Graduate-entrance news by keyword; page is sent as "start".
     */
    public Observable<List<News>> searchNews(String keyword, int page) {
        // The page number is converted to text because the service method takes the start value as
        // a String.
        return getService().searchKaoyanNews(keyword, String.valueOf(page))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Innovation articles by keyword; zType picks "1" knowledge or "2" news, dType may be null.
     */
    public Observable<List<News>> searchInnovate(String keyword, String zType, String dType, int page) {
        // All four search values travel in one request body object rather than as separate query
        // parameters.
        return getService().searchInnovate(new NewsService.KeySearchRequest(keyword, zType, dType, page))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The raw JSON of one innovation article; the caller reads its "content".
     */
    public Observable<String> getContent(Integer id, int zType) {
        // The id is sent twice: once in the path, and once with the type in the request body.
        return getService().getInnovateById(id, new NewsService.IdTypeRequest(id, zType))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<NewsService.NewsDetail> getNewsDetail(Integer newsId) {
        return getService().getNewsDetails(newsId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
