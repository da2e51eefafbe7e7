/*
 * Walks a whole-course purchase from the course page to the payment screen, then through the
 * coupon chooser, the agreement check, order creation, and the success or failure screen.
 * openPayment answers the order-info, coupon and course-detail endpoints, then opens course 55. It
 * taps buy and waits until the payment screen shows the course name. The paying tests also answer
 * order creation and the payment-parameter path for the order id returned. They then check the
 * requests recorded, the screen started, and whether CommonPrefs lists the course as bought.
 */
package cn.elrotia.vocation.pay;

import static cn.elrotia.vocation.DiscoverTestSupport.click;
import static cn.elrotia.vocation.DiscoverTestSupport.follow;
import static cn.elrotia.vocation.DiscoverTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cn.elrotia.vocation.TestSupport.assertSeen;
import static cn.elrotia.vocation.TestSupport.shownRow;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.jpay.JPay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.elrotia.vocation.DiscoverTestSupport;
import cn.elrotia.vocation.LocalApi;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.course.CourseInfoActivity;
import cn.elrotia.vocation.course.CourseTestSupport;
import cn.elrotia.vocation.common.CommonPrefs;
import cn.elrotia.vocation.pay.api.PayService;
import standin.api.ApiServer;

/** Pay for a whole course, as the course page's "buy" starts it; the result screens. */
@RunWith(RobolectricTestRunner.class)
public class PayForCourseTest {

    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = LocalApi.start();
        DiscoverTestSupport.signedIn("1001");
    }

    /** The payment page for course 55, filled as CourseInfoFragment.startPurchase fills it. */
    private PayNewActivity openPayment() {
        // Without arguments no coupons are offered, because the coupon list is an empty array.
        return openPayment("[]");
    }

    private PayNewActivity openPayment(String coupons) {
        // Order info and coupons are answered under both the career and the course prefixes, so
        // either path the screen calls gets the same body.
        api.answer("career/v1/course/getCourseOrderInfo",
                "{\"status\":200,\"result\":{\"course\":{\"name\":\"Accounting\",\"price\":\"99.00\",\"classHours\":\"12\",\"originalPrice\":\"199\"}}}");
        api.answer("course/v1/course/getCourseOrderInfo",
                "{\"status\":200,\"result\":{\"course\":{\"name\":\"Accounting\",\"price\":\"99.00\",\"classHours\":\"12\",\"originalPrice\":\"199\"}}}");
        api.answer("career/v2/1001/coupons", "{\"status\":200,\"result\":" + coupons + "}");
        api.answer("course/v2/1001/coupons", "{\"status\":200,\"result\":" + coupons + "}");
        api.answer("course/v1/course/detail/55", "{\"status\":200,\"result\":{\"id\":\"55\",\"courseName\":\"Accounting\","
                + "\"price\":\"99.00\",\"originalPrice\":\"199\",\"classHours\":\"12\",\"isBuy\":false}}");
        CourseInfoActivity course = CourseTestSupport.courseFromHome(api, "55", "Accounting");
        // The course page must have fetched its details and show the name before buy is tapped.
        waitFor(() -> api.lastRequest("course/v1/course/detail/55") != null
                && DiscoverTestSupport.texts(course.getWindow().getDecorView()).contains("Accounting"));
        click(course, R.id.purchase_tv);
        PayNewActivity pay = follow(course, PayNewActivity.class);
        // The payment screen fills in asynchronously, so the title showing is the signal that it
        // is ready.
        waitFor(() -> "Accounting".contentEquals(((TextView) pay.findViewById(R.id.course_goods_title)).getText()));
        return pay;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theOrderItsPaymentAndItsCouponsAreShown() {
        // The first coupon, with condition 50, fits the 99 price; the second, with condition 300,
        // is marked unavailable with a reason.
        PayNewActivity pay = openPayment("[{\"id\":3,\"name\":\"Spring\",\"couponPrice\":\"20\",\"amountCond\":50,\"avaiable\":true},"
                + "{\"id\":4,\"name\":\"Summer\",\"couponPrice\":\"30\",\"amountCond\":300,\"avaiable\":false,\"reason\":\"Below 300\"}]");
        // have_fit becomes visible once the coupon response has been handled.
        waitFor(() -> pay.findViewById(R.id.have_fit).getVisibility() == View.VISIBLE);
        for (int id : new int[] {R.id.course_goods_title, R.id.course_total_price, R.id.have_fit, R.id.wxpay, R.id.alipay,
                R.id.checkbox_protocol, R.id.text_shopping, R.id.pay_price, R.id.pay_now}) {
            assertSeen(pay.findViewById(id));
        }

        // The coupon row opens the chooser: "no coupon", then the coupon that fits and the one that does not.
        click(pay, R.id.coupon_layout);
        ChoseCouponActivity chooser = follow(pay, ChoseCouponActivity.class);
        RecyclerView coupons = chooser.findViewById(R.id.recycler_view);
        // Rows 1 and 2 hold the coupons, and only row 2 carries the reason text.
        assertSeen(shownRow(coupons, 0).findViewById(R.id.chose_status));
        for (int position = 1; position < 3; position++) {
            View coupon = shownRow(coupons, position);
            assertSeen(coupon.findViewById(R.id.price));
            assertSeen(coupon.findViewById(R.id.coupon_name));
            assertSeen(coupon.findViewById(R.id.validity));
        }
        assertSeen(shownRow(coupons, 2).findViewById(R.id.reason));
        assertSeen(chooser.findViewById(R.id.coupon_select_ok));
    }

    @Test
    public void withoutTheAgreementNoOrderIsMade() {
        PayNewActivity pay = openPayment();
        ((CheckBox) pay.findViewById(R.id.checkbox_protocol)).setChecked(false);
        // With the agreement unchecked, paying shows the agreement prompt and no order request is
        // recorded.
        click(pay, R.id.pay_now);
        assertEquals(View.VISIBLE, pay.findViewById(R.id.show_agreement).getVisibility());
        assertNull(api.lastRequest("order/v1/order/courses"));
    }

    @Test
    public void aCancelledPaymentOpensTheFailureScreen() {
        api.answer("order/v1/order/courses", "{\"status\":200,\"result\":{\"id\":880,\"status\":1}}");
        // Order 880 is created, and the payment parameters are answered at the path built from
        // that id.
        api.answer("order/v1/order/880/type/2/wepay/41",
                "{\"status\":200,\"result\":{\"appId\":\"wx\",\"partnerId\":\"p\",\"prepayId\":\"pp\",\"nonceStr\":\"n\",\"timeStamp\":\"1\",\"paySign\":\"s\"}}");
        PayNewActivity pay = openPayment();
        // With no coupon, the shown price is the course price 99.00 written as 99.
        assertEquals("99", ((TextView) pay.findViewById(R.id.pay_price)).getText().toString());
        ((CheckBox) pay.findViewById(R.id.checkbox_protocol)).setChecked(true);
        click(pay, R.id.pay_now);

        // Whichever result screen follows is started asynchronously after the click.
        waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        String body = api.lastRequest("order/v1/order/courses").getBody().readUtf8();
        // coursesId must be the number 55, with no chapterId because the whole course is bought
        // and no couponId because none was chosen.
        assertTrue(body, body.contains("\"coursesId\":55") && !body.contains("chapterId") && !body.contains("couponId"));
        PayFailActivity fail = follow(pay, PayFailActivity.class);
        assertSeen(fail.findViewById(R.id.pay_into_order));
        // When the payment is not completed, the order status is never queried and the course is
        // not recorded as bought.
        assertNull(api.lastRequest("order/v1/order/880/orderStatus"));
        assertFalse(CommonPrefs.getInstance().getBuyCourseIds().contains("55"));
    }

    @Test
    public void aPaidOrderIsCheckedAndTheCourseCountsAsBought() {
        api.answer("order/v1/order/courses", "{\"status\":200,\"result\":{\"id\":881,\"status\":1}}");
        api.answer("order/v1/order/881/type/2/wepay/41",
                "{\"status\":200,\"result\":{\"appId\":\"wx\",\"partnerId\":\"p\",\"prepayId\":\"pp\",\"nonceStr\":\"n\",\"timeStamp\":\"1\",\"paySign\":\"s\"}}");
        api.answer("order/v1/order/881/orderStatus", "{\"status\":200,\"result\":{\"status\":true}}");
        PayNewActivity pay = openPayment();
        ((CheckBox) pay.findViewById(R.id.checkbox_protocol)).setChecked(true);
        // JPay.payNextForTest is the only step before the click that differs from the cancelled
        // test, and here the success screen follows.
        JPay.payNextForTest();
        click(pay, R.id.pay_now);

        waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        PaySuccessActivity success = follow(pay, PaySuccessActivity.class);
        assertSeen(success.findViewById(R.id.pay_into_course));
        // A paid order is confirmed through its order-status endpoint, and course 55 is then among
        // the bought ids in CommonPrefs.
        assertTrue(api.lastRequest("order/v1/order/881/orderStatus") != null);
        assertTrue(CommonPrefs.getInstance().getBuyCourseIds().contains("55"));
        success.finish();
    }
}
