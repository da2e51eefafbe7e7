/*
 * Shared helpers that set up a signed-in user and reach the Q&A screens the way the app does, by
 * taps from the home page rather than by building screens directly. Screen lookups poll with
 * waitFor until views exist, laying lists out by hand where Robolectric would not. collectTexts is
 * the one view walk behind both text search and the failure message listing every shown text.
 * launch and follow turn a screen's start call into the built screen, so the intent extras are the
 * app's own.
 */
package cn.elrotia.vocation.masterMatrix;

import android.app.Activity;
import android.view.View;

import org.robolectric.Robolectric;

import cn.elrotia.vocation.TestSupport;
import cn.elrotia.vocation.common.MyApplication;
import cn.elrotia.vocation.user.UserCache;
import cn.elrotia.vocation.user.bean.UserInfo;
import cn.elrotia.vocation.user.image.UserViewHelper;

/** Drives the Q&amp;A, message and world-topic screens in tests. */
public final class QaTestSupport extends TestSupport {
    private QaTestSupport() {
    }

    /** A signed-in student with this id, as the app keeps it after login. */
    public static void signedIn(String uid) {
        // The cached id, a token derived from it and the logged-in flag are what screens read as
        // the session; signedIn("7") stores token "tok-7".
        UserCache.setAccountId(uid);
        UserCache.setAccountToken("tok-" + uid);
        UserCache.setLoggedIn(true);
        // A user object with this uid and a fixed name becomes the current user for screens that
        // show or compare the signed-in user.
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
    /** The industry Q&amp;A home as the program opens it: the Q&amp;A entry of the home page. */
    public static MasterMatrixListActivity qaHome() {
        // Goes through the home page's Q&A entry, so the home is opened with the same extras as in
        // the app.
        return fromHome(cn.elrotia.vocation.R.id.home_master, MasterMatrixListActivity.class);
    }

    /** Taps the row of the Q&amp;A home's latest list that shows this text and follows the question page it opens. */
    public static ForumDetailsActivity openQuestion(MasterMatrixListActivity home, String text) {
        // A one-element array lets the lambda hand back the list it finds, since a captured local
        // cannot be assigned.
        androidx.recyclerview.widget.RecyclerView[] list = new androidx.recyclerview.widget.RecyclerView[1];
        waitFor(() -> {
            for (androidx.fragment.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
                // Fragments without a view yet are skipped; polling continues until the latest
                // list fragment has one.
                if (f instanceof MasterMatrixListFragment && f.getView() != null) {
                    list[0] = f.getView().findViewById(cn.elrotia.vocation.R.id.classroom_child_rv);
                }
            }
            return list[0] != null;
        });
        click(rowShowing(list[0], text));
        return follow(home, ForumDetailsActivity.class);
    }

    /**
     * A special topic's page as the program opens it: the Q&amp;A home, its special-topics entry, the topic's card.
     * The topic lists these questions (JSON records); its role answer (topic/teacher/ID) is the test's.
     */
    public static QuestionAnsweringDetailActivity specialTopic(standin.api.ApiServer api, String topicId, String questions) {
        // All four topic answers are registered before the home opens, so every request made while
        // the topic screens open has its answer.
        api.answer("career/v1/special/topic", "{\"status\":200,\"result\":{\"records\":["
                + "{\"id\":\"" + topicId + "\",\"name\":\"Exam season\",\"coverImage\":\"\"}]}}");
        api.answer("career/v1/special/topic/" + topicId + "/details",
                "{\"status\":200,\"result\":{\"id\":\"" + topicId + "\",\"name\":\"Exam season\",\"announcementShort\":\"Answered daily\"}}");
        api.answer("career/v1/special/topic/" + topicId + "/teacher", "{\"status\":200,\"result\":[]}");
        api.answer("career/v1/app/special/question/" + topicId + "/comment",
                "{\"status\":200,\"result\":{\"records\":[" + questions + "]}}");
        MasterMatrixListActivity home = qaHome();
        click(home.findViewById(cn.elrotia.vocation.R.id.more_2));
        QuestionAnsweringListActivity list = follow(home, QuestionAnsweringListActivity.class);
        androidx.recyclerview.widget.RecyclerView topics = list.findViewById(cn.elrotia.vocation.R.id.classroom_child_rv);
        View[] card = new View[1];
        waitFor(() -> {
            // Each poll measures and lays the list out at 1080 by 1920 pixels, so rows for data
            // that arrived since the last poll get view holders.
            topics.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            topics.layout(0, 0, 1080, 1920);
            androidx.recyclerview.widget.RecyclerView.ViewHolder first = topics.findViewHolderForAdapterPosition(0);
            // A missing holder or cover view yields null, which keeps the poll going.
            card[0] = first == null ? null : first.itemView.findViewById(cn.elrotia.vocation.R.id.top_image_view);
            return card[0] != null;
        });
        click(card[0]);
        return follow(list, QuestionAnsweringDetailActivity.class);
    }

    /** The row at this adapter position as the screen itself laid the list out (waits until it is there). */
    public static View laidOutRow(androidx.recyclerview.widget.RecyclerView list, int position) {
        // Unlike rowShowing, this does not lay the list out itself; it waits for the screen's own
        // layout to produce the holder.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Waits until a row of the list shows this text (laying the list out) and returns that row. */
    public static View rowShowing(androidx.recyclerview.widget.RecyclerView list, String text) {
        // Each poll re-lays the list at a fixed size and returns the first child row holding a
        // TextView containing the text.
        View[] row = new View[1];
        waitFor(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            for (int i = 0; i < list.getChildCount(); i++) {
                // A fresh StringBuilder is passed because only the match matters here, not the
                // collected texts.
                if (collectTexts(list.getChildAt(i), new StringBuilder(), text)) {
                    row[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return row[0];
    }

    /** Waits until a TextView of the screen shows this text; on failure the message lists the texts shown. */
    public static void waitForText(Activity activity, String text) {
        try {
            // The first pass only looks for the text; texts are collected only after a failure.
            waitFor(() -> collectTexts(activity.getWindow().getDecorView(), new StringBuilder(), text));
        } catch (AssertionError e) {
            StringBuilder texts = new StringBuilder();
            collectTexts(activity.getWindow().getDecorView(), texts, null);
            throw new AssertionError("\"" + text + "\" not shown; texts:" + texts);
        }
    }

    /**
     * Walks the tree depth-first; it returns true as soon as a TextView contains wanted, otherwise
     * appends each non-empty text as " [text]"; with wanted null it never returns true and so
     * collects all, giving for example " [Finance] [Law]".
     */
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

    /**
     * Matches a screen's static start method that takes the calling Activity, so method references
     * such as MasterMatrixCreateActivity::start fit.
     */
    public interface Starter {
        void start(Activity from);
    }

    /**
     * Calls the screen's own start method from a plain host screen (where the app calls it from the
     * screen before) and builds the started screen from the intent it sent.
     */
    public static <T extends Activity> T launch(Starter starter, Class<T> type) {
        // A plain Activity is built and set up as the caller; Robolectric records the intent the
        // starter sends from it, and follow builds the screen from that intent.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        starter.start(host);
        return follow(host, type);
    }
}
