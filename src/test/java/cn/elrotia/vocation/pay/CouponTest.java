/*
 * Opens My Coupons from the Me tab against a local server and checks the list, the expired-coupon
 * screen, and both outcomes of redeeming a code. openCoupons answers the coupon list and the
 * course-button status before opening the screen. The redeem tests answer the code endpoint as
 * well, then type the code and press commit. The result is checked as a take-coupon dialog or as a
 * toast carrying the server's message.
 */
package cn.elrotia.vocation.pay;

import static cn.elrotia.vocation.DiscoverTestSupport.click;
import static cn.elrotia.vocation.DiscoverTestSupport.follow;
import static cn.elrotia.vocation.DiscoverTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static cn.elrotia.vocation.TestSupport.assertSeen;
import static cn.elrotia.vocation.TestSupport.shownRow;

import android.view.View;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.elrotia.vocation.DiscoverTestSupport;
import cn.elrotia.vocation.LocalApi;
import cn.elrotia.vocation.R;
import standin.api.ApiServer;

/** My coupons, as the Me tab's "coupons" entry opens them; redeeming a code. */
@RunWith(RobolectricTestRunner.class)
public class CouponTest {

    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = LocalApi.start();
        DiscoverTestSupport.signedIn("1001");
    }

    private CouponActivity openCoupons() {
        // Two coupons answer the user's coupon request, and only the second has a couponType,
        // which is why only its row is checked for a type label.
        api.answer("career/v2/1001/coupons",
                "{\"status\":200,\"result\":[{\"id\":3,\"name\":\"Spring\",\"couponPrice\":\"20\",\"amountCond\":100,\"startTime\":0,\"endTime\":0,\"avaiable\":true},"
                + "{\"id\":4,\"name\":\"Summer\",\"couponPrice\":\"10\",\"couponType\":2,\"startTime\":0,\"endTime\":0,\"avaiable\":true}]}");
        // The course-button status is answered before the Me tab is opened, so that request also
        // gets a reply.
        api.answer("career/v1/activity/getCourseButtonHiddenStatus", "{\"status\":200,\"result\":{\"status\":0}}");
        return DiscoverTestSupport.fromMeTab(R.id.coupon, CouponActivity.class);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void myCouponsAreAskedForWithStatusZero() {
        CouponActivity coupons = openCoupons();
        waitFor(() -> api.lastRequest("career/v2/1001/coupons") != null);
        // The user's coupons are fetched with status=0 in the query.
        assertTrue(api.lastRequest("career/v2/1001/coupons").getPath().contains("status=0"));

        // The code field and its button, both coupons, and the way to the expired ones are seen.
        RecyclerView list = coupons.findViewById(R.id.coupon_list);
        // At least two adapter items must exist before rows are read, because both coupon rows are
        // checked.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);
        assertSeen(coupons.findViewById(R.id.code_view));
        assertSeen(coupons.findViewById(R.id.commit));
        for (int position = 0; position < 2; position++) {
            View coupon = shownRow(list, position);
            assertSeen(coupon.findViewById(R.id.price));
            assertSeen(coupon.findViewById(R.id.coupon_name));
            assertSeen(coupon.findViewById(R.id.condition));
            assertSeen(coupon.findViewById(R.id.validity));
            assertSeen(coupon.findViewById(R.id.status));
        }
        assertSeen(shownRow(list, 1).findViewById(R.id.coupon_type));
        assertSeen(coupons.findViewById(R.id.disabled));
        // The disabled entry opens the expired-coupon screen, which must also list at least two
        // rows.
        click(coupons, R.id.disabled);
        DisableCouponActivity expired = follow(coupons, DisableCouponActivity.class);
        RecyclerView old = expired.findViewById(R.id.recycler_view);
        waitFor(() -> old.getAdapter() != null && old.getAdapter().getItemCount() >= 2);
        assertSeen(shownRow(old, 1).findViewById(R.id.coupon_name));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aValidCodeAsksToTakeTheCoupon() {
        // The code travels in the path, and avaiable true must lead to a dialog offering to take
        // the coupon.
        api.answer("career/v2/code/OK42", "{\"status\":200,\"result\":{\"code\":\"OK42\",\"avaiable\":true}}");
        CouponActivity coupons = openCoupons();
        ((EditText) coupons.findViewById(R.id.code_view)).setText("OK42");
        click(coupons, R.id.commit);
        // The newest dialog must be showing, and it must offer both its get and cancel buttons.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertSeen(ShadowDialog.getLatestDialog().findViewById(R.id.get));
        assertSeen(ShadowDialog.getLatestDialog().findViewById(R.id.cancel));
    }

    @Test
    public void aCodeTheServerRefusesShowsItsMessage() {
        // Here avaiable is false, and the server's msg text is what the toast must show.
        api.answer("career/v2/code/ABC123", "{\"status\":200,\"result\":{\"code\":\"ABC123\",\"avaiable\":false,\"msg\":\"Code already used\"}}");
        CouponActivity coupons = openCoupons();
        ((EditText) coupons.findViewById(R.id.code_view)).setText("ABC123");
        click(coupons, R.id.commit);
        waitFor(() -> "Code already used".equals(ShadowToast.getTextOfLatestToast()));
        // The exact path shows that the code is placed in the path with no query string.
        assertEquals("/career/v2/code/ABC123", api.lastRequest("career/v2/code/ABC123").getPath());
    }
}
