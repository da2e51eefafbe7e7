package cn.elrotia.updater.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

/**
 * Download progress of an app update in the notification bar, one notification per id.
 */
public class NotificationHelper {
    private static final String CHANNEL_ID = "app_update";

    private NotificationHelper() {
    }

    /**
     * Shows or refreshes the progress notification with the given id: the title, the app name and
     * version as text, and progress out of max.
     */
    public static void showProgress(Context context, String title, String name, int id, String version,
                                    int progress, int max) {
        if (context == null) {
            return;
        }
        createChannel(context);
        StringBuilder text = new StringBuilder();
        if (name != null) {
            text.append(name);
        }
        if (version != null) {
            if (text.length() > 0) {
                text.append(' ');
            }
            text.append(version);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(title)
                .setContentText(text.toString())
                .setOnlyAlertOnce(true)
                .setOngoing(progress < max)
                .setProgress(max, progress, false);
        try {
            NotificationManagerCompat.from(context).notify(id, builder.build());
        } catch (SecurityException e) {
            // Posting needs the notification permission on Android 13 and later; without it the
            // download goes on without a notification.
            e.printStackTrace();
        }
    }

    public static void cancel(Context context, int id) {
        if (context == null) {
            return;
        }
        NotificationManagerCompat.from(context).cancel(id);
    }

    private static void createChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null && manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "App update",
                        NotificationManager.IMPORTANCE_LOW));
            }
        }
    }
}
