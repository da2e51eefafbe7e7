/*
 * Publishes a text post from the editor reached through the square's post button, with a user
 * signed in. The tests check the body sent to the add endpoint, that the editor finishes
 * afterwards, and that a double tap sends only one post. They also check that tapping with no text
 * sends nothing and leaves the editor open.
 */
package cn.elrotia.vocation.seastars;

import static cn.elrotia.vocation.user.UserTestSupport.body;
import static cn.elrotia.vocation.user.UserTestSupport.click;
import static cn.elrotia.vocation.user.UserTestSupport.follow;
import static cn.elrotia.vocation.user.UserTestSupport.waitFor;
import static cn.elrotia.vocation.user.UserTestSupport.waitForRequest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.elrotia.vocation.LocalApi;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.TestSupport;
import cn.elrotia.vocation.user.UserTestSupport;
import standin.api.ApiServer;

/** Write a sea-star post from the square's "post" button. */
@RunWith(RobolectricTestRunner.class)
public class SeaStarsPublishTest {

    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = LocalApi.start();
        UserTestSupport.signedIn("u1", "Lin");
        // A successful answer to the add call, which lets the editor finish after publishing.
        api.answer("career/v1/trend/add", "{\"status\":200,\"result\":{\"id\":\"p9\"}}");
    }

    /**
     * Goes through the square rather than starting the editor directly, so the signed-in check on
     * the post button is part of the path.
     */
    private SeaStartsCreateActivity openEditor() {
        SeaStartsActivity square = SeaStarsFeedTest.openSquareFromHome();
        click(square, R.id.sea_starts_create);
        return follow(square, SeaStartsCreateActivity.class);
    }

    @Test
    public void aTextPostIsPublished() {
        SeaStartsCreateActivity editor = openEditor();
        // the picture grid shows its add cell
        TestSupport.assertSeen(TestSupport.shownRow(editor.findViewById(R.id.img_list), 0));
        // the text box says what to write; the topic entry shows its words
        assertTrue(((android.widget.EditText) editor.findViewById(R.id.study_circle_create_et)).getHint().length() > 0);
        // The topic entry must be visible before any topic has been picked.
        TestSupport.assertSeen(editor.findViewById(R.id.lable_name_2_tv));
        UserTestSupport.type(editor, R.id.study_circle_create_et, "Rain on the window");
        // The view with the contents id is the tap that publishes.
        click(editor, R.id.contents);

        waitForRequest(api, "career/v1/trend/add");
        String sent = body(api, "career/v1/trend/add");
        assertTrue(sent, sent.contains("\"content\":\"Rain on the window\""));
        waitFor(editor::isFinishing);
    }

    @Test
    public void aSecondTapWhilePublishingSendsNoSecondPost() {
        SeaStartsCreateActivity editor = openEditor();
        UserTestSupport.type(editor, R.id.study_circle_create_et, "Rain on the window");
        click(editor, R.id.contents);
        // The second tap comes straight after the first, before the add answer is handled, so it
        // hits the editor while it is still publishing.
        click(editor, R.id.contents);

        waitFor(editor::isFinishing);
        // Exactly one add request is counted among all recorded requests, not just the last one.
        assertEquals(1, api.requests().stream().filter(r -> r.getPath().contains("career/v1/trend/add")).count());
    }

    @Test
    public void anEmptyPostIsNotSent() {
        SeaStartsCreateActivity editor = openEditor();
        click(editor, R.id.contents);
        // Checked with no wait, so this holds only if the editor rejects the empty text at the
        // moment of the tap.
        assertNull(api.lastRequest("career/v1/trend/add"));
        assertFalse(editor.isFinishing());
    }
}
