package cn.elrotia.vocation.pay;

import static cn.elrotia.vocation.DiscoverTestSupport.click;
import static cn.elrotia.vocation.DiscoverTestSupport.follow;
import static cn.elrotia.vocation.DiscoverTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.jpay.JPay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.elrotia.vocation.DiscoverTestSupport;
import cn.elrotia.vocation.LocalApi;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.course.CourseInfoActivity;
import cn.elrotia.vocation.course.CourseTestSupport;
import cn.elrotia.vocation.common.CommonPrefs;
import cn.elrotia.vocation.pay.api.PayService;
import standin.api.ApiServer;

/** D21, D23: pay for a whole course, as the course page's "buy" starts it; the result screens. */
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
        api.answer("career/v1/course/getCourseOrderInfo",
                "{\"status\":200,\"result\":{\"course\":{\"name\":\"Accounting\",\"price\":\"99.00\",\"classHours\":\"12\",\"originalPrice\":\"199\"}}}");
        api.answer("course/v1/course/getCourseOrderInfo",
                "{\"status\":200,\"result\":{\"course\":{\"name\":\"Accounting\",\"price\":\"99.00\",\"classHours\":\"12\",\"originalPrice\":\"199\"}}}");
        api.answer("career/v2/1001/coupons", "{\"status\":200,\"result\":[]}");
        api.answer("course/v2/1001/coupons", "{\"status\":200,\"result\":[]}");
        api.answer("course/v1/course/detail/55", "{\"status\":200,\"result\":{\"id\":\"55\",\"courseName\":\"Accounting\","
                + "\"price\":\"99.00\",\"originalPrice\":\"199\",\"classHours\":\"12\",\"isBuy\":false}}");
        CourseInfoActivity course = CourseTestSupport.courseFromHome(api, "55", "Accounting");
        waitFor(() -> api.lastRequest("course/v1/course/detail/55") != null
                && DiscoverTestSupport.texts(course.getWindow().getDecorView()).contains("Accounting"));
        click(course, R.id.purchase_tv);
        PayNewActivity pay = follow(course, PayNewActivity.class);
        waitFor(() -> "Accounting".contentEquals(((TextView) pay.findViewById(R.id.course_goods_title)).getText()));
        return pay;
    }

    @Test
    public void withoutTheAgreementNoOrderIsMade() {
        PayNewActivity pay = openPayment();
        ((CheckBox) pay.findViewById(R.id.checkbox_protocol)).setChecked(false);
        click(pay, R.id.pay_now);
        assertEquals(View.VISIBLE, pay.findViewById(R.id.show_agreement).getVisibility());
        assertNull(api.lastRequest("order/v1/order/courses"));
    }

    @Test
    public void aCancelledPaymentOpensTheFailureScreen() {
        api.answer("order/v1/order/courses", "{\"status\":200,\"result\":{\"id\":880,\"status\":1}}");
        api.answer("order/v1/order/880/type/2/wepay/41",
                "{\"status\":200,\"result\":{\"appId\":\"wx\",\"partnerId\":\"p\",\"prepayId\":\"pp\",\"nonceStr\":\"n\",\"timeStamp\":\"1\",\"paySign\":\"s\"}}");
        PayNewActivity pay = openPayment();
        assertEquals("99", ((TextView) pay.findViewById(R.id.pay_price)).getText().toString());
        ((CheckBox) pay.findViewById(R.id.checkbox_protocol)).setChecked(true);
        click(pay, R.id.pay_now);

        waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        String body = api.lastRequest("order/v1/order/courses").getBody().readUtf8();
        assertTrue(body, body.contains("\"coursesId\":55") && !body.contains("chapterId") && !body.contains("couponId"));
        Intent next = shadowOf(pay).getNextStartedActivity();
        assertEquals(PayFailActivity.class.getName(), next.getComponent().getClassName());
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
        JPay.payNextForTest();
        click(pay, R.id.pay_now);

        waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        PaySuccessActivity success = follow(pay, PaySuccessActivity.class);
        assertTrue(api.lastRequest("order/v1/order/881/orderStatus") != null);
        assertTrue(CommonPrefs.getInstance().getBuyCourseIds().contains("55"));
        success.finish();
    }
}
