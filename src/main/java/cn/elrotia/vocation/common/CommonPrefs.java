/*
 * Keeps two app-wide string lists as JSON arrays in the inherited default preferences. Purchased
 * course ids are stored under a key made of a prefix plus the current account id. Search history
 * is stored under one shared key. Every write reads the current list, changes it and writes the
 * whole array back.
 */
package cn.elrotia.vocation.common;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import cn.elrotia.vocation.user.UserCache;

import java.util.ArrayList;
import java.util.List;

public class CommonPrefs extends SecureCache {
    public static final String HAS_SHOW_GUIDE = "has_show_guid";

    private static final String BUY_COURSE_KEY_PREFIX = "user_buy_course_id";

    private static final String SEARCH_KEYWORDS_KEY = "search_keywords";

    /**
     * Class initialization of Holder creates the single instance on the first call.
     */
    public static CommonPrefs getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final CommonPrefs INSTANCE = new CommonPrefs();
    }

    /**
     * 当前用户购买的课程id
     */
    public List<String> getBuyCourseIds(){
        // The account id is appended to the prefix, so each account has its own list, and
        // switching accounts reads a different one.
        String idString = getString(BUY_COURSE_KEY_PREFIX + UserCache.getAccountId());
        List<String> list = JSON.parseArray(idString, String.class);
        // A null parse result becomes a fresh mutable empty list, so callers can add to it
        // directly.
        return list == null ? new ArrayList<String>() : list;
    }

    /**
     * 添加当前用户购买的课程id
     */
    public void addBuyCourseId(String courseId){
        if(TextUtils.isEmpty(courseId)){
            return;
        }
        String accountId = UserCache.getAccountId();
        List<String> list = getBuyCourseIds();
        if(list!=null){
            // There is no duplicate check, so adding the same id twice stores it twice.
            list.add(courseId);
        }else{
            list = new ArrayList<>();
            list.add(courseId);
        }
        String idString = JSON.toJSONString(list);
        putString(BUY_COURSE_KEY_PREFIX + accountId,  idString);
    }

    /**
     * 设置当前用户购买的课程id
     */
    public void setBuyCourseIds(List<String> list){
        String accountId = UserCache.getAccountId();
        String idString = JSON.toJSONString(list);
        putString(BUY_COURSE_KEY_PREFIX + accountId,  idString);
    }

    /**
     * 搜索历史，最近的在前
     */
    public List<String> getKeywords(){
        List<String> list = JSON.parseArray(getString(SEARCH_KEYWORDS_KEY), String.class);
        return list == null ? new ArrayList<String>() : list;
    }

    /**
     * 保存搜索关键字：移到历史的最前面
     */
    public void saveKeyword(String keyword){
        if(TextUtils.isEmpty(keyword)){
            return;
        }
        List<String> list = getKeywords();
        // Removes the first equal entry, then inserts the keyword at the front; e.g. [a, b, c]
        // with b saved becomes [b, a, c]. The history has no length cap.
        list.remove(keyword);
        list.add(0, keyword);
        putString(SEARCH_KEYWORDS_KEY, JSON.toJSONString(list));
    }
}
