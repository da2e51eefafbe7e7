/*
 * Adds start-screen helpers to TestSupport. They reset the app to a fresh install, or to a fresh
 * install already past the splash with the API server running. They also click a view by id and
 * return the root view of a dialog fragment found by tag. The reset reaches the app's static state
 * through its stores and, by reflection, the event bus.
 */
package cn.elrotia.vocation;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;


import java.io.IOException;

import cn.elrotia.common.auth.TokenStore;
import cn.elrotia.vocation.common.CommonPrefs;
import cn.elrotia.vocation.common.MyApplication;
import standin.api.ApiServer;

/** Drives the start and home screens in tests: fresh stores, taps, dialogs, waiting for the API stand-in. */
public final class StartTestSupport extends TestSupport {
    private StartTestSupport() {
    }

    /**
     * A fresh install: no consent, no guide seen, nobody signed in. The app-wide store and event bus are
     * singletons that outlive a test, so the store is emptied and the bus replaced here: screens that
     * earlier tests left open stay subscribed to the old one.
     */
    public static void freshInstall() {
        // commit rather than apply, so the store is empty before this method returns.
        CommonPrefs.getInstance().prefs.edit().clear().commit();
        MyApplication.getApp().clear();
        // Nobody signed in: the token is cleared.
        TokenStore.setToken(null);
        resetTapGuard();
        try {
            // The static instance field is set to null by reflection. A renamed field fails the
            // test as an AssertionError rather than going unnoticed.
            java.lang.reflect.Field bus = cn.elrotia.arch.bus.EventBus.class.getDeclaredField("instance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A fresh install just past the splash (terms agreed, guide seen), with the API stand-in started; the stand-in. */
    public static ApiServer freshPastSplash() throws IOException {
        // The server starts first; pastSplash runs after freshInstall so its settings go into the
        // emptied stores.
        ApiServer api = LocalApi.start();
        freshInstall();
        pastSplash();
        return api;
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // The message names the id's resource entry, so a missing view is named in the failure.
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
        click(view);
    }

    /** The root view of the dialog the screen shows under this tag. */
    public static View dialogView(FragmentActivity activity, String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        // A fragment under the tag that is not a DialogFragment fails the cast.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull("no dialog shown", dialog);
        // The dialog window's decor view when the fragment shows as a dialog, otherwise the
        // fragment's own view.
        return dialog.getDialog() != null && dialog.getDialog().getWindow() != null
                ? dialog.getDialog().getWindow().getDecorView() : dialog.getView();
    }
}
