/*
 * Robolectric tests of the knowledge-essence list and the article page it opens. setUp scripts the
 * home articles (empty), the topic articles (two) and the essence page address for signed-in user
 * 7. openList hosts HomeFragment in a bare activity, drains what the home page started and taps
 * the essence entry. It then follows to the list and waits until its second row shows. The tests
 * check the list request and the opened class, and the page URL's query, including an avatar
 * address that keeps its own ampersand. They also check that a favorite message of type 0 reaches
 * the bus only after the page is destroyed, and that the no-network views show offline.
 */
package cn.elrotia.vocation.info;

import static cn.elrotia.vocation.DiscoverTestSupport.assertSeen;
import static cn.elrotia.vocation.DiscoverTestSupport.click;
import static cn.elrotia.vocation.DiscoverTestSupport.scrolledRow;
import static cn.elrotia.vocation.DiscoverTestSupport.texts;
import static cn.elrotia.vocation.DiscoverTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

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
import cn.elrotia.vocation.DiscoverTestSupport;
import cn.elrotia.vocation.LocalApi;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.StartTestSupport;
import cn.elrotia.vocation.home.HomeFragment;
import cn.elrotia.vocation.info.model.FilterItem;
import io.reactivex.disposables.Disposable;
import okhttp3.HttpUrl;
import standin.api.ApiServer;

/**
 * The home's knowledge-essence entry lists the public essence articles the API answered; a row opens the
 * article. The article page loads the essence page for that article; an un-favorite the page reports is told
 * to the lists when the page closes.
 */
@RunWith(AppTestRunner.class)
public class InfoEssenceTest {

    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = LocalApi.start();
        StartTestSupport.freshInstall();
        DiscoverTestSupport.signedIn("7");
        // The home's own article request gets an empty page; only the topic articles are read by
        // these tests.
        api.answer("career/v1/app/articles", "{\"status\":200,\"result\":{\"records\":[],\"total\":0}}");
        api.answer("career/v1/topic/articles", "{\"status\":200,\"result\":{\"records\":["
                + "{\"id\":\"a-1\",\"title\":\"Interview questions for analysts\",\"excerpt\":\"Ten to expect\"},"
                + "{\"id\":\"a-2\",\"title\":\"Writing a first CV\",\"excerpt\":\"One page\"}],\"total\":2}}");
        // Supplies the essence page address the article page loads.
        api.answer("base/v1/data-issue/data-issues", "{\"status\":200,\"result\":[{\"res_id\":\"DataIssue-Career-Essence\","
                + "\"extra\":{\"url\":\"http://127.0.0.1/essence.html\"}}]}");
    }

    /** Home → knowledge essence → the list with the API's articles. */
    private InfoEssenceActivity openList() {
        // A bare FragmentActivity hosts HomeFragment, committed immediately so its views exist
        // before the idle.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, HomeFragment.newInstance(), "home").commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        // Drains activities the home page started while loading, so follow picks the list the tap
        // opens.
        while (shadowOf(host).getNextStartedActivity() != null) {
            // screens the home page opened while loading
        }
        click(host, R.id.home_knowledge_essence);
        InfoEssenceActivity list = DiscoverTestSupport.follow(host, InfoEssenceActivity.class);
        RecyclerView rows = list.findViewById(R.id.info_recycler);
        // Waits for at least two items and for the row at position 1 to show the second title, so
        // both rows are bound.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() >= 2
                && texts(scrolledRow(rows, 1)).contains("Writing a first CV"));
        return list;
    }

    @Test
    public void theEssenceListShowsTheArticlesAndARowOpensIt() {
        InfoEssenceActivity list = openList();
        RecyclerView rows = list.findViewById(R.id.info_recycler);
        // texts joins a row's strings with "|", so title then excerpt come first.
        assertTrue(texts(scrolledRow(rows, 0)).startsWith("Interview questions for analysts|Ten to expect"));
        HttpUrl sent = api.lastRequest("career/v1/topic/articles").getRequestUrl();
        // The list asks for recommended articles, first page (cursor 1).
        assertEquals("true", sent.queryParameter("recommended"));
        assertEquals("1", sent.queryParameter("cursor"));

        click(scrolledRow(rows, 1));
        Intent open = shadowOf(list).getNextStartedActivity();
        assertNotNull("the row opened nothing", open);
        assertEquals(EssenceDetailActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void theArticlePageLoadsAndAnUnfavoriteIsToldOnClosing() throws Exception {
        InfoEssenceActivity list = openList();
        click(scrolledRow((RecyclerView) list.findViewById(R.id.info_recycler), 0));
        Intent open = shadowOf(list).getNextStartedActivity();
        // The captured intent is built into the page by hand, which is how the page receives the
        // row's article.
        ActivityController<EssenceDetailActivity> page = Robolectric.buildActivity(EssenceDetailActivity.class, open).setup();

        WebView web = page.get().findViewById(R.id.web_view);
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        String url = shadowOf(web).getLastLoadedUrl();
        // uid 7 comes from signedIn and sourceId a-1 from the first row.
        assertTrue(url, url.startsWith("http://127.0.0.1/essence.html?uid=7&sourceId=a-1&userName=Lin&imgurl="));

        List<FilterItem> told = new ArrayList<>();
        // Subscribed before the bridge message; disposed in finally so the subscription outlives
        // no test.
        Disposable listening = EventBus.getInstance().toObservable(FilterItem.class).subscribe(told::add);
        try {
            Object bridge = shadowOf(web).getJavascriptInterface("JsBridgeNative");
            Method post = bridge.getClass().getMethod("postMessage", String.class);
            post.setAccessible(true);
            // A favorite message with type 0; the tests treat it as the un-favorite.
            post.invoke(bridge, "{\"handlerName\":\"favorite\",\"data\":\"{\\\"type\\\":0}\"}");
            shadowOf(Looper.getMainLooper()).idle();
            // The event is expected after the page is destroyed, so the test closes it before
            // waiting.
            page.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idle();
            waitFor(() -> !told.isEmpty());
            // The page reports its article id, not selected, position 1.
            assertEquals("a-1", told.get(0).getLabel());
            assertFalse(told.get(0).isSelected());
            assertEquals(1, told.get(0).getPosition());
        } finally {
            listening.dispose();
        }
    }

    @Test
    public void theArticlePageGetsTheWholeAvatarAddress() {
        InfoEssenceActivity list = openList();
        click(scrolledRow((RecyclerView) list.findViewById(R.id.info_recycler), 0));
        Intent open = shadowOf(list).getNextStartedActivity();
        EssenceDetailActivity page = Robolectric.buildActivity(EssenceDetailActivity.class, open).setup().get();
        WebView web = page.findViewById(R.id.web_view);
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        // The avatar's "&t=" part belongs to imgurl, not to the page address.
        String imgurl = HttpUrl.get(shadowOf(web).getLastLoadedUrl()).queryParameter("imgurl");
        assertTrue(imgurl, imgurl.contains("format/png&t="));
    }

    @Test
    public void offlineTheArticlePageShowsItsNoNetworkPage() {
        InfoEssenceActivity list = openList();
        click(scrolledRow((RecyclerView) list.findViewById(R.id.info_recycler), 1));
        Intent open = shadowOf(list).getNextStartedActivity();
        android.net.ConnectivityManager network = (android.net.ConnectivityManager) list.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // With no active network set before the page is built, it starts offline.
        shadowOf(network).setActiveNetworkInfo(null);
        // Offline, the page moves its no-network view below the status bar (it crashed when the layout was no ConstraintLayout).
        EssenceDetailActivity page = Robolectric.buildActivity(EssenceDetailActivity.class, open).setup().get();
        assertSeen(page.findViewById(R.id.error_title_top));
        assertSeen(page.findViewById(R.id.error_title_back));
    }
}
