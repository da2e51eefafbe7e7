package cn.elrotia.vocation.supercourse;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.elrotia.updater.util.UpdatePrefs;
import cn.elrotia.vocation.MainActivity;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.StartTestSupport;
import cn.elrotia.vocation.account.AppSettings;
import cn.elrotia.common.auth.TokenStore;
import cn.elrotia.vocation.common.MyApplication;
import cn.elrotia.vocation.user.UserCache;
import cn.elrotia.vocation.user.bean.UserInfo;
import cn.elrotia.vocation.user.image.UserViewHelper;
import standin.api.ApiServer;

/** Drives the practice screens in tests: a signed-in student, the Practice tab, the stand-in's answers. */
public final class PracticeTestSupport {

    private PracticeTestSupport() {
    }

    /** A fresh install past the privacy consent and the first-use guide, with a student signed in. */
    public static void signedIn(ApiServer api) {
        Context context = RuntimeEnvironment.getApplication();
        StartTestSupport.freshInstall();
        UpdatePrefs.setPrivacyFirstLaunch(context, false);
        UpdatePrefs.setPrivacyAgreed(context, true);
        AppSettings.setAppGuid(8);
        signIn("13800138000", "u-7");
    }

    /**
     * Leaves the student signed in the way the app's login ends (UserRepository.initStudent): account id and token
     * stored, the logged-in flag set, the student's profile cached. Logging in itself is part A's job and its tests'.
     */
    private static void signIn(String phone, String uid) {
        UserInfo user = new UserInfo();
        user.uid = uid;
        user.name = "Lin";
        user.loginName = phone;
        UserCache.setAccountId(uid);
        UserCache.setAccountToken("tok-" + uid);
        TokenStore.setToken("tok-" + uid);
        UserCache.setLoggedInValue(true);
        UserViewHelper.getInstance().setCurrentUser(user);
        StartTestSupport.waitFor(() -> MyApplication.getApp().isLogined());
    }

    /** The envelope the API wraps every answer in. */
    public static String ok(String result) {
        return "{\"status\":200,\"result\":" + result + "}";
    }

    /** The progress of a joined project whose current step has the given action type. */
    public static String progress(int actionType, boolean locked) {
        return "{\"projectId\":\"p-1\",\"projectName\":\"Sales sprint\",\"activityId\":\"a-1\",\"activityName\":\"Week 1\","
                + "\"taskId\":\"t-1\",\"taskName\":\"Cold calls\",\"procedurePercentage\":\"40\",\"teamNumber\":3,"
                + "\"integral\":\"12\",\"completeClass\":\"2\",\"totalCountClass\":\"5\",\"teamResult\":\"4\","
                + "\"studyImage\":\"http://127.0.0.1/path.png\",\"procedureExcuteData\":{\"id\":\"s-9\",\"name\":\"Pick a subject\","
                + "\"target\":\"Choose what to practise\",\"actionType\":" + actionType + ",\"isLock\":" + locked
                + ",\"courseId\":\"c-5\",\"chapterId\":\"ch-1\",\"content\":\"v-1\",\"integral\":\"3\"}}";
    }

    /** Answers the calls of the Practice tab for a student who has joined project p-1. */
    public static void answerPracticeTab(ApiServer api, String progress) {
        api.answer("course/app/practice/project/isShowPage", ok("{\"isShowPage\":false}"));
        api.answer("course/v1/practice/team/subtract", ok("{\"subtract\":false}"));
        api.answer("course/app/practice/mySpeed", ok(progress));
        api.answer("course/v2/practice/recommend", ok("[]"));
    }

    /** Opens the main screen and selects its Practice tab, as the student does. */
    public static MainActivity openPracticeTab() {
        Context context = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(context, MainActivity.class)).setup().get();
        TabLayout tabs = main.findViewById(R.id.main_tab_layout);
        tabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pages = main.findViewById(R.id.main_view_pager);
        StartTestSupport.waitFor(() -> pages.getCurrentItem() == 1);
        return main;
    }

    /** The row of the list showing this text (in any of its text views). */
    public static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (holds(child, text)) {
                return child;
            }
        }
        return null;
    }

    private static boolean holds(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (holds(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
