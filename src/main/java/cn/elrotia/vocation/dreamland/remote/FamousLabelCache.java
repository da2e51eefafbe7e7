package cn.elrotia.vocation.dreamland.remote;

import c.c.g_2;

/**
 * Cache the famous enterprises list at the memory level
 */
public class FamousLabelCache {
    /**
     * Both entries exist only in memory and are lost when the process ends.
     */
    private static final String CACHE_TIME_KEY = "famous_enterprises_lable_cache_time";
    private static final String LABEL_LIST_KEY = "famous_enterprises_lable_list";

    private g_2<String, String> cache;

    public static FamousLabelCache getInstance() {

        return CacheHolder.INSTANCE;
    }

    private FamousLabelCache() {
        // The size argument is 2 * 1024 * 1024 = 2,097,152.
        cache = new g_2<>(2 * 1024 * 1024);
    }

    /**
     * 清空缓存
     */
    public void clear() {
        cache.d();
    }


    /**
     * 获取缓存时间
     */
    public String getCacheTime() {
        return cache.f(CACHE_TIME_KEY);
    }

    /**
     * Get the list of labels in the cache
     */
    public String getLabelList() {
        return cache.f(LABEL_LIST_KEY);

    }

    /**
     * Stores the current time in milliseconds as text, so a reader has to parse it back to
     * compare.
     */
    public void updateCacheTime() {
        cache.j(CACHE_TIME_KEY, String.valueOf(System.currentTimeMillis()));
    }

    /**
     * The list is stored as one string, and a new save replaces the old one.
     */
    public void saveLabelList(String dataList) {
        cache.j(LABEL_LIST_KEY, dataList);

    }

    private static class CacheHolder {
        private static final FamousLabelCache INSTANCE = new FamousLabelCache();
    }

}
