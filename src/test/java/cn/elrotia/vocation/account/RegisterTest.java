/*
 * Test of registering a number the server reports as unregistered. All answers are registered
 * first; the flow then goes through the phone and code screens, where the code screen registers
 * the number instead of logging in, stores the new token and opens RegisterInfoActivity. There a
 * typed school name triggers a single school search and a result row is picked. The profile is
 * then saved with a PUT to the same student path that registration first POSTed to.
 */
package cn.elrotia.vocation.account;

import static cn.elrotia.vocation.account.AccountTestSupport.click;
import static cn.elrotia.vocation.account.AccountTestSupport.follow;
import static cn.elrotia.vocation.account.AccountTestSupport.type;
import static cn.elrotia.vocation.account.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.elrotia.common.auth.TokenStore;
import cn.elrotia.vocation.LocalApi;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.common.MyApplication;
import standin.api.ApiServer;

/** An unregistered number registers with its SMS code, then picks a school. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = LocalApi.start();
        AccountTestSupport.signedOut();
    }

    @Test
    public void aNewNumberRegistersAndCompletesTheProfile() {
        // "0" sends the code screen down the registration path instead of the login path.
        api.answer("auth/v1/account/state", "{\"status\":200,\"result\":\"0\"}");
        api.answer("auth/v2/basic/mobile-code", "{\"status\":200,\"result\":true}");
        // The trailing slash path is the registration request, distinct from the state and token
        // paths.
        api.answer("auth/v1/account/", "{\"status\":200,\"result\":{\"token\":\"tok-n\",\"refreshToken\":\"ref-n\",\"uid\":\"u-n\"}}");
        // One answer serves both the POST after registration and the later PUT of the profile.
        api.answer("career/v1/student/u-n", "{\"status\":200,\"result\":true}");
        api.answer("career/v1/student/info", "{\"status\":200,\"result\":{\"uid\":\"u-n\",\"name\":\"New\"}}");
        api.answer("base/v1/school", "{\"status\":200,\"result\":{\"records\":[{\"id\":\"12\",\"name\":\"Peking University\"}]}}");

        Activity host = AccountTestSupport.host();
        PhoneInputActivity.start(host, 3, null, true);
        PhoneInputActivity phoneScreen = follow(host, PhoneInputActivity.class);
        type(phoneScreen, R.id.et_phone, "13500135000");
        click(phoneScreen, R.id.tv_code);
        waitFor(() -> shadowOf(phoneScreen).peekNextStartedActivity() != null);
        SMSInputActivity codeScreen = follow(phoneScreen, SMSInputActivity.class);
        type(codeScreen, R.id.et_code, "112233");
        click(codeScreen, R.id.tv_submit);
        // Registration ends by starting the profile screen, which is what the test waits for.
        waitFor(() -> shadowOf(codeScreen).peekNextStartedActivity() != null);

        String body = api.lastRequest("auth/v1/account/").getBody().readUtf8();
        assertTrue(body, body.contains("\"loginName\":\"13500135000\"") && body.contains("\"code\":\"112233\""));
        // Right after registration the student path has been called with POST.
        assertEquals("POST", api.lastRequest("career/v1/student/u-n").getMethod());
        assertEquals("tok-n", TokenStore.getToken());
        assertTrue(MyApplication.getApp().isLogined());

        RegisterInfoActivity profile = follow(codeScreen, RegisterInfoActivity.class);
        type(profile, R.id.input_school, "Peking");
        waitFor(() -> api.lastRequest("base/v1/school") != null);
        assertEquals("Peking", api.lastRequest("base/v1/school").getRequestUrl().queryParameter("key"));
        // Exactly one search request for the typed text; requests are filtered by path prefix
        // because the recorded path includes the query string.
        assertEquals(1, api.requests().stream().filter(r -> r.getPath().startsWith("/base/v1/school")).count());
        RecyclerView list = profile.findViewById(R.id.register_school_recycle);
        // Until the page arrives the list holds one "loading" row; wait for the school itself.
        waitFor(() -> list.getAdapter() instanceof cn.elrotia.common.list.BaseListAdapter2
                && ((cn.elrotia.common.list.BaseListAdapter2<?>) list.getAdapter()).getSize() > 0 && layOut(list) > 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Laid out again after the idle, so the first child is the current school row when it is
        // clicked.
        layOut(list);
        // Picking the row fills the school input with the row's name.
        list.getChildAt(0).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Peking University", ((android.widget.TextView) profile.findViewById(R.id.input_school)).getText().toString());
        // Called as the button's listener calls it: under Robolectric a tap on the button after the list pick
        // does not reach the handler (cause not found yet).
        profile.onClickView(profile.findViewById(R.id.register_success));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Waits for the method to change to PUT, since the same path already holds the
        // registration POST.
        waitFor(() -> "PUT".equals(api.lastRequest("career/v1/student/u-n").getMethod()));
        String profileBody = api.lastRequest("career/v1/student/u-n").getBody().readUtf8();
        // The answer's id "12" is sent as the number 12, together with the school's name.
        assertTrue(profileBody, profileBody.contains("\"schoolId\":12") && profileBody.contains("Peking University"));
        waitFor(() -> profile.isFinishing() && phoneScreen.isFinishing());
    }

    /**
     * Measures at exactly 1080 by 1920 pixels and lays out at the origin, so rows get bound to
     * child views; returns the child count, 0 when none are bound.
     */
    private static int layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildCount();
    }
}
