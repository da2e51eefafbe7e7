/*
 * Checks that a wake-up link of type 6 opens the web screen on the industry analysis page and that
 * an un-favourite reported by the page reaches the event bus when the screen closes. setUp starts
 * the local API, resets install and navigator state, signs in uid 7 and answers the data-issue
 * request with the page URL. The test then passes the link to the navigator's install listener and
 * builds the screen from the intent it started. It waits for the WebView's load and drives the
 * page's JavaScript bridge by reflection. A FilterItem subscription in the field events records
 * what is posted, and tearDown disposes it.
 */
package cn.elrotia.vocation.masterMatrix;

import static cn.elrotia.vocation.masterMatrix.QaTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.fm.openinstall.model.AppData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.vocation.AppTestRunner;
import cn.elrotia.vocation.LocalApi;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.StartTestSupport;
import cn.elrotia.vocation.home.HomeNavigator;
import cn.elrotia.vocation.info.model.FilterItem;
import io.reactivex.disposables.Disposable;
import standin.api.ApiServer;

/**
 * A link of type 6 opens the industry analysis page (its URL from the data issues, with the industry id and uid);
 * when the page reports the industry un-favourited, closing the page tells the collections' industry list.
 */
@RunWith(AppTestRunner.class)
public class IndustryAnalysisWebTest {

    /**
     * Local API server started in setUp; each test registers JSON answers on it by endpoint path.
     */
    private ApiServer api;
    /**
     * Subscription to FilterItem events; it stays null when a test fails before subscribing, hence
     * the null check in tearDown.
     */
    private Disposable events;

    @Before
    public void setUp() throws Exception {
        api = LocalApi.start();
        StartTestSupport.freshInstall();
        HomeNavigator.getInstance().reset();
        QaTestSupport.signedIn("7");
        // The URL in this answer carries its own query, but the test expects that query replaced
        // by industryId from the link and uid from signedIn.
        api.answer("base/v1/data-issue/data-issues", "{\"status\":200,\"result\":[{\"res_id\":\"DataIssue-Career-IndustryAnaly\","
                + "\"extra\":{\"url\":\"http://127.0.0.1/industry.html?from=list\"}}]}");
    }

    @After
    public void tearDown() {
        // Disposing stops the subscriber collecting posts made by later tests on the same event
        // bus.
        if (events != null) {
            events.dispose();
        }
        // Reset again so navigator state set by this test's wake-up is not seen by the next test.
        HomeNavigator.getInstance().reset();
    }

    @Test
    public void theIndustryPageLoadsAndAnUnfavoriteIsReportedOnClose() throws Exception {
        // A bare Activity hosts the wake-up; Robolectric records what it starts, so the started
        // intent can be read back.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        HomeNavigator.getInstance().getInstallListener(host)
                .onWakeUp(new AppData("link", "{\"type\":\"6\",\"industryId\":\"i-5\"}"));
        // Null here means the type 6 link started no screen at all.
        Intent open = shadowOf(host).getNextStartedActivity();
        assertNotNull("the link opened nothing", open);
        assertEquals(WebviewActivity.class.getName(), open.getComponent().getClassName());

        // Building from the intent the navigator sent gives the screen exactly the extras the app
        // would pass.
        ActivityController<WebviewActivity> controller = Robolectric.buildActivity(WebviewActivity.class, open).setup();
        WebView web = controller.get().findViewById(R.id.web_view);
        // Loading happens after setup, so the URL is polled until the WebView reports one.
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals("http://127.0.0.1/industry.html?industryId=i-5&uid=7", shadowOf(web).getLastLoadedUrl());
        // The page has the screen to itself (a plain view beside it once took all the room).
        android.view.ViewGroup box = (android.view.ViewGroup) web.getParent();
        assertEquals(1, box.getChildCount());
        assertEquals(android.view.ViewGroup.LayoutParams.MATCH_PARENT, web.getLayoutParams().height);
        QaTestSupport.assertSeen(box);

        // The subscription must exist before the bridge call, or the post made on close would be
        // missed.
        List<FilterItem> posted = new ArrayList<>();
        events = EventBus.getInstance().toObservable(FilterItem.class).subscribe(posted::add);
        // The bridge object's class is not known to the test, so postMessage is looked up and
        // called by reflection; setAccessible covers a class that is not public.
        Object page = shadowOf(web).getJavascriptInterface("JsBridgeNative");
        Method post = page.getClass().getMethod("postMessage", String.class);
        post.setAccessible(true);
        // The data field is itself a JSON string holding type 0, which the class comment describes
        // as the industry being un-favourited.
        post.invoke(page, "{\"handlerName\":\"favorite\",\"data\":\"{\\\"type\\\":0}\"}");
        // Runs the main-thread work queued by the bridge call before the screen is closed.
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().stop().destroy();

        // Exactly one item is expected: it names industry i-5, is not selected and has position 2.
        assertEquals(1, posted.size());
        assertEquals("i-5", posted.get(0).getLabel());
        assertEquals(false, posted.get(0).isSelected());
        assertEquals(2, posted.get(0).getPosition());
    }
}
