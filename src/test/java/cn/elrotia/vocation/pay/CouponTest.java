package cn.elrotia.vocation.pay;

import static cn.elrotia.vocation.DiscoverTestSupport.click;
import static cn.elrotia.vocation.DiscoverTestSupport.follow;
import static cn.elrotia.vocation.DiscoverTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.elrotia.vocation.DiscoverTestSupport;
import cn.elrotia.vocation.LocalApi;
import cn.elrotia.vocation.R;
import standin.api.ApiServer;

/** D25: my coupons, as the Me tab's "coupons" entry opens them; redeeming a code. */
@RunWith(RobolectricTestRunner.class)
public class CouponTest {

    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = LocalApi.start();
        DiscoverTestSupport.signedIn("1001");
    }

    private CouponActivity openCoupons() {
        api.answer("career/v2/1001/coupons",
                "{\"status\":200,\"result\":[{\"id\":3,\"name\":\"Spring\",\"couponPrice\":\"20\",\"amountCond\":100,\"startTime\":0,\"endTime\":0,\"avaiable\":true}]}");
        api.answer("career/v1/activity/getCourseButtonHiddenStatus", "{\"status\":200,\"result\":{\"status\":0}}");
        return DiscoverTestSupport.fromMeTab(R.id.coupon, CouponActivity.class);
    }

    @Test
    public void myCouponsAreAskedForWithStatusZero() {
        CouponActivity coupons = openCoupons();
        waitFor(() -> api.lastRequest("career/v2/1001/coupons") != null);
        assertTrue(api.lastRequest("career/v2/1001/coupons").getPath().contains("status=0"));
    }

    @Test
    public void aCodeTheServerRefusesShowsItsMessage() {
        api.answer("career/v2/code/ABC123", "{\"status\":200,\"result\":{\"code\":\"ABC123\",\"avaiable\":false,\"msg\":\"Code already used\"}}");
        CouponActivity coupons = openCoupons();
        ((EditText) coupons.findViewById(R.id.code_view)).setText("ABC123");
        click(coupons, R.id.commit);
        waitFor(() -> "Code already used".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("/career/v2/code/ABC123", api.lastRequest("career/v2/code/ABC123").getPath());
    }
}
