package cn.elrotia.vocation.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Activity 状态判断
 */
public class ActivityUtil {

    private ActivityUtil() {
    }

    /**
     * 页面是否已不可用：context 为 null，或它所属的 Activity 正在结束或已销毁时返回 true。
     * 不属于任何 Activity 的 context（如 Application）返回 false。
     */
    public static boolean isDestroyed(Context context) {
        if (context == null) {
            return true;
        }
        Activity activity = findActivity(context);
        if (activity == null) {
            return false;
        }
        return activity.isFinishing() || activity.isDestroyed();
    }

    private static Activity findActivity(Context context) {
        Context current = context;
        while (current instanceof ContextWrapper) {
            if (current instanceof Activity) {
                return (Activity) current;
            }
            Context base = ((ContextWrapper) current).getBaseContext();
            if (base == current) {
                break;
            }
            current = base;
        }
        return null;
    }
}
