/*
 * Robolectric tests of the subject article list screen and its filter bar. setUp gives each test
 * its own local API server, a fresh install with user 7 signed in, and scripted answers for the
 * article list and the three filter option lists. Each test then scripts the home topic answer to
 * choose a subject and opens the screen from the home page. The assertions read back the requests
 * the server recorded. The first test drives the function filter popup and waits for a reload that
 * carries functionId; the second checks that a subject without filters never asks for the function
 * options.
 */
package cn.elrotia.vocation.info;

import static cn.elrotia.vocation.DiscoverTestSupport.assertSeen;
import static cn.elrotia.vocation.DiscoverTestSupport.click;
import static cn.elrotia.vocation.DiscoverTestSupport.rows;
import static cn.elrotia.vocation.DiscoverTestSupport.texts;
import static cn.elrotia.vocation.DiscoverTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupWindow;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import cn.elrotia.vocation.AppTestRunner;
import cn.elrotia.vocation.DiscoverTestSupport;
import cn.elrotia.vocation.LocalApi;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.StartTestSupport;
import cn.elrotia.vocation.info.api.SubJectBean;
import okhttp3.HttpUrl;
import standin.api.ApiServer;

/** A subject's essence articles; choosing a function in the filter reloads the list with that filter. */
@RunWith(AppTestRunner.class)
public class ArticleTopicsFilterTest {

    /** One of the two subjects that have the filter bar. */
    private static final String SUBJECT_WITH_FILTERS = "1434794202761314306";

    /**
     * Started per test; lastRequest and requests expose what the screen actually sent, so request
     * parameters can be asserted.
     */
    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = LocalApi.start();
        StartTestSupport.freshInstall();
        DiscoverTestSupport.signedIn("7");
        // The same two articles answer every topic request, so both tests wait on the same title
        // whichever subject is open.
        api.answer("career/v1/topic/articles", "{\"status\":200,\"result\":{\"records\":["
                + "{\"id\":\"a-1\",\"title\":\"Reading a balance sheet\",\"excerpt\":\"Start with cash\"},"
                + "{\"id\":\"a-2\",\"title\":\"Cash flow in practice\",\"excerpt\":\"Where it goes\"}],\"total\":2}}");
        // One answer per filter source; only the function list (f-1, Finance) is picked in the
        // test, the other two just let the bar fill.
        api.answer("career/sys/v1/subjectAbility/list", "{\"status\":200,\"result\":[{\"id\":\"s-1\",\"name\":\"Analysis\"}]}");
        api.answer("base/sys/v1/core/capability/getNoPage", "{\"status\":200,\"result\":[{\"id\":\"k-1\",\"name\":\"Modelling\"}]}");
        api.answer("base/sys/v1/function/getNoPageList", "{\"status\":200,\"result\":[{\"id\":\"f-1\",\"name\":\"Finance\"}]}");
    }

    @Test
    public void theArticlesShowAndAFunctionFilterReloadsThem() {
        // The single id in this answer decides which subject fromHomeSubject opens; here it is the
        // subject with filters.
        api.answer("career/v1/home/topic", "{\"status\":200,\"result\":[{\"id\":\"" + SUBJECT_WITH_FILTERS + "\",\"name\":\"Accounting\"}]}");
        ArticleTopicsActivity screen = DiscoverTestSupport.fromHomeSubject(ArticleTopicsActivity.class);
        RecyclerView list = screen.findViewById(R.id.article_topics_recycler);
        // The list loads asynchronously, so the test polls until the first title appears before
        // reading requests.
        waitFor(() -> rowsText(list).contains("Reading a balance sheet"));
        // The first load must name the subject and carry no functionId, so it is the unfiltered
        // list.
        HttpUrl first = api.lastRequest("career/v1/topic/articles").getRequestUrl();
        assertEquals(SUBJECT_WITH_FILTERS, first.queryParameter("topicId"));
        assertEquals(null, first.queryParameter("functionId"));
        // Visible here and GONE in the plain-subject test; the difference comes only from the
        // subject id.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_filter).getVisibility());
        // The filter bar sits above the list, with a word on each filter, and both rows show under it.
        assertSeen(screen.findViewById(R.id.tv_filter_one));
        assertSeen(screen.findViewById(R.id.tv_filter_two));
        assertSeen(screen.findViewById(R.id.tv_filter_three));
        assertSeen(rows(list).get(0).findViewById(R.id.title));
        assertSeen(rows(list).get(1).findViewById(R.id.title));

        // The options arrive in the background; a tap before then only asks for them again.
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // The click sits inside the poll because a tap before the options arrive only requests
        // them again; polling stops as soon as a popup is showing.
        waitFor(() -> {
            click(screen, R.id.ll_filter_three);
            PopupWindow shown = app.getLatestPopupWindow();
            return shown != null && shown.isShowing();
        });
        PopupWindow popup = app.getLatestPopupWindow();
        RecyclerView options = popup.getContentView().findViewById(R.id.my_label_recycler);
        assertNotNull(options);
        View finance = null;
        // finance ends as the last option row whose text contains Finance, or null if none does;
        // the assertion that follows reports the null case.
        for (View row : rows(options)) {
            if (texts(row).contains("Finance")) {
                finance = row;
            }
        }
        assertNotNull("no Finance option", finance);
        // The request count before the tap lets the wait look only at requests sent after the
        // choice, not the initial load.
        int before = api.requests().size();
        click(finance);
        // Choosing an option must close the popup before the reload.
        assertTrue(!popup.isShowing());
        waitFor(() -> {
            // Matches on the path suffix and functionId f-1, so a reload that drops the function
            // or hits another path never ends the wait.
            for (int i = before; i < api.requests().size(); i++) {
                HttpUrl url = api.requests().get(i).getRequestUrl();
                if (url.encodedPath().endsWith("v1/topic/articles") && "f-1".equals(url.queryParameter("functionId"))) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void aSubjectWithoutFiltersShowsThePlainList() {
        // s-plain is not a subject with filters, so the bar must stay hidden.
        api.answer("career/v1/home/topic", "{\"status\":200,\"result\":[{\"id\":\"s-plain\",\"name\":\"History\"}]}");
        ArticleTopicsActivity screen = DiscoverTestSupport.fromHomeSubject(ArticleTopicsActivity.class);
        RecyclerView list = screen.findViewById(R.id.article_topics_recycler);
        waitFor(() -> rowsText(list).contains("Reading a balance sheet"));
        assertEquals("s-plain", api.lastRequest("career/v1/topic/articles").getRequestUrl().queryParameter("topicId"));
        assertEquals(View.GONE, screen.findViewById(R.id.ll_filter).getVisibility());
        // A null last request proves the function options were never asked for.
        assertEquals(null, api.lastRequest("base/sys/v1/function/getNoPageList"));
    }

    /**
     * Joins every row's texts with no separator, so a contains check matches a title in any row.
     */
    private static String rowsText(RecyclerView list) {
        StringBuilder all = new StringBuilder();
        for (View row : rows(list)) {
            all.append(texts(row));
        }
        return all.toString();
    }
}
