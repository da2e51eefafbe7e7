package cn.elrotia.vocation.supercourse;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.elrotia.updater.util.UpdatePrefs;
import cn.elrotia.vocation.MainActivity;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.StartTestSupport;
import cn.elrotia.vocation.account.AppSettings;
import cn.elrotia.vocation.account.LoginSelectActivity;
import cn.elrotia.vocation.account.PhoneInputActivity;
import cn.elrotia.vocation.account.SMSInputActivity;
import cn.elrotia.vocation.common.MyApplication;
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
        logInBySms(api, "13800138000", "u-7");
    }

    /** Logs in as a student does: login chooser, phone number, SMS code. */
    private static void logInBySms(ApiServer api, String phone, String uid) {
        api.answer("auth/v1/account/state", ok("\"1\""));
        api.answer("auth/v2/basic/mobile-code", ok("true"));
        api.answer("auth/v1/account/message/token",
                ok("{\"token\":\"tok-" + uid + "\",\"refreshToken\":\"ref-" + uid + "\",\"uid\":\"" + uid + "\"}"));
        api.answer("career/v1/student/info",
                ok("{\"uid\":\"" + uid + "\",\"name\":\"Lin\",\"loginName\":\"" + phone + "\"}"));
        LoginSelectActivity chooser = Robolectric.buildActivity(LoginSelectActivity.class).setup().get();
        StartTestSupport.click(chooser, R.id.login_agreement_check_body);
        StartTestSupport.click(chooser, R.id.login_phone);
        PhoneInputActivity phoneScreen = StartTestSupport.follow(chooser, PhoneInputActivity.class);
        ((EditText) phoneScreen.findViewById(R.id.et_phone)).setText(phone);
        StartTestSupport.click(phoneScreen, R.id.tv_code);
        StartTestSupport.waitFor(() -> shadowOf(phoneScreen).peekNextStartedActivity() != null);
        SMSInputActivity codeScreen = StartTestSupport.follow(phoneScreen, SMSInputActivity.class);
        ((EditText) codeScreen.findViewById(R.id.et_code)).setText("123456");
        StartTestSupport.click(codeScreen, R.id.tv_submit);
        StartTestSupport.waitFor(() -> MyApplication.getApp().isLogined());
        shadowOf(Looper.getMainLooper()).idle();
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
}
