/*
 * These tests cover app launch under AppTestRunner, starting SplashActivity from the launcher
 * intent declared in the manifest, as the system would. setUp starts the local API, resets the app
 * to a fresh install and answers the agreement and data-issue endpoints that any test may reach.
 * Privacy consent state lives in UpdatePrefs and the first-run flag in CommonPrefs. Tests that
 * skip the consent or the intro set those values before launch, because the splash reads them
 * while it is set up. The tests check the consent dialog "mdf", that no request is sent before
 * consent, the intro button, the three-second timer and the links in the consent text.
 */
package cn.elrotia.vocation.account;

import static cn.elrotia.vocation.StartTestSupport.click;
import static cn.elrotia.vocation.StartTestSupport.dialogView;
import static cn.elrotia.vocation.StartTestSupport.waitFor;
import static cn.elrotia.vocation.StartTestSupport.waitForRequest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import cn.elrotia.vocation.AppTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import cn.elrotia.updater.util.UpdatePrefs;
import cn.elrotia.vocation.LocalApi;
import cn.elrotia.vocation.MainActivity;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.StartTestSupport;
import cn.elrotia.vocation.common.CommonPrefs;
import okhttp3.mockwebserver.RecordedRequest;
import standin.api.ApiServer;

/** The launch — privacy consent, startup data, first-run intro, then the main screen. */
@RunWith(AppTestRunner.class)
public class SplashStartTest {

    private ApiServer api;
    /**
     * The application context is used to read and write the prefs and to query the package
     * manager.
     */
    private Context context;

    @Before
    public void setUp() throws Exception {
        api = LocalApi.start();
        context = RuntimeEnvironment.getApplication();
        StartTestSupport.freshInstall();
        // The agreement answer carries id 3. The first test expects that value to become the
        // stored remote policy version.
        api.answer("base/sys/agreement/getNewAgreement",
                "{\"status\":200,\"result\":{\"id\":3,\"url\":\"http://127.0.0.1/privacy-3.html\"}}");
        // An empty data-issue list is enough: the first test waits for this request only as proof
        // that startup data was requested.
        api.answer("base/v1/data-issue/data-issues", "{\"status\":200,\"result\":[]}");
    }

    /** The launcher of the manifest, built as the host starts it. */
    private SplashActivity launch() {
        // getLaunchIntentForPackage returns null when the manifest declares no launcher activity,
        // hence the check on the next line.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull("no launcher in the manifest", launcher);
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        // setup() runs create, start and resume, so the consent dialog is already showing when the
        // activity is returned.
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
    }

    @Test
    public void firstLaunchAsksConsentLoadsStartupDataAndOpensTheMainScreen() {
        SplashActivity splash = launch();

        // Nothing is requested before consent.
        assertTrue(api.requests().isEmpty());
        View dialog = dialogView(splash, "mdf");
        View agree = dialog.findViewById(R.id.custom_dialog_submit);
        // Agree starts disabled; only ticking the custom_dialog_check box enables it.
        assertFalse("agree needs the box ticked", agree.isEnabled());
        click(dialog.findViewById(R.id.custom_dialog_check));
        assertTrue(agree.isEnabled());
        click(agree);

        // Consent is saved as soon as agree is clicked, before any of the requests awaited below.
        assertTrue(UpdatePrefs.isPrivacyAgreed(context));
        waitForRequest(api, "base/v1/data-issue/data-issues");
        // The remote version is stored only when the agreement response arrives, so the test polls
        // until it equals the id 3 from setUp.
        waitFor(() -> UpdatePrefs.getPrivacyRemoteVersion(context) == 3);
        assertEquals("http://127.0.0.1/privacy-3.html", UpdatePrefs.getPrivacyAgreementUrl(context));
        // clockAsked is OR-ed over every recorded request. A prefix match is used because the
        // timestamp path has a further segment after "timestamp/". No answer is registered for it,
        // so the test checks only that it was sent.
        boolean clockAsked = false;
        for (RecordedRequest request : api.requests()) {
            clockAsked |= request.getPath().startsWith("/base/v1/config/timestamp/");
        }
        assertTrue("server clock not asked", clockAsked);

        // First run: the intro carousel with its button, no main screen yet.
        assertEquals(View.VISIBLE, splash.findViewById(R.id.open_main).getVisibility());
        // peekNextStartedActivity leaves the queued intent in place, while getNextStartedActivity
        // below removes it.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        click(splash, R.id.open_main);
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The "has_show_guid" flag keeps later launches from showing the intro again; the
        // returning-user test sets it before launch.
        assertTrue(CommonPrefs.getInstance().getBoolean("has_show_guid"));
    }

    @Test
    public void refusingConsentLeavesWithoutAnyRequest() {
        SplashActivity splash = launch();
        // Cancelling the consent opens the exit dialog, also found as "mdf"; its cancel button is
        // the one that closes the app.
        click(dialogView(splash, "mdf").findViewById(R.id.custom_dialog_cancel));
        // The exit dialog: "go back" shows the consent again, "exit" closes the app.
        click(dialogView(splash, "mdf").findViewById(R.id.custom_dialog_cancel));

        assertTrue(splash.isFinishing());
        assertFalse(UpdatePrefs.isPrivacyAgreed(context));
        // Refusal sends nothing at all, not even the agreement or data-issue requests answered in
        // setUp.
        assertTrue(api.requests().isEmpty());
        assertNull(shadowOf(splash).peekNextStartedActivity());
    }

    @Test
    public void aReturningUserSeesTheSplashForThreeSecondsThenTheMainScreen() {
        // The first-launch flag, the consent and the intro flag are all set in advance, so the
        // splash shows neither the consent nor the intro and only counts down.
        UpdatePrefs.setPrivacyFirstLaunch(context, false);
        UpdatePrefs.setPrivacyAgreed(context, true);
        CommonPrefs.getInstance().putBoolean("has_show_guid", true);

        long before = System.currentTimeMillis();
        SplashActivity splash = launch();
        // The splash counts its 3 s on the wall clock from the start-up work; on a slow machine
        // that work alone may take them, so the early check applies only to a quick start.
        if (System.currentTimeMillis() - before < 800) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
            assertNull("left the splash before 3 s", shadowOf(splash).peekNextStartedActivity());
        }
        // A further 3100 ms takes looper time to at least 3100 ms, or 5100 ms when the early check
        // ran, which is past 3 s in either case.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertNotNull("still on the splash after 3 s", main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void aNewPolicyVersionMustBeAcceptedAgain() {
        UpdatePrefs.setPrivacyFirstLaunch(context, false);
        UpdatePrefs.setPrivacyAgreed(context, true);
        // With a local version of 2 and a remote version of 3, hasNewPrivacyVersion is true, so
        // the consent is shown again even though it was accepted before.
        UpdatePrefs.setPrivacyLocalVersion(context, 2);
        UpdatePrefs.setPrivacyRemoteVersion(context, 3);

        SplashActivity splash = launch();
        View dialog = dialogView(splash, "mdf");
        CheckBox box = dialog.findViewById(R.id.custom_dialog_check);
        View confirm = dialog.findViewById(R.id.custom_dialog_submit);
        // The box starts unticked even for a user who accepted an earlier version.
        assertFalse(box.isChecked());
        assertFalse(confirm.isEnabled());
        click(box);
        click(confirm);

        // Confirming copies the remote version 3 into the local version, so no newer version is
        // pending afterwards.
        assertEquals(3, UpdatePrefs.getPrivacyLocalVersion(context));
        assertFalse(UpdatePrefs.hasNewPrivacyVersion(context));
        // The agreement request is sent only after the new version is accepted.
        waitForRequest(api, "base/sys/agreement/getNewAgreement");
    }

    @Test
    public void theConsentLinksOpenTheTermsAndThePrivacyPolicy() {
        // The policy link opens the stored URL. The agreement answered in setUp is requested only
        // after consent, so it cannot change the URL here.
        UpdatePrefs.setPrivacyAgreementUrl(context, "http://127.0.0.1/privacy-2.html");
        SplashActivity splash = launch();
        android.widget.TextView links = dialogView(splash, "mdf").findViewById(R.id.custom_dialog_content_2);
        android.text.Spanned text = (android.text.Spanned) links.getText();
        android.text.style.ClickableSpan[] spans = text.getSpans(0, text.length(), android.text.style.ClickableSpan.class);
        // Exactly two clickable spans are expected, covering the texts "Terms," and "Policy".
        assertEquals(2, spans.length);
        assertEquals("Terms,", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
        assertEquals("Policy", text.subSequence(text.getSpanStart(spans[1]), text.getSpanEnd(spans[1])).toString());

        // Calling onClick with the TextView does what a tap on that span does.
        spans[0].onClick(links);
        Intent terms = shadowOf(splash).getNextStartedActivity();
        assertEquals(AgreementActivity.class.getName(), terms.getComponent().getClassName());
        // The captured intent is used to build the page, which shows the terms screen really opens
        // and renders its text.
        AgreementActivity termsPage = Robolectric.buildActivity(AgreementActivity.class, terms).setup().get();
        // The page shows the terms themselves, not only its title.
        StartTestSupport.assertSeen(termsPage.findViewById(R.id.agreement_text));

        spans[1].onClick(links);
        Intent policy = shadowOf(splash).getNextStartedActivity();
        assertEquals(cn.elrotia.vocation.webview.NormalWebActivity.class.getName(), policy.getComponent().getClassName());
        // The extras are turned into a string and searched for the stored URL; the same string is
        // the failure message, so a failure shows what was actually passed.
        assertTrue(policy.getExtras().toString(), policy.getExtras().toString().contains("http://127.0.0.1/privacy-2.html"));
        // Reading them leaves the consent pending.
        assertFalse(UpdatePrefs.isPrivacyAgreed(context));
    }
}
