/*
 * Holds study-circle data as strings in one shared LRU map: one top-area entry, list entries keyed
 * by index, and a timestamp. The timestamp is set by the first ensureCacheTime call after a clear.
 * Callers store data with putTop and putListCache and read it back with the getters. clear wipes
 * every entry, the timestamp included.
 */
package cn.elrotia.vocation.seastars.trend;

import android.text.TextUtils;

import androidx.collection.LruCache;

public class StudyCircleCache {

    private static final String CACHE_TIME_KEY = "study_circle_cache_time";
    private static final String TOP_KEY = "study_circle_top";
    private static final String LIST_KEY = "study_circle_list";

    private LruCache<String, String> cache;

    public static StudyCircleCache getInstance() {
        return CacheHolder.INSTANCE;
    }

    private StudyCircleCache() {
        // sizeOf is not overridden, so each entry counts as 1 and this bound is 2,097,152 entries,
        // not bytes.
        cache = new LruCache<>(2 * 1024 * 1024);
    }

    //需要缓存的信息
    // top区域
    // listdata的n个cursor

    public void clear() {
        cache.evictAll();
    }

    public String getCacheTime() {
        return cache.get(CACHE_TIME_KEY);
    }

    public String getListCache(int index) {
        return cache.get(LIST_KEY + index);
    }

    public String getTop() {
        return cache.get(TOP_KEY);
    }

    public void ensureCacheTime() {
        if (TextUtils.isEmpty(getCacheTime())) {
            // The time is written only when no time is stored yet, so repeated calls keep the
            // first stamp until clear removes it.
            cache.put(CACHE_TIME_KEY, String.valueOf(System.currentTimeMillis()));
        }
    }

    public void putListCache(String cachedData, int k) {
        // The index is appended to the key, so k = 3 gives "study_circle_list3"; LruCache.put
        // throws if cachedData is null.
        cache.put(LIST_KEY + k, cachedData);
    }

    public void putTop(String cachedData) {
        cache.put(TOP_KEY, cachedData);
    }

    private static class CacheHolder {
        private static final StudyCircleCache INSTANCE = new StudyCircleCache();
    }

}
