/*
 * Sends analytics events to the ZhugeSDK client through one lazily created shared instance. Most
 * helpers build an org.json JSONObject of properties such as id, name, type, uid, price or
 * position. They then pass it either to trackEventWithData, which uses the SDK's endTrack and
 * needs no Context, or to trackPageWithData, which uses track with a Context. Switch-based helpers
 * turn message types, view ids and share types into EventNames constants, and trackUserInfo
 * registers the logged-in user's profile with the SDK. Every public method catches Exception and
 * only prints the stack trace, so a failed analytics call never reaches the caller.
 */
package cn.elrotia.vocation.analytics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import cn.elrotia.common.util.KeyboardUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.user.UserCache;
import cn.elrotia.vocation.user.bean.UserInfo;
import cn.elrotia.vocation.user.image.UserViewHelper;

import com.alibaba.fastjson.JSON;
import com.zhuge.analysis.stat.ZhugeSDK;

import org.json.JSONObject;

import static cn.elrotia.vocation.analytics.EventNames.*;

/**
 * 统计工具类
 */

public class AnalyticsTracker {

    /**
     * Holder idiom: the JVM initializes this nested class only on the first getInstance call, and
     * class initialization runs once even when threads race.
     */
    private static class SingletonHolder {
        private static final AnalyticsTracker INSTANCE = new AnalyticsTracker();
    }

    /**
     * Every caller gets the same tracker, which holds no fields of its own.
     */
    public static AnalyticsTracker getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 设置事件名称
     *
     * @param name 事件名称 {@link EventNames }
     */
    public void trackEvent(String name) {
        // Records the event with no properties by passing null data on to trackEventWithData.
        try {
            trackEventWithData(name, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param name 设置事件名称 {@link EventNames }
     * @param data 设置事件配置数据
     */
    public void trackEventWithData(String name, JSONObject data) {
        try {
            // Uses the SDK's endTrack rather than track, the same call the endTrack method below
            // makes, so no Context is needed.
            ZhugeSDK.getInstance().endTrack(name, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通过id统计事件
     *
     * @param pageName
     * @param id
     */
    public void trackEventWithId(String pageName, String id) {
        try {
            // With Android's org.json, putting a null value removes the key, so a null id sends
            // the event with an empty property object.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", id);
            trackEventWithData(pageName, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 统计消息中心点击事件
     *
     * @param messageType
     * @param id
     */
    public void trackMessageTab(int messageType, int id) {
        // The position property is stored as an int, and the event name depends only on
        // messageType.
        try {
            String messagePv;
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("position", id);
            // Message type to event: -1 super, 0 knowledge, 1 matrix, 2 ocean, 3 dream, 4
            // headlines; any other value, for example 5 or -2, falls to the "my message" event.
            // trackMessageTabNoContext repeats this table, so the two must be changed together.
            switch (messageType) {
                case -1:
                    messagePv = EVENT_2_102_SUPER_MESSAGE;
                    break;
                case 0:
                    messagePv = EVENT_2_102_KNOWLEDGE_MESSAGE;
                    break;
                case 1:
                    messagePv = EVENT_2_102_MATRIX_MESSAGE;
                    break;
                case 2:
                    messagePv = EVENT_2_102_OCEAN_MESSAGE;
                    break;
                case 3:
                    messagePv = EVENT_2_102_DREAM_MESSAGE;
                    break;
                case 4:
                    messagePv = EVENT_2_102_HEADLINES_MESSAGE;
                    break;
                default:
                    messagePv = EVENT_2_102_MY_MESSAGE;
                    break;
            }
            // Goes through the event path (endTrack) rather than the page path, since no Context
            // is available here.
            trackEventWithData(messagePv, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 统计用户信息
     *
     * @param pageName 上下文
     */
    public void trackUserInfo(Context pageName) {
        try {
            // Reads the current user and account before checking the Context, so a null Context
            // still costs both lookups.
            UserInfo data = UserViewHelper.getInstance().getCurrentUser();
            String uid = UserCache.getAccountAccount();
            // The SDK call is skipped when there is no Context, no account string or no current
            // user; an empty uid counts as logged out.
            if (pageName == null ||
                    TextUtils.isEmpty(uid) ||
                    data == null) {
                return;
            }
            // Sets deviceNumber and channel on the object returned by getCurrentUser before it is
            // serialized, so both appear in the identify properties. The channel string is the
            // same literal that StoreChannel compares against.
            data.deviceNumber = KeyboardUtils.getDeviceId(pageName);
            data.channel = "tengxunStore";
            // Converts between libraries: fastjson turns the bean into a JSON string, and org.json
            // parses it back because the SDK takes an org.json JSONObject. A parse failure is
            // caught below.
            JSONObject jsonObject = new JSONObject(JSON.toJSONString(data));
            // Links the uid taken from getAccountAccount with the profile properties. The page
            // helpers below send getAccountId as uid instead.
            ZhugeSDK.getInstance().identify(pageName, uid, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通过id进行页面统计
     *
     * @param pageName
     * @param id
     */
    public void trackPageWithId(Context context, String pageName, String id) {
        // Same id property as trackEventWithId, but recorded through the page path with a Context.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", id);
            trackPageWithData(context, pageName, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通过id和名称进行统计
     *
     * @param pageName
     * @param id
     * @param name
     */
    public void trackPageWithIdAndName(Context context, String pageName, String id, String name) {
        // A null id or name is dropped from the properties rather than sent as JSON null.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", id);
            jsonObject.put("name", name);
            trackPageWithData(context, pageName, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通过id和type进行页面统计
     *
     * @param pageName
     * @param id
     * @param type
     */
    public void trackPageWithIdAndType(Context context, String pageName, String id, int type) {
        // type is stored as a JSON number, not a string.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", id);
            jsonObject.put("type", type);
            trackPageWithData(context, pageName, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通过登录状态统计页面
     *
     * @param pageName
     * @param loginState
     */
    public void trackPageWithLoginState(Context context, String pageName, int loginState) {
        try {
            JSONObject jsonObject = new JSONObject();
            // The login state is sent under "isLogin" exactly as the int that was passed in; no
            // mapping to a boolean is done.
            jsonObject.put("isLogin", loginState);
            trackPageWithData(context, pageName, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 统计类型和UID
     *
     * @param pageName
     * @param type
     */
    public void trackPageWithTypeAndUid(Context context, String pageName, int type) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", type);
            // uid comes from UserCache.getAccountId, not the account string that trackUserInfo
            // identifies with.
            jsonObject.put("uid", UserCache.getAccountId());
            trackPageWithData(context, pageName, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 统计点击首页
     *
     * @param context
     * @param viewId
     */
    @SuppressLint("NonConstantResourceId")
    public void trackHomeClick(Context context, int viewId) {
        // Only the click helpers return early on a null Context; the other page helpers pass it to
        // the SDK inside their try block.
        if (context == null) {
            return;
        }
        // R.id values are not compile-time constants in library modules, hence the lint
        // suppression. The ids and events are paired only by this table, for example home_master
        // maps to HOME_MATRIX and home_super_training to HOME_COURSE. An id that is not listed
        // records nothing.
        switch (viewId) {
            case R.id.home_world_headlines:
                trackPageView(context, HOME_WORLD_NEWS);
                break;
            case R.id.world_headlines_more:
                trackPageView(context, HOME_WORLD_NEWS_MORE);
                break;
            case R.id.recommend_info_more:
                trackPageView(context, HOME_KNOWLEDGE_MORE);
                break;
            case R.id.home_top_description:
                trackPageView(context, HOME_FUNCTION);
                break;
            case R.id.home_study_circle:
                trackPageView(context, HOME_STAR);
                break;
            case R.id.home_sea_starts_more:
                trackPageView(context, HOME_STAR_MORE);
                break;
            case R.id.home_energy:
                trackPageView(context, HOME_ENERGY);
                break;
            case R.id.energy_more:
                trackPageView(context, HOME_ENERGY_MORE);
                break;
            case R.id.home_super_training:
                trackPageView(context, HOME_COURSE);
                break;
            case R.id.course_more:
                trackPageView(context, HOME_COURSE_MORE);
                break;
            case R.id.home_knowledge_essence:
                trackPageView(context, HOME_KNOWLEDGE);
                break;
            case R.id.home_training_more:
            // Both the "more" button and the body of the training section are counted as
            // HOME_MATRIX_MORE.
            case R.id.home_training_body:
                trackPageView(context, HOME_MATRIX_MORE);
                break;
            case R.id.home_master:
                trackPageView(context, HOME_MATRIX);
                break;
            case R.id.home_club:
                trackPageView(context, HOME_GROUP);
                break;
            case R.id.home_club_body:
                trackPageView(context, HOME_GROUP_MORE);
                break;
            case R.id.home_dream:
                trackPageView(context, HOME_DREAM);
                break;
            case R.id.dream_more:
                trackPageView(context, HOME_DREAM_MORE);
                break;
            case R.id.home_school_campus:
                trackPageView(context, HOME_DREAM_SCHOOL);
                break;
            case R.id.home_company_info:
                trackPageView(context, HOME_DREAM_ENTERPRISE);
                break;
            default:
                break;
        }
    }


    /**
     * 点击个人中心出发的统计事件
     *
     * @param context
     * @param viewId
     */
    @SuppressLint("NonConstantResourceId")
    public void trackPersonalClick(Context context, int viewId) {
        if (context == null) {
            return;
        }
        // The pairing follows this table rather than the names: evaluation maps to PER_ENERGY,
        // exe_system to PER_COLLECT and download to PER_LOCAL_COURSE. Other ids send nothing.
        switch (viewId) {
            case R.id.order:
                trackPageView(context, PER_ORDER);
                break;
            case R.id.course:
                trackPageView(context, PER_COURSE);
                break;
            case R.id.coupon:
                trackPageView(context, PER_COUPON);
                break;
            case R.id.evaluation:
                trackPageView(context, PER_ENERGY);
                break;
            case R.id.job_collection:
                trackPageView(context, PER_POSITION);
                break;
            case R.id.exe_system:
                trackPageView(context, PER_COLLECT);
                break;
            case R.id.message_center:
                trackPageView(context, PER_MESSAGE);
                break;
            case R.id.head_layout:
                trackPageView(context, PER_INFO);
                break;
            case R.id.download:
                trackPageView(context, PER_LOCAL_COURSE);
                break;
            case R.id.setting:
                trackPageView(context, PER_SETTING);
                break;
            default:
                break;
        }
    }

    /**
     * 统计订单数额
     *
     * @param pageName
     * @param price
     */
    public void trackPagePurchase(Context context, String pageName, String price) {
        try {
            JSONObject jsonObject = new JSONObject();
            // The price is stored as the string it was given, so "9.90" goes out as text and not
            // as a number.
            jsonObject.put("price", price);
            jsonObject.put("uid", UserCache.getAccountId());
            trackPageWithData(context, pageName, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 记录分享数据
     *
     * @param context
     * @param shareId
     * @param shareType
     * @param type
     * @param fromName
     */
    public void trackShare(Context context, String shareId, int shareType, int type, String fromName) {
        try {
            // An empty name marks "no mapping found" and is checked after the switch.
            String trackName = "";
            JSONObject jsonObject = new JSONObject();
            // id and from are added only when non-empty, while type is always present, even as 0.
            if (!TextUtils.isEmpty(shareId)) {
                jsonObject.put("id", shareId);
            }
            jsonObject.put("type", type);
            if (!TextUtils.isEmpty(fromName)) {
                jsonObject.put("from", fromName);
            }

            // 分享类型对应的统计事件
            switch (shareType) {
                // Share type to event: 1 course, 2 chapter, 3 news list, 4 enterprise, 5
                // knowledge, 6 school, 7 matrix message, 8 home news card, 10 my ability. No value
                // 9 is listed.
                case 1:
                    trackName = EVENT_2_101_SUPER_COURSE_SHARE;
                    break;
                case 2:
                    trackName = EVENT_2_101_SUPER_CHAPTER_SHARE;
                    break;
                case 3:
                    trackName = EVENT_2_101_NEWS_LIST_SHARE;
                    break;
                case 4:
                    trackName = EVENT_2_101_DREAM_ENTERPRISE_SHARE;
                    break;
                case 5:
                    trackName = EVENT_2_101_KNOWLEDGE_SHARE;
                    break;
                case 6:
                    trackName = EVENT_2_101_DREAM_SCHOOL_SHARE;
                    break;
                case 7:
                    trackName = EVENT_2_102_MATRIX_MESSAGE_SHARE;
                    break;
                case 8:
                    trackName = HOME_WORLD_NEWS_CARD_SHARE;
                    break;
                case 10:
                    trackName = EVENT_3_101_MYABILITY_SHARE;
                    break;
                default:
                    break;
            }
            // Unmapped share types, such as 0, 9 or 11, return here without recording anything.
            if (TextUtils.isEmpty(trackName)) {
                return;
            }
            // Share events go through the page path, so the Context is passed to the SDK.
            trackPageWithData(context, trackName, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 统计事件 无上下文
     *
     * @param name
     */
    public void trackEventNoContext(String name) {
        try {
            // Calls startTrack, so nothing is recorded as finished here; the same name has to
            // reach endTrack later.
            ZhugeSDK.getInstance().startTrack(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends the duration event that trackEventNoContext started under the same name.
     *
     * @param name
     */
    public void endTrack(String name) {
        try {
            // Sends an empty JSONObject rather than null as the properties.
            ZhugeSDK.getInstance().endTrack(name, new JSONObject());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 统计消息中心点击事件 无上下文
     *
     * @param messageType
     */
    public void trackMessageTabNoContext(int messageType) {
        // Uses the same type-to-event table as trackMessageTab but sends no position, and it
        // starts a timed event instead of recording one.
        try {
            String messagePv;
            switch (messageType) {
                case -1:
                    messagePv = EVENT_2_102_SUPER_MESSAGE;
                    break;
                case 0:
                    messagePv = EVENT_2_102_KNOWLEDGE_MESSAGE;
                    break;
                case 1:
                    messagePv = EVENT_2_102_MATRIX_MESSAGE;
                    break;
                case 2:
                    messagePv = EVENT_2_102_OCEAN_MESSAGE;
                    break;
                case 3:
                    messagePv = EVENT_2_102_DREAM_MESSAGE;
                    break;
                case 4:
                    messagePv = EVENT_2_102_HEADLINES_MESSAGE;
                    break;
                default:
                    messagePv = EVENT_2_102_MY_MESSAGE;
                    break;
            }
            // The chosen message event stays open until endTrack is called with the same event
            // constant.
            trackEventNoContext(messagePv);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 通过事件名称进行页面统计
     *
     * @param pageName
     */
    public void trackPageView(Context context, String pageName) {
        try {
            // Records the page event with its name only and no properties.
            ZhugeSDK.getInstance().track(context, pageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param pageName 设置事件名称 {@link EventNames }
     * @param data     设置事件配置数据
     */
    public void trackPageWithData(Context context, String pageName, JSONObject data) {
        try {
            // Null data falls back to trackPageView, so the SDK's track is never handed null
            // properties.
            if (data != null) {
                ZhugeSDK.getInstance().track(context, pageName, data);
            } else {
                trackPageView(context, pageName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
