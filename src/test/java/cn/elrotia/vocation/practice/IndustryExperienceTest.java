/*
 * Checks the recommended rows at the foot of the Practice tab against a local API whose answers
 * each test scripts. setUp answers the paths the tab asks for while loading, and each test adds
 * its own recommend answer before the tab opens. A test then waits for the project card and looks
 * for a row by its exact text using PracticeSubjectTest.item. One test follows a filled
 * industry-experience row into its detail screen and checks the title and picture. The other sends
 * an empty list of that kind and expects no row at all.
 */
package cn.elrotia.vocation.practice;

import static cn.elrotia.vocation.StartTestSupport.click;
import static cn.elrotia.vocation.StartTestSupport.follow;
import static cn.elrotia.vocation.StartTestSupport.waitFor;
import static cn.elrotia.vocation.practice.PracticeSubjectTest.item;
import static cn.elrotia.vocation.supercourse.PracticeTestSupport.ok;
import static cn.elrotia.vocation.supercourse.PracticeTestSupport.openPracticeTab;
import static cn.elrotia.vocation.supercourse.PracticeTestSupport.progress;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import cn.elrotia.vocation.AppTestRunner;
import cn.elrotia.vocation.LocalApi;
import cn.elrotia.vocation.MainActivity;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.supercourse.PracticeTestSupport;
import standin.api.ApiServer;

/** Reference material recommended on the Practice tab: an industry experience opens in full. */
@RunWith(AppTestRunner.class)
public class IndustryExperienceTest {

    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = LocalApi.start();
        PracticeTestSupport.signedIn(api);
        // These answers must be in place before openPracticeTab, because the tab requests these
        // paths as it loads; the recommend answer is left to each test.
        api.answer("course/app/practice/project/isShowPage", ok("{\"isShowPage\":false}"));
        api.answer("course/v1/practice/team/subtract", ok("{\"subtract\":false}"));
        api.answer("course/app/practice/mySpeed", ok(progress(5, false)));
    }

    @Test
    public void anExperienceOpensWithItsTextAndPicture() {
        // One recommend group of type 7 holding a single experience, e-1, with one picture, so the
        // detail screen has an image to show.
        api.answer("course/v2/practice/recommend", ok("[{\"type\":7,\"name\":\"Industry experience\",\"industryExperience\":["
                + "{\"id\":\"e-1\",\"title\":\"A day in sales\",\"content\":\"Notes\",\"img\":[\"http://127.0.0.1/e.png\"]}]}]"));
        MainActivity main = openPracticeTab();
        RecyclerView list = main.findViewById(R.id.recycler_view);
        waitFor(() -> main.findViewById(R.id.practice_project_name) != null);
        // The recommended rows come after the project card.
        waitFor(() -> {
            // RecyclerView only builds views for rows it has bound, so scrolling to the last
            // position makes the bottom rows exist for item to find. It sits inside waitFor
            // because the item count can still grow as answers arrive.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return item(list, "A day in sales") != null;
        });
        click(item(main.findViewById(R.id.recycler_view), "A day in sales"));
        IndustryExperienceDetailActivity detail = follow(main, IndustryExperienceDetailActivity.class);
        assertEquals("A day in sales", ((TextView) detail.findViewById(R.id.title_tv)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.item_industry_img).getVisibility());
    }

    @Test
    public void rowsOfAnEmptyKindAreLeftOut() {
        api.answer("course/v2/practice/recommend", ok("[{\"type\":7,\"name\":\"Industry experience\",\"industryExperience\":[]}]"));
        MainActivity main = openPracticeTab();
        waitFor(() -> main.findViewById(R.id.practice_project_name) != null);
        // Seeing the request only proves it was sent. Idling the main looper then runs the posted
        // UI work, so a missing row means it was left out and is not still on its way.
        waitFor(() -> api.lastRequest("course/v2/practice/recommend") != null);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(null, item(main.findViewById(R.id.recycler_view), "Industry experience"));
    }
}
