package cn.elrotia.vocation.masterMatrix;

import android.app.Activity;
import android.view.View;

import org.robolectric.Robolectric;

import cn.elrotia.vocation.TestSupport;
import cn.elrotia.vocation.common.MyApplication;
import cn.elrotia.vocation.user.UserCache;
import cn.elrotia.vocation.user.bean.UserInfo;
import cn.elrotia.vocation.user.image.UserViewHelper;

/** Drives the Q&amp;A, message and world-topic screens in tests (part Q). */
public final class QaTestSupport extends TestSupport {
    private QaTestSupport() {
    }

    /** A signed-in student with this id, as the app keeps it after login. */
    public static void signedIn(String uid) {
        UserCache.setAccountId(uid);
        UserCache.setAccountToken("tok-" + uid);
        UserCache.setLoggedIn(true);
        UserInfo user = new UserInfo();
        user.uid = uid;
        user.name = "Lin";
        UserViewHelper.getInstance().setCurrentUser(user);
        resetTapGuard();
    }

    public static void signedOut() {
        MyApplication.getApp().clear();
        resetTapGuard();
    }
    /** Waits until a TextView of the screen shows this text; on failure the message lists the texts shown. */
    public static void waitForText(Activity activity, String text) {
        try {
            waitFor(() -> collectTexts(activity.getWindow().getDecorView(), new StringBuilder(), text));
        } catch (AssertionError e) {
            StringBuilder texts = new StringBuilder();
            collectTexts(activity.getWindow().getDecorView(), texts, null);
            throw new AssertionError("\"" + text + "\" not shown; texts:" + texts);
        }
    }

    private static boolean collectTexts(View view, StringBuilder out, String wanted) {
        if (view instanceof android.widget.TextView) {
            CharSequence t = ((android.widget.TextView) view).getText();
            if (wanted != null && t.toString().contains(wanted)) {
                return true;
            }
            if (t.length() > 0) {
                out.append(" [").append(t).append(']');
            }
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (collectTexts(group.getChildAt(i), out, wanted)) {
                    return true;
                }
            }
        }
        return false;
    }

    public interface Starter {
        void start(Activity from);
    }

    /**
     * Calls the screen's own start method from a plain host screen (where the app calls it from the
     * screen before) and builds the started screen from the intent it sent.
     */
    public static <T extends Activity> T launch(Starter starter, Class<T> type) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        starter.start(host);
        return follow(host, type);
    }
}
