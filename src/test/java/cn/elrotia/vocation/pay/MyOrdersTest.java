/*
 * Checks the orders screen reached from the Me tab, against a local API server that answers the
 * user's order list by path. The first test waits until both tabs have requested orders, one with
 * state=1 and one with state=2. It then checks that each row shows its fields and actions. The
 * second test deletes two orders in quick turn, holding the first delete's reply on the main
 * looper while the second is tapped, and expects only the third to remain. confirm and unpaidList
 * find the confirmation dialog and the unfinished-orders list through the fragment manager.
 */
package cn.elrotia.vocation.pay;

import static cn.elrotia.vocation.DiscoverTestSupport.follow;
import static cn.elrotia.vocation.DiscoverTestSupport.waitFor;
import static cn.elrotia.vocation.TestSupport.assertSeen;
import static cn.elrotia.vocation.TestSupport.click;
import static cn.elrotia.vocation.TestSupport.shownRow;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.tabs.TabLayout;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.elrotia.vocation.DiscoverTestSupport;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.LocalApi;
import standin.api.ApiServer;

/** My orders, as the Me tab's "orders" entry opens them. */
@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest {

    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = LocalApi.start();
        // Signs in as user 1001, whose id is part of the order list path.
        DiscoverTestSupport.signedIn("1001");
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void bothTabsAskForTheUsersOrdersByState() {
        // Registered without a query string, while the tabs' requests carry state and orderType in
        // theirs; statuses 5 and 1 give the two rows different actions.
        api.answer("order/user/1001/orders", "{\"status\":200,\"result\":{\"records\":["
                + "{\"id\":\"o-1\",\"orderNo\":\"N100\",\"status\":5,\"orderProducts\":[{\"id\":\"p-1\",\"name\":\"Accounting\",\"price\":\"99\",\"productType\":1}]},"
                + "{\"id\":\"o-2\",\"orderNo\":\"N101\",\"status\":1,\"orderProducts\":[{\"id\":\"p-2\",\"name\":\"Finance\",\"price\":\"59\",\"productType\":1}]}]}}");
        // Gives the course-button status call a successful reply during the test.
        api.answer("career/v1/activity/getCourseButtonHiddenStatus", "{\"status\":200,\"result\":{\"status\":0}}");
        MyOrderActivity orders = DiscoverTestSupport.fromMeTab(R.id.order, MyOrderActivity.class);
        // Polls every recorded request until one order request with state=1 and one with state=2
        // have both been seen, each with orderType=2, in whichever order the tabs load.
        waitFor(() -> {
            boolean unpaid = false;
            boolean finished = false;
            for (okhttp3.mockwebserver.RecordedRequest request : api.requests()) {
                String path = request.getPath();
                // getPath holds the leading slash and the query, so the prefix check and the
                // contains checks work on the same string.
                if (path.startsWith("/order/user/1001/orders")) {
                    unpaid |= path.contains("state=1") && path.contains("orderType=2");
                    finished |= path.contains("state=2") && path.contains("orderType=2");
                }
            }
            return unpaid && finished;
        });

        // The tabs, and on the first one the two orders with what they bought and what can be done.
        TabLayout tabs = orders.findViewById(R.id.order_tab);
        assertSeen(tabs.getTabAt(0).getCustomView());
        assertSeen(tabs.getTabAt(1).getCustomView());
        RecyclerView unpaid = unpaidList(orders);
        // Rows exist only after the reply is bound; both must be in the adapter before shownRow is
        // asked for them.
        waitFor(() -> unpaid.getAdapter() != null && unpaid.getAdapter().getItemCount() >= 2);
        for (int position = 0; position < 2; position++) {
            View order = shownRow(unpaid, position);
            assertSeen(order.findViewById(R.id.order_num));
            assertSeen(order.findViewById(R.id.status));
            assertSeen(order.findViewById(R.id.goods_name));
            assertSeen(order.findViewById(R.id.goods_price));
            assertSeen(order.findViewById(R.id.start_learn));
        }
        // Only the first row is checked for cancel and only the second for buy again, following
        // their different statuses.
        assertSeen(shownRow(unpaid, 0).findViewById(R.id.cancle_order));
        // The loading dialog must be gone once the rows are shown.
        org.junit.Assert.assertFalse("the loading box stays over the orders", cn.elrotia.vocation.widget.LoadingDialog.isShowing());
        assertSeen(shownRow(unpaid, 1).findViewById(R.id.buy_again));
    }

    /** Two closed orders deleted in turn, the second tapped while the first's reply is on its way: each goes, the third stays. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void twoOrdersDeletedInQuickTurnLeaveTheThird() {
        // %1$d reuses the single argument three times, so String.format(order, 3) gives id o-3,
        // order number N103 and product p-3.
        String order = "{\"id\":\"o-%1$d\",\"orderNo\":\"N10%1$d\",\"status\":1,\"orderProducts\":[{\"id\":\"p-%1$d\",\"name\":\"Course\",\"price\":\"9\",\"productType\":1}]}";
        api.answer("order/user/1001/orders", "{\"status\":200,\"result\":{\"records\":["
                + String.format(order, 1) + "," + String.format(order, 2) + "," + String.format(order, 3) + "]}}");
        // Deletes are answered for the first two orders only.
        api.answer("order/v1/order/o-1", "{\"status\":200,\"result\":\"1\"}");
        api.answer("order/v1/order/o-2", "{\"status\":200,\"result\":\"1\"}");
        MyOrderActivity orders = DiscoverTestSupport.fromMeTab(R.id.order, MyOrderActivity.class);
        RecyclerView unpaid = unpaidList(orders);
        waitFor(() -> unpaid.getAdapter() != null && unpaid.getAdapter().getItemCount() >= 3);
        // Both buttons are taken before any delete, because once the first row goes, position 1
        // would hold the third order.
        View first = shownRow(unpaid, 0).findViewById(R.id.start_learn);
        View second = shownRow(unpaid, 1).findViewById(R.id.start_learn);

        click(first);
        confirm(orders);
        // The first delete's reply waits on the main thread (not idled here) while the second order is tapped.
        long end = System.currentTimeMillis() + 5000;
        while ((api.lastRequest("order/v1/order/o-1") == null || shadowOf(Looper.getMainLooper()).isIdle())
                && System.currentTimeMillis() < end) {
            Thread.yield();
        }
        click(second);
        confirm(orders);
        // Waits until the second delete was sent and no more than one row is left.
        waitFor(() -> api.lastRequest("order/v1/order/o-2") != null && unpaid.getAdapter().getItemCount() <= 1);
        TextView left = shownRow(unpaid, 0).findViewById(R.id.order_num);
        // The remaining row's number is order_number formatted with N103, so the third order
        // stayed.
        assertEquals(orders.getString(R.string.order_number, "N103"), left.getText().toString());
    }

    /**
     * Finds the confirmation dialog by its "dialog" tag and presses OK; it must be called after
     * the tap that shows the dialog.
     */
    private static void confirm(MyOrderActivity orders) {
        Fragment dialog = orders.getSupportFragmentManager().findFragmentByTag("dialog");
        click(dialog.requireView().findViewById(R.id.ok));
    }

    /**
     * Returns the recycler view of an attached UnFinishedOrderFragment, the last one if several
     * match, or null if none does.
     */
    private static RecyclerView unpaidList(MyOrderActivity orders) {
        RecyclerView list = null;
        for (Fragment page : orders.getSupportFragmentManager().getFragments()) {
            if (page instanceof UnFinishedOrderFragment) {
                list = page.requireView().findViewById(R.id.recycler_view);
            }
        }
        return list;
    }
}
