package cn.elrotia.vocation;

import static cn.elrotia.vocation.StartTestSupport.click;
import static cn.elrotia.vocation.StartTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import cn.elrotia.updater.util.UpdatePrefs;
import cn.elrotia.vocation.webview.BaseWebActivity;
import standin.api.ApiServer;

/** The main screen asks for the activity pop-up, shows its picture and a tap opens the activity's page. */
@RunWith(AppTestRunner.class)
public class ActivityPopupTest {

    private ApiServer api;
    private Context context;

    @Before
    public void setUp() throws Exception {
        api = StartTestSupport.freshPastSplash();
        context = RuntimeEnvironment.getApplication();
    }

    /** The tap put the pop-up off until tomorrow; later tests start without that. */
    @After
    public void tearDown() {
        // Zero moves the next pop-up time back into the past, so a later test's pop-up is not held
        // back.
        UpdatePrefs.setActivityUpdateTime(context, 0L);
    }

    @Test
    public void thePopUpShowsAndATapOpensItsPage() throws Exception {
        // An app drawable is copied to a temp file, and its absolute path is used as the image, so
        // the picture comes from disk.
        File picture = File.createTempFile("popup", ".png");
        picture.deleteOnExit();
        Files.copy(new File("src/main/res/drawable/add_image.png").toPath(), picture.toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        // One pop-up with redirectType 1 and a redirectUrl; the assertions below expect this to
        // open BaseWebActivity with that URL as the "url" extra.
        api.answer("base/v1/mobile-activitypopups/data", "{\"status\":200,\"result\":[{\"id\":\"a1\",\"name\":\"Spring fair\","
                + "\"image\":\"" + picture.getAbsolutePath() + "\",\"redirectType\":1,"
                + "\"redirectUrl\":\"http://127.0.0.1/fair\"}]}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(context, MainActivity.class))
                .setup().get();
        // The dialog appears after the request is answered, so the test polls until the field is
        // set and its dialog is showing.
        waitFor(() -> main.appActivityDialog != null && main.appActivityDialog.getDialog() != null
                && main.appActivityDialog.getDialog().isShowing());
        assertNotNull(api.lastRequest("base/v1/mobile-activitypopups/data"));

        DialogFragment popup = main.appActivityDialog;
        View picked = popup.getDialog().findViewById(R.id.app_activity_image);
        click(picked);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull("the tap opened nothing", next);
        assertEquals(BaseWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://127.0.0.1/fair", next.getStringExtra("url"));
        assertTrue("the pop-up waits until tomorrow", UpdatePrefs.getActivityUpdateTime(context) > System.currentTimeMillis());
        // The tap also clears the main screen's reference to the dialog.
        assertTrue(main.appActivityDialog == null);
    }
}
