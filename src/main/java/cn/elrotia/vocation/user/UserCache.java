/*
 * Static accessors that persist user and editing state in three key-value stores. Account fields,
 * login and registration flags, user kind and the draft texts go to UserDataStore. Search filters,
 * label lists, image lists and a topic bean go to ScreenDataStore, and the record JSON goes to
 * CommonPrefs. Objects and lists become JSON through fastjson on write and are parsed back on
 * read. The token, account name, refresh token and device token use the store's secure string
 * calls, and some keys are built per call by appending a class or label code to a prefix.
 */
package cn.elrotia.vocation.user;

import android.text.TextUtils;

import cn.elrotia.vocation.common.CommonPrefs;
import cn.elrotia.vocation.common.ScreenDataStore;
import cn.elrotia.vocation.common.UserDataStore;
import cn.elrotia.vocation.famous.api.FamousService;
import cn.elrotia.vocation.famous.api.LablesBean;
import cn.elrotia.vocation.info.api.InfoLabel;
import cn.elrotia.vocation.seastars.model.TopicDetail;

import com.alibaba.fastjson.JSON;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

/**
 * 个人信息缓存类
 */

public class UserCache {
    /**
     * Each constant's string value is the key the data is saved under; changing a value leaves
     * data already saved under the old key unread.
     */
    private static final String MASTER_ID_2 = "master_id_2";
    private static final String MASTER_NAME_2 = "master_name_2";
    private static final String MASTER_IMAGE_JSON_2 = "master_image_json_2";
    private static final String STA_MASTER_EDIT_1_KEY = "sta_master_edit_1";
    private static final String STA_MASTER_BEAN_1 = "sta_master_bean_1";
    private static final String STA_MASTER_IMAGE_JSON_1 = "sta_master_image_json_1";
    private static final String STA_MASTER_EDIT_2 = "sta_master_edit_2";
    private static final String STA_MASTER_IMAGE_JSON_2 = "sta_master_image_json_2";
    private static final String MASTER_EDIT_CONTENT_SHORT = "master_edit_contentShort";
    private static final String MASTER_EDIT_CONTENT_DETAIL = "master_edit_contentDetail";
    private static final String CLUB_MASTER_EDIT_2 = "club_master_edit_2";
    private static final String CLUB_MASTER_IMAGE_JSON_2 = "club_master_image_json_2";

    /**
     * Token, account and refresh token are read and written through the secure string methods,
     * while id and avatar are plain strings.
     */
    private static final String ACCOUNT_TOKEN = "account_token";
    private static final String ACCOUNT_ID = "account_id";
    private static final String ACCOUNT_AVATAR = "account_avatar";
    private static final String ACCOUNT_ACCOUNT = "account_account";
    private static final String ACCOUNT_REFRESH_TOKEN = "account_refresh_token";

    private static final String ACCOUNT_LOGIN_TIME = "account_login_time";

    private static final String KEY_UPLOAD_TIME = "key_upload_time";

    private static final String ACCOUNT_DEVICE_TOKEN = "account_device_token";

    private static final String ACCOUNT_IS_LOGIN = "account_is_login";
    private static final String NEWS_SUB = "news_sub";
    private static final String USER_INFO_USER_KIND = "user_info_userKind";
    private static final String SMS_LOGIN = "sms_login";

    private static final String KEY_RECORD = "key_record";
    private static final String STUDY_CIRCLE_EDIT = "study_circle_edit";

    private static final String KEY_INFO_LABEL = "key_info_label";

    private static final String KEY_WECHAT_IMG = "key_wechat_img";
    private static final String KEY_WECHAT_NAME = "key_wechat_name";

    private static final String KEY_IS_REGISTER = "key_is_register";
    private static final String KEY_HAS_REGISTER = "key_has_register";
    /**
     * Prefix only: setBody and getBody append a class code to it.
     */
    private static final String KEY_GET_BODY = "key_getbody";
    /**
     * Prefix only: the label list methods append a sublabel code to it.
     */
    private static final String KEY_LIST_LABEL = "key_ListLable";

    /**
     * The MASTER_*_1 edit, id and name keys are used with UserDataStore, while MASTER_IMAGE_JSON_1
     * is used with ScreenDataStore.
     */
    private static final String MASTER_EDIT_1 = "master_edit_1";

    private static final String MASTER_ID_1 = "master_id_1";
    private static final String MASTER_NAME_1 = "master_name_1";

    private static final String MASTER_IMAGE_JSON_1 = "master_image_json_1";

    private static final String MASTER_EDIT_2 = "master_edit_2";


    public static void setUploadTime(long time){
        UserDataStore.getInstance().putLong(KEY_UPLOAD_TIME, time);
    }
    public static long getUploadTime(){
        return UserDataStore.getInstance().getLong(KEY_UPLOAD_TIME);
    }


    /**
     * The text of this draft sits in UserDataStore, while its images (setStaMasterImages1) and
     * bean (setStaMasterBean) go to ScreenDataStore.
     */
    public static void setStaMasterEdit1(String staMasterEdit1) {
        UserDataStore.getInstance().putString(STA_MASTER_EDIT_1_KEY, staMasterEdit1);
    }

    public static String getStaMasterEdit1() {
        return UserDataStore.getInstance().getString(STA_MASTER_EDIT_1_KEY);
    }

    /**
     * Plain UserDataStore strings, not the secure calls used for the account credentials.
     */
    public static void setWechatImg(String wechatImg) {
        UserDataStore.getInstance().putString(KEY_WECHAT_IMG, wechatImg);
    }

    public static String getWechatImg() {
        return UserDataStore.getInstance().getString(KEY_WECHAT_IMG);
    }

    /**
     * Kept in CommonPrefs rather than UserDataStore, stored as the caller's JSON text unchanged;
     * getRecord parses it.
     */
    public static void saveRecord(String json) {
        CommonPrefs.getInstance().putString(KEY_RECORD, json);
    }

    /**
     * When no record is saved, getRecordJson falls back to "{}", so this yields a ContainerItem
     * with default fields instead of a parse of missing text.
     */
    public static FamousService.ContainerItem getRecord() {
        return JSON.parseObject(getRecordJson(), FamousService.ContainerItem.class);
    }

    public static void setWechatName(String wechatName) {
        UserDataStore.getInstance().putString(KEY_WECHAT_NAME, wechatName);
    }

    public static String getWechatName() {
        return UserDataStore.getInstance().getString(KEY_WECHAT_NAME);
    }

    private static String getRecordJson() {
        return CommonPrefs.getInstance().getString(KEY_RECORD, "{}");
    }
    /**
     * 保存用户token
     *
     * @param token token
     */
    public static void setAccountToken(String token) {
        // The access token goes through putSecureString and, unlike the account, refresh-token and
        // device-token setters, is written even when empty.
        UserDataStore.getInstance().putSecureString(ACCOUNT_TOKEN, token);
    }

    /**
     * 获取用户token
     */
    public static String getAccountToken() {
        return UserDataStore.getInstance().getSecureString(ACCOUNT_TOKEN);
    }

    /**
     * 保存用户id
     *
     * @param accountId id
     */
    public static void setAccountId(String accountId) {
        UserDataStore.getInstance().putString(ACCOUNT_ID, accountId);
    }

    /**
     * 获取用户id
     */
    public static String getAccountId() {
        return UserDataStore.getInstance().getString(ACCOUNT_ID);
    }

    /**
     * Maps a null or empty id to "", since TextUtils.isEmpty treats null as empty: a null id gives
     * "" and a stored "42" gives "42".
     */
    public static String getAccountIdOrEmpty() {
        if (TextUtils.isEmpty(getAccountId())) {
            return "";
        } else {
            return getAccountId();
        }
    }

    /**
     * 设置头像
     * @param avatar 头像路径
     */
    public static void setAccountAvatar(String avatar) {
        UserDataStore.getInstance().putString(ACCOUNT_AVATAR, avatar);
    }

    /**
     * 获取头像
     * @return 头像路径
     */
    public static String getAccountAvatar() {
        return UserDataStore.getInstance().getString(ACCOUNT_AVATAR);
    }

    /**
     * 设置账号
     * @param account 账号
     */
    public static void setAccountAccount(String account) {
        // An empty or null account is ignored, so any earlier value stays in place; this setter
        // cannot blank it.
        if(TextUtils.isEmpty(account)) {
            return;
        }
        UserDataStore.getInstance().putSecureString(ACCOUNT_ACCOUNT, account);
    }

    /**
     * 获取账号
     */
    public static String getAccountAccount() {
        return UserDataStore.getInstance().getSecureString(ACCOUNT_ACCOUNT);
    }

    /**
     * 保存用户RefreshToken
     * @param token refreshToken
     */
    public static void setRefreshToken(String token) {
        // Same guard as setAccountAccount: an empty token is dropped and the stored refresh token
        // stays.
        if(TextUtils.isEmpty(token)) {
            return;
        }
        UserDataStore.getInstance().putSecureString(ACCOUNT_REFRESH_TOKEN, token);
    }

    /**
     * 获取用户RefreshToken
     */
    public static String getAccountRefreshToken() {
        return UserDataStore.getInstance().getSecureString(ACCOUNT_REFRESH_TOKEN);
    }

    /**
     * 设置注册状态值
     * @param flag 注册状态
     */
    public static void setRegistered(boolean flag) {
        // KEY_IS_REGISTER and KEY_HAS_REGISTER are separate flags; setRegistered and
        // setHasRegistered do not affect each other.
        UserDataStore.getInstance().putBoolean(KEY_IS_REGISTER, flag);
    }

    /**
     * 获取注册状态值
     * @return 注册状态
     */
    public static boolean isRegistered() {
        return UserDataStore.getInstance().getBoolean(KEY_IS_REGISTER);
    }


    /**
     * 设置短信验证登录状态
     * @param data 短信验证登录状态
     */
    public static void setSmsLogin(Boolean data) {
        UserDataStore.getInstance().putBoolean(SMS_LOGIN, data);
    }

    /**
     * 获取短信验证登录状态值
     * @return 短信验证登录状态
     */
    public static boolean isSmsLogin() {
        return UserDataStore.getInstance().getBoolean(SMS_LOGIN);
    }


    /**
     * 设置注册状态值
     * @param flag 注册状态
     */
    public static void setHasRegistered(boolean flag) {
        UserDataStore.getInstance().putBoolean(KEY_HAS_REGISTER, flag);
    }

    /**
     * 获取注册状态值
     * @return 注册状态
     */
    public static boolean hasRegistered() {
        return UserDataStore.getInstance().getBoolean(KEY_HAS_REGISTER);
    }

    /**
     * Stores the raw JSON string as given; unlike setInfoLabel, no serialization happens here.
     */
    public static void setStudyCircleEdit(String json) {
        UserDataStore.getInstance().putString(STUDY_CIRCLE_EDIT,json);
    }

    public static String getStudyCircleEdit() {
        return UserDataStore.getInstance().getString(STUDY_CIRCLE_EDIT);
    }

    /**
     * The label is kept as fastjson text, so getInfoLabel returns a newly parsed instance, not the
     * object passed here.
     */
    public static void setInfoLabel(InfoLabel infoLabel) {
        String json = JSON.toJSONString(infoLabel);
        UserDataStore.getInstance().putString(KEY_INFO_LABEL,json);
    }

    public static InfoLabel getInfoLabel() {
        return JSON.parseObject(UserDataStore.getInstance().getString(KEY_INFO_LABEL), InfoLabel.class);
    }



    /**
     * Filters are kept per class code: with classcode "7" the key is "key_getbody7".
     */
    public static void setBody(FamousService.SearchFilter body,String classcode){
        String json = JSON.toJSONString(body);
        ScreenDataStore.getInstance().putString(KEY_GET_BODY+classcode,json);
    }

    /**
     * Reads the entry for the same class code, so codes "7" and "8" never read each other's
     * filter.
     */
    public static FamousService.SearchFilter getBody(String classcode){
        return JSON.parseObject(ScreenDataStore.getInstance().getString(KEY_GET_BODY+classcode), FamousService.SearchFilter.class);
    }

    /**
     * One list per sublabel code, e.g. "key_ListLable3" for code "3"; getLabelList parses the same
     * key back as a list of LablesBean.
     */
    public static void saveLabelList(List<LablesBean> list, String mSublableCode) {
        String json = JSON.toJSONString(list);
        ScreenDataStore.getInstance().putString(KEY_LIST_LABEL+mSublableCode, json);
    }

    public static List<LablesBean> getLabelList(String mSublableCode) {
        return JSON.parseArray(ScreenDataStore.getInstance().getString(KEY_LIST_LABEL+mSublableCode), LablesBean.class);

    }

    public static void setMasterEdit1(String masterEdit1) {
        UserDataStore.getInstance().putString(MASTER_EDIT_1,masterEdit1);
    }

    public static String getMasterEdit1() {
        return UserDataStore.getInstance().getString(MASTER_EDIT_1);
    }

    /**
     * Writes the key that getMasterId2 reads; setMasterId1 keeps its own key.
     */
    public static void setMasterIdPrimary(String masterId1){
        UserDataStore.getInstance().putString(MASTER_ID_2,masterId1);
    }
    /**
     * MASTER_ID_1 is written here and read by getMasterId1.
     */
    public static void setMasterId1(String masterId1) {
        UserDataStore.getInstance().putString(MASTER_ID_1,masterId1);
    }

    public static String getMasterId1() {
        return UserDataStore.getInstance().getString(MASTER_ID_1);
    }

    public static void setMasterName1(String masterName1) {
        UserDataStore.getInstance().putString(MASTER_NAME_1, masterName1);
    }

    public static String getMasterName1() {
        return UserDataStore.getInstance().getString(MASTER_NAME_1);
    }


    /**
     * These images go to ScreenDataStore, while the matching text (setMasterEdit1), id and name go
     * to UserDataStore, so one draft is spread over two stores.
     */
    public static void setMasterImages1(List<LocalMedia> masterImages1) {
        String json = JSON.toJSONString(masterImages1);
        ScreenDataStore.getInstance().putString(MASTER_IMAGE_JSON_1, json);
    }
    public static List<LocalMedia> getMasterImages1() {
        return JSON.parseArray(ScreenDataStore.getInstance().getString(MASTER_IMAGE_JSON_1), LocalMedia.class);
    }


    public static void setMasterEdit2(String masterEdit2) {
        UserDataStore.getInstance().putString(MASTER_EDIT_2,masterEdit2);
    }

    public static String getMasterEdit2() {
        return UserDataStore.getInstance().getString(MASTER_EDIT_2);
    }

    /**
     * Reads MASTER_ID_2, the key that setMasterIdPrimary writes.
     */
    public static String getMasterId2() {
        return UserDataStore.getInstance().getString(MASTER_ID_2);
    }

    public static void setMasterName2(String masterName2) {
        UserDataStore.getInstance().putString(MASTER_NAME_2, masterName2);
    }

    public static String getMasterName2() {
        return UserDataStore.getInstance().getString(MASTER_NAME_2);
    }


    /**
     * Same JSON list storage as the other image setters, under MASTER_IMAGE_JSON_2 in
     * ScreenDataStore.
     */
    public static void setMasterImages2(List<LocalMedia> masterImages2) {
        String json = JSON.toJSONString(masterImages2);;
        ScreenDataStore.getInstance().putString(MASTER_IMAGE_JSON_2, json);
    }

    public static List<LocalMedia> getMasterImages2() {
        return JSON.parseArray(ScreenDataStore.getInstance().getString(MASTER_IMAGE_JSON_2), LocalMedia.class);
    }

    public static void setClubMasterEdit2(String clubMasterEdit2) {
        UserDataStore.getInstance().putString(CLUB_MASTER_EDIT_2,clubMasterEdit2);
    }

    public static String getClubMasterEdit2() {
        return UserDataStore.getInstance().getString(CLUB_MASTER_EDIT_2);
    }

    /**
     * Club draft images are stored the same way, in ScreenDataStore, while the club draft text
     * uses UserDataStore.
     */
    public static void setClubMasterImages2(List<LocalMedia> clubMasterImages2) {
        String json = JSON.toJSONString(clubMasterImages2);;
        ScreenDataStore.getInstance().putString(CLUB_MASTER_IMAGE_JSON_2, json);
    }

    public static List<LocalMedia> getClubMasterImages2() {
        return JSON.parseArray(ScreenDataStore.getInstance().getString(CLUB_MASTER_IMAGE_JSON_2), LocalMedia.class);
    }

    public static void setStaMasterEdit2(String staMasterEdit2) {
        UserDataStore.getInstance().putString(STA_MASTER_EDIT_2,staMasterEdit2);
    }

    public static String getStaMasterEdit2() {
        return UserDataStore.getInstance().getString(STA_MASTER_EDIT_2);
    }

    /**
     * Second-slot images for the STA draft, stored as a JSON list in ScreenDataStore next to the
     * first slot's list.
     */
    public static void setStaMasterImages2(List<LocalMedia> staMasterImages2) {
        String json = JSON.toJSONString(staMasterImages2);;
        ScreenDataStore.getInstance().putString(STA_MASTER_IMAGE_JSON_2, json);
    }

    public static List<LocalMedia> getStaMasterImages2() {
        return JSON.parseArray(ScreenDataStore.getInstance().getString(STA_MASTER_IMAGE_JSON_2), LocalMedia.class);
    }

    public static void setStaMasterImages1(List<LocalMedia> staMasterImages1) {
        String json = JSON.toJSONString(staMasterImages1);;
        ScreenDataStore.getInstance().putString(STA_MASTER_IMAGE_JSON_1, json);
    }

    public static List<LocalMedia> getStaMasterImages1() {
        return JSON.parseArray(ScreenDataStore.getInstance().getString(STA_MASTER_IMAGE_JSON_1), LocalMedia.class);
    }

    /**
     * Stores the whole TopicDetail as JSON in ScreenDataStore; getStaMasterBean parses a fresh
     * copy back.
     */
    public static void setStaMasterBean(TopicDetail bean) {
        String json = JSON.toJSONString(bean);;
        ScreenDataStore.getInstance().putString(STA_MASTER_BEAN_1, json);
    }

    public static TopicDetail getStaMasterBean() {
        return JSON.parseObject(ScreenDataStore.getInstance().getString(STA_MASTER_BEAN_1), TopicDetail.class);
    }

    /**
     * The short and detail texts have single keys, with no 1/2 slots like the other master drafts.
     */
    public static void setContentShort(String contentShort) {
        UserDataStore.getInstance().putString(MASTER_EDIT_CONTENT_SHORT, contentShort);
    }

    public static String getContentShort() {
        return UserDataStore.getInstance().getString(MASTER_EDIT_CONTENT_SHORT);
    }

    public static void setContentDetail(String contentDetail) {
        UserDataStore.getInstance().putString(MASTER_EDIT_CONTENT_DETAIL, contentDetail);
    }

    public static String getContentDetail() {
        return UserDataStore.getInstance().getString(MASTER_EDIT_CONTENT_DETAIL);
    }

    /**
     * 获取登录状态
     */
    public static boolean isAccountLoggedIn() {
        // Reads the same ACCOUNT_IS_LOGIN flag as isLoggedIn; the two are interchangeable.
        return UserDataStore.getInstance().getBoolean(ACCOUNT_IS_LOGIN);
    }
    /**
     * 设置登录状态
     */
    public static void setLoggedIn(Boolean isLoggedIn) {
        // setLoggedIn and setLoggedInValue both write ACCOUNT_IS_LOGIN, so either one changes what
        // isAccountLoggedIn and isLoggedIn return.
        UserDataStore.getInstance().putBoolean(ACCOUNT_IS_LOGIN,isLoggedIn);
    }

    public static boolean isLoggedIn() {
        return UserDataStore.getInstance().getBoolean(ACCOUNT_IS_LOGIN);
    }

    public static void setLoggedInValue(Boolean isLoggedIn) {
        UserDataStore.getInstance().putBoolean(ACCOUNT_IS_LOGIN, isLoggedIn);
    }


    /**
     * 设置NEWS_SUB
     */
    //根据classcode记录SUB CODE
    public static void setNewsSub(long classcode, String code) {
        // The key is the prefix followed by the number as text: classcode 5 gives "news_sub5", so
        // each class code keeps its own sub code.
        UserDataStore.getInstance().putString(NEWS_SUB+classcode,code);
    }
    //根据classcode获取SUB CODE；
    public static String getNewsSub(long classcode) {
        return UserDataStore.getInstance().getString(NEWS_SUB+classcode);
    }

    /**
     * 设置用户类型
     *
     * @param kind 用户类型
     */
    public static void setUserKind(int kind) {
        UserDataStore.getInstance().putInt(USER_INFO_USER_KIND, kind);
    }

    /**
     * 获取用户类型，默认为19
     * @return kind
     */
    public static int getUserKind() {
        return UserDataStore.getInstance().getInt(USER_INFO_USER_KIND, 19);
    }

    //以key与classKey拼接后的键存取整数，默认为0
    public static void setIntForKey( long key,String classKey,int value){
        // long + String concatenates, so key 12 with classKey "abc" is stored under "12abc", with
        // no fixed prefix in front.
        UserDataStore.getInstance().putInt(key+classKey,value);
    }
    public static int getIntForKey(long key,String classKey){
        return UserDataStore.getInstance().getInt(key+classKey,0);
    }

    /**
     * 设置设备Token
     * @param token 设备Token
     */
    public static void setAccountDeviceToken(String token) {
        // Empty device tokens are skipped, so a previously saved token stays readable through
        // getAccountDeviceToken.
        if(TextUtils.isEmpty(token)) {
            return;
        }
        UserDataStore.getInstance().putSecureString(ACCOUNT_DEVICE_TOKEN, token);
    }

    /**
     * 获取设备Token
     */
    public static String getAccountDeviceToken() {
        return UserDataStore.getInstance().getSecureString(ACCOUNT_DEVICE_TOKEN);
    }

}
