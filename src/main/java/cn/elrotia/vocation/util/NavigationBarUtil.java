/*
 * Answers screen-geometry questions for layout code: screen height, whether a navigation bar or
 * notch is present, the navigation bar height and a tablet flag. getScreenHeight asks
 * isTallScreen, which computes its answer once and keeps it in static flags. It then reads either
 * the display-metrics height or the real display height, which getRealScreenHeight caches per
 * orientation in sizeCache. getNavigationBarHeight first calls hasNavigationBar, which scans the
 * activity's decor view children, and only then reads the system dimension. All state is static
 * and process-wide, and neither cache is ever cleared.
 */
package cn.elrotia.vocation.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.elrotia.vocation.R;

public class  NavigationBarUtil {
    /**
     * Slots in sizeCache; any orientation other than portrait, including undefined, maps to slot
     * 1.
     */
    private static final int PORTRAIT_INDEX = 0;
    private static final int LANDSCAPE_INDEX = 1;

    /**
     * Once set, isTallScreen returns the stored tallScreen for every later call, whatever context
     * is passed.
     */
    private static volatile boolean tallChecked = false;
    private static volatile boolean tallScreen = false;
    private static final String NAVIGATION_BAR_VIEW_NAME = "navigationBarBackground";
    @NonNull
    private static volatile Point[] sizeCache = new Point[2];

    public static int getScreenHeight(@Nullable Context context) {
        // Tall screens report the full physical height from getRealScreenHeight; other screens
        // report the display-metrics height, which can leave out the system bars.
        if (!isTallScreen(context)) {
            return getWindowHeight(context);
        }

        return getRealScreenHeight(context);
    }

    public static int getNavigationBarHeight(Activity activity) {
        if (hasNavigationBar(activity)) {
            Resources resources = activity.getResources();
            // getIdentifier returns 0 when the system has no such dimension, so the method then
            // falls through to 0.
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                return resources.getDimensionPixelSize(resourceId);
            }
        }
        return 0;
    }

    /**
     * 获取显示区域的高度
     *
     * @param context
     * @return
     */
    public static int getWindowHeight(@Nullable Context context) {
        if (context != null) {
            return context.getResources().getDisplayMetrics().heightPixels;
        }
        return 0;
    }

    public static int getRealScreenHeight(@Nullable Context context) {
        int orientationIndex;
        if (context != null) {
            orientationIndex = context.getResources()
                                      .getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                               ? PORTRAIT_INDEX
                               : LANDSCAPE_INDEX;
        } else {
            // Without a context the orientation comes from the system configuration, but measuring
            // still needs a context, so on a cache miss this path ends in getWindowHeight(null),
            // which returns 0.
            orientationIndex = Resources.getSystem()
                                      .getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                               ? PORTRAIT_INDEX
                               : LANDSCAPE_INDEX;
        }

        if (sizeCache[orientationIndex] == null) {
            WindowManager windowManager = context == null ? null :
                    (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // The fallback height is returned without filling the slot, so a later call with a
            // context can still cache the real size.
            if (windowManager == null) {
                return getWindowHeight(context);
            }
            Display display = windowManager.getDefaultDisplay();
            Point size = new Point();
            display.getRealSize(size);
            // Kept for the life of the process, so a later change of display size in the same
            // orientation is not seen.
            sizeCache[orientationIndex] = size;
        }
        return sizeCache[orientationIndex].y;
    }

    public static boolean isTallScreen(Context context) {
        if (tallChecked) {
            return tallScreen;
        }
        if (context == null) {
            return false;
        }
        // The flags are written before the version and window manager checks, so a false result
        // from those paths is also kept for good; only a null context leaves the check to be
        // redone.
        tallChecked = true;
        tallScreen = false;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();

            Point dp = new Point();
            display.getRealSize(dp);
            //屏幕尺寸
            int screenWidth = dp.x;
            int screenHeight = dp.y;
            float ratio;
            // Long side over short side gives the same ratio in either orientation: 1080x2340
            // gives about 2.17 and counts as tall, while 1080x1920 gives about 1.78 and does not.
            if (screenWidth < screenHeight) {
                ratio = screenHeight * 1.0f / screenWidth;
            } else {
                ratio = screenWidth * 1.0f / screenHeight;
            }

            if (ratio >= 1.97f) {
                //长宽比达到 1.97 视为全面屏
                tallScreen = true;
            }
        }

        return tallScreen;
    }

    /**
     * 判断是否有 NavigationBar
     *
     * @param activity
     * @return true 有,false 没有
     */
    public static boolean hasNavigationBar(@NonNull Activity activity) {
        ViewGroup decorViewGroup = (ViewGroup) activity.getWindow().getDecorView();

        if (decorViewGroup != null) {
            for (int i = 0; i < decorViewGroup.getChildCount(); i++) {
                String viewPackageName = decorViewGroup.getChildAt(i)
                                                       .getContext()
                                                       .getPackageName();
                // Children without an id are skipped before the resource-name lookup. The first
                // child whose id entry name matches counts as the navigation bar, so if the window
                // has not yet added that child the result is false.
                if (decorViewGroup.getChildAt(i)
                                  .getId() != View.NO_ID && NAVIGATION_BAR_VIEW_NAME.equals(activity.getResources()
                                                                                                     .getResourceEntryName(decorViewGroup.getChildAt(i)
                                                                                                                                         .getId()))) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 判断是否有刘海区域
     *
     * @param activity
     * @return true 有,false 没有
     */
    public static boolean hasNotch(Activity activity){
        boolean ret = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            // The root insets can be null, for example before the decor view is attached, and then
            // the answer is false.
            WindowInsets windowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
            if (windowInsets != null){
                DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                if (displayCutout != null){
                    // A cutout with no bounding rectangles counts as no notch.
                    if(displayCutout.getBoundingRects().size() > 0){
                        ret = true;
                    }
                }
            }
        }
        return ret;
    }

    /**
     * 是否是平板
     * @param context
     * @return
     */
    public static boolean isPad(Context context) {
        // There is no null check, so the context must be non-null.
        return context.getResources().getBoolean(R.bool.is_pad);
    }
}
