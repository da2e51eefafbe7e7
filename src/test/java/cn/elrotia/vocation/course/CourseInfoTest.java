/*
 * Covers the course detail page reached from home. The purchase button starts PayNewActivity for a
 * paid course. For a price of 0 it posts an order first and still lands on PayNewActivity after
 * the order's answer. The fourth tab lists recommended courses. The coupon entry opens a popup
 * whose rows are visible, readable and claimable. open builds the course-detail answer around a
 * given price, so the tests differ only in that value. fill paints a view's background into a
 * bitmap, so the coupon buttons' colours can be compared.
 */
package cn.elrotia.vocation.course;

import static cn.elrotia.vocation.course.CourseTestSupport.host;
import static cn.elrotia.vocation.course.CourseTestSupport.started;
import static cn.elrotia.vocation.course.CourseTestSupport.tap;
import static cn.elrotia.vocation.course.CourseTestSupport.waitFor;
import static cn.elrotia.vocation.course.CourseTestSupport.waitForText;
import static cn.elrotia.vocation.TestSupport.assertSeen;
import static cn.elrotia.vocation.TestSupport.waitForRequest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

import okhttp3.HttpUrl;

import cn.elrotia.vocation.AppTestRunner;

import cn.elrotia.vocation.LocalApi;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.pay.PayNewActivity;
import standin.api.ApiServer;

/** A course page shows the course; buying a paid course opens the pay screen, a free one is ordered at once. */
@RunWith(AppTestRunner.class)
public class CourseInfoTest {

    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = LocalApi.start();
        CourseTestSupport.signedIn("u-c2");
        // This is the default, empty coupon list; the coupon test answers the same route again
        // with two coupons.
        api.answer("career/v2/31/list", "{\"status\":200,\"result\":[]}");
        api.answer("course/v2/course/catalogue/31", "{\"status\":200,\"result\":[]}");
    }

    /**
     * The price is spliced raw into the JSON string: "99" is paid and "0" is free. The detail also
     * carries the Trailer promo video and the recommended course Data Basics.
     */
    private CourseInfoActivity open(String price) {
        api.answer("course/v1/course/detail/31", "{\"status\":200,\"result\":{\"id\":\"31\",\"courseName\":\"UX Basics\","
                + "\"price\":\"" + price + "\",\"originalPrice\":\"199\",\"classHours\":\"12\",\"isBuy\":false,"
                + "\"description\":\"Research, flows and prototypes\",\"content\":\"<p>intro</p>\","
                + "\"propagandaVideoList\":[{\"videoCode\":\"A1\",\"videoName\":\"Trailer\",\"videoDuration\":\"95\"}],"
                + "\"recommendCoursesList\":[{\"id\":\"32\",\"name\":\"Data Basics\",\"classHours\":\"8\",\"learnNumber\":120}]}}");
        CourseInfoActivity page = CourseTestSupport.courseFromHome(api, "31", "UX Basics");
        // Waiting for the name means the detail has been bound before the caller taps anything.
        waitForText(page, "UX Basics");
        return page;
    }

    @Test
    public void buyingAPaidCourseOpensThePayScreen() {
        CourseInfoActivity page = open("99");
        // The promo video row inflates (its playing icon crashed inflation).
        assertNotNull(waitForText(page, "Trailer"));

        tap(page.findViewById(R.id.purchase_tv));

        // getNextStartedActivity removes the intent it returns, and returns null when nothing was
        // started.
        Intent next = shadowOf(page).getNextStartedActivity();
        assertNotNull("nothing started", next);
        assertEquals(PayNewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("31", next.getStringExtra("extra_course_id"));
        // A null lastRequest means the order route was never called.
        assertNull("a paid course is not ordered directly", api.lastRequest("order/v1/order/courses"));
    }

    @Test
    public void aFreeCourseIsOrderedAndAnUnpaidAnswerFallsBackToThePayScreen() {
        // This order answer carries status 1, which the test expects to send the user on to the
        // pay screen after the order is posted.
        api.answer("order/v1/order/courses", "{\"status\":200,\"result\":{\"id\":5,\"status\":1}}");
        CourseInfoActivity page = open("0");

        tap(page.findViewById(R.id.purchase_tv));

        waitFor(() -> api.lastRequest("order/v1/order/courses") != null);
        String body = api.lastRequest("order/v1/order/courses").getBody().readUtf8();
        assertTrue(body, body.contains("31"));
        waitFor(() -> {
            // peekNextStartedActivity leaves the intent in place, so repeated polls keep seeing
            // it.
            Intent next = shadowOf(page).peekNextStartedActivity();
            return next != null && PayNewActivity.class.getName().equals(next.getComponent().getClassName());
        });
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void theRelatedTabListsTheSuggestedCourses() {
        CourseInfoActivity page = open("99");
        ((TabLayout) page.findViewById(R.id.tab_layout)).getTabAt(3).select();
        // A row exists only once the list has a layout manager.
        assertNotNull(waitForText(page, "Data Basics"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theCouponPopupShowsTheCouponsAndClaimsOne() {
        // Coupon 501 is not yet received and has an amount condition of 99. Coupon 502 is already
        // received and is limited to course 31.
        api.answer("career/v2/31/list", "{\"status\":200,\"result\":["
                + "{\"id\":501,\"couponPrice\":\"20\",\"amountCond\":99,\"couponType\":1,\"startTime\":1767225600000,"
                + "\"endTime\":1769904000000,\"received\":false},"
                + "{\"id\":502,\"couponPrice\":\"5\",\"couponType\":2,\"startTime\":1767225600000,"
                + "\"endTime\":1769904000000,\"received\":true,\"coursesIds\":[\"31\"]}]}");
        api.answer("career/v2/code", "{\"status\":200,\"result\":{}}");
        // The course screens show coupons unless the server hides courses.
        api.answer("career/v1/activity/getCourseButtonHiddenStatus", "{\"status\":200,\"result\":{\"status\":0}}");
        CourseInfoActivity page = open("99");
        View coupon = page.findViewById(R.id.course_coupon);
        waitFor(() -> coupon.isShown());
        // The coupon entry under the price shows a picture a person can see and tap.
        assertSeen(coupon);
        Drawable picture = ((ImageView) coupon).getDrawable();
        // A drawable with an intrinsic width above 0 means a real image is set, not an empty one.
        assertTrue("the coupon entry shows no picture", picture != null && picture.getIntrinsicWidth() > 0);

        tap(coupon);
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // The popup is found through ShadowApplication, which tracks the latest PopupWindow the
        // app showed.
        waitFor(() -> app.getLatestPopupWindow() != null && app.getLatestPopupWindow().isShowing());
        View popup = app.getLatestPopupWindow().getContentView();
        assertSeen(popup.findViewById(R.id.complete));
        RecyclerView list = popup.findViewById(R.id.recycler_view);
        // The wait needs at least two items and a bound holder at position 0 before any row is
        // read.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2
                && list.findViewHolderForAdapterPosition(0) != null);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        for (int id : new int[] {R.id.price, R.id.condition, R.id.coupon_name, R.id.validity, R.id.status}) {
            assertSeen(first.findViewById(id));
        }
        // Scrolling makes row 1 bound before it is looked up.
        list.scrollToPosition(1);
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        View second = list.findViewHolderForAdapterPosition(1).itemView;
        assertSeen(second.findViewById(R.id.price));
        assertSeen(second.findViewById(R.id.coupon_type));
        // The first row is fetched again after scrolling back, since its earlier itemView may have
        // been recycled.
        list.scrollToPosition(0);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        first = list.findViewHolderForAdapterPosition(0).itemView;
        // Claim and Claimed each read on their own button, and the two buttons look different.
        TextView claimable = first.findViewById(R.id.status), claimed = second.findViewById(R.id.status);
        for (TextView button : new TextView[] {claimable, claimed}) {
            // The text colour must reach a contrast ratio of at least 3 against the button's
            // middle pixel. calculateContrast expects an opaque background, so a translucent fill
            // fails with an exception rather than a low ratio.
            assertTrue(button.getText() + " does not read on its button", ColorUtils.calculateContrast(button.getCurrentTextColor(), fill(button)) >= 3);
        }
        assertNotEquals(fill(claimable), fill(claimed));

        // Tapping the status button on row 0 claims coupon 501, the one not yet received.
        tap(first.findViewById(R.id.status));
        waitForRequest(api, "career/v2/code");
        HttpUrl claim = api.lastRequest("career/v2/code").getRequestUrl();
        // The claim names the coupon as couponId=501 and the course as productId=31.
        assertEquals("501", claim.queryParameter("couponId"));
        assertEquals("31", claim.queryParameter("productId"));
    }

    /** The colour in the middle of a view's background, as drawn at the view's size. */
    private static int fill(View view) {
        // createBitmap rejects a width or height of 0, so the view must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // The bounds are set to the view's size, so the background is drawn as it would be on
        // screen and fills the whole bitmap.
        view.getBackground().setBounds(0, 0, view.getWidth(), view.getHeight());
        view.getBackground().draw(new Canvas(bitmap));
        // The middle pixel avoids rounded corners or edges, where the background might not be
        // drawn.
        return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }
}
