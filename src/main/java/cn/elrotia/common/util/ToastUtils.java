/*
 * Every call funnels into showText. It drops null contexts and empty text, swaps in the
 * application context, and moves to the main thread when called from elsewhere. makeAndShow then
 * cancels the toast held in the static current field before creating and showing the new one.
 */
package cn.elrotia.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.StringRes;

/**
 * Shows toasts from any thread. Each new toast replaces the one still on screen, so quick
 * successive messages do not queue up.
 */
public class ToastUtils {

    /**
     * Bound to the main looper when the class loads, so any thread can post to it.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Only makeAndShow reads or writes current, and it always runs on the main thread, so no
     * locking is needed.
     */
    @SuppressLint("StaticFieldLeak")
    private static Toast current;

    private ToastUtils() {
    }

    /**
     * Shows text for the short duration. A null context or empty text shows nothing.
     */
    public static void show(Context context, CharSequence text) {
        showText(context, text, Toast.LENGTH_SHORT);
    }

    /**
     * Shows a string resource for the short duration.
     */
    public static void show(Context context, @StringRes int resId) {
        if (context == null) {
            return;
        }
        // The string is resolved on the caller's thread. An unknown id throws
        // Resources.NotFoundException here, before any posting.
        showText(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    /**
     * Shows text for the long duration.
     */
    public static void showLong(Context context, CharSequence text) {
        showText(context, text, Toast.LENGTH_LONG);
    }

    private static void showText(Context context, final CharSequence text, final int duration) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        // The application context outlives the caller, so a toast posted from a screen that is
        // closing still shows.
        final Context app = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        // On the main thread the toast is shown at once. Otherwise it is posted, and posts run in
        // the order they were made, so the last message wins.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            makeAndShow(app, text, duration);
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    makeAndShow(app, text, duration);
                }
            });
        }
    }

    private static void makeAndShow(Context app, CharSequence text, int duration) {
        // Cancelling the earlier toast is what stops a queue forming. Without it, each toast would
        // wait for the previous one to time out.
        if (current != null) {
            current.cancel();
        }
        current = Toast.makeText(app, text, duration);
        current.show();
    }
}
