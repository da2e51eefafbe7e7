/*
 * Checks entries in the home feed's header row: the energy entry, the course tabs and hot-topic
 * strip, and the feature introduction. Each test registers canned answers first; header() then
 * starts a full MainActivity, waits for the feed's first row and returns it bound. Tests that look
 * for a started screen first drain the intents the home page started while loading, because
 * started() takes them one at a time in order. tearDown lets answers still pending finish, so they
 * are not handled during the next test's start.
 */
package cn.elrotia.vocation.home;

import static cn.elrotia.vocation.StartTestSupport.boundRow;
import static cn.elrotia.vocation.StartTestSupport.click;
import static cn.elrotia.vocation.StartTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.elrotia.vocation.AppTestRunner;
import cn.elrotia.vocation.LocalApi;
import cn.elrotia.vocation.MainActivity;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.StartTestSupport;
import cn.elrotia.vocation.webview.EnergyWebActivity;
import cn.elrotia.vocation.webview.FunctionWebActivity;
import standin.api.ApiServer;

/** From the home header: the ability evaluation and the feature introduction. */
@RunWith(AppTestRunner.class)
public class HomeEntriesTest {

    private ApiServer api;
    private Context context;

    @Before
    public void setUp() throws Exception {
        api = StartTestSupport.freshPastSplash();
        context = RuntimeEnvironment.getApplication();
        // Every test gets an empty article page; the header is still row 0 of the feed.
        api.answer("career/v1/app/articles", "{\"status\":200,\"result\":{\"records\":[],\"total\":0}}");
    }

    /** Answers still on their way (the home page's loads) are handled here, not in the next test's start. */
    @After
    public void tearDown() {
        LocalApi.settle(api);
    }

    /**
     * Runs the main screen through its whole start-up, waits until the feed adapter holds at least
     * the header row, and returns that row's view bound to its data.
     */
    private View header() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(context, MainActivity.class))
                .setup().get();
        RecyclerView feed = main.findViewById(R.id.info_more_recycler);
        waitFor(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() >= 1);
        return boundRow(feed, 0);
    }

    /**
     * Takes the oldest unread started intent from the application, so each call moves on; null
     * means none are left.
     */
    private Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void theEnergyEntryOpensTheEvaluationPageFromTheDataIssues() {
        // With hasData true the energy entry goes on to open a page, and the data issue with
        // res_id DataIssue-Evaluate-Energy supplies the address the started intent must carry.
        api.answer("evaluate/v1/evaluate/app/home", "{\"status\":200,\"result\":{\"hasData\":true,\"list\":[]}}");
        api.answer("base/v1/data-issue/data-issues", "{\"status\":200,\"result\":[{\"res_id\":\"DataIssue-Evaluate-Energy\","
                + "\"extra\":{\"url\":\"http://127.0.0.1/energy.html\"}}]}");
        View header = header();
        // The loop body is empty because the condition itself removes one intent on each pass, so
        // the next started() sees only what the click opens.
        while (started() != null) {
            // screens opened while the home page loaded
        }
        click(header.findViewById(R.id.home_energy));
        // The screen may start only after answers arrive, so the wait uses peek, which leaves the
        // intent for started() to take.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent energy = started();
        assertEquals(EnergyWebActivity.class.getName(), energy.getComponent().getClassName());
        assertEquals("http://127.0.0.1/energy.html", energy.getStringExtra("intent_web_url"));
    }

    @Test
    public void withoutAnEvaluationTheEnergyEntrySaysSoAndOpensNothing() {
        // hasData false with no list is the case in which the entry shows the normal_no_start text
        // instead of opening a screen.
        api.answer("evaluate/v1/evaluate/app/home", "{\"status\":200,\"result\":{\"hasData\":false}}");
        View header = header();
        while (started() != null) {
            // screens opened while the home page loaded
        }
        click(header.findViewById(R.id.home_energy));
        String noEvaluation = context.getString(R.string.normal_no_start);
        // The home page's other requests may toast after it: any toast shown with these words counts.
        waitFor(() -> api.lastRequest("evaluate/v1/evaluate/app/home") != null && ShadowToast.showedToast(noEvaluation));
        // The intents were drained before the click, so null here shows that the click opened
        // nothing.
        assertNull(started());
    }

    @SuppressWarnings("rawtypes")
    @Test
    public void theHeaderShowsTheCourseTabNamesAndEachHotTopic() {
        // Two course types give two tabs, and Design, listed first, is the name on tab 0.
        api.answer("course/v1/course/type", "{\"status\":200,\"result\":[{\"id\":\"7\",\"name\":\"Design\",\"count\":2},"
                + "{\"id\":\"8\",\"name\":\"Finance\",\"count\":3}]}");
        api.answer("career/v1/trend/topic/hotlist", "{\"status\":200,\"result\":[{\"id\":\"h-1\",\"topicName\":\"Mornings\"},"
                + "{\"id\":\"h-2\",\"topicName\":\"Interviews\"}]}");
        View header = header();
        RecyclerView strip = header.findViewById(R.id.home_star_topic_recycler);
        // The strip's adapter is filled once the hot topics arrive; waiting for this adapter type
        // with a size of at least 2 keeps the strip from being read before then.
        waitFor(() -> strip.getAdapter() instanceof cn.elrotia.common.list.BaseListAdapter2
                && ((cn.elrotia.common.list.BaseListAdapter2) strip.getAdapter()).getSize() >= 2);
        // The hot topics are a sideways strip: the second topic is beside the first, not pushed out by it.
        View second = StartTestSupport.shownRow(strip, 1);
        assertNotNull("the second hot topic is not in the strip", second);
        // Topic names are shown wrapped in #, so Interviews is shown as #Interviews#.
        assertEquals("#Interviews#", ((TextView) second.findViewById(R.id.item_name)).getText().toString());

        TabLayout tabs = header.findViewById(R.id.home_course_tab_layout);
        waitFor(() -> tabs.getTabCount() == 2);
        // The header is measured 1080 px wide with no height limit and laid out at its measured
        // height; before layout every height is 0, so the height check would fail whether or not
        // the name fits.
        header.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        header.layout(0, 0, 1080, header.getMeasuredHeight());
        TextView tabName = tabs.getTabAt(0).getCustomView().findViewById(R.id.tab_text);
        assertEquals("Design", tabName.getText().toString());
        assertTrue("the course tab's name is " + tabName.getHeight() + " px high", tabName.getHeight() > 0);
    }

    @Test
    public void theAboutEntryOpensTheFeatureIntroduction() {
        View header = header();
        while (started() != null) {
            // screens opened while the home page loaded
        }
        // The intro check reads straight after the click with no wait, so this entry must start
        // its screen during the click itself.
        click(header.findViewById(R.id.home_top_description));
        Intent intro = started();
        assertNotNull(intro);
        assertEquals(FunctionWebActivity.class.getName(), intro.getComponent().getClassName());
    }
}
