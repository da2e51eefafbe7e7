/*
 * Holds two strings in one in-memory LRU map: the label list and the time it was last saved, in
 * milliseconds. Callers pair saveLabelList with updateCacheTime and can compare getCacheTime with
 * the clock to judge freshness. Both getters return null before the first save and after clear.
 */
package cn.elrotia.vocation.dreamland.remote;

import androidx.collection.LruCache;

/**
 * Cache the famous enterprises list at the memory level
 */
public class FamousLabelCache {
    private static final String CACHE_TIME_KEY = "famous_enterprises_lable_cache_time";
    private static final String LABEL_LIST_KEY = "famous_enterprises_lable_list";

    private LruCache<String, String> cache;

    public static FamousLabelCache getInstance() {

        return CacheHolder.INSTANCE;
    }

    private FamousLabelCache() {
        // LruCache's default sizeOf counts each entry as 1, so this limit is an entry count, not
        // bytes; with only two keys, size never causes an eviction.
        cache = new LruCache<>(2 * 1024 * 1024);
    }

    /**
     * 清空缓存
     */
    public void clear() {
        cache.evictAll();
    }


    /**
     * 获取缓存时间
     */
    public String getCacheTime() {
        return cache.get(CACHE_TIME_KEY);
    }

    /**
     * Get the list of labels in the cache
     */
    public String getLabelList() {
        return cache.get(LABEL_LIST_KEY);

    }

    public void updateCacheTime() {
        cache.put(CACHE_TIME_KEY, String.valueOf(System.currentTimeMillis()));
    }

    public void saveLabelList(String dataList) {
        cache.put(LABEL_LIST_KEY, dataList);

    }

    private static class CacheHolder {
        private static final FamousLabelCache INSTANCE = new FamousLabelCache();
    }

}
