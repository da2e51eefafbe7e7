/*
 * Keeps study circle data as strings in one in-memory LruCache, held by a single shared instance.
 * List pages are stored under a key ending in the page number, the top content under a fixed key,
 * and the time of the first save under a third key. Nothing is persisted, so all entries are lost
 * with the process or after clear.
 */
package cn.elrotia.vocation.masterMatrix.api;

import android.text.TextUtils;

import androidx.collection.LruCache;

/**
 * 学习圈数据的内存缓存
 */
public class StudyCircleCache {
    private static final String cacheTimeKey = "study_circle_cache_time";
    private static final String listKey = "study_circle_list";
    private static final String topKey = "study_circle_top";
    /**
     * With androidx LruCache's default sizeOf of 1, this limit counts entries, not bytes: up to 2
     * * 1024 * 1024 strings.
     */
    private LruCache<String, String> cache = new LruCache<>(2 * 1024 * 1024);

    private StudyCircleCache() {

    }

    private static class SingletonHolder {
        private static final StudyCircleCache INSTANCE = new StudyCircleCache();
    }

    public static StudyCircleCache getInstance() {
        return SingletonHolder.INSTANCE;
    }
    //删除保存的数据
    public void clear() {
        cache.evictAll();
    }

    public String getCacheTime() {
        return cache.get(cacheTimeKey);
    }
    //获取列表
    public String getListCache(int page) {
        // The page number is appended to the key, so page 2 is stored under "study_circle_list2".
        return cache.get(listKey + page);
    }
    //获取顶部内容
    public String getTopCache() {
        return cache.get(topKey);
    }
   //未保存过时间时保存当前时间
    public void ensureCacheTime() {
        // The time is written only when none is stored, so later calls keep the first timestamp
        // until clear removes it.
        if (TextUtils.isEmpty(getCacheTime())) {
            cache.put(cacheTimeKey, String.valueOf(System.currentTimeMillis()));
        }
    }
    //保存列表内容
    public void saveListCache(String cachedString, int page) {
        cache.put(listKey + page, cachedString);
    }
   //保存顶部内容
    public void saveTopCache(String cachedString) {
        cache.put(topKey, cachedString);
    }
}
