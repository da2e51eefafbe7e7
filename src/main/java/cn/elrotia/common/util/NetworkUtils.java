/*
 * Both public checks go through activeNetwork. It returns null for a null context, a missing
 * ConnectivityManager or a SecurityException, so every failure reads as offline.
 */
package cn.elrotia.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state as reported by ConnectivityManager for the active network.
 */
public class NetworkUtils {

    /**
     * getNetworkType's answer when there is no connected network.
     */
    public static final int TYPE_NONE = -1;

    private NetworkUtils() {
    }

    @SuppressWarnings("deprecation")
    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        // The manager is fetched from the application context. Any context the caller passes leads
        // to the same system service.
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return null;
        }
        try {
            return cm.getActiveNetworkInfo();
        } catch (SecurityException e) {
            // Without ACCESS_NETWORK_STATE the state cannot be read; treat it as offline.
            return null;
        }
    }

    /**
     * True when the active network is connected and can carry data.
     */
    @SuppressWarnings("deprecation")
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        // isConnected rather than isAvailable: a network that exists but is still connecting
        // counts as unavailable.
        return info != null && info.isConnected();
    }

    /**
     * The ConnectivityManager TYPE_ constant of the connected active network (TYPE_WIFI = 1,
     * TYPE_MOBILE = 0, ...), or TYPE_NONE (-1) when offline.
     */
    @SuppressWarnings("deprecation")
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // The same connected test as isNetworkAvailable keeps the two methods consistent. When the
        // first returns false, this returns TYPE_NONE.
        if (info == null || !info.isConnected()) {
            return TYPE_NONE;
        }
        return info.getType();
    }
}
