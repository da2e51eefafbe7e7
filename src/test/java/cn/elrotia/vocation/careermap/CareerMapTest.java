/*
 * Tests the career map in Robolectric with native graphics, so text sizes, line breaks and pixel
 * colours are measured as they are drawn. The list screen shows industries in one list and the
 * chosen industry's functions in another. Tapping a function card opens its detail screen, which
 * loads abilities, books, activities, certificates and competitions. openMap scripts the industry
 * list and the first industry's functions, then opens the map from the home page entry. Three
 * helpers back the detail checks: assertSeenScrolled scrolls a view into sight, assertSeenWhole
 * checks that text fits its view, and assertReads checks text contrast against the drawn
 * background. Answers are always registered before the tap that sends the requests.
 */
package cn.elrotia.vocation.careermap;

import static cn.elrotia.vocation.DiscoverTestSupport.assertSeen;
import static cn.elrotia.vocation.DiscoverTestSupport.click;
import static cn.elrotia.vocation.DiscoverTestSupport.follow;
import static cn.elrotia.vocation.DiscoverTestSupport.rows;
import static cn.elrotia.vocation.DiscoverTestSupport.texts;
import static cn.elrotia.vocation.DiscoverTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.elrotia.vocation.DiscoverTestSupport;
import cn.elrotia.vocation.LocalApi;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.careermap.model.CareerMapInfo;
import cn.elrotia.vocation.careermap.model.QualificationItem;
import cn.elrotia.vocation.info.EssenceDetailActivity;

import standin.api.ApiServer;

/** The career map by industry, and one function's map, from the home page's entry. */
// Text is measured as drawn (native graphics), so a dialog too narrow for its words is seen cut.
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class CareerMapTest {

    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        // The server starts before sign-in, and the user id is in place before the home page opens
        // the map.
        api = LocalApi.start();
        DiscoverTestSupport.signedIn("1001");
    }

    /**
     * Both answers must be in place before opening, because the list asks for the industries and
     * then for the first industry's functions (industryId 7, as checked below).
     */
    private CareerMapListActivity openMap() {
        api.answer("career/app/industry/getAllIndustry",
                "{\"status\":200,\"result\":[{\"id\":\"7\",\"industryName\":\"Finance\"},{\"id\":\"8\",\"industryName\":\"Energy\"}]}");
        api.answer("career/v1/app/industry/function/getImages",
                "{\"status\":200,\"result\":[{\"functionId\":\"f1\",\"industryId\":\"7\",\"name\":\"Sales\",\"type\":\"1\"},"
                        + "{\"functionId\":\"f2\",\"industryId\":\"7\",\"name\":\"Risk\",\"type\":\"2\"},"
                        + "{\"functionId\":\"f3\",\"industryId\":\"7\",\"name\":\"Hidden\",\"type\":\"3\"}]}");
        return DiscoverTestSupport.fromHome(R.id.home_career_img, CareerMapListActivity.class);
    }

    /** A function's activities with their qualifications can be put into an Intent or a Bundle (serialized). */
    @Test
    public void activitiesWithQualificationsSerialize() throws Exception {
        // Passes when writeObject throws nothing; the output goes to a throwaway stream, so only
        // serializability is checked.
        QualificationItem cfa = new QualificationItem();
        cfa.name = "CFA";
        CareerMapInfo info = new CareerMapInfo();
        // A serializable ArrayList holds the qualification, so the list type is not the cause of
        // any failure.
        info.qualificationList = new ArrayList<>(Collections.singletonList(cfa));
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(info);
    }

    @Test
    public void industriesAndTheirFunctionsShow() {
        CareerMapListActivity map = openMap();
        RecyclerView functions = map.findViewById(R.id.content_rl);
        // Three functions are answered but only two are expected, since the type "3" entry is left
        // out.
        waitFor(() -> functions.getAdapter() != null && functions.getAdapter().getItemCount() == 2);

        assertTrue(api.lastRequest("career/v1/app/industry/function/getImages").getPath().contains("industryId=7"));
        List<View> cards = rows(functions);
        // Type "2" functions come first, then type "1"; other types are left out.
        assertEquals("Risk|", texts(cards.get(0)));
        assertEquals("Sales|", texts(cards.get(1)));
        List<View> industries = rows(map.findViewById(R.id.type_rl));
        assertEquals("Finance|", texts(industries.get(0)));
        assertEquals("Energy|", texts(industries.get(1)));
    }

    @Test
    public void choosingAnIndustryLoadsItsFunctions() {
        CareerMapListActivity map = openMap();
        RecyclerView industries = map.findViewById(R.id.type_rl);
        // Waits for the first industry's request before re-scripting, so the new answer serves
        // only the tap on the second industry.
        waitFor(() -> api.lastRequest("career/v1/app/industry/function/getImages") != null);
        api.answer("career/v1/app/industry/function/getImages",
                "{\"status\":200,\"result\":[{\"functionId\":\"g1\",\"industryId\":\"8\",\"name\":\"Grid\",\"type\":\"1\"}]}");
        click(rows(industries).get(1));
        RecyclerView functions = map.findViewById(R.id.content_rl);
        waitFor(() -> functions.getAdapter().getItemCount() == 1);
        // The last function request now carries industryId 8, the id of the tapped "Energy" row.
        assertTrue(api.lastRequest("career/v1/app/industry/function/getImages").getPath().contains("industryId=8"));
        assertEquals("Grid|", texts(rows(functions).get(0)));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aFunctionCardOpensItsMapWithActivitiesCertificatesAndCompetitions() {
        CareerMapListActivity map = openMap();
        RecyclerView functions = map.findViewById(R.id.content_rl);
        waitFor(() -> functions.getAdapter() != null && functions.getAdapter().getItemCount() == 2);
        // Two target types, the first with two abilities and the second with one, which gives the
        // two ability groups counted below.
        api.answer("career/v1/app/industry/function/getTargetList",
                "{\"status\":200,\"result\":[{\"targetType\":1,\"targetList\":[{\"id\":\"s1\",\"name\":\"Statistics\",\"score\":3,\"text\":\"Data\"},"
                        + "{\"id\":\"s2\",\"name\":\"Accounting\",\"score\":8}]},"
                        + "{\"targetType\":2,\"targetList\":[{\"id\":\"b1\",\"name\":\"Teamwork\",\"score\":5}]}]}");
        // An empty book list, so the tab checks below see only the screen's own tabs.
        api.answer("career/v1/app/industry/function/getRecommendBook", "{\"status\":200,\"result\":[]}");
        api.answer("career/v1/app/industry/function/getActivityList",
                "{\"status\":200,\"result\":[{\"activityList\":[{\"id\":\"a1\",\"name\":\"Trading game\",\"duration\":\"2 weeks\","
                        + "\"text\":\"Two weeks of simulated trading in teams, then each team presents its strategy to the judges.\"},"
                        + "{\"id\":\"a2\",\"name\":\"Case contest\",\"duration\":\"1 month\"}]}]}");
        api.answer("career/v1/app/industry/function/getCertList", "{\"status\":200,\"result\":["
                + "{\"name\":\"CFA level 1\",\"articleId\":\"art-cfa\",\"text\":\"Certificates that help\"},"
                + "{\"name\":\"FRM part 1\",\"articleId\":\"art-frm\"}]}");
        api.answer("career/v1/app/industry/function/getCompetitionList", "{\"status\":200,\"result\":["
                + "{\"name\":\"Stock pitch cup\",\"articleId\":\"art-pitch\",\"text\":\"Competitions to enter\"},"
                + "{\"name\":\"Risk challenge\",\"articleId\":\"art-risk\"}]}");

        // Row 0 is "Risk" (functionId f2) after type sorting, so the detail requests must carry f2
        // and industry 7.
        click(rows(functions).get(0).findViewById(R.id.img_content));
        CareerMapDetailActivity detail = follow(map, CareerMapDetailActivity.class);

        waitFor(() -> api.lastRequest("career/v1/app/industry/function/getActivityList") != null);
        String path = api.lastRequest("career/v1/app/industry/function/getActivityList").getPath();
        assertTrue(path, path.contains("functionId=f2") && path.contains("industryId=7"));
        // The lower lists load once the ability list has answered, and each shows its two rows.
        RecyclerView figure = detail.findViewById(R.id.career_figure_recycler);
        RecyclerView certs = detail.findViewById(R.id.career_cert_recycler);
        RecyclerView competitions = detail.findViewById(R.id.career_competition_recycler);
        // The activity list sits inside the single row of the figure list, so it can only be read
        // once that row is bound and holds two children.
        waitFor(() -> certs.getChildCount() == 2 && competitions.getChildCount() == 2 && figure.getChildCount() == 1
                && figure.getChildAt(0).findViewById(R.id.career_activity_rv) != null
                && ((RecyclerView) figure.getChildAt(0).findViewById(R.id.career_activity_rv)).getChildCount() == 2);
        RecyclerView activities = figure.getChildAt(0).findViewById(R.id.career_activity_rv);
        assertSeenScrolled(activities.getChildAt(0).findViewById(R.id.career_title_tv), "Trading game");
        assertSeenScrolled(activities.getChildAt(1).findViewById(R.id.career_title_tv), "Case contest");
        assertSeenScrolled(certs.getChildAt(0).findViewById(R.id.famous_title), "CFA level 1");
        assertSeenScrolled(certs.getChildAt(1).findViewById(R.id.famous_title), "FRM part 1");
        assertSeenScrolled(competitions.getChildAt(0).findViewById(R.id.famous_title), "Stock pitch cup");
        assertSeenScrolled(competitions.getChildAt(1).findViewById(R.id.famous_title), "Risk challenge");

        // Each group's card is the orange or blue its picture's name gives; each ability cell's words and each book
        // tab's (chosen or not) read on the colour drawn behind them.
        RecyclerView groups = detail.findViewById(R.id.career_ability_recycler);
        assertEquals(2, groups.getChildCount());
        for (int g = 0; g < groups.getChildCount(); g++) {
            RecyclerView cells = groups.getChildAt(g).findViewById(R.id.career_ability_recycler);
            // Samples the pixel at (2, 2) of each group's cells: group 0 must be the orange, group
            // 1 the blue.
            assertEquals(g == 0 ? "ffff9648" : "ff4e96f8", Integer.toHexString(DiscoverTestSupport.drawnColour(cells, 2, 2)));
            for (int i = 0; i < cells.getChildCount(); i++) {
                View cell = cells.getChildAt(i);
                assertReads(cell.findViewById(R.id.ability_title), cell.findViewById(R.id.ability_title_linear));
                // The level text is checked against its own drawn background, not a parent's.
                assertReads(cell.findViewById(R.id.ability_level), cell.findViewById(R.id.ability_level));
            }
        }
        RecyclerView tabs = detail.findViewById(R.id.career_subject_tab);
        assertEquals(2, tabs.getChildCount());
        assertReads(tabs.getChildAt(0).findViewById(R.id.tab_content), tabs.getChildAt(0).findViewById(R.id.tab_content));
        assertReads(tabs.getChildAt(1).findViewById(R.id.tab_content), tabs.getChildAt(1).findViewById(R.id.tab_content));

        // An activity's tip opens a dialog wide enough to show its title and the whole explanation.
        click(activities.getChildAt(0).findViewById(R.id.career_activity_tip));
        // The tip is a plain Dialog, reached through the latest dialog ShadowDialog has seen
        // rather than through a fragment tag.
        android.app.Dialog tip = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue("no tip shown", tip != null && tip.isShowing());
        // The title is fixed text, while the explanation is the activity's text from the answer,
        // and both must fit without being cut.
        assertSeenWhole(tip.findViewById(R.id.subject_tip_title), "About this activity");
        assertSeenWhole(tip.findViewById(R.id.subject_tip_text),
                "Two weeks of simulated trading in teams, then each team presents its strategy to the judges.");
        assertSeen(tip.findViewById(R.id.subject_tip_close));
        click(tip.findViewById(R.id.subject_tip_close));

        // A certificate opens its article.
        click(certs.getChildAt(1).findViewById(R.id.career_advice_parent));
        // Certificate row 1 must open EssenceDetailActivity with its articleId "art-frm" as
        // extra_source_id.
        Intent open = shadowOf(detail).getNextStartedActivity();
        assertNotNull("the certificate opened nothing", open);
        assertEquals(EssenceDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("art-frm", open.getStringExtra("extra_source_id"));
    }

    /** Seen with these words, every line of them inside the view (text is measured as drawn). */
    private static void assertSeenWhole(TextView view, String words) {
        // Fits when the text layout's height plus the top and bottom padding is no more than the
        // view's height; for example, three 60 px lines with 20 px of padding need 200 px.
        assertSeen(view);
        assertEquals(words, view.getText().toString());
        assertTrue(words + " is cut", view.getLayout().getHeight() + view.getTotalPaddingTop()
                + view.getTotalPaddingBottom() <= view.getHeight());
    }

    /** The words read on the colour their ground draws at its top corner (grey words at most reach 2.85:1 on white). */
    private static void assertReads(TextView words, View ground) {
        // calculateContrast gives a ratio from 1 to 21 and throws when the background is
        // translucent, so the sampled ground must be drawn opaque at (2, 2); 2.5 is the threshold
        // these tests require.
        int back = DiscoverTestSupport.drawnColour(ground, 2, 2);
        assertTrue(words.getText() + " on #" + Integer.toHexString(back),
                androidx.core.graphics.ColorUtils.calculateContrast(words.getCurrentTextColor(), back) >= 2.5);
    }

    /** Scrolls the map to the view, as a person does, and checks it is seen with these words. */
    private static void assertSeenScrolled(View view, String words) {
        // With immediate set to true the scrolling parents jump without animation, so assertSeen
        // sees the final position.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        assertSeen(view);
        assertEquals(words, ((TextView) view).getText().toString());
    }
}
