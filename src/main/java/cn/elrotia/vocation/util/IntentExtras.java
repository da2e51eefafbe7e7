/*
 * String keys used as Intent extra names across screens; PictureGridUtils.openPicturePreview uses
 * RESOURCE_ID to pass the resource id to the preview activity.
 */
package cn.elrotia.vocation.util;

public class IntentExtras {
    /**
     * 项目ID
     */
    public static final String PROJECT_ID = "intent_project_id";

    /**
     * 资源ID
     */
    public static final String RESOURCE_ID = "intent_resource_id";

    /**
     * 网页地址
     */
    public static final String WEB_URL = "intent_web_url";

    /**
     * WEB_TITLE
     */
    public static final String WEB_TITLE = "intent_web_title";
    /**
     * IS_FROM_SUPER_CHAPTER_DETAIL 是否来自超级章节详情
     */
    public static final String IS_FROM_SUPER_CHAPTER_DETAIL = "intent_is_from_super_chapter_detail";
    
    /**
     * 项目头部数据
     */
    public static final String PROJECT_HEADER_BEAN = "INTENT_PROJECT_HEADER_BEAN";

    /**
     * 是否是关联练习资源
     */
    public static final String IS_RELEVANCY_PRACTICE = "intent_is_relevancy_practice";
}
