/*
 * Follows a company from the me tab's collections to its analysis page and back. setUp signs in
 * uid 7 with token tok-7. It answers the data-issue call with the analysis page's base URL and
 * answers the three collection lists: two companies, no industries and no articles. The test opens
 * the third pager page, finds the company fragment, taps the first company, and checks that the
 * detail page's WebView loaded that URL with uid and companyId appended. It then posts a favorite
 * message with type 0 through the page's JavaScript bridge and destroys the page. The collections
 * list must drop that company and keep the other.
 */
package cn.elrotia.vocation.dreamland;

import static cn.elrotia.vocation.DiscoverTestSupport.click;
import static cn.elrotia.vocation.DiscoverTestSupport.rows;
import static cn.elrotia.vocation.DiscoverTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;

import cn.elrotia.vocation.AppTestRunner;
import cn.elrotia.vocation.DiscoverTestSupport;
import cn.elrotia.vocation.LocalApi;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.StartTestSupport;
import cn.elrotia.vocation.info.AnalysisEnterprisesFragment;
import cn.elrotia.vocation.info.CollectActivity;
import cn.elrotia.vocation.user.UserCache;
import standin.api.ApiServer;

/**
 * A collected company opens its analysis page (URL from the data issues, with uid and companyId); when the page
 * reports the company un-favourited, closing the page takes it off the collections list.
 */
@RunWith(AppTestRunner.class)
public class CompanyFavoriteTest {

    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = LocalApi.start();
        StartTestSupport.freshInstall();
        DiscoverTestSupport.signedIn("7");
        UserCache.setAccountToken("tok-7");
        // The res_id names the page this URL is for. The detail screen's URL is expected to be
        // this extra.url plus a query.
        api.answer("base/v1/data-issue/data-issues", "{\"status\":200,\"result\":[{\"res_id\":\"DataIssue-Career-CompanyAnalysis\","
                + "\"extra\":{\"url\":\"http://127.0.0.1/company.html\"}}]}");
        api.answer("career/v2/common/collect/my/collect/company", "{\"status\":200,\"result\":{\"records\":["
                + "{\"id\":\"c-1\",\"companyName\":\"Northwind Power\"},{\"id\":\"c-2\",\"companyName\":\"Blue Harbor\"}],\"total\":2}}");
        api.answer("career/v2/common/collect/my/collect/industry", "{\"status\":200,\"result\":{\"records\":[],\"total\":0}}");
        api.answer("career/v1/user/7/article/collect", "{\"status\":200,\"result\":{\"records\":[],\"total\":0}}");
    }

    @Test
    public void anUnfavoriteOnTheCompanyPageTakesItOffTheCollections() throws Exception {
        CollectActivity collections = DiscoverTestSupport.fromMeTab(R.id.exe_system, CollectActivity.class);
        ViewPager pager = collections.findViewById(R.id.viewpager);
        // Moves to item 2, the third page, without animation. The company fragment is then looked
        // up among the attached fragments rather than by position.
        pager.setCurrentItem(2, false);
        // Idles so the page switch and the fragment's setup have run.
        shadowOf(Looper.getMainLooper()).idle();
        AnalysisEnterprisesFragment companies = null;
        // If several fragments match, the last one in the list wins.
        for (Fragment fragment : collections.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AnalysisEnterprisesFragment) {
                companies = (AnalysisEnterprisesFragment) fragment;
            }
        }
        assertNotNull(companies);
        RecyclerView list = companies.requireView().findViewById(R.id.collect_recycler);
        // Blue Harbor is the second record, so seeing it means both companies are listed.
        waitFor(() -> rowsHave(list, "Blue Harbor"));

        // Row 0 is Northwind Power, id c-1, which is the id expected in the URL.
        click(rows(list).get(0));
        Intent open = shadowOf(collections).getNextStartedActivity();
        assertNotNull("the company opened nothing", open);
        assertEquals(CompanyDetailActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<CompanyDetailActivity> controller = Robolectric.buildActivity(CompanyDetailActivity.class, open).setup();
        WebView web = controller.get().findViewById(R.id.web_view);
        // The WebView loads asynchronously, so the test waits until a URL has been recorded.
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        // uid 7 and companyId c-1 are appended to the URL from the data-issue reply.
        assertEquals("http://127.0.0.1/company.html?uid=7&companyId=c-1", shadowOf(web).getLastLoadedUrl());

        // The bridge object is fetched by the name it was registered under. Its class is only
        // known as Object here, so postMessage is looked up by reflection.
        Object page = shadowOf(web).getJavascriptInterface("JsBridgeNative");
        Method post = page.getClass().getMethod("postMessage", String.class);
        // setAccessible lets the invoke go through even if the bridge class is not public.
        post.setAccessible(true);
        // The data field is JSON held inside a JSON string, so its quotes are escaped twice. Type
        // 0 is the un-favourite that the collections list must react to.
        post.invoke(page, "{\"handlerName\":\"favorite\",\"data\":\"{\\\"type\\\":0}\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // Pausing, stopping and destroying the page closes it, and the list is expected to update
        // only after that.
        controller.pause().stop().destroy();

        // The first company must leave the list, and the second must still be there.
        waitFor(() -> !rowsHave(list, "Northwind Power"));
        assertEquals(true, rowsHave(list, "Blue Harbor"));
    }

    /**
     * Returns true when any row's texts from DiscoverTestSupport contain the given text as a
     * substring.
     */
    private static boolean rowsHave(RecyclerView list, String text) {
        for (android.view.View row : rows(list)) {
            if (DiscoverTestSupport.texts(row).contains(text)) {
                return true;
            }
        }
        return false;
    }
}
