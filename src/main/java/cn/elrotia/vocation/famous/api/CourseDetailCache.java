/*
 * Keeps course detail responses as strings in one in-memory LRU cache, reached through a lazily
 * created singleton. Each getter and setter pair builds the same key from a fixed prefix and the
 * given ids, so a value is found only when it is read with the ids it was stored under. Nothing
 * here expires by time: refreshCacheTime stores the current time whenever it is called, for
 * callers to compare, and clear drops every entry at once.
 */
package cn.elrotia.vocation.famous.api;

import androidx.collection.LruCache;

/**
 *<p>NAME: 课程详情缓存 </p>
 */
public class CourseDetailCache {

    /**
     * 缓存时间
     */
    private static final String cacheTimeKey = "course_detail_cache_time";

    /**
     * 产品列表
     */
    private static final String goodsListKey = "course_detail_goods_list";

    /**
     * 优惠券列表
     */
    private static final String couponListKey = "course_detail_coupon_list";

    /**
     * 老师列表
     */
    private static final String teacherListKey = "course_detail_teacher_list";

    /**
     * 产品介绍
     */
    private static final String goodsIntroductionKey = "course_detail_goods_introduction";

    /**
     * 产品信息
     */
    private static final String goodsInfoKey = "course_detail_goods_info";

    /**
     * 容器列表
     */
    private static final String containerListKey = "course_container_list";


    private static final String containerFalseListKey = "course_container_false_list";

    /**
     * 用户学习记录
     */
    private static final String userRecordKey = "course_user_record";

    /**
     * Capacity counts entries, not bytes, because sizeOf is not overridden: up to 2,097,152
     * strings are kept before the least recently used ones are evicted.
     */
    private LruCache<String,String> cache = new LruCache<>(2 * 1024 * 1024);

    private static class CacheInstanceHolder{
        /**
         * Built when the holder class is first initialized, which happens on the first getInstance
         * call.
         */
        private static final CourseDetailCache INSTANCE = new CourseDetailCache();
    }

    public static CourseDetailCache getInstance(){
        return CourseDetailCache.CacheInstanceHolder.INSTANCE;
    }

    private CourseDetailCache(){}

    public void clear(){
        cache.evictAll();
    }


    public String getContainerFalseList(String parentId) {
        return cache.get(containerFalseListKey + parentId);
    }

    /**
     * The id is appended with no separator, so parent 12 reads course_container_list12, and a null
     * id becomes the literal text null.
     */
    public String getContainerList(String parentId) {
        return cache.get(containerListKey + parentId);
    }

    public String getCouponList(String goodsId) {
        return cache.get(couponListKey + goodsId);
    }

    public String getCacheTime() {
        return cache.get(cacheTimeKey);
    }

    public String getGoodsList(String parentId) {
        return cache.get(goodsListKey + parentId);
    }

    public String getTeacherList(String parentId) {
        return cache.get(teacherListKey + parentId);
    }

    /**
     * An underscore separates the two ids, so goods g1 and user u2 read course_user_recordg1_u2,
     * giving one entry per user per goods.
     */
    public String getUserRecord(String goodsId, String userId) {
        return cache.get(userRecordKey + goodsId + "_" + userId);
    }

    public String getGoodsInfo(String goodsId) {
        return cache.get(goodsInfoKey + goodsId);
    }

    public String getGoodsIntroduction(String goodsId) {
        return cache.get(goodsIntroductionKey + goodsId);
    }

    /**
     * LruCache throws NullPointerException on a null value, so this setter and every other one
     * here need a non-null string.
     */
    public void setContainerFalseList(String parentId,String value) {
        cache.put(containerFalseListKey+parentId,value);
    }

    public void setContainerList(String parentId,String value) {
        cache.put(containerListKey+parentId,value);
    }

    public void setCouponList(String goodsId,String value) {
        cache.put(couponListKey+goodsId,value);
    }

    /**
     * Unlike the main page cache, this overwrites the stamp on every call with the current epoch
     * milliseconds as a decimal string.
     */
    public void refreshCacheTime() {
        cache.put(cacheTimeKey,String.valueOf(System.currentTimeMillis()));
    }

    public void setGoodsList(String parentId, String value) {
        cache.put(goodsListKey+parentId,value);
    }

    public void setTeacherList(String parentId, String value) {
        cache.put(teacherListKey+parentId,value);
    }

    public void setUserRecord(String goodsId, String userId,String value) {
        cache.put(userRecordKey+goodsId+"_"+userId,value);
    }

    public void setGoodsInfo(String goodsId, String value) {
        cache.put(goodsInfoKey+goodsId,value);
    }

    public void setGoodsIntroduction(String goodsId, String value) {
        cache.put(goodsIntroductionKey+goodsId,value);
    }
}
