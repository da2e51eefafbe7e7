/*
 * Drives a type-3 home banner from its bound banner page to the web screen it starts, then talks
 * to that screen's JavaScript bridge the way a page would. setUp gives each test a fresh app past
 * the splash, an empty article feed and a single banner. The test logs a user in through
 * UserCache, taps the banner and builds the started screen from the recorded intent. It then posts
 * getCookie and share messages through reflection and checks the evaluated reply and the share
 * sheet. tearDown clears the share dialog that ShareUtil keeps in a static, so the next test
 * starts without it.
 */
package cn.elrotia.vocation.home;

import static cn.elrotia.vocation.StartTestSupport.click;
import static cn.elrotia.vocation.StartTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;

import cn.elrotia.vocation.AppTestRunner;
import cn.elrotia.vocation.DiscoverTestSupport;
import cn.elrotia.vocation.MainActivity;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.StartTestSupport;
import cn.elrotia.vocation.pager.SharePopDialog;
import cn.elrotia.vocation.util.ShareUtil;
import cn.elrotia.vocation.user.UserCache;
import cn.elrotia.vocation.webview.CustomWebActivity;
import standin.api.ApiServer;

/** A home banner of type 3 opens its page in CustomWebActivity, whose JS bridge answers the page's getCookie
 * and opens the share sheet. */
@RunWith(AppTestRunner.class)
public class HomeBannerWebTest {

    /**
     * Canned-answer server for the app's requests, replaced in every setUp by what freshPastSplash
     * returns, so no answers carry over between tests.
     */
    private ApiServer api;
    private Context context;

    @Before
    public void setUp() throws Exception {
        api = StartTestSupport.freshPastSplash();
        context = RuntimeEnvironment.getApplication();
        // An empty page of articles (no records, total 0) answers the home tab's feed request, so
        // only the banner carries content.
        api.answer("career/v1/app/articles", "{\"status\":200,\"result\":{\"records\":[],\"total\":0}}");
        // One banner with redirectType 3 and an empty image; its redirectUrl is what the test
        // later expects in the started intent's intent_web_url extra.
        api.answer("base/v1/mobile-banner/", "{\"status\":200,\"result\":[{\"id\":\"b-1\",\"name\":\"Open day\","
                + "\"image\":\"\",\"redirectType\":3,\"redirectUrl\":\"http://127.0.0.1/open-day\"}]}");
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Test
    public void aBannerOpensTheBridgePageAndGetCookieIsAnswered() throws Exception {
        // These two values are what the getCookie reply is later checked to contain.
        UserCache.setAccountToken("tok-u-7");
        UserCache.setAccountId("u-7");
        HomeFragment homeTab = DiscoverTestSupport.mainTab(0, HomeFragment.class);
        MainActivity main = (MainActivity) homeTab.requireActivity();
        // The banner adapter is filled only once the banner answer has been handled, and the mod
        // query check below needs that request to have been sent.
        waitFor(() -> homeTab.bannerAdapter != null);
        assertEquals("1", api.lastRequest("base/v1/mobile-banner/").getRequestUrl().queryParameter("mod"));

        // The banner's page as the banner binds it; a tap on it.
        RecyclerView pages = (RecyclerView) homeTab.topBanner.getViewPager2().getChildAt(0);
        // The banner pager is not laid out under test, so a holder is created and bound by hand
        // for position 0 with the adapter's own view type; its itemView carries the click handling
        // the app installs.
        RecyclerView.Adapter adapter = homeTab.topBanner.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(pages, adapter.getItemViewType(0));
        adapter.bindViewHolder(holder, 0);
        click(holder.itemView);
        // getNextStartedActivity consumes the recorded intent, so it can be read only once; null
        // means the tap started nothing.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull("the banner opened nothing", next);
        assertEquals(CustomWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://127.0.0.1/open-day", next.getStringExtra("intent_web_url"));

        // The banner's intent is replayed into a real CustomWebActivity so that its web view and
        // bridge exist.
        CustomWebActivity page = Robolectric.buildActivity(CustomWebActivity.class, next).setup().get();
        // The X5 view wraps the system web view when no X5 core is loaded, as under test.
        WebView web = (WebView) ((com.tencent.smtt.sdk.WebView) page.findViewById(R.id.web_view)).getView();
        // JsBridgeNative is the name the screen registers its bridge under; a page calls
        // postMessage with a JSON string holding handlerName, data and callbackId.
        Object nativeSide = shadowOf(web).getJavascriptInterface("JsBridgeNative");
        assertNotNull("the bridge is not installed", nativeSide);
        // The bridge's class is not visible here, so postMessage is found by reflection, and
        // setAccessible lets it be invoked even when that class is not public.
        Method post = nativeSide.getClass().getMethod("postMessage", String.class);
        post.setAccessible(true);
        post.invoke(nativeSide, "{\"handlerName\":\"getCookie\",\"data\":\"\",\"callbackId\":\"cb_1\"}");
        // The reply is produced on the main looper, so it is idled before the last evaluated
        // script is read; that script must echo the callback id cb_1.
        shadowOf(Looper.getMainLooper()).idle();
        String answer = shadowOf(web).getLastEvaluatedJavascript();
        assertNotNull("getCookie was not answered", answer);
        assertTrue(answer, answer.contains("cb_1"));
        assertTrue(answer, answer.contains("tok-u-7") && answer.contains("u-7"));

        // The page's share opens the share sheet: a labelled button for each target, and cancel, which closes it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        // The share data is itself a JSON string inside the message, hence the doubled escaping;
        // this message carries no callbackId.
        post.invoke(nativeSide, "{\"handlerName\":\"share\",\"data\":\"{\\\"url\\\":\\\"http://127.0.0.1/open-day\\\","
                + "\\\"title\\\":\\\"Open day\\\"}\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // The sheet is looked up among the screen's fragments; if several matched, the last one
        // would be kept.
        SharePopDialog sheet = null;
        for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SharePopDialog) {
                sheet = (SharePopDialog) fragment;
            }
        }
        assertNotNull("no share sheet shown", sheet);
        // The sheet's views live in its dialog's window, so they are found from that window's
        // decor view rather than from the activity.
        View root = sheet.getDialog().getWindow().getDecorView();
        for (int id : new int[]{R.id.share_weixin, R.id.share_weixin_circle, R.id.share_qq, R.id.share_qzone, R.id.share_cancel}) {
            StartTestSupport.assertSeen(root.findViewById(id));
        }
        // Cancel is a label on the sheet's background: a finger on it reaches the background, which closes the sheet.
        View cancel = root.findViewById(R.id.share_cancel);
        // The tap goes to the centre of the cancel label in window coordinates: a label at (0,
        // 1800) that is 1080 by 120 is touched at (540, 1860).
        int[] at = new int[2];
        cancel.getLocationInWindow(at);
        float x = at[0] + cancel.getWidth() / 2f;
        float y = at[1] + cancel.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and then an up 50 ms later at the same point make a tap; both go through the
        // root, so hit testing decides which view receives them.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // isAdded turns false only once the dismissal has run, which the idle above allows.
        assertFalse("cancel left the sheet open", sheet.isAdded());
    }

    @After
    public void tearDown() throws Exception {
        // The share sheet is kept in a static between shares; a later test must not find this one.
        Field kept = ShareUtil.class.getDeclaredField("shareDialog");
        kept.setAccessible(true);
        kept.set(null, null);
    }
}
