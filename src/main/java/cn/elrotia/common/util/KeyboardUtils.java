/*
 * Groups two unrelated kinds of helper. One drives the soft keyboard through InputMethodManager.
 * The other does read-only lookups through PackageManager, Settings.Secure and storage. The
 * version methods share packageInfo and the meta-data methods share metaData; both return null
 * when the package lookup fails, and the public methods then fall back to "", 0, null or the given
 * default. No state is kept, so every call asks the system again. getDownloadDir is the only
 * method that changes anything, by creating its folder.
 */
package cn.elrotia.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.pm.PackageInfoCompat;

import java.io.File;

/**
 * Soft keyboard control plus the app and device facts read from the system: version, channel,
 * device id, manifest meta-data and the download folder.
 */
public class KeyboardUtils {

    /**
     * Meta-data key holding the distribution channel.
     */
    private static final String META_CHANNEL = "UMENG_CHANNEL";

    /**
     * An ANDROID_ID value that many old devices shared, so it identifies nothing.
     */
    private static final String SHARED_ANDROID_ID = "9774d56d682e549c";

    private KeyboardUtils() {
    }

    /**
     * Hides the soft keyboard from the activity's window.
     */
    public static void hideKeyboard(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        // hideSoftInputFromWindow needs a window token. When no view has focus, the decor view
        // supplies the same window's token.
        View anchor = focus != null ? focus : activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(anchor.getWindowToken(), 0);
        }
    }

    /**
     * Focuses the view and opens the soft keyboard for it.
     */
    public static void showSoftInput(View view) {
        if (view == null) {
            return;
        }
        // The keyboard opens for the focused view, so the view is first made focusable and then
        // given focus. Otherwise showSoftInput may have no effect.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            // Flags 0 request no extra package sections. versionName and the version code are
            // filled in without them.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The installed version name, e.g. "3.2.0"; "" when it cannot be read.
     */
    public static String getAppVersion(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * The installed version code; 0 when it cannot be read.
     */
    public static int getAppVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // getLongVersionCode joins the major and plain version codes. The int cast keeps the low
        // 32 bits, which equal the plain code when no major part is set.
        return info == null ? 0 : (int) PackageInfoCompat.getLongVersionCode(info);
    }

    /**
     * The distribution channel from the manifest meta-data; null when none is declared.
     */
    public static String getChannel(Context context) {
        return getMetaString(context, META_CHANNEL, null);
    }

    /**
     * The device's ANDROID_ID, or null when the system gives none (or the shared value some old
     * devices report).
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // TextUtils.isEmpty covers both null and "", so a missing id and an empty one both become
        // null.
        if (TextUtils.isEmpty(id) || SHARED_ANDROID_ID.equals(id)) {
            return null;
        }
        return id;
    }

    /**
     * Folder for downloaded files: the app's external Download folder, or Download under the
     * internal files folder when external storage is unavailable. The folder is created.
     */
    public static String getDownloadDir(Context context) {
        // getExternalFilesDir returns null when shared storage is unavailable. That null is the
        // only case that triggers the internal fallback.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    private static Bundle metaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // This is also null when the manifest declares no meta-data at all. getMetaValue
            // handles that case.
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The application meta-data value for key as it was declared (String, Integer, Boolean...),
     * or null when absent.
     */
    public static Object getMetaValue(Context context, String key) {
        Bundle data = metaData(context);
        // Bundle.get returns the value with the type the manifest parser gave it. A value written
        // as digits arrives as an Integer, not a String.
        return data == null ? null : data.get(key);
    }

    /**
     * The application meta-data value for key as text (numbers are converted), or def when
     * absent.
     */
    public static String getMetaString(Context context, String key, String def) {
        Object value = getMetaValue(context, key);
        // String.valueOf turns a numeric value back into text, e.g. Integer 100 becomes "100".
        // getChannel therefore works whether the channel was declared as a word or a number.
        return value == null ? def : String.valueOf(value);
    }
}
