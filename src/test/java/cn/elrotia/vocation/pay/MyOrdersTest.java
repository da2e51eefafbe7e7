package cn.elrotia.vocation.pay;

import static cn.elrotia.vocation.DiscoverTestSupport.follow;
import static cn.elrotia.vocation.DiscoverTestSupport.waitFor;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.elrotia.vocation.DiscoverTestSupport;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.LocalApi;
import standin.api.ApiServer;

/** D24: my orders, as the Me tab's "orders" entry opens them. */
@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest {

    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = LocalApi.start();
        DiscoverTestSupport.signedIn("1001");
    }

    @Test
    public void bothTabsAskForTheUsersOrdersByState() {
        api.answer("order/user/1001/orders", "{\"status\":200,\"result\":{\"records\":[]}}");
        api.answer("career/v1/activity/getCourseButtonHiddenStatus", "{\"status\":200,\"result\":{\"status\":0}}");
        DiscoverTestSupport.fromMeTab(R.id.order, MyOrderActivity.class);
        waitFor(() -> {
            boolean unpaid = false;
            boolean finished = false;
            for (okhttp3.mockwebserver.RecordedRequest request : api.requests()) {
                String path = request.getPath();
                if (path.startsWith("/order/user/1001/orders")) {
                    unpaid |= path.contains("state=1") && path.contains("orderType=2");
                    finished |= path.contains("state=2") && path.contains("orderType=2");
                }
            }
            return unpaid && finished;
        });
    }
}
