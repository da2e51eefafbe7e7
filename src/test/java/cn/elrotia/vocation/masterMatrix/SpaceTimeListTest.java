/*
 * Checks the all-industries screen reached from the Q&A home's "more" entry: a type list and a
 * content list each show one row per industry, and tapping a content row opens that industry's
 * page. setUp signs in and answers the home's empty question list and the all-industries request
 * with two industries, only the second having a cover URL. The test launches the home, follows the
 * started list screen, and polls both lists until their second rows show the second industry. It
 * then checks the introduction and cover area and the intent a tap sends.
 */
package cn.elrotia.vocation.masterMatrix;

import static cn.elrotia.vocation.masterMatrix.QaTestSupport.click;
import static cn.elrotia.vocation.masterMatrix.QaTestSupport.shownRow;
import static cn.elrotia.vocation.masterMatrix.QaTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.elrotia.vocation.LocalApi;
import cn.elrotia.vocation.R;
import standin.api.ApiServer;

/** From the industry Q&amp;A home, "more" lists every industry with its introduction; a tap opens that industry. */
@RunWith(RobolectricTestRunner.class)
public class SpaceTimeListTest {

    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = LocalApi.start();
        QaTestSupport.signedIn("u-5");
        // The home requests its question list on opening, so an empty answer is registered to keep
        // that request answered.
        api.answer("career/app/new/question/list", "{\"status\":200,\"result\":{\"records\":[]}}");
        // Only the second industry has a cover image URL, which the image_ll check below relies
        // on.
        api.answer("career/app/industry/getAllIndustry", "{\"status\":200,\"result\":["
                + "{\"id\":\"i-1\",\"industryName\":\"Finance\",\"industryIntroduce\":\"Banks and markets\"},"
                + "{\"id\":\"i-2\",\"industryName\":\"Energy\",\"industryIntroduce\":\"Power and grids\","
                + "\"appCoverBImageUrl\":\"http://127.0.0.1/grid.png\"}]}");
    }

    @Test
    public void theIndustriesAreListedAndATapOpensOne() {
        // Launched through the home's own start method from a plain host, as QaTestSupport.launch
        // builds it.
        MasterMatrixListActivity home = QaTestSupport.launch(MasterMatrixListActivity::startActivity, MasterMatrixListActivity.class);
        click(home.findViewById(R.id.more));
        SpaceTimeListActivity list = QaTestSupport.follow(home, SpaceTimeListActivity.class);

        RecyclerView types = list.findViewById(R.id.type_rl);
        RecyclerView content = list.findViewById(R.id.content_rl);
        // Both lists fill after the answer arrives, so each is polled until its row 1 exists and
        // shows the second industry's name.
        waitFor(() -> shownRow(types, 1) != null && "Energy".equals(text(shownRow(types, 1), R.id.name_tv)));
        waitFor(() -> shownRow(content, 1) != null && "Energy".equals(text(shownRow(content, 1), R.id.title_tv)));
        assertEquals("Banks and markets", text(shownRow(content, 0), R.id.describe_tv));
        // The second industry's row, the one with a cover, is expected to hold exactly one child
        // in image_ll.
        assertEquals(1, ((android.view.ViewGroup) shownRow(content, 1).findViewById(R.id.image_ll)).getChildCount());

        click(shownRow(content, 1).findViewById(R.id.ll));
        Intent next = shadowOf(list).getNextStartedActivity();
        assertNotNull("the industry did not open", next);
        assertEquals(MasterMatrixDetailActivity.class.getName(), next.getComponent().getClassName());
        // The industry page is told which industry to open through the industryId extra, here i-2
        // for the tapped row.
        assertEquals("i-2", next.getStringExtra("industryId"));
    }

    /**
     * String.valueOf turns the TextView's CharSequence into a String so equals can compare it with
     * expected text.
     */
    private static String text(View root, int id) {
        return String.valueOf(((TextView) root.findViewById(id)).getText());
    }
}
