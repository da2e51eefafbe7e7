/*
 * Static, app-wide holder of at most one Dialog. show and dismiss move to the main thread; showNow
 * picks the activity and reuses or replaces the current dialog, and dismissNow clears the static
 * fields before closing the window. The shared state is dialog, messageView and the
 * resumed-activity reference, all touched on the main thread. startTracking registers lifecycle
 * callbacks on the first show that can reach an Application; they keep the resumed activity
 * current and drop a dialog whose activity is destroyed.
 */
package cn.elrotia.vocation.widget;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;

import cn.elrotia.vocation.R;

import java.lang.ref.WeakReference;

/**
 * One app-wide loading dialog: a spinner with a message. show replaces any dialog still open (a
 * second show on the same screen only changes the text), dismiss closes it; both may be called from
 * any thread and any number of times.
 * <p>
 * A dialog needs an activity window. When show is given a context that is no activity (the
 * application), the dialog goes on the activity that is resumed at that moment, as tracked through
 * the application's lifecycle callbacks; with no such activity nothing is shown.
 */
public class LoadingDialog {

    /**
     * Used only when a call comes from another thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * The one current dialog, or null; replaced by each new dialog and cleared by dismissNow and
     * by the destroy callback.
     */
    private static Dialog dialog;
    /**
     * Text view of the current dialog, set and cleared together with dialog.
     */
    private static TextView messageView;
    /**
     * Weak, so remembering an activity never keeps it from being collected; it starts empty.
     */
    private static WeakReference<Activity> resumedActivity = new WeakReference<>(null);
    /**
     * Set once the lifecycle callbacks are registered and never reset, so they are added at most
     * once per process.
     */
    private static boolean tracking;

    private LoadingDialog() {
    }

    /**
     * Shows the dialog with the text of resId; the back key closes it.
     */
    public static void show(Context context, @StringRes int resId) {
        if (context == null) {
            return;
        }
        // The back key is allowed here; a null context returns before getString could be called on
        // it.
        show(context, true, context.getString(resId));
    }

    /**
     * Shows the dialog with message; cancelable tells whether the back key closes it.
     */
    public static void show(final Context context, final boolean cancelable, final String message) {
        if (context == null) {
            return;
        }
        // Posts keep their order, so a show followed by a dismiss from the same background thread
        // ends with the dialog closed.
        runOnMain(new Runnable() {
            @Override
            public void run() {
                showNow(context, cancelable, message);
            }
        });
    }

    /**
     * Closes the dialog if one is open.
     */
    public static void dismiss() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                dismissNow();
            }
        });
    }

    public static boolean isShowing() {
        // True only while the current dialog's window is showing.
        return dialog != null && dialog.isShowing();
    }

    private static void runOnMain(Runnable action) {
        // Comparing loopers tells whether the caller is already on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            MAIN.post(action);
        }
    }

    private static void showNow(Context context, boolean cancelable, String message) {
        // Tracking starts before the lookup, so a show from an activity also records that activity
        // as the fallback for later calls without one.
        startTracking(context);
        Activity activity = findActivity(context);
        if (activity == null) {
            // Falls back to the last resumed activity, for example when context is the
            // Application.
            activity = resumedActivity.get();
        }
        // A finishing or destroyed activity cannot host a new window, so the call is dropped.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // If the dialog is already showing on the same activity, only the text and cancelable
        // change, so repeated show calls keep one window.
        if (dialog != null && dialog.isShowing() && dialog.getOwnerActivity() == activity) {
            setMessage(message);
            dialog.setCancelable(cancelable);
            return;
        }
        // Any other dialog, whether on a different activity or already closed, is removed before
        // the new one is made.
        dismissNow();

        View view = LayoutInflater.from(activity).inflate(R.layout.widget_loading_dialog, null);
        messageView = view.findViewById(R.id.loading_message);
        setMessage(message);

        Dialog loading = new Dialog(activity, R.style.WidgetLoadingDialog);
        // The owner activity is what the same-screen check and the destroy callback compare
        // against.
        loading.setOwnerActivity(activity);
        loading.setContentView(view);
        loading.setCancelable(cancelable);
        // Taps outside never close it; only the back key does, and only when it is cancelable.
        loading.setCanceledOnTouchOutside(false);
        // The field is set before show, so the static state already names this dialog when it
        // appears.
        dialog = loading;
        loading.show();
    }

    private static void setMessage(String message) {
        if (messageView == null) {
            return;
        }
        if (TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        }
    }

    private static void dismissNow() {
        Dialog current = dialog;
        // The fields are cleared first, so the state is reset even when the window cannot be
        // closed below.
        dialog = null;
        messageView = null;
        if (current == null || !current.isShowing()) {
            return;
        }
        Activity owner = current.getOwnerActivity();
        // A window whose activity is already gone can no longer be removed through the dialog.
        if (owner != null && owner.isDestroyed()) {
            return;
        }
        try {
            current.dismiss();
        } catch (IllegalArgumentException e) {
            // The window was detached together with its activity.
        }
    }

    private static Activity findActivity(Context context) {
        Context c = context;
        // Unwraps ContextWrapper layers, such as a ContextThemeWrapper around an activity, until
        // an Activity or a base that is no wrapper is reached; the Application itself ends with
        // null.
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    /**
     * Registers, once, the callbacks that remember the resumed activity and drop the dialog of an
     * activity being destroyed.
     */
    private static void startTracking(Context context) {
        Activity activity = findActivity(context);
        // A finishing activity is not recorded, so it never becomes the fallback target.
        if (activity != null && !activity.isFinishing()) {
            resumedActivity = new WeakReference<>(activity);
        }
        if (tracking) {
            return;
        }
        Context app = context.getApplicationContext();
        // Without an Application the callbacks cannot be registered, and tracking is tried again
        // on the next show.
        if (!(app instanceof Application)) {
            return;
        }
        tracking = true;
        ((Application) app).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
                // Each resume overwrites the fallback, so it always holds the most recently
                // resumed activity.
                resumedActivity = new WeakReference<>(a);
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                // Dismisses directly, without the isDestroyed check that dismissNow makes, so the
                // window of an activity being destroyed is still closed.
                if (dialog != null && dialog.getOwnerActivity() == a) {
                    try {
                        dialog.dismiss();
                    } catch (IllegalArgumentException e) {
                        // already detached
                    }
                    dialog = null;
                    messageView = null;
                }
                // Cleared so a show without an activity never targets a destroyed one.
                if (resumedActivity.get() == a) {
                    resumedActivity = new WeakReference<>(null);
                }
            }
        });
    }
}
