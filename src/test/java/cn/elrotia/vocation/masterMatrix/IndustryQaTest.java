/*
 * Exercises the industry Q&A screens under Robolectric against a local API server: the Q&A home
 * with its latest-question list and industry strip, an industry page with its expert banner and
 * follow button, a question page with its answers and likers tabs, unliking from the experts tab,
 * two fragment lifecycle cases, and the ask-a-question screen. Each test scripts answers by path,
 * drives the screens through QaTestSupport helpers, then inspects the last request recorded for a
 * path. QUESTION is the one question body shared by the list and detail answers. setUp starts the
 * server and signs in, and tearDown lets pending answers finish.
 */
package cn.elrotia.vocation.masterMatrix;

import static cn.elrotia.vocation.masterMatrix.QaTestSupport.click;
import static cn.elrotia.vocation.masterMatrix.QaTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.elrotia.vocation.LocalApi;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.common.MyApplication;
import cn.elrotia.vocation.user.UserCache;
import standin.api.ApiServer;

/** The industry Q&amp;A home, an industry page, a question page and asking a question. */
@RunWith(RobolectricTestRunner.class)
public class IndustryQaTest {

    /**
     * One question, q-1, tagged with industry i-1 (Finance); it has a single closing brace, which
     * unlikingAQuestionOnTheExpertsTabSendsTheCancel relies on when it appends fields.
     */
    private static final String QUESTION = "{\"id\":\"q-1\",\"content\":\"How do I start in finance?\","
            + "\"industryId\":\"i-1\",\"industryName\":\"Finance\",\"alive\":true,\"createTime\":1700000000000}";

    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = LocalApi.start();
        // Signs in user u-1 before each test.
        QaTestSupport.signedIn("u-1");
    }

    /** Answers still on their way (the industry strip's reload after a follow) are handled here, not in the next test's start. */
    @After
    public void tearDown() {
        LocalApi.settle(api);
    }

    /** The industry page as a question's industry tag opens it (Q&amp;A home, the question, its tag). */
    private MasterMatrixDetailActivity openIndustry() {
        // The list and detail answers both carry QUESTION, so the home row opens a question page
        // whose tag links to industry i-1.
        api.answer("career/app/new/question/list", "{\"status\":200,\"result\":{\"records\":[" + QUESTION + "]}}");
        api.answer("career/app/new/question/detail/q-1", "{\"status\":200,\"result\":" + QUESTION + "}");
        ForumDetailsActivity question = QaTestSupport.openQuestion(QaTestSupport.qaHome(), "How do I start in finance?");
        QaTestSupport.waitForText(question, "How do I start in finance?");
        // The question's industry tag opens the industry page that is returned.
        click(question.findViewById(R.id.detail_tag));
        return QaTestSupport.follow(question, MasterMatrixDetailActivity.class);
    }

    @Test
    public void homeListsTheLatestQuestions() {
        api.answer("career/app/new/question/list", "{\"status\":200,\"result\":{\"records\":[" + QUESTION + "]}}");
        api.answer("career/app/industry/list", "{\"status\":200,\"result\":["
                + "{\"id\":\"i-1\",\"industryName\":\"Finance\",\"isFollow\":true},"
                + "{\"id\":\"i-2\",\"industryName\":\"Law\"}]}");
        MasterMatrixListActivity home = QaTestSupport.qaHome();
        QaTestSupport.waitForRequest(api, "app/new/question/list");
        // The latest tab asks for the question list with expert=false.
        assertEquals("false", api.lastRequest("app/new/question/list").getRequestUrl().queryParameter("expert"));
        // The latest tab's list holds the question the API answered.
        MasterMatrixListFragment latest = null;
        // The loop keeps the last MasterMatrixListFragment it finds, with no break.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof MasterMatrixListFragment) {
                latest = (MasterMatrixListFragment) f;
            }
        }
        // A final copy is needed because the lambda below cannot capture the reassigned local.
        final MasterMatrixListFragment list = latest;
        // Passes only when the list holds exactly one item and that item is the answered question.
        waitFor(() -> list.adapter.getData().size() == 1
                && "How do I start in finance?".equals(list.adapter.getData().get(0).content));
        // The top strip shows the two industries the API answered, each with its cover.
        androidx.recyclerview.widget.RecyclerView strip = home.findViewById(R.id.top_recycler_view);
        // Two industries were answered, so the strip's adapter must reach two items.
        waitFor(() -> strip.getAdapter() != null && strip.getAdapter().getItemCount() == 2);
        QaTestSupport.assertSeen(QaTestSupport.laidOutRow(strip, 0).findViewById(R.id.item));
        // The flag view is checked on the first row, the one answered with isFollow true.
        QaTestSupport.assertSeen(QaTestSupport.laidOutRow(strip, 0).findViewById(R.id.flag_iv));
        QaTestSupport.assertSeen(QaTestSupport.laidOutRow(strip, 1).findViewById(R.id.item));
        QaTestSupport.assertSeen(home.findViewById(R.id.add_img));
        QaTestSupport.assertSeen(home.findViewById(R.id.message_ll));
        // The ask and message entries open their screens.
        click(home.findViewById(R.id.add_img));
        QaTestSupport.follow(home, MasterMatrixCreateActivity.class);
        click(home.findViewById(R.id.message_ll));
        QaTestSupport.follow(home, cn.elrotia.vocation.messageCenter.MessageCenterSettingActivity.class);
    }

    @Test
    public void followingAnIndustrySendsFollowNotCancel() {
        // Industry i-1 is answered as not followed, with two experts; only the first has an
        // achievement.
        api.answer("career/app/industry/detail/i-1", "{\"status\":200,\"result\":"
                + "{\"id\":\"i-1\",\"industryName\":\"Finance\",\"industryIntroduce\":\"Banks and markets\",\"isFollow\":false,"
                + "\"expertList\":[{\"realName\":\"Wang Li\",\"expertTitle\":\"Fund manager\",\"expertAchieve\":\"Ten years in funds\"},"
                + "{\"realName\":\"Zhao Min\",\"expertTitle\":\"Bank analyst\"}]}}");
        api.answer("career/v1/userIndustry/follow", "{\"status\":200,\"result\":true}");
        MasterMatrixDetailActivity page = openIndustry();
        QaTestSupport.waitForRequest(api, "app/industry/detail/i-1");
        // The introduction answered as "Banks and markets" is expected on the page with its spaces
        // removed.
        QaTestSupport.waitForText(page, "Banksandmarkets");
        // The expert banner shows its pages (two experts).
        androidx.viewpager2.widget.ViewPager2 experts =
                ((com.youth.banner.Banner) page.findViewById(R.id.carousel_banner)).getViewPager2();
        QaTestSupport.waitForText(page, "Wang Li");
        QaTestSupport.assertSeen(experts);
        QaTestSupport.assertSeen(page.findViewById(R.id.classify_tv));
        // A tap on an expert opens the industry's experts with their titles and achievements.
        androidx.recyclerview.widget.RecyclerView pages = (androidx.recyclerview.widget.RecyclerView) experts.getChildAt(0);
        View wang = null;
        // Keeps the last laid-out page whose text contains the expert's name; if none matches,
        // wang stays null.
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (containsText(pages.getChildAt(i), "Wang Li")) {
                wang = pages.getChildAt(i);
            }
        }
        click(wang);
        TimeSpaceBullActivity bulls = QaTestSupport.follow(page, TimeSpaceBullActivity.class);
        androidx.recyclerview.widget.RecyclerView bullRows = bulls.findViewById(R.id.classroom_child_rv);
        // Rows 0 and 1 of the experts list must each show the named field.
        QaTestSupport.assertSeen(QaTestSupport.laidOutRow(bullRows, 1).findViewById(R.id.synopsis_content_tv));
        QaTestSupport.assertSeen(QaTestSupport.laidOutRow(bullRows, 0).findViewById(R.id.value_tv));
        // Drops the intents the industry page has started so far.
        shadowOf(page).clearNextStartedActivities();

        // The page was answered with isFollow false, so the tap must send follow with industryId
        // i-1 and never cancelFollow.
        click(page.findViewById(R.id.follow_tv));
        QaTestSupport.waitForRequest(api, "v1/userIndustry/follow");
        assertEquals("i-1", api.lastRequest("v1/userIndustry/follow").getRequestUrl().queryParameter("industryId"));
        assertNull(api.lastRequest("v1/userIndustry/cancelFollow"));
    }

    @Test
    public void questionPageShowsTheQuestionAndLikesIt() {
        api.answer("career/app/new/question/detail/q-1", "{\"status\":200,\"result\":" + QUESTION + "}");
        // The like answer returns an id, like-1, for the new like.
        api.answer("career/v2/common/like", "{\"status\":200,\"result\":\"like-1\"}");
        api.answer("career/app/new/question/list", "{\"status\":200,\"result\":{\"records\":[" + QUESTION + "]}}");
        // One answer, c-1, with its author Wang and like count 2, for the answers tab.
        api.answer("career/v1/comment/common/page", "{\"status\":200,\"result\":{\"total\":1,\"records\":["
                + "{\"id\":\"c-1\",\"content\":\"Start at a bank.\",\"userName\":\"Wang\",\"createUid\":\"u-4\",\"likeNum\":2}]}}");
        ForumDetailsActivity page = QaTestSupport.openQuestion(QaTestSupport.qaHome(), "How do I start in finance?");
        QaTestSupport.waitForText(page, "How do I start in finance?");
        // The answers tab shows the answer with its author and like count.
        QaTestSupport.waitForText(page, "Start at a bank.");
        QaTestSupport.assertSeen(page.findViewById(R.id.study_circle_item_content));
        QaTestSupport.assertSeen(page.findViewById(R.id.study_circle_item_like));
        QaTestSupport.assertSeen(page.findViewById(R.id.study_circle_detail_et));

        // The like request body must name the question q-1.
        click(page.findViewById(R.id.like_fl));
        QaTestSupport.waitForRequest(api, "v2/common/like");
        String body = api.lastRequest("v2/common/like").getBody().readUtf8();
        assertTrue(body, body.contains("q-1"));

        // The likers tab lists the two people who liked it, each with avatar and name.
        api.answer("career/app/approve/list/q-1", "{\"status\":200,\"result\":{\"total\":2,\"records\":["
                + "{\"createUid\":\"u-2\",\"createNickName\":\"Chen\"},{\"createUid\":\"u-3\",\"createNickName\":\"Zhou\"}]}}");
        // Tab 1 is the likers tab; its list is answered just above, before the tab is opened.
        click(((com.google.android.material.tabs.TabLayout) page.findViewById(R.id.tab)).getTabAt(1).view);
        // The pager slides to the tab; Robolectric draws no frames, so the last frame's scroll step is run here.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        page.findViewById(R.id.vp).computeScroll();
        // Keeps the last FabulousFragment found among the page's fragments.
        FabulousFragment likers = null;
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof FabulousFragment) {
                likers = (FabulousFragment) f;
            }
        }
        androidx.recyclerview.widget.RecyclerView rows = likers.requireView().findViewById(R.id.recycler_view);
        // rowShowing finds the likers row that shows the given name.
        View second = QaTestSupport.rowShowing(rows, "Zhou");
        QaTestSupport.assertSeen(second.findViewById(R.id.study_circle_item_avatar));
        QaTestSupport.assertSeen(QaTestSupport.rowShowing(rows, "Chen").findViewById(R.id.study_circle_item_name));
    }

    @Test
    public void unlikingAQuestionOnTheExpertsTabSendsTheCancel() {
        // Replacing the one closing brace appends two fields: the answered question becomes {...,
        // "createTime":1700000000000,"alreadyApproveQuestion":true,"approveCount":1}, an
        // already-liked question.
        api.answer("career/app/new/question/list", "{\"status\":200,\"result\":{\"records\":["
                + QUESTION.replace("}", ",\"alreadyApproveQuestion\":true,\"approveCount\":1}") + "]}}");
        api.answer("career/v2/common/like/cancel/like", "{\"status\":200,\"result\":true}");
        MasterMatrixListActivity home = QaTestSupport.qaHome();
        // Tab 1 of the home is the experts tab.
        click(((com.google.android.material.tabs.TabLayout) home.findViewById(R.id.master_tab)).getTabAt(1).view);
        // A second of main-looper time lets the pager settle on that tab.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        MasterMatrixDanielListFragment experts = QaTestSupport.shownFragment(home, MasterMatrixDanielListFragment.class);
        View row = QaTestSupport.rowShowing(experts.requireView().findViewById(R.id.classroom_child_rv), "How do I start in finance?");
        // Tapping like on an already-liked row must send the cancel request and no new like.
        click(row.findViewById(R.id.study_circle_item_like));
        QaTestSupport.waitForRequest(api, "v2/common/like/cancel/like");
        assertTrue(api.lastRequest("v2/common/like/cancel/like").getBody().readUtf8().contains("q-1"));
        assertNull(api.lastRequest("v2/common/like"));
    }

    /** A pager makes the view of a page it does not show yet; the answers page loads once it is shown. */
    @Test
    public void anAnswersPageMadeWhileHiddenLoadsWhenShown() {
        // A bare FragmentActivity hosts the fragment alone, with no pager around it.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CommentFragment answers = CommentFragment.newInstance("q-1");
        // The hint is set to hidden before the fragment is added and to shown after commitNow, as
        // a pager does for a page made ahead of time.
        answers.setUserVisibleHint(false);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, answers).commitNow();
        answers.setUserVisibleHint(true);
        QaTestSupport.waitForRequest(api, "v1/comment/common/page");
        // The answers request names the question through resourceId.
        assertEquals("q-1", api.lastRequest("v1/comment/common/page").getRequestUrl().queryParameter("resourceId"));
    }

    /** A likers page whose view is made again (detached and attached back) lists the likers in its new list. */
    @Test
    public void aLikersPageMadeAgainListsTheLikersAgain() {
        api.answer("career/app/approve/list/q-1", "{\"status\":200,\"result\":{\"total\":1,\"records\":["
                + "{\"createUid\":\"u-2\",\"createNickName\":\"Chen\"}]}}");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FabulousFragment likers = FabulousFragment.newInstance("q-1");
        // This fragment is marked shown before it is added.
        likers.setUserVisibleHint(true);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, likers).commitNow();
        QaTestSupport.rowShowing(likers.requireView().findViewById(R.id.recycler_view), "Chen");
        // Detaching destroys the fragment's view and attaching makes a new one, so the second
        // lookup reads the new list.
        host.getSupportFragmentManager().beginTransaction().detach(likers).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(likers).commitNow();
        QaTestSupport.rowShowing(likers.requireView().findViewById(R.id.recycler_view), "Chen");
    }

    @Test
    public void askingAQuestionPostsItWithItsIndustry() {
        // Posting a question is answered with its new id, q-9.
        api.answer("career/app/question/add", "{\"status\":200,\"result\":\"q-9\"}");
        // The industry page's "ask" button: the industry comes with the screen.
        api.answer("career/app/industry/detail/i-1", "{\"status\":200,\"result\":{\"id\":\"i-1\",\"industryName\":\"Finance\"}}");
        MasterMatrixDetailActivity industry = openIndustry();
        // The industry's own name (its list's question rows show it too, before the industry has loaded).
        waitFor(() -> "Finance".contentEquals(((TextView) industry.findViewById(R.id.lable_name_tv)).getText()));
        click(industry.findViewById(R.id.add_img));
        MasterMatrixCreateActivity create = QaTestSupport.follow(industry, MasterMatrixCreateActivity.class);
        ((EditText) create.findViewById(R.id.study_circle_create_et)).setText("Which bank should I join?");
        QaTestSupport.assertSeen(create.findViewById(R.id.job_tv));
        QaTestSupport.assertSeen(QaTestSupport.laidOutRow(create.findViewById(R.id.img_list), 0).findViewById(R.id.img));
        // Tapping contents with text and an industry must show the confirm dialog.
        click(create.findViewById(R.id.contents));
        View ok = dialogView(create).findViewById(R.id.ok);
        QaTestSupport.assertSeen(ok);
        QaTestSupport.assertSeen(dialogView(create).findViewById(R.id.cancel));
        // Confirming must post the text and industry i-1, finish the screen and leave the saved
        // draft empty.
        click(ok);
        QaTestSupport.waitForRequest(api, "app/question/add");
        String body = api.lastRequest("app/question/add").getBody().readUtf8();
        assertTrue(body, body.contains("Which bank should I join?") && body.contains("i-1"));
        waitFor(create::isFinishing);
        assertEquals("", UserCache.getMasterEdit2());
    }

    @Test
    public void withoutAnIndustryNothingIsPosted() {
        // Opened straight, with no industry chosen.
        MasterMatrixCreateActivity create = QaTestSupport.launch(MasterMatrixCreateActivity::start, MasterMatrixCreateActivity.class);
        ((EditText) create.findViewById(R.id.study_circle_create_et)).setText("A question");
        click(create.findViewById(R.id.contents));
        // Running posted work first means a dialog about to be shown would already be in the
        // fragment list.
        shadowOf(Looper.getMainLooper()).idle();
        // Passes when there are no fragments or the first is not a dialog.
        assertTrue(create.getSupportFragmentManager().getFragments().isEmpty()
                || !(create.getSupportFragmentManager().getFragments().get(0) instanceof DialogFragment));
        assertNull(api.lastRequest("app/question/add"));

        // The industry row opens the industry picker, which lists the industries with their names.
        api.answer("career/app/industry/list", "{\"status\":200,\"result\":["
                + "{\"id\":\"i-1\",\"industryName\":\"Finance\",\"expert\":true},{\"id\":\"i-2\",\"industryName\":\"Law\"}]}");
        // The industry row opens the picker, which lists the two industries answered just above.
        click(create.findViewById(R.id.job_tv));
        IndustryTimeSpaceListActivity picker = QaTestSupport.follow(create, IndustryTimeSpaceListActivity.class);
        androidx.recyclerview.widget.RecyclerView industries = picker.findViewById(R.id.classroom_child_rv);
        QaTestSupport.assertSeen(QaTestSupport.laidOutRow(industries, 1).findViewById(R.id.item_name));
        QaTestSupport.assertSeen(QaTestSupport.laidOutRow(industries, 0).findViewById(R.id.image_flag));
    }

    /**
     * Runs posted main-thread work so a pending dialog is shown, then returns the decor view of
     * the first DialogFragment that has a dialog; throws AssertionError when none has one.
     */
    static View dialogView(FragmentActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                return ((DialogFragment) f).getDialog().getWindow().getDecorView();
            }
        }
        throw new AssertionError("no dialog shown");
    }

    /**
     * Depth-first search: true when the view, or any view below it, is a TextView whose text
     * contains the given text as a substring; false when no TextView matches.
     */
    public static boolean containsText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (containsText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}


