/*
 * Stores main page responses such as banners, labels, headlines, topic lists and course lists as
 * strings in one in-memory LRU cache, reached through a lazily created singleton. Some keys are
 * fixed. Others append a city id, a profession code and parent id, or the current account id, so
 * each variant gets its own entry. clear empties the whole set, including the time stamp.
 */
package cn.elrotia.vocation.famous.api;

import android.text.TextUtils;

import androidx.collection.LruCache;

import cn.elrotia.vocation.user.UserCache;

/**
 *<p>NAME: 主页课程缓存 </p>
 */
public class MainPageCache {

    /**
     * 缓存时间
     */
    private static final String cacheTimeKey = "main_course_cache_time";

    private static final String bannerKey = "main_banner_cache";

    /**
     * 协会项目
     */
    private static final String associationBannerKey = "association_banner_cache";

    private static final String infoLabelKey = "main_info_label_cache";

    private static final String userInfoLabelKey = "main_user_info_label_cache";

    /**
     * 推荐世界动态
     */
    private static final String recommendWorldHeadlinesKey = "main_recommend_world_headlines_cache";

    /**
     * 推荐专题列表
     */
    private static final String recommendSubjectListKey = "main_recommend_subject_list_cache";



    /**
     * 专题列表
     */
    private static final String worldTopicListKey = "main_world_topic_list_cache";


    /**
     * 课程列表
     */
    private static final String tabCourseKey = "main_tab_course_cache";

    /**
     * 课程类型
     */
    private static final String tabCourseTypeKey = "main_tab_course_type_cache";

    /**
     * 超级训练营课程
     */
    private static final String superTrainingCourseKey = "super_training_course_cache";

    /**
     * Capacity counts entries, since sizeOf is not overridden.
     */
    private LruCache<String,String> cache = new LruCache<>(2 * 1024 * 1024);

    private static class MainCacheInstanceHolder{
        private static final MainPageCache INSTANCE = new MainPageCache();
    }

    public static MainPageCache getInstance(){
        return MainCacheInstanceHolder.INSTANCE;
    }

    private MainPageCache(){}

    public void clear(){
        cache.evictAll();
    }

    public String getAssociationBanner() {
        return cache.get(associationBannerKey);
    }

    public String getBanner() {
        return cache.get(bannerKey);
    }

    public String getCacheTime() {
        return cache.get(cacheTimeKey);
    }

    public String getInfoLabel() {
        return cache.get(infoLabelKey);
    }

    public String getRecommendSubjectList() {
        return cache.get(recommendSubjectListKey);
    }

    public String getRecommendWorldHeadlines(int cityId) {
        return cache.get(recommendWorldHeadlinesKey + cityId);
    }

    /**
     * The code and parent id are appended without separators, so profCode A with parentId 3 reads
     * main_tab_course_cacheA3. The setter must be given the same pair.
     */
    public String getTabCourse(String profCode, int parentId) {
        return cache.get(tabCourseKey + profCode +parentId);
    }

    public String getTabCourseType() {
        return cache.get(tabCourseTypeKey);
    }

    /**
     * The account id is read from UserCache on each call, so after an account switch this reads
     * the new account's entry. The old entry stays until it is evicted or cleared.
     */
    public String getUserInfoLabel() {
        String accountId = UserCache.getAccountId();
        return cache.get(userInfoLabelKey+"_"+accountId);
    }

    public String getWorldTopicList() {
        return cache.get(worldTopicListKey);
    }

    /**
     * Uses the same key pattern as getTabCourse but a different prefix, so both can hold data for
     * the same code and parent id.
     */
    public String getSuperTrainingCourse(String profCode, int parentId) {
        return cache.get(superTrainingCourseKey + profCode +parentId);
    }


    public void setAssociationBanner(String value) {
        cache.put(associationBannerKey,value);
    }

    public void setBanner(String value) {
        cache.put(bannerKey,value);
    }

    /**
     * Keeps the first stamp. If a time is already stored it is left alone, so the value marks the
     * first refresh since the last clear or eviction, not the latest one.
     */
    public void refreshCacheTime() {
        String value = getCacheTime();
        if(TextUtils.isEmpty(value)) {
            cache.put(cacheTimeKey, String.valueOf(System.currentTimeMillis()));
        }
    }

    public void setInfoLabel(String value) {
        cache.put(infoLabelKey,value);
    }

    public void setRecommendSubjectList(String value) {
        cache.put(recommendSubjectListKey,value);
    }

    /**
     * A null value makes LruCache throw NullPointerException, here and in the other setters.
     */
    public void setRecommendWorldHeadlines(int cityId,String value) {
        cache.put(recommendWorldHeadlinesKey+cityId,value);
    }

    public void setTabCourse( String profCode, int parentId,String value) {
        cache.put(tabCourseKey + profCode + parentId,value);
    }

    public void setTabCourseType(String value) {
        cache.put(tabCourseTypeKey,value);
    }

    public void setUserInfoLabel(String value) {
        String accountId = UserCache.getAccountId();
        cache.put(userInfoLabelKey+"_"+accountId,value);
    }

    public void setWorldTopicList(String value) {
        cache.put(worldTopicListKey,value);
    }

    public void setSuperTrainingCourse(String profCode, int parentId,String value) {
        cache.put(superTrainingCourseKey + profCode + parentId,value);
    }
}
