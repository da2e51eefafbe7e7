/*
 * Tests of the login chooser and of the agreement prompt on the phone screen. Both run at a fixed
 * phone-sized configuration with native graphics, so text is measured as it would be drawn. The
 * first checks the agreement links' line counts, that WeChat waits for the ticked agreement, and
 * that the phone option carries login type 3 and the agreement. It also checks that the chooser
 * closes on the "login_success" event. The second taps WeChat on the phone screen without the
 * agreement and inspects the dialog shown under the tag "mdf".
 */
package cn.elrotia.vocation.account;

import static cn.elrotia.vocation.account.AccountTestSupport.click;
import static cn.elrotia.vocation.account.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.vocation.LocalApi;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.account.bean.IntentKeys;

/** Choose how to log in; the agreement gates WeChat and travels with the phone login. */
@RunWith(RobolectricTestRunner.class)
public class LoginSelectActivityTest {

    @Before
    public void setUp() throws Exception {
        // The server is started although no answers are registered, and sign-out clears any login
        // left by earlier tests.
        LocalApi.start();
        AccountTestSupport.signedOut();
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void weChatWaitsForTheAgreementAndPhoneLoginCarriesIt() {
        LoginSelectActivity chooser = Robolectric.buildActivity(LoginSelectActivity.class).setup().get();
        // The agreement's two links each read on one line (a phone's width, text measured as drawn).
        for (int id : new int[]{R.id.login_agreement_2, R.id.login_agreement_1}) {
            // Each link must be on screen before its line count means anything.
            AccountTestSupport.assertSeen(chooser.findViewById(id));
            assertEquals(1, ((android.widget.TextView) chooser.findViewById(id)).getLineCount());
        }
        // The first tap, without the agreement, only shows the prompt; no toast means nothing else
        // was attempted.
        click(chooser, R.id.login_weixin);
        assertEquals(View.VISIBLE, chooser.findViewById(R.id.login_show_agreement).getVisibility());
        assertNull(ShadowToast.getLatestToast());

        click(chooser, R.id.login_agreement_check_body);
        // Ticking the agreement hides the prompt again.
        assertEquals(View.GONE, chooser.findViewById(R.id.login_show_agreement).getVisibility());
        click(chooser, R.id.login_weixin);
        // WeChat is not installed here, so no authorisation request can be sent.
        assertTrue(ShadowToast.getLatestToast() != null);

        click(chooser, R.id.login_phone);
        // getNextStartedActivity removes the intent from the recorded starts.
        Intent phone = shadowOf(chooser).getNextStartedActivity();
        assertEquals(PhoneInputActivity.class.getName(), phone.getComponent().getClassName());
        // The default of 0 makes a missing extra fail the check.
        assertEquals(3, phone.getIntExtra(IntentKeys.EXTRA_LOGIN_TYPE, 0));
        assertTrue(phone.getBooleanExtra(IntentKeys.EXTRA_AGREEMENT_CHECKED, false));

        // The chooser listens for this event and finishes, as it does after a real login.
        EventBus.getInstance().post("login_success");
        waitFor(chooser::isFinishing);
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void weChatOnThePhoneScreenAsksForTheAgreementInItsOwnWords() {
        PhoneInputActivity phoneScreen = AccountTestSupport.phoneLogin();
        click(phoneScreen, R.id.login_weixin);
        View dialog = cn.elrotia.vocation.StartTestSupport.dialogView(phoneScreen, "mdf");
        assertEquals(phoneScreen.getString(R.string.user_private_agreement_reject),
                ((TextView) dialog.findViewById(R.id.custom_dialog_cancel)).getText().toString());
        assertEquals(phoneScreen.getString(R.string.user_private_agreement_agree),
                ((TextView) dialog.findViewById(R.id.custom_dialog_submit)).getText().toString());
        // Each link covers its own word: first the user agreement's, then the privacy policy's.
        Spanned text = (Spanned) ((TextView) dialog.findViewById(R.id.custom_dialog_content)).getText();
        // Exactly two clickable spans are expected in the dialog text.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        String[] words = {"Terms", "Policy"};
        for (int i = 0; i < 2; i++) {
            String covered = text.subSequence(text.getSpanStart(links[i]), text.getSpanEnd(links[i])).toString();
            // Non-word characters such as spaces or punctuation are stripped, so a link covering "
            // Terms " still matches "Terms".
            assertEquals(words[i], covered.replaceAll("\\W", ""));
        }
    }
}
