/*
 * Reads system bar heights from the framework's own dimension resources. It also changes how an
 * activity's window draws its status bar: icon colour goes through WindowInsetsControllerCompat,
 * and edge-to-edge layout through window flags plus system UI visibility flags.
 */
package cn.elrotia.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.view.WindowInsetsControllerCompat;

/**
 * Status bar and navigation bar helpers.
 */
public class StatusBarUtils {

    private StatusBarUtils() {
    }

    /**
     * Height of the status bar in pixels, from the framework dimension; 0 when it has none.
     */
    public static int getStatusBarHeight(Context context) {
        return systemDimension(context, "status_bar_height");
    }

    /**
     * Height of the navigation bar in pixels, from the framework dimension; 0 when it has none.
     */
    public static int getNavigationBarHeight(Context context) {
        return systemDimension(context, "navigation_bar_height");
    }

    private static int systemDimension(Context context, String name) {
        Resources res = context.getResources();
        // getIdentifier returns 0 when no resource has that name. The id > 0 test then maps a
        // missing dimension to 0.
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /**
     * light = true draws dark status bar icons for a light background behind them; false draws
     * light icons for a dark or image background.
     */
    public static void setLightStatusBar(Activity activity, boolean light) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        Window window = activity.getWindow();
        new WindowInsetsControllerCompat(window, window.getDecorView())
                .setAppearanceLightStatusBars(light);
    }

    /**
     * translucent = true lays the content out behind a transparent status bar; false returns to
     * the normal opaque layout.
     */
    @SuppressWarnings("deprecation")
    public static void setTranslucentStatus(Activity activity, boolean translucent) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        // The current flags are read first, so only the two layout bits change. Bits set
        // elsewhere, such as light status bar icons, are kept.
        int flags = decor.getSystemUiVisibility();
        if (translucent) {
            // FLAG_TRANSLUCENT_STATUS makes the system draw its own scrim, and setStatusBarColor
            // only applies under FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS. The window flags are therefore
            // swapped before the colour is set.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            decor.setSystemUiVisibility(flags | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            // This branch clears only the two layout bits. The window flags and the transparent
            // colour set by the other branch stay as they were.
            decor.setSystemUiVisibility(flags & ~(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE));
        }
    }
}
