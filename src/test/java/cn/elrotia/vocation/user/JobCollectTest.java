/*
 * Drives the saved-jobs screen end to end under Robolectric: the Me tab's job row opens
 * JobCollectActivity, whose list is filled from the recruitment focus endpoint answered by the
 * local ApiServer. The test checks each row's text, the sort parameter the app sends, and the
 * colours actually drawn for each row's date badge. It then opens a job's detail for result and
 * feeds back an unfollow, so the list must drop that job. setUp runs first so the user is signed
 * in and the info endpoint answers before the Me tab loads.
 */
package cn.elrotia.vocation.user;

import static cn.elrotia.vocation.user.UserTestSupport.click;
import static cn.elrotia.vocation.user.UserTestSupport.drawnColour;
import static cn.elrotia.vocation.user.UserTestSupport.follow;
import static cn.elrotia.vocation.user.UserTestSupport.shownRow;
import static cn.elrotia.vocation.user.UserTestSupport.text;
import static cn.elrotia.vocation.user.UserTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import cn.elrotia.vocation.LocalApi;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.info.InfoDetailActivity;
import standin.api.ApiServer;

/** Saved jobs, from the Me tab; a job unfollowed on its detail page leaves the list. */
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class JobCollectTest {

    /**
     * Started fresh in setUp; answer registers a canned body for a path, and lastRequest reads
     * back what the app sent there.
     */
    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = LocalApi.start();
        UserTestSupport.signedIn("u1", "Lin");
        api.answer("career/v1/student/info", "{\"status\":200,\"result\":{\"uid\":\"u1\",\"name\":\"Lin\"}}");
    }

    @Test
    public void savedJobsAreListedAndOpenTheirDetail() {
        // r1 has recruitmentStatus 2 and no closeTime and must show the expired text; r2 has
        // status 1 and closes three days from now (3 × 86,400,000 ms added to the current time),
        // so it gets the days-left badge.
        api.answer("career/v2/user/u1/focus/recruitment", "{\"status\":200,\"result\":{\"records\":["
                + "{\"id\":\"r1\",\"title\":\"Data intern\",\"companyName\":\"Acme\",\"recruitmentStatus\":2},"
                + "{\"id\":\"r2\",\"title\":\"Editor\",\"companyName\":\"Bee\",\"recruitmentStatus\":1,"
                + "\"closeTime\":" + (System.currentTimeMillis() + 3 * 86_400_000L) + "}]}}");
        FragmentActivity host = UserTestSupport.meTab();
        click(host, R.id.job_collection);
        JobCollectActivity jobs = follow(host, JobCollectActivity.class);

        RecyclerView list = jobs.findViewById(R.id.job_recycler);
        // The list fills only after the focus request returns, so the first title is waited on
        // before anything else is read.
        waitFor(() -> "Data intern".equals(UserTestSupport.rowText(list, 0, R.id.recommend_title)));
        assertEquals("zuc.collect_time", api.lastRequest("career/v2/user/u1/focus/recruitment")
                .getRequestUrl().queryParameter("sidx"));
        View first = shownRow(list, 0);
        assertEquals("Data intern", text(first, R.id.recommend_title));
        assertEquals("Acme", text(first, R.id.recommend_company));
        assertEquals(jobs.getString(R.string.recruitment_expired), text(first, R.id.recommend_date));
        // Its grey words sit in a grey (#999999) outline on the row's white, where they read; the open job's
        // "days left" words sit the same way in an #FF542B outline.
        assertOutlinedBadge(first.findViewById(R.id.recommend_date), "ff999999");
        assertOutlinedBadge(shownRow(list, 1).findViewById(R.id.recommend_date), "ffff542b");

        click(first);
        // The detail is started for result, so the intent recorded here is the one receiveResult
        // must echo back below.
        ShadowActivity.IntentForResult detail = shadowOf(jobs).getNextStartedActivityForResult();
        assertEquals(InfoDetailActivity.class.getName(), detail.intent.getComponent().getClassName());

        // A result carrying FOLLOW=false must make the list drop r1, which moves Editor up to row
        // 0.
        Intent unfollowed = new Intent().putExtra(JobCollectActivity.FOLLOW, false);
        shadowOf(jobs).receiveResult(detail.intent, Activity.RESULT_OK, unfollowed);
        waitFor(() -> list.getAdapter().getItemCount() >= 1
                && "Editor".equals(text(shownRow(list, 0), R.id.recommend_title)));
    }

    /** The badge's edge is drawn in the given colour, and its words read on its inside. */
    private static void assertOutlinedBadge(android.widget.TextView badge, String edge) {
        // Samples the pixel at the badge's left edge (x 0, half its height) and compares it as
        // ARGB hex, so a fully opaque #999999 reads as ff999999.
        assertEquals(edge, Integer.toHexString(drawnColour(badge, 0, badge.getHeight() / 2)));
        // Then samples halfway into the left padding, inside the outline, and requires a contrast
        // ratio of at least 2.5 against the text colour.
        assertTrue(androidx.core.graphics.ColorUtils.calculateContrast(badge.getCurrentTextColor(),
                drawnColour(badge, badge.getPaddingLeft() / 2, badge.getHeight() / 2)) >= 2.5);
    }
}
