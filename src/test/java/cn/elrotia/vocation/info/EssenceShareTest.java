/*
 * Robolectric tests of sharing from the article page to WeChat. setUp scripts the essence page
 * address and grants the storage permission. It also clears the share sheet ShareUtil keeps in a
 * static field and swaps MyApplication.WXapi for a proxy that reports WeChat installed and records
 * every sendReq argument. tearDown restores the real instance and clears the static again.
 * openArticle opens the page for article a-1; shareSheet then posts a share message through the
 * page's JavaScript bridge and returns the sheet's view. The tests tap the WeChat button signed
 * in, expecting one web-page request, and signed out, expecting the login screen and nothing sent.
 */
package cn.elrotia.vocation.info;

import static cn.elrotia.vocation.DiscoverTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.elrotia.vocation.AppTestRunner;
import cn.elrotia.vocation.DiscoverTestSupport;
import cn.elrotia.vocation.LocalApi;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.StartTestSupport;
import cn.elrotia.vocation.account.PhoneInputActivity;
import cn.elrotia.vocation.common.MyApplication;
import cn.elrotia.vocation.info.api.Info;
import cn.elrotia.vocation.pager.SharePopDialog;
import cn.elrotia.vocation.util.ShareUtil;
import standin.api.ApiServer;

/**
 * The essence page asks to share the article; the share sheet's WeChat button needs a signed-in user, and
 * then hands WeChat one web-page request.
 */
@RunWith(AppTestRunner.class)
public class EssenceShareTest {

    /**
     * The share payload is embedded as a string value inside the bridge message, so its quotes are
     * escaped twice: each \\\" in source becomes \" in the string, which the outer JSON turns back
     * into a plain quote.
     */
    private static final String SHARE = "{\\\"url\\\":\\\"http://127.0.0.1/share/a-1\\\",\\\"title\\\":\\\"Interview questions\\\","
            + "\\\"description\\\":\\\"Ten to expect\\\",\\\"id\\\":\\\"a-1\\\"}";

    private ApiServer api;
    private IWXAPI realWeChat;
    /**
     * Filled in call order by the proxy; its size counts the requests the app handed to WeChat.
     */
    private final List<Object> sentToWeChat = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        api = LocalApi.start();
        StartTestSupport.freshInstall();
        // The page address comes from the DataIssue-Career-Essence entry of the data issues
        // answer.
        api.answer("base/v1/data-issue/data-issues", "{\"status\":200,\"result\":[{\"res_id\":\"DataIssue-Career-Essence\","
                + "\"extra\":{\"url\":\"http://127.0.0.1/essence.html\"}}]}");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The share sheet is kept in a static between shares; each test starts without one.
        Field sheet = ShareUtil.class.getDeclaredField("shareDialog");
        sheet.setAccessible(true);
        sheet.set(null, null);
        // WeChat, as the app sees it: installed, recording what it is handed.
        realWeChat = MyApplication.WXapi;
        // Dynamic proxy over IWXAPI: isWXAppInstalled answers true, sendReq records its argument
        // and answers true, and every other method gets a default by return type.
        MyApplication.WXapi = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> {
                    if ("isWXAppInstalled".equals(method.getName())) {
                        return true;
                    }
                    if ("sendReq".equals(method.getName())) {
                        sentToWeChat.add(args[0]);
                        return true;
                    }
                    Class<?> type = method.getReturnType();
                    // boolean methods get false, int methods 0, and all other return types null.
                    return type == boolean.class ? Boolean.FALSE : type == int.class ? 0 : null;
                });
    }

    @After
    public void tearDown() throws Exception {
        // Restored so other tests see the application's own WeChat object.
        MyApplication.WXapi = realWeChat;
        // A sheet left open here would be toggled shut by the next share of a later test.
        Field sheet = ShareUtil.class.getDeclaredField("shareDialog");
        sheet.setAccessible(true);
        sheet.set(null, null);
    }

    /** The article page, its share asked for by the page, and the share sheet's root view. */
    private View shareSheet(EssenceDetailActivity page) throws Exception {
        WebView web = page.findViewById(R.id.web_view);
        // The bridge is read only after the page has loaded a URL.
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        Object bridge = shadowOf(web).getJavascriptInterface("JsBridgeNative");
        // postMessage is found and invoked reflectively, with accessibility forced, since the
        // bridge's class is not referenced by the test.
        Method post = bridge.getClass().getMethod("postMessage", String.class);
        post.setAccessible(true);
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        // handlerName share asks the page for the share sheet; data carries the escaped payload as
        // a string.
        post.invoke(bridge, "{\"handlerName\":\"share\",\"data\":\"" + SHARE + "\"}");
        // Draining the main looper lets the sheet's fragment be added before the fragment list is
        // searched.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SharePopDialog) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no share sheet shown");
    }

    private EssenceDetailActivity openArticle() {
        // id and title match the share payload, so the request can be checked against both.
        Info info = new Info();
        info.id = "a-1";
        info.title = "Interview questions";
        AppCompatActivity host = DiscoverTestSupport.host();
        EssenceDetailActivity.start(host, info);
        return DiscoverTestSupport.follow(host, EssenceDetailActivity.class);
    }

    @Test
    public void signedInWeChatGetsOneWebPageRequest() throws Exception {
        DiscoverTestSupport.signedIn("7");
        EssenceDetailActivity page = openArticle();
        View sheet = shareSheet(page);

        // The sheet's WeChat button; with a signed-in user it sends straight to WeChat.
        DiscoverTestSupport.click(sheet.findViewById(R.id.share_weixin));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, sentToWeChat.size());
        SendMessageToWX.Req req = (SendMessageToWX.Req) sentToWeChat.get(0);
        // The request targets the chat scene and carries the payload's url, title and description,
        // plus thumbnail bytes.
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertTrue(req.message.mediaObject instanceof WXWebpageObject);
        assertEquals("http://127.0.0.1/share/a-1", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("Interview questions", req.message.title);
        assertEquals("Ten to expect", req.message.description);
        assertNotNull(req.message.thumbData);
    }

    @Test
    public void signedOutWeChatOpensTheLoginInstead() throws Exception {
        DiscoverTestSupport.signedOut();
        EssenceDetailActivity page = openArticle();
        View sheet = shareSheet(page);
        // Drains activities started while opening, so the next one read is the one the tap
        // started.
        while (shadowOf(page).getNextStartedActivity() != null) {
            // nothing before the tap
        }

        DiscoverTestSupport.click(sheet.findViewById(R.id.share_weixin));
        Intent next = shadowOf(page).getNextStartedActivity();
        assertNotNull("nothing asked for a login", next);
        assertEquals(PhoneInputActivity.class.getName(), next.getComponent().getClassName());
        // Signed out, the tap opens the phone login and nothing reaches WeChat.
        assertTrue(sentToWeChat.isEmpty());
    }
}
