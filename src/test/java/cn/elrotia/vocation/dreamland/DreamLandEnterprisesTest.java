/*
 * Covers the dream-land screen, reached from the home page's dream entry, with the local server
 * answering every list it asks for. The tests check the paged industry request and the companies
 * opened under an industry, as well as a company page's intent. They also cover the campus tab's
 * recruitments and tab titles, the filter and work-place sheets, and the loading dialog when a
 * location fix arrives. Every test starts the same way: openDreamLand hosts HomeFragment in a bare
 * activity and taps the entry, and tab then finds the wanted fragment among the pager's child
 * fragments. Graphics run natively, so text is measured as it is drawn.
 */
package cn.elrotia.vocation.dreamland;

import static cn.elrotia.vocation.DiscoverTestSupport.assertSeen;
import static cn.elrotia.vocation.DiscoverTestSupport.click;
import static cn.elrotia.vocation.DiscoverTestSupport.rows;
import static cn.elrotia.vocation.DiscoverTestSupport.scrolledRow;
import static cn.elrotia.vocation.DiscoverTestSupport.shownRow;
import static cn.elrotia.vocation.DiscoverTestSupport.texts;
import static cn.elrotia.vocation.DiscoverTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.tabs.TabLayout;

import cn.elrotia.vocation.dreamland.recruit.RecentCampusFragment;
import cn.elrotia.vocation.dreamland.recruit.RecruitScreenActivity;
import cn.elrotia.vocation.dreamland.recruit.WorkplaceSelectionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.elrotia.vocation.AppTestRunner;
import cn.elrotia.vocation.DiscoverTestSupport;
import cn.elrotia.vocation.LocalApi;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.StartTestSupport;
import cn.elrotia.vocation.home.HomeFragment;
import cn.elrotia.vocation.util.LocationHelper;
import cn.elrotia.vocation.widget.LoadingDialog;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import java.lang.reflect.Field;
import okhttp3.HttpUrl;
import standin.api.ApiServer;

/** The home's dream-land entry lists the enterprises by industry; an industry opens, a company opens its page. */
// Text is measured as drawn (native graphics), so a label cut by its tab is seen as cut.
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@RunWith(AppTestRunner.class)
public class DreamLandEnterprisesTest {

    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = LocalApi.start();
        StartTestSupport.freshInstall();
        DiscoverTestSupport.signedIn("7");
        // Every test gets an empty article list.
        api.answer("career/v1/app/articles", "{\"status\":200,\"result\":{\"records\":[],\"total\":0}}");
    }

    @Test
    public void industriesAreListedAndACompanyOpensItsPage() {
        // Two industries on one page; current 1 and pages 1 mark it as the only page.
        api.answer("career/app/commonIndustry/simplePage", "{\"status\":200,\"result\":{\"current\":\"1\",\"pages\":1,"
                + "\"total\":2,\"records\":[{\"id\":\"ind-1\",\"industryName\":\"Semiconductors\"},"
                + "{\"id\":\"ind-2\",\"industryName\":\"Banking\"}]}}");
        api.answer("career/v1/ind-1/company", "{\"status\":200,\"result\":{\"records\":["
                + "{\"id\":\"c-1\",\"companyName\":\"Acme Chips\"}],\"total\":1}}");
        // A verification-login call, if the flow makes one, gets a success envelope with an empty
        // result.
        api.answer("auth/v1/account/verificationlogin", "{\"status\":200,\"result\":{}}");

        // A bare FragmentActivity hosts the home fragment, and its shadow records the intents it
        // starts.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DreamLandActivity screen = openDreamLand(host);
        FamousEnterprisesFragment enterprises = tab(screen, FamousEnterprisesFragment.class);
        RecyclerView list = enterprises.requireView().findViewById(R.id.famous_enterprises_recycle);
        // Two or more adapter items means both industries are bound.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);
        HttpUrl sent = api.lastRequest("career/app/commonIndustry/simplePage").getRequestUrl();
        // The list request is paged from cursor 1 with a limit of 20.
        assertEquals("1", sent.queryParameter("cursor"));
        assertEquals("20", sent.queryParameter("limit"));
        // texts gives a row's strings, each followed by "|" (as "Banking|" below shows), so the
        // first field is the industry name.
        assertEquals("Semiconductors", texts(scrolledRow(list, 0)).split("\\|")[0]);

        // The industry opens and its companies are asked for.
        click(scrolledRow(list, 0));
        // Waits for the company request, a third adapter item, and Acme Chips in row 1, directly
        // under its industry.
        waitFor(() -> api.lastRequest("career/v1/ind-1/company") != null && list.getAdapter().getItemCount() >= 3
                && shownRow(list, 1) != null && texts(shownRow(list, 1)).startsWith("Acme Chips|"));
        View company = shownRow(list, 1);
        assertSeen(shownRow(list, 0).findViewById(R.id.famous_enterprises_group_name));
        assertSeen(company.findViewById(R.id.famous_title));
        View banking = shownRow(list, 3); // after the first industry's company and footer
        // Banking has no companies loaded, so its row holds only its name.
        assertEquals("Banking|", texts(banking));
        assertSeen(banking.findViewById(R.id.famous_enterprises_group_name));

        click(company);
        // The start could be recorded on either the host or the screen, so both are peeked without
        // removing anything. The intent is then taken from the screen.
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null
                || shadowOf(screen).peekNextStartedActivity() != null);
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertNotNull(open);
        assertEquals(CompanyDetailActivity.class.getName(), open.getComponent().getClassName());
        // The company id travels as extra_info_id.
        assertEquals("c-1", open.getStringExtra("extra_info_id"));
    }

    @Test
    public void theCampusTabListsRecruitments() {
        api.answer("career/app/commonIndustry/simplePage", "{\"status\":200,\"result\":{\"records\":[],\"total\":0}}");
        // Two recruitments. The wait below looks for the second one's title.
        api.answer("career/app/v1/recruit/list", "{\"status\":200,\"result\":{\"total\":2,\"records\":["
                + "{\"id\":\"r-1\",\"title\":\"Graduate analyst 2027\",\"companyName\":\"Acme Chips\",\"address\":\"Shanghai\"},"
                + "{\"id\":\"r-2\",\"title\":\"Summer intern, risk\",\"companyName\":\"Bank of Rivers\",\"address\":\"Beijing\"}]}}");
        DreamLandActivity screen = openDreamLand(Robolectric.buildActivity(FragmentActivity.class).setup().get());
        TabLayout tabs = screen.findViewById(R.id.dreamland_tab_layout);
        // Tab 1 is the campus tab, and clicking its view brings it up in the pager.
        click(tabs.getTabAt(1).view);
        // Both tab titles are seen whole, not cut by the 48dp title bar.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // For each title, the visible rect must have the view's full height, and the laid-out
            // text plus padding must fit inside it. Either check failing reports that title as
            // cut.
            android.widget.TextView title = tabs.getTabAt(i).getCustomView().findViewById(R.id.tab_dreamland_title);
            assertSeen(title);
            android.graphics.Rect shown = new android.graphics.Rect();
            title.getGlobalVisibleRect(shown);
            assertEquals(title.getText() + " is cut", true, shown.height() == title.getHeight()
                    && title.getLayout().getHeight() + title.getTotalPaddingTop() + title.getTotalPaddingBottom() <= title.getHeight());
        }

        RecentCampusFragment campus = tab(screen, RecentCampusFragment.class);
        RecyclerView list = campus.requireView().findViewById(R.id.campus_recycler);
        // Waits for both rows and the second row's title, which shows the list was bound from the
        // reply.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2
                && shownRow(list, 1) != null && texts(shownRow(list, 1)).contains("Summer intern, risk"));
        assertSeen(campus.requireView().findViewById(R.id.tv_address));
        assertSeen(shownRow(list, 0).findViewById(R.id.recommend_title));
        assertSeen(shownRow(list, 1).findViewById(R.id.recommend_company));
        // The first label in the second row's label list must be on screen.
        assertSeen(rows(shownRow(list, 1).findViewById(R.id.label_recycler)).get(0).findViewById(R.id.label_content));
    }

    @Test
    public void theCampusFilterAndWorkPlaceAreChosenFromTheirSheets() {
        api.answer("career/app/commonIndustry/simplePage", "{\"status\":200,\"result\":{\"records\":[],\"total\":0}}");
        api.answer("career/app/v1/recruit/list", "{\"status\":200,\"result\":{\"total\":0,\"records\":[]}}");
        // Two industries and two functions for the filter sheet. Energy, id ind-2, is the one
        // picked.
        api.answer("career/sys/v1/commonIndustry/simpleList", "{\"status\":200,\"result\":["
                + "{\"id\":\"ind-1\",\"industryName\":\"Banking\"},{\"id\":\"ind-2\",\"industryName\":\"Energy\"}]}");
        api.answer("base/v1/function/getList", "{\"status\":200,\"result\":["
                + "{\"id\":\"fn-1\",\"name\":\"Sales\"},{\"id\":\"fn-2\",\"name\":\"Research\"}]}");
        DreamLandActivity screen = openDreamLand(Robolectric.buildActivity(FragmentActivity.class).setup().get());
        click(((TabLayout) screen.findViewById(R.id.dreamland_tab_layout)).getTabAt(1).view);
        RecentCampusFragment campus = tab(screen, RecentCampusFragment.class);
        waitFor(() -> api.lastRequest("career/app/v1/recruit/list") != null);

        // The filter sheet is an activity, started from the dream-land screen.
        click(campus.requireView().findViewById(R.id.dream_campus_select));
        RecruitScreenActivity filter = DiscoverTestSupport.follow(screen, RecruitScreenActivity.class);
        RecyclerView industries = filter.findViewById(R.id.screen_type_recycler);
        RecyclerView functions = filter.findViewById(R.id.screen_demand_recycler);
        // Both lists must hold two children before a row is picked.
        waitFor(() -> industries.getChildCount() == 2 && functions.getChildCount() == 2);
        assertSeen(industries.getChildAt(1).findViewById(R.id.screen_label));
        assertSeen(functions.getChildAt(1).findViewById(R.id.screen_label));
        // Child 1 is Energy, so ind-2 must appear in the next recruit-list request.
        click(industries.getChildAt(1));
        View confirm = filter.findViewById(R.id.recruit_select_number);
        assertSeen(filter.findViewById(R.id.recruit_reset));
        assertSeen(confirm);
        // Requests made before the confirm are skipped, so an earlier list call cannot satisfy the
        // wait.
        int before = api.requests().size();
        click(confirm);
        waitFor(() -> {
            for (int i = before; i < api.requests().size(); i++) {
                // The body is cloned before reading, because readUtf8 consumes an okio Buffer and
                // would leave it empty for later reads.
                if (api.requests().get(i).getPath().contains("app/v1/recruit/list")
                        && api.requests().get(i).getBody().clone().readUtf8().contains("ind-2")) {
                    return true;
                }
            }
            return false;
        });

        // The work place: provinces beside the chosen province's cities.
        api.answer("base/v1/region/family/tree", "{\"status\":200,\"result\":{\"china\":["
                + "{\"code\":\"310000\",\"name\":\"Shanghai\",\"children\":[{\"code\":\"310100\",\"name\":\"Pudong\"}]},"
                + "{\"code\":\"110000\",\"name\":\"Beijing\"}]}}");
        click(campus.requireView().findViewById(R.id.dream_province_select));
        WorkplaceSelectionActivity place = DiscoverTestSupport.follow(screen, WorkplaceSelectionActivity.class);
        RecyclerView provinces = place.findViewById(R.id.type_rl);
        waitFor(() -> provinces.getChildCount() >= 2);
        click(provinces.getChildAt(0));
        RecyclerView cities = place.findViewById(R.id.content_rl);
        waitFor(() -> cities.getChildCount() == 2);
        assertSeen(provinces.getChildAt(1).findViewById(R.id.name_tv));
        assertSeen(cities.getChildAt(1).findViewById(R.id.tv_content));
        assertSeen(place.findViewById(R.id.recruit_select_number));
    }

    @Test
    public void theReadingDialogClosesWhenTheFixLiesOutsideTheMap() throws Exception {
        api.answer("career/app/commonIndustry/simplePage", "{\"status\":200,\"result\":{\"records\":[],\"total\":0}}");
        api.answer("career/app/v1/recruit/list", "{\"status\":200,\"result\":{\"total\":0,\"records\":[]}}");
        // Permissions are granted up front. The test then expects the loading dialog to be up
        // while a fix is awaited.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        DreamLandActivity screen = openDreamLand(Robolectric.buildActivity(FragmentActivity.class).setup().get());
        click(((TabLayout) screen.findViewById(R.id.dreamland_tab_layout)).getTabAt(1).view);
        // The dialog must be showing before the fix is sent; otherwise, seeing it closed would
        // prove nothing.
        waitFor(LoadingDialog::isShowing);

        // The fix the location service reports for a person in Paris.
        AMapLocation paris = new AMapLocation("network");
        paris.setLatitude(48.8566);
        paris.setLongitude(2.3522);
        // locationListener is a private field, so reflection reaches the listener the helper holds
        // and the fix can be handed straight to it.
        Field listener = LocationHelper.class.getDeclaredField("locationListener");
        listener.setAccessible(true);
        ((AMapLocationListener) listener.get(LocationHelper.getInstance(screen.getApplicationContext()))).onLocationChanged(paris);
        // A fix at 48.8566, 2.3522 must still close the dialog.
        waitFor(() -> !LoadingDialog.isShowing());
    }

    @Test
    public void theWorkPlaceSheetOpensAgainAfterAbroadWasPicked() {
        api.answer("career/app/commonIndustry/simplePage", "{\"status\":200,\"result\":{\"records\":[],\"total\":0}}");
        api.answer("career/app/v1/recruit/list", "{\"status\":200,\"result\":{\"total\":0,\"records\":[]}}");
        // No foreign places come with the tree, so "abroad" has no list of its own.
        api.answer("base/v1/region/family/tree", "{\"status\":200,\"result\":{\"china\":["
                + "{\"code\":\"310000\",\"name\":\"Shanghai\",\"children\":[{\"code\":\"310100\",\"name\":\"Pudong\"}]}]}}");
        DreamLandActivity screen = openDreamLand(Robolectric.buildActivity(FragmentActivity.class).setup().get());
        click(((TabLayout) screen.findViewById(R.id.dreamland_tab_layout)).getTabAt(1).view);
        RecentCampusFragment campus = tab(screen, RecentCampusFragment.class);
        click(campus.requireView().findViewById(R.id.dream_province_select));
        WorkplaceSelectionActivity place = DiscoverTestSupport.follow(screen, WorkplaceSelectionActivity.class);
        RecyclerView provinces = place.findViewById(R.id.type_rl);
        // Exactly two rows are expected. Row 0 is Shanghai and row 1, going by the test's name, is
        // abroad; they are clicked in that order.
        waitFor(() -> provinces.getChildCount() == 2);
        click(provinces.getChildAt(0));
        click(provinces.getChildAt(1));
        // Confirming with abroad chosen must close the sheet.
        click(place.findViewById(R.id.recruit_select_number));
        waitFor(place::isFinishing);

        // The sheet is reopened from the same campus tab and must list the same two rows again.
        click(campus.requireView().findViewById(R.id.dream_province_select));
        WorkplaceSelectionActivity again = DiscoverTestSupport.follow(screen, WorkplaceSelectionActivity.class);
        RecyclerView shown = again.findViewById(R.id.type_rl);
        waitFor(() -> shown.getChildCount() == 2);
    }

    /** Home page → dream land, as a person taps it. */
    private static DreamLandActivity openDreamLand(FragmentActivity host) {
        // commitNow attaches HomeFragment immediately, under the tag "home", in the host's content
        // view.
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, HomeFragment.newInstance(), "home").commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        // Emptying the queue first leaves the dream-land start as the only intent queued when
        // follow reads it.
        while (shadowOf(host).getNextStartedActivity() != null) {
            // screens the home page opened while loading
        }
        click(host, R.id.home_dream);
        return DiscoverTestSupport.follow(host, DreamLandActivity.class);
    }

    /** A fragment nested in dream land's pager. */
    private static <F extends Fragment> F tab(DreamLandActivity screen, Class<F> type) {
        // Looks exactly one level down, at each top-level fragment's children, which are the
        // pager's pages. A top-level fragment of the wanted type is not matched.
        for (Fragment outer : screen.getSupportFragmentManager().getFragments()) {
            for (Fragment inner : outer.getChildFragmentManager().getFragments()) {
                if (type.isInstance(inner)) {
                    return type.cast(inner);
                }
            }
        }
        // Fails the test, naming the type, when no attached page has that type.
        throw new AssertionError("no " + type.getSimpleName());
    }
}
