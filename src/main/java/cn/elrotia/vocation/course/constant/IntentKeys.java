/*
 * Shared string constants used as keys, so the code that stores a value and the code that reads it
 * back agree by naming the same field instead of retyping the text. Most values carry an
 * intent_course prefix; the bundle-type keys and the flag key do not.
 */
package cn.elrotia.vocation.course.constant;

public class IntentKeys {
    public static final String KEY_CHAPTER_POSITION = "intent_course_chapter_position";
    public static final String KEY_CHAPTER_ID = "intent_course_chapter_id";
    public static final String KEY_CHAPTER_SELECT_TAB =
            "intent_course_chapter_select_tab";
    public static final String KEY_CHAPTER_VID = "intent_course_chapter_vid";
    public static final String KEY_CHAPTER_PROCEDURE_ID =
            "intent_course_chapter_procedureId";
    public static final String KEY_COURSE_ID = "intent_course_id";
    public static final String KEY_COURSE_NAME = "intent_course_name";

    /**
     * Unlike its neighbours, this key has no prefix; its value is the bare word flag.
     */
    public static final String KEY_FLAG = "flag";
    public static final String KEY_COURSE_INFO_FROM = "intent_course_info_from";
    public static final String KEY_COURSE_QR_TYPE = "intent_course_qr_type";
    public static final String KEY_COURSE_QR_URL = "intent_course_qr_url";
    public static final String KEY_COURSE_ORDER_ID = "intent_course_order_id";

    public static final String KEY_COURSE_RECORD = "intent_course_record";
    public static final String KEY_COURSE_LIVE_URL = "intent_course_live_url";
    public static final String KEY_COURSE_ACTIVITY_FROM = "intent_course_activity_from";

    public static final String KEY_BUNDLE_TYPE_ID = "bundle_type_id";
    public static final String KEY_BUNDLE_TYPE_NAME = "bundle_type_name";
    //选择第几个
    public static final String KEY_BUNDLE_TYPE_POSITION = "bundle_type_position";
}
