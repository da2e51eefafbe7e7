package cn.elrotia.vocation.careermap;

import static cn.elrotia.vocation.DiscoverTestSupport.click;
import static cn.elrotia.vocation.DiscoverTestSupport.follow;
import static cn.elrotia.vocation.DiscoverTestSupport.rows;
import static cn.elrotia.vocation.DiscoverTestSupport.texts;
import static cn.elrotia.vocation.DiscoverTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import cn.elrotia.vocation.DiscoverTestSupport;
import cn.elrotia.vocation.LocalApi;
import cn.elrotia.vocation.R;

import standin.api.ApiServer;

/** D1, D2: the career map by industry, and one function's map, from the home page's entry. */
@RunWith(RobolectricTestRunner.class)
public class CareerMapTest {

    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = LocalApi.start();
        DiscoverTestSupport.signedIn("1001");
    }

    private CareerMapListActivity openMap() {
        api.answer("career/app/industry/getAllIndustry",
                "{\"status\":200,\"result\":[{\"id\":\"7\",\"industryName\":\"Finance\"},{\"id\":\"8\",\"industryName\":\"Energy\"}]}");
        api.answer("career/v1/app/industry/function/getImages",
                "{\"status\":200,\"result\":[{\"functionId\":\"f1\",\"industryId\":\"7\",\"name\":\"Sales\",\"type\":\"1\"},"
                        + "{\"functionId\":\"f2\",\"industryId\":\"7\",\"name\":\"Risk\",\"type\":\"2\"},"
                        + "{\"functionId\":\"f3\",\"industryId\":\"7\",\"name\":\"Hidden\",\"type\":\"3\"}]}");
        return DiscoverTestSupport.fromHome(R.id.home_career_img, CareerMapListActivity.class);
    }

    @Test
    public void industriesAndTheirFunctionsShow() {
        CareerMapListActivity map = openMap();
        RecyclerView functions = map.findViewById(R.id.content_rl);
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
        waitFor(() -> api.lastRequest("career/v1/app/industry/function/getImages") != null);
        api.answer("career/v1/app/industry/function/getImages",
                "{\"status\":200,\"result\":[{\"functionId\":\"g1\",\"industryId\":\"8\",\"name\":\"Grid\",\"type\":\"1\"}]}");
        click(rows(industries).get(1));
        RecyclerView functions = map.findViewById(R.id.content_rl);
        waitFor(() -> functions.getAdapter().getItemCount() == 1);
        assertTrue(api.lastRequest("career/v1/app/industry/function/getImages").getPath().contains("industryId=8"));
        assertEquals("Grid|", texts(rows(functions).get(0)));
    }

    @Test
    public void aFunctionCardOpensItsMapWithActivitiesFromTheServer() {
        CareerMapListActivity map = openMap();
        RecyclerView functions = map.findViewById(R.id.content_rl);
        waitFor(() -> functions.getAdapter() != null && functions.getAdapter().getItemCount() == 2);
        api.answer("career/v1/app/industry/function/getTargetList",
                "{\"status\":200,\"result\":[{\"targetType\":1,\"targetList\":[{\"id\":\"s1\",\"name\":\"Statistics\",\"score\":3,\"text\":\"Data\"}]}]}");
        api.answer("career/v1/app/industry/function/getRecommendBook", "{\"status\":200,\"result\":[]}");
        api.answer("career/v1/app/industry/function/getActivityList",
                "{\"status\":200,\"result\":[{\"activityList\":[{\"id\":\"a1\",\"name\":\"Trading game\",\"duration\":\"2 weeks\"}]}]}");
        api.answer("career/v1/app/industry/function/getCertList", "{\"status\":200,\"result\":[]}");
        api.answer("career/v1/app/industry/function/getCompetitionList", "{\"status\":200,\"result\":[]}");

        click(rows(functions).get(0).findViewById(R.id.img_content));
        CareerMapDetailActivity detail = follow(map, CareerMapDetailActivity.class);

        waitFor(() -> api.lastRequest("career/v1/app/industry/function/getActivityList") != null);
        String path = api.lastRequest("career/v1/app/industry/function/getActivityList").getPath();
        assertTrue(path, path.contains("functionId=f2") && path.contains("industryId=7"));
        assertEquals(CareerMapDetailActivity.class, detail.getClass());
        // The lower lists load once the ability list has answered.
        waitFor(() -> api.lastRequest("career/v1/app/industry/function/getCertList") != null
                && api.lastRequest("career/v1/app/industry/function/getCompetitionList") != null);
    }
}
