/*
 * Checks which web screen each kind of link lands in, under Robolectric with a local API server
 * started past the splash screen. The banner test binds the home banner's first page by hand and
 * follows the intent its click starts. The wake-up test feeds HomeNavigator's install listener one
 * web link and one store link. The article test posts a message through the article page's
 * JavaScript bridge by reflection. The subject test holds back io-scheduler work until its screen
 * is destroyed and collects Rx errors.
 */
package cn.elrotia.vocation.home;

import static cn.elrotia.vocation.StartTestSupport.click;
import static cn.elrotia.vocation.StartTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.fm.openinstall.model.AppData;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import cn.elrotia.vocation.AppTestRunner;
import cn.elrotia.vocation.DiscoverTestSupport;
import cn.elrotia.vocation.LocalApi;
import cn.elrotia.vocation.MainActivity;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.StartTestSupport;
import cn.elrotia.vocation.webview.BaseWebActivity;
import cn.elrotia.vocation.webview.CustomWebActivity;
import cn.elrotia.vocation.webview.SubjectWebActivity;
import cn.elrotia.vocation.info.EssenceDetailActivity;
import cn.elrotia.vocation.info.api.Info;
import cn.elrotia.vocation.thirdParty.ThirdPartyWebVIew;
import standin.api.ApiServer;

/**
 * A plain home banner opens its link in the web page screen, titled with the banner's name; an external link
 * asked for by an article page opens in the third-party page screen; a wake-up link opens only a web address.
 */
@RunWith(AppTestRunner.class)
public class WebPagesTest {

    private ApiServer api;
    private Context context;

    @Before
    public void setUp() throws Exception {
        api = StartTestSupport.freshPastSplash();
        context = RuntimeEnvironment.getApplication();
        // An empty articles page is answered for every test, so the home page's article request
        // gets an answer.
        api.answer("career/v1/app/articles", "{\"status\":200,\"result\":{\"records\":[],\"total\":0}}");
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Test
    public void aBannerLinkOpensInTheWebPageWithTheBannersName() {
        // One banner, b-2, with redirectType 1 and a local web address; its name is the title the
        // web screen must show.
        api.answer("base/v1/mobile-banner/", "{\"status\":200,\"result\":[{\"id\":\"b-2\",\"name\":\"Career fair\","
                + "\"image\":\"\",\"redirectType\":1,\"redirectUrl\":\"http://127.0.0.1/career-fair\"}]}");
        HomeFragment homeTab = DiscoverTestSupport.mainTab(0, HomeFragment.class);
        MainActivity main = (MainActivity) homeTab.requireActivity();
        // The adapter exists only once the banner data has arrived.
        waitFor(() -> homeTab.bannerAdapter != null);
        // Drains every intent the home page started while loading, so the next one read is the
        // banner click's.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens the home page opened while loading
        }

        // ViewPager2's first child is its inner RecyclerView, used here as the parent for a view
        // holder made outside layout.
        RecyclerView pages = (RecyclerView) homeTab.topBanner.getViewPager2().getChildAt(0);
        RecyclerView.Adapter adapter = homeTab.topBanner.getAdapter();
        // Creating and binding page 0 by hand gives a view with the banner's click handler without
        // waiting for the pager to lay itself out.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(pages, adapter.getItemViewType(0));
        adapter.bindViewHolder(holder, 0);
        click(holder.itemView);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull("the banner opened nothing", next);
        assertEquals(BaseWebActivity.class.getName(), next.getComponent().getClassName());

        // The captured intent is turned into a running web screen so its loaded address and title
        // can be read.
        BaseWebActivity page = Robolectric.buildActivity(BaseWebActivity.class, next).setup().get();
        // The X5 view wraps the system web view when no X5 core is loaded, as under test.
        WebView web = (WebView) ((com.tencent.smtt.sdk.WebView) page.findViewById(R.id.web_view)).getView();
        assertEquals("http://127.0.0.1/career-fair", shadowOf(web).getLastLoadedUrl());
        assertEquals("Career fair", ((TextView) page.findViewById(R.id.toolbar_title)).getText().toString());
    }

    @Test
    public void aWakeUpLinkOpensOnlyAWebAddressInTheWebPage() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Reset before and in finally so navigator state set by this test does not reach other
        // tests.
        HomeNavigator.getInstance().reset();
        try {
            // A link of type 8 with an http address must start CustomWebActivity with that address
            // in intent_web_url.
            HomeNavigator.getInstance().getInstallListener(host)
                    .onWakeUp(new AppData("link", "{\"type\":\"8\",\"url\":\"http://127.0.0.1/page.html\"}"));
            Intent next = shadowOf(host).getNextStartedActivity();
            assertNotNull("the link opened nothing", next);
            assertEquals(CustomWebActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("http://127.0.0.1/page.html", next.getStringExtra("intent_web_url"));

            // The same type with a market: address must start nothing.
            HomeNavigator.getInstance().getInstallListener(host)
                    .onWakeUp(new AppData("link", "{\"type\":\"8\",\"url\":\"market://details?id=cn.elrotia.vocation\"}"));
            assertNull(shadowOf(host).getNextStartedActivity());
        } finally {
            HomeNavigator.getInstance().reset();
        }
    }

    @Test
    public void anExternalLinkFromAnArticleOpensInTheThirdPartyPage() throws Exception {
        DiscoverTestSupport.signedIn("7");
        // The data-issue answer maps the Career-Essence resource to a local address for the
        // article page.
        api.answer("base/v1/data-issue/data-issues", "{\"status\":200,\"result\":[{\"res_id\":\"DataIssue-Career-Essence\","
                + "\"extra\":{\"url\":\"http://127.0.0.1/essence.html\"}}]}");
        // Only the article id is set.
        Info info = new Info();
        info.id = "a-1";
        AppCompatActivity host = DiscoverTestSupport.host();
        EssenceDetailActivity.start(host, info);
        EssenceDetailActivity article = DiscoverTestSupport.follow(host, EssenceDetailActivity.class);
        WebView articleWeb = article.findViewById(R.id.web_view);
        // The bridge is used only after the article's web view has loaded an address.
        waitFor(() -> shadowOf(articleWeb).getLastLoadedUrl() != null);

        // The shadow web view returns the object registered under JsBridgeNative; its
        // postMessage(String) is then called by reflection as page script would.
        Object bridge = shadowOf(articleWeb).getJavascriptInterface("JsBridgeNative");
        Method post = bridge.getClass().getMethod("postMessage", String.class);
        post.setAccessible(true);
        // The message names the onExternalLink handler; its data is itself a JSON string, escaped
        // once more, carrying the url.
        post.invoke(bridge, "{\"handlerName\":\"onExternalLink\",\"data\":\"{\\\"url\\\":\\\"http://127.0.0.1/source\\\"}\"}");
        // Running posted main-thread work lets the handler start the third-party screen before it
        // is followed.
        shadowOf(Looper.getMainLooper()).idle();

        ThirdPartyWebVIew page = DiscoverTestSupport.follow(article, ThirdPartyWebVIew.class);
        WebView web = page.findViewById(R.id.web_view);
        assertEquals("http://127.0.0.1/source", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aSubjectPageLeftBeforeItsAddressArrivesDoesNotCrash() {
        DiscoverTestSupport.signedIn("7");
        api.answer("base/v1/data-issue/data-issues", "{\"status\":200,\"result\":[{\"res_id\":\"DataIssue-Career-Subject\","
                + "\"extra\":{\"url\":\"http://127.0.0.1/subject.html\"}}]}");
        // The page's address comes only after the person has left the page.
        List<Runnable> background = new CopyOnWriteArrayList<>();
        // Copy-on-write lists can take items from other threads while the test reads them.
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        // Every io-scheduler task is only stored, so the request work runs later, by hand, after
        // the screen is gone.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.from(background::add));
        // Errors Rx cannot deliver are collected here instead of being thrown.
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            Robolectric.buildActivity(SubjectWebActivity.class,
                    new Intent(context, SubjectWebActivity.class).putExtra("id", "s-1")).setup().pause().stop().destroy();
            // The size is read again each pass, so tasks added while earlier ones run are run too.
            for (int i = 0; i < background.size(); i++) {
                background.get(i).run();
            }
            // Lets answers still in flight finish before the errors are checked.
            LocalApi.settle(api);
        } finally {
            // Restores the default schedulers and error handler for later tests.
            RxJavaPlugins.reset();
        }
        // Comparing the text of the list prints any collected errors in the failure message.
        assertEquals("[]", crashes.toString());
    }
}
