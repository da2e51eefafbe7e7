/*
 * Robolectric tests of the collections screen, run with native graphics so text is measured as it
 * is drawn. setUp scripts the answers for collected articles, industries and companies for user 7.
 * The tab helper finds a page's fragment in the activity's fragment manager. That lets each test
 * reach a page's list, wait for its rows and check what is on screen. The first test walks the
 * articles and industries pages, checks the request parameters and that a row opens the article
 * page. The second posts an un-favorite for an article not in the list and checks that no row
 * goes. assertSeenWhole adds a clipping check on top of assertSeen for the tab labels.
 */
package cn.elrotia.vocation.info;

import static cn.elrotia.vocation.DiscoverTestSupport.click;
import static cn.elrotia.vocation.TestSupport.assertSeen;
import static cn.elrotia.vocation.DiscoverTestSupport.rows;
import static cn.elrotia.vocation.DiscoverTestSupport.texts;
import static cn.elrotia.vocation.DiscoverTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.vocation.AppTestRunner;
import cn.elrotia.vocation.DiscoverTestSupport;
import cn.elrotia.vocation.LocalApi;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.StartTestSupport;
import cn.elrotia.vocation.info.model.FilterItem;
import okhttp3.HttpUrl;
import standin.api.ApiServer;

/** My collections — four tabs; the articles tab and the industry tab list what the user collected. */
// Text is measured as drawn (native graphics), so a label cut by its tab is seen as cut.
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@RunWith(AppTestRunner.class)
public class CollectionsTest {

    /**
     * One server per test; lastRequest reads back the parameters the articles page sent.
     */
    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = LocalApi.start();
        StartTestSupport.freshInstall();
        DiscoverTestSupport.signedIn("7");
        // The path holds user id 7, matching signedIn; only the first record carries a label
        // (under the key "lables"), so only its label view is checked.
        api.answer("career/v1/user/7/article/collect", "{\"status\":200,\"result\":{\"records\":["
                + "{\"id\":\"a-1\",\"title\":\"Interview questions for analysts\",\"excerpt\":\"Ten to expect\",\"lables\":[{\"name\":\"Finance\"}]},"
                + "{\"id\":\"a-2\",\"title\":\"Writing a cover letter\",\"excerpt\":\"One page\"}],\"total\":2}}");
        // Industry rows show companyName, which is what the waits and assertions look for.
        api.answer("career/v2/common/collect/my/collect/industry", "{\"status\":200,\"result\":{\"records\":["
                + "{\"id\":\"i-1\",\"companyName\":\"Semiconductors\"},{\"id\":\"i-2\",\"companyName\":\"Banking\"}],\"total\":2}}");
        // The company page answers an empty list.
        api.answer("career/v2/common/collect/my/collect/company", "{\"status\":200,\"result\":{\"records\":[],\"total\":0}}");
    }

    /**
     * Returns the first attached fragment of the given type; it fails with an AssertionError when
     * none is attached, so the industries page is looked up only after switching to it and idling.
     */
    private static <F extends Fragment> F tab(CollectActivity screen, Class<F> type) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void theTabsListTheCollectedArticlesAndIndustries() {
        // The me tab's exe_system entry leads to CollectActivity.
        CollectActivity screen = DiscoverTestSupport.fromMeTab(R.id.exe_system, CollectActivity.class);
        assertEquals(4, ((TabLayout) screen.findViewById(R.id.order_tab)).getTabCount());

        // The articles page is the pager's first item and is read straight after opening.
        RecyclerView articles = tab(screen, CollectKnowledgeFragment.class).requireView().findViewById(R.id.collect_recycler);
        waitFor(() -> rowsText(articles).contains("Writing a cover letter"));
        // The tabs and the two rows are on screen, not squeezed under the tab's indicator.
        TabLayout tabs = screen.findViewById(R.id.order_tab);
        // Every tab's custom label must be whole, not only the selected one.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            assertSeenWhole(tabs.getTabAt(i).getCustomView().findViewById(R.id.tab_text));
        }
        assertSeen(rows(articles).get(0).findViewById(R.id.title));
        assertSeen(rows(articles).get(1).findViewById(R.id.title));
        assertSeen(rows(articles).get(0).findViewById(R.id.label_content));
        // The first page of collected articles is requested with type 3 and cursor 1.
        HttpUrl sent = api.lastRequest("career/v1/user/7/article/collect").getRequestUrl();
        assertEquals("3", sent.queryParameter("type"));
        assertEquals("1", sent.queryParameter("cursor"));

        // Tapping a row starts the article page; the shadow's started-activity queue shows which
        // class it named.
        click(rows(articles).get(0));
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertNotNull("the article opened nothing", open);
        assertEquals(EssenceDetailActivity.class.getName(), open.getComponent().getClassName());

        ((ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView industries = tab(screen, IndustryAnalysisFragment.class).requireView().findViewById(R.id.collect_recycler);
        waitFor(() -> rowsText(industries).contains("Banking"));
        assertSeen(rows(industries).get(1).findViewById(R.id.content_2_tv));
    }

    @Test
    public void anUnfavoriteOfAnotherArticleRemovesNoRow() {
        CollectActivity screen = DiscoverTestSupport.fromMeTab(R.id.exe_system, CollectActivity.class);
        RecyclerView articles = tab(screen, CollectKnowledgeFragment.class).requireView().findViewById(R.id.collect_recycler);
        waitFor(() -> rowsText(articles).contains("Writing a cover letter"));
        // An essence page of an article that is not in this list reports its un-favorite.
        EventBus.getInstance().post(new FilterItem("a-9", false, 1));
        shadowOf(Looper.getMainLooper()).idle();
        // The message is the rows' text, so a failure shows which rows remained.
        assertTrue(rowsText(articles), rowsText(articles).contains("Interview questions for analysts"));
    }

    /** Seen with words, and not cut by its tab: all its lines are inside the window. */
    private static void assertSeenWhole(View view) {
        assertSeen(view);
        android.graphics.Rect shown = new android.graphics.Rect();
        // Fills shown with the on-screen part of the view; a height equal to the view's own means
        // nothing is clipped vertically.
        view.getGlobalVisibleRect(shown);
        android.widget.TextView text = (android.widget.TextView) view;
        // The laid-out text height plus top and bottom padding must fit the view, so no line of
        // the label is cut by the tab.
        assertTrue(text.getText() + " is cut", shown.height() == view.getHeight()
                && text.getLayout().getHeight() + text.getTotalPaddingTop() + text.getTotalPaddingBottom() <= view.getHeight());
    }

    /**
     * Concatenates the texts of each row without separators, for contains checks across the list.
     */
    private static String rowsText(RecyclerView list) {
        StringBuilder all = new StringBuilder();
        for (View row : rows(list)) {
            all.append(texts(row));
        }
        return all.toString();
    }
}
