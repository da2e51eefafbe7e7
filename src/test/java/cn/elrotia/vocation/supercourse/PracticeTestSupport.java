/*
 * Shared helpers for the practice-screen tests. They prepare a freshly installed app with consent
 * given and a student already signed in, without going through the login screens. They also build
 * the JSON the server answers with: the status envelope, a project's progress, and one
 * recommendation module of each type. Finally they open the main screen on its Practice tab and
 * find list rows by the text they show. A test calls signedIn before openPracticeTab and answers
 * the tab's endpoints before the screen loads.
 */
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

    /**
     * Only static helpers; never instantiated.
     */
    private PracticeTestSupport() {
    }

    /** A fresh install past the privacy consent and the first-use guide, with a student signed in. */
    public static void signedIn(ApiServer api) {
        Context context = RuntimeEnvironment.getApplication();
        // Install state is reset before the consent flags are written, so the writes that follow
        // are not wiped out.
        StartTestSupport.freshInstall();
        UpdatePrefs.setPrivacyFirstLaunch(context, false);
        UpdatePrefs.setPrivacyAgreed(context, true);
        // The guide value is passed as it stands, so startup lands past the first-use guide.
        AppSettings.setAppGuid(8);
        // The api argument is not used; signing in only writes local state.
        signIn("13800138000", "u-7");
    }

    /**
     * Leaves the student signed in the way the app's login ends (UserRepository.initStudent): account id and token
     * stored, the logged-in flag set, the student's profile cached. Logging in itself is left to the login screens and their tests.
     */
    private static void signIn(String phone, String uid) {
        UserInfo user = new UserInfo();
        user.uid = uid;
        user.name = "Lin";
        user.loginName = phone;
        // The account id, both token stores and the logged-in flag are all written, so every part
        // of the app that checks any one of them sees a signed-in student.
        UserCache.setAccountId(uid);
        UserCache.setAccountToken("tok-" + uid);
        TokenStore.setToken("tok-" + uid);
        UserCache.setLoggedInValue(true);
        UserViewHelper.getInstance().setCurrentUser(user);
        // Returns only once the application itself reports a login, so a screen opened next never
        // sees the signed-out state.
        StartTestSupport.waitFor(() -> MyApplication.getApp().isLogined());
    }

    /** The envelope the API wraps every answer in. */
    public static String ok(String result) {
        // Example: ok("[]") gives {"status":200,"result":[]}.
        return "{\"status\":200,\"result\":" + result + "}";
    }

    /** The progress of a joined project whose current step has the given action type. */
    public static String progress(int actionType, boolean locked) {
        // Only the current step's actionType and isLock vary; the boolean joins the string as the
        // JSON literal true or false, so progress(2, true) yields "actionType":2,"isLock":true.
        return "{\"projectId\":\"p-1\",\"projectName\":\"Sales sprint\",\"activityId\":\"a-1\",\"activityName\":\"Week 1\","
                + "\"taskId\":\"t-1\",\"taskName\":\"Cold calls\",\"procedurePercentage\":\"40\",\"teamNumber\":3,"
                + "\"integral\":\"12\",\"completeClass\":\"2\",\"totalCountClass\":\"5\",\"teamResult\":\"4\","
                + "\"studyImage\":\"http://127.0.0.1/path.png\",\"procedureExcuteData\":{\"id\":\"s-9\",\"name\":\"Pick a subject\","
                + "\"target\":\"Choose what to practise\",\"actionType\":" + actionType + ",\"isLock\":" + locked
                + ",\"courseId\":\"c-5\",\"chapterId\":\"ch-1\",\"content\":\"v-1\",\"integral\":\"3\"}}";
    }

    /** Answers the calls of the Practice tab for a student who has joined project p-1. */
    public static void answerPracticeTab(ApiServer api, String progress) {
        // Recommendations are answered with an empty list, so a test that wants the modules must
        // answer that endpoint again with modules().
        api.answer("course/app/practice/project/isShowPage", ok("{\"isShowPage\":false}"));
        api.answer("course/v1/practice/team/subtract", ok("{\"subtract\":false}"));
        api.answer("course/app/practice/mySpeed", ok(progress));
        api.answer("course/v2/practice/recommend", ok("[]"));
    }

    /**
     * The recommendations of the Practice tab: one module of every type PracticeDetailAdapter shows (1 templates, kept hidden, 2
     * subject knowledge, 3 news, 4 industries, 5 enterprises, 6 recruitments, 7 industry experience, 8 hot topics,
     * 9 master-matrix questions), two items each.
     */
    public static String modules() {
        // Each module keeps its items under a field of its own, named for its type, and the
        // numeric type decides how it is shown.
        return "["
                + "{\"type\":1,\"name\":\"Templates\",\"templateList\":[{\"id\":\"t-1\",\"name\":\"Plan\"},{\"id\":\"t-2\",\"name\":\"Report\"}]},"
                + "{\"type\":2,\"name\":\"Subject knowledge\",\"knowledge\":["
                + "{\"id\":\"k-1\",\"type\":2,\"title\":\"Know the market\",\"excerpt\":\"Who buys and why\"},"
                + "{\"id\":\"k-2\",\"type\":2,\"title\":\"Know the product\",\"excerpt\":\"What it does\"}]},"
                + "{\"type\":3,\"name\":\"News\",\"news\":["
                + "{\"id\":\"n-1\",\"title\":\"Hiring rises\",\"excerpt\":\"More jobs in sales\"},"
                + "{\"id\":\"n-2\",\"title\":\"New rules\",\"excerpt\":\"What changes for interns\"}]},"
                + "{\"type\":4,\"name\":\"Industries\",\"industry\":["
                + "{\"industryId\":\"i-1\",\"industryName\":\"Retail\"},{\"industryId\":\"i-2\",\"industryName\":\"Finance\"}]},"
                + "{\"type\":5,\"name\":\"Enterprises\",\"enterprise\":["
                + "{\"id\":\"e-1\",\"title\":\"Acme\",\"industryName\":\"Retail\"},"
                + "{\"id\":\"e-2\",\"title\":\"Globex\",\"industryName\":\"Finance\"}]},"
                + "{\"type\":6,\"name\":\"Recruitment\",\"recruitment\":["
                + "{\"id\":\"r-1\",\"title\":\"Sales intern\",\"companyName\":\"Acme\",\"address\":\"Shanghai\",\"industryName\":\"Retail\"},"
                + "{\"id\":\"r-2\",\"title\":\"Analyst\",\"companyName\":\"Globex\",\"address\":\"Beijing\",\"industryName\":\"Finance\"}]},"
                + "{\"type\":7,\"name\":\"Industry experience\",\"industryExperience\":["
                + "{\"id\":\"x-1\",\"title\":\"My first month in retail\"},{\"id\":\"x-2\",\"title\":\"A day at a bank\"}]},"
                + "{\"type\":8,\"name\":\"Hot topics\",\"hotList\":["
                + "{\"id\":\"h-1\",\"topicName\":\"First job\",\"introduction\":\"Share yours\",\"hot\":true},"
                + "{\"id\":\"h-2\",\"topicName\":\"Interviews\",\"introduction\":\"Tips and tales\"}]},"
                + "{\"type\":9,\"name\":\"Master matrix\",\"popularTopics\":["
                + "{\"id\":\"q-1\",\"content\":\"How do I start in sales?\",\"industryName\":\"Retail\",\"approveCount\":2,"
                + "\"comment\":{\"userName\":\"Wu\",\"content\":\"Call ten people a day\"}},"
                + "{\"id\":\"q-2\",\"content\":\"Is finance for me?\",\"industryName\":\"Finance\",\"commentCount\":1}]}"
                + "]";
    }

    /** Opens the main screen and selects its Practice tab, as the student does. */
    public static MainActivity openPracticeTab() {
        Context context = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(context, MainActivity.class)).setup().get();
        TabLayout tabs = main.findViewById(R.id.main_tab_layout);
        // The tab at index 1 is the Practice tab; selecting it is what moves the pager.
        tabs.getTabAt(1).select();
        // Idling lets the tab selection reach the pager before the pager is checked.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pages = main.findViewById(R.id.main_view_pager);
        // The test waits until the pager itself reports page 1, not just the tab bar.
        StartTestSupport.waitFor(() -> pages.getCurrentItem() == 1);
        return main;
    }

    /** The row of the list showing this text (in any of its text views). */
    public static View row(RecyclerView list, String text) {
        // Only the rows currently attached to the list are searched, so a row scrolled out of view
        // is not found. The first matching row wins, and null means no attached row shows the
        // text.
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (holds(child, text)) {
                return child;
            }
        }
        return null;
    }

    /**
     * Searches depth first through nested groups and matches any text view whose text contains the
     * given string. The match is by substring, so "Sales" also finds a row showing "Sales intern".
     */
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
