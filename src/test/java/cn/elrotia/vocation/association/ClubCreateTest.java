/*
 * These tests create a club from the club home, going through the three wizard steps by the
 * controls a person would tap. Each step writes its fields into the static
 * MyApplication.mAssociationCreateBean, and the last step submits from it. setUp therefore clears
 * the bean and answers the style list and the earlier application used to prefill step one. The
 * main test paces itself by counting upload requests and waiting for the loading dialog to close;
 * the second test checks the refusal.
 */
package cn.elrotia.vocation.association;

import static cn.elrotia.vocation.association.ClubTestSupport.click;
import static cn.elrotia.vocation.association.ClubTestSupport.follow;
import static cn.elrotia.vocation.association.ClubTestSupport.ok;
import static cn.elrotia.vocation.association.ClubTestSupport.page;
import static cn.elrotia.vocation.association.ClubTestSupport.request;
import static cn.elrotia.vocation.association.ClubTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static cn.elrotia.vocation.association.ClubTestSupport.assertSeen;
import static cn.elrotia.vocation.association.ClubTestSupport.chooseGallery;
import static cn.elrotia.vocation.association.ClubTestSupport.picture;
import static cn.elrotia.vocation.association.ClubTestSupport.seenAfterScroll;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.luck.picture.lib.config.PictureConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.elrotia.vocation.LocalApi;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.widget.LoadingDialog;
import cn.elrotia.vocation.common.MyApplication;
import standin.api.ApiServer;

/** Create a club: the create entry of the club home and the three steps of the wizard, by the controls a person sees. */
@RunWith(RobolectricTestRunner.class)
public class ClubCreateTest {

    /**
     * Every picture upload goes to this path, and uploads() counts requests by it.
     */
    private static final String UPLOAD = "base/v1/aLiOss/shining/uploadToAliOSS";

    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = LocalApi.start();
        ClubTestSupport.signedIn("u-1");
        // The bean is static and outlives a test, so clearing it keeps one test's values out of
        // the next test's prefilled fields and assertions.
        MyApplication.mAssociationCreateBean = null;
        api.answer("career/v2/club/app/style/list", page());
        // The create/club answer holds the earlier application's details, which step one shows as
        // prefilled fields.
        api.answer("career/v2/create/club", ok("{\"realName\":\"Lin Mei\",\"loginName\":\"13800138000\","
                + "\"schoolId\":\"sc-1\",\"schoolName\":\"North University\",\"subjectId\":\"m-1\",\"subjectName\":\"Law\","
                + "\"grade\":\"Year 2\",\"sex\":\"0\"}"));
    }

    @Test
    public void aClubIsCreatedThroughTheThreeStepsByTheirVisibleControls() {
        api.answer("career/v2/can/create", ok("{\"created\":true}"));
        // Every upload gets the same answer, so the identity key checked after step two and the
        // logoUrl in the final body both come from here.
        api.answer(UPLOAD, ok("{\"fileKey\":\"k-1\",\"url\":\"https://img.test/1.png\"}"));
        api.answer("career/v2/save/create/application", ok("{}"));
        AssociationHomeActivity home = ClubTestSupport.clubHome();
        click(home.findViewById(R.id.association_create));
        request(api, "v2/can/create");
        // Step one opens only after the can/create response is handled, so the test waits for the
        // start intent.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);

        // Step 1: the founder's details, prefilled from the last application.
        AssociationCreateOneActivity stepOne = follow(home, AssociationCreateOneActivity.class);
        EditText name = stepOne.findViewById(R.id.name_et);
        waitFor(() -> "Lin Mei".contentEquals(name.getText()));
        assertSeen(name);
        assertSeen(stepOne.findViewById(R.id.major_et));
        assertEquals("Law", ((TextView) stepOne.findViewById(R.id.major_et)).getText().toString());
        // The gender choice sits below the first screen, so it is scrolled into view before its
        // visibility is checked.
        seenAfterScroll(stepOne.findViewById(R.id.gender_female));
        TextView next = stepOne.findViewById(R.id.bottom_tv);
        assertSeen(next);
        click(next);
        // Tapping next copies step one's fields into the shared bean; createUid comes from the
        // "u-1" sign-in in setUp.
        assertEquals("Lin Mei", MyApplication.mAssociationCreateBean.realName);
        assertEquals("sc-1", MyApplication.mAssociationCreateBean.schoolId);
        assertEquals("u-1", MyApplication.mAssociationCreateBean.createUid);

        // Step 2: both sides of the ID card, each picked from the gallery.
        AssociationCreateTwoActivity stepTwo = follow(stepOne, AssociationCreateTwoActivity.class);
        assertSeen(stepTwo.findViewById(R.id.association_step_2_content));
        int[] sides = {R.id.association_identity_positive, R.id.association_identity_back};
        // The two ID card sides are picked in turn. After the front side one upload is expected,
        // after the back side two.
        for (int i = 0; i < sides.length; i++) {
            View card = stepTwo.findViewById(sides[i]);
            seenAfterScroll(card);
            click(card);
            chooseGallery(stepTwo);
            ClubTestSupport.galleryAnswers(stepTwo, 188, picture("idcard", 0));
            int uploads = i + 1;
            // uploads is an effectively final copy of i + 1, so the lambda can use it.
            waitFor(() -> uploads(api) == uploads);
            // a person picks the next side once the upload's loading dialog has closed
            waitFor(() -> !LoadingDialog.isShowing());
        }
        TextView nextTwo = stepTwo.findViewById(R.id.bottom_tv);
        // Next becomes enabled only once both sides have been uploaded.
        waitFor(nextTwo::isEnabled);
        assertSeen(nextTwo);
        click(nextTwo);
        // "k-1" is the key every upload returns.
        assertEquals("k-1", MyApplication.mAssociationCreateBean.createIdentityBack);

        // Step 3: the logo (its row is the tap target), the club's name, the introduction image, one option.
        AssociationCreateThreeActivity stepThree = follow(stepTwo, AssociationCreateThreeActivity.class);
        assertSeen(stepThree.findViewById(R.id.association_header_iv));
        View logoRow = stepThree.findViewById(R.id.association_header_body);
        assertSeen(logoRow);
        click(logoRow);
        chooseGallery(stepThree);
        ClubTestSupport.galleryAnswers(stepThree, PictureConfig.CHOOSE_REQUEST, picture("logo", 0));
        // The logo is the third upload overall, after the two ID card sides.
        waitFor(() -> uploads(api) == 3 && !LoadingDialog.isShowing());
        EditText clubName = stepThree.findViewById(R.id.association_name_et);
        assertSeen(clubName);
        clubName.setText("Film club");
        View intro = stepThree.findViewById(R.id.association_upload_reason);
        seenAfterScroll(intro);
        ClubTestSupport.galleryTapGuardPassed();
        click(intro);
        ClubTestSupport.galleryAnswers(stepThree, PictureConfig.CHOOSE_REQUEST, picture("intro", 750));
        // This option is expected to show up as memberIsForeign false in the submitted body.
        View mySchool = stepThree.findViewById(R.id.association_member_cancel);
        seenAfterScroll(mySchool);
        click(mySchool);
        TextView submit = stepThree.findViewById(R.id.bottom_tv);
        waitFor(submit::isEnabled);
        assertSeen(submit);
        click(submit);
        // The logoUrl comes from the upload answer, and realName is carried over from step one
        // through the shared bean.
        String body = ClubTestSupport.body(request(api, "v2/save/create/application"));
        assertTrue(body, body.contains("\"name\":\"Film club\"") && body.contains("\"memberIsForeign\":false")
                && body.contains("\"logoUrl\":\"https://img.test/1.png\"") && body.contains("\"realName\":\"Lin Mei\""));
        waitFor(() -> shadowOf(stepThree).peekNextStartedActivity() != null);
        follow(stepThree, AssociationCreateExamineActivity.class);
    }

    /**
     * The count covers every request recorded in the test, so the expected totals add up across
     * steps two and three.
     */
    private static long uploads(ApiServer api) {
        return api.requests().stream().filter(r -> r.getPath().contains(UPLOAD)).count();
    }

    @Test
    public void aStudentWhoMayNotCreateAClubIsToldSo() {
        api.answer("career/v2/can/create", ok("{\"created\":false}"));
        AssociationHomeActivity home = ClubTestSupport.clubHome();
        click(home.findViewById(R.id.association_create));
        request(api, "v2/can/create");
        waitFor(() -> home.getString(R.string.association_create_4).equals(ShadowToast.getTextOfLatestToast()));
        // No activity was started, so the wizard never opened.
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
