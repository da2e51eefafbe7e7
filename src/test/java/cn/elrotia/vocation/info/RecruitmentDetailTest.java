/*
 * Robolectric tests of the recruitment detail page opened from the followed-jobs list. setUp signs
 * in user 7 and scripts the recruitment page address in the data issues. tapFollowedJob scripts
 * one followed recruitment, opens the list from the me tab and taps its row. The list starts the
 * detail page for a result, and the tests build it from that intent. One test checks the loaded
 * URL and that a favorite message of type 0 returns RESULT_OK with follow false. The other opens
 * offline, restores the network and retries, then checks that the error body is gone.
 */
package cn.elrotia.vocation.info;

import static cn.elrotia.vocation.DiscoverTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Method;

import cn.elrotia.vocation.AppTestRunner;
import cn.elrotia.vocation.DiscoverTestSupport;
import cn.elrotia.vocation.LocalApi;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.user.JobCollectActivity;
import cn.elrotia.vocation.StartTestSupport;
import cn.elrotia.vocation.famous.api.RecomListBean;
import standin.api.ApiServer;

/**
 * A followed recruitment opens its web page (URL from the data issues, with uid and articleId); when the page
 * reports it un-followed, the screen hands "not followed" back to the list that opened it.
 */
@RunWith(AppTestRunner.class)
public class RecruitmentDetailTest {

    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = LocalApi.start();
        StartTestSupport.freshInstall();
        DiscoverTestSupport.signedIn("7");
        // The page address comes from the DataIssue-Career-SchoolEmploy entry.
        api.answer("base/v1/data-issue/data-issues", "{\"status\":200,\"result\":[{\"res_id\":\"DataIssue-Career-SchoolEmploy\","
                + "\"extra\":{\"url\":\"http://127.0.0.1/recruitment.html\"}}]}");
    }

    @Test
    public void thePageLoadsAndAnUnfollowIsHandedBack() throws Exception {
        JobCollectActivity jobs = tapFollowedJob();
        // Started for a result, so the page can hand the follow state back to the list.
        ShadowActivity.IntentForResult started = shadowOf(jobs).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(InfoDetailActivity.class.getName(), started.intent.getComponent().getClassName());
        InfoDetailActivity page = Robolectric.buildActivity(InfoDetailActivity.class, started.intent).setup().get();

        WebView web = page.findViewById(R.id.web_view);
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        // uid 7 from signedIn and articleId r-1 from the tapped record, with nothing else in the
        // query.
        assertEquals("http://127.0.0.1/recruitment.html?uid=7&articleId=r-1", shadowOf(web).getLastLoadedUrl());

        Object bridge = shadowOf(web).getJavascriptInterface("JsBridgeNative");
        Method post = bridge.getClass().getMethod("postMessage", String.class);
        post.setAccessible(true);
        // A favorite message of type 0 makes the page un-follow.
        post.invoke(bridge, "{\"handlerName\":\"favorite\",\"data\":\"{\\\"type\\\":0}\"}");
        shadowOf(Looper.getMainLooper()).idle();
        page.finish();

        // The result intent's extra defaults to true here, so a missing follow extra would fail as
        // well.
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        Intent result = shadowOf(page).getResultIntent();
        assertFalse(result.getBooleanExtra("follow", true));
    }

    @Test
    public void offlineThenRetriedThePageIsNoLongerCovered() {
        JobCollectActivity jobs = tapFollowedJob();
        Intent open = shadowOf(jobs).getNextStartedActivityForResult().intent;
        ConnectivityManager network = (ConnectivityManager) jobs.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The online network is kept so it can be restored before the retry.
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        InfoDetailActivity page = Robolectric.buildActivity(InfoDetailActivity.class, open).setup().get();
        // Offline, the error body covers the page.
        DiscoverTestSupport.assertSeen(page.findViewById(R.id.app_error_body));

        shadowOf(network).setActiveNetworkInfo(online);
        // After the network is back, retry must load the page and hide the error body.
        DiscoverTestSupport.click(page.findViewById(R.id.load_retry));
        WebView web = page.findViewById(R.id.web_view);
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals(View.GONE, page.findViewById(R.id.app_error_body).getVisibility());
    }

    /** Me → followed jobs, and a tap on the one followed job. */
    private JobCollectActivity tapFollowedJob() {
        // One followed recruitment, id r-1, whose title the list wait looks for.
        api.answer("career/v2/user/7/focus/recruitment", "{\"status\":200,\"result\":{\"records\":["
                + "{\"id\":\"r-1\",\"title\":\"Data intern\",\"companyName\":\"Acme\",\"recruitmentStatus\":1}]}}");
        JobCollectActivity jobs = DiscoverTestSupport.fromMeTab(R.id.job_collection, JobCollectActivity.class);
        RecyclerView list = jobs.findViewById(R.id.job_recycler);
        waitFor(() -> DiscoverTestSupport.texts(list).contains("Data intern"));
        // Tapping the only row starts the detail page; the caller reads the started intent from
        // the returned activity.
        DiscoverTestSupport.click(DiscoverTestSupport.rows(list).get(0));
        return jobs;
    }
}
