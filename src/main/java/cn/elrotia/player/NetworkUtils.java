/*
 * Reads the device's connectivity state through ConnectivityManager and TelephonyManager, and
 * opens HttpURLConnections that go through the system proxy on mobile data. Most queries start
 * from the active NetworkInfo, fetched by getActiveNetworkInfo or an inline copy of its code. That
 * code turns a missing manager or a thrown exception into null, so callers get null, false or
 * NETWORK_NONE instead of an exception. getNetworkClass and getNetworkTypeCategory map framework
 * type and subtype numbers onto this class's own codes at two levels of detail. openHttpConnection
 * combines getProxyHost and getProxyPort and falls back to a direct connection when they give no
 * usable proxy.
 */
package cn.elrotia.player;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.util.Enumeration;

/**
 * 网络状态与HTTP连接相关的工具方法
 */
public class NetworkUtils {

    /**
     * Return codes of getNetworkClass. NETWORK_OTHER has the same value, 2, as NETWORK_2G, so a
     * caller switching on the result sees an unrecognised network type and a 2G link as the same
     * case.
     */
    public static final int NETWORK_WIFI = 1;// 0000 0001
    public static final int NETWORK_OTHER = 2;// 0000 0010
    public static final int NETWORK_4G = 5;// 0000 0101

    /**
     * Local copies of the ConnectivityManager type numbers and TelephonyManager subtype numbers,
     * compared against NetworkInfo.getType() and getSubtype() below.
     */
    private static final int TYPE_WIMAX = 6;
    private static final int TYPE_ETHERNET = 9;
    private static final int TYPE_MOBILE_MMS = 2;
    private static final int TYPE_BLUETOOTH = 7;
    private static final int SUBTYPE_EVDO_B = 12;
    private static final int SUBTYPE_LTE = 13;
    private static final int SUBTYPE_EHRPD = 14;
    private static final int SUBTYPE_HSPAP = 15;

    /**
     * NETWORK_TYPE_WIFI and NETWORK_TYPE_4G hold the same numbers as NETWORK_WIFI and NETWORK_4G.
     * NETWORK_MOBILE (4) is what getNetworkTypeCategory returns for cellular links.
     */
    public static final int NETWORK_NONE = -1;
    public static final int NETWORK_TYPE_WIFI = 1;
    public static final int NETWORK_2G = 2;
    public static final int NETWORK_3G = 3;
    public static final int NETWORK_MOBILE = 4;
    public static final int NETWORK_TYPE_4G = 5;

    /**
     * api level 8以下的版本，关闭http的keep-alive
     */
    @SuppressLint("ObsoleteSdkInt")
    public static void disableHttpKeepAlive() {
        // The JVM property is process-wide and applies to connections made after it is set; on API
        // 8 and later this method does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            System.setProperty("http.keepAlive", "false");
        }
    }


    /**
     * 检测网络是否可用，这里是两个方法的组合！
     *
     * @param context 上下文
     * @return 网络是否连接并且可用
     */
    public static boolean isConnectedAndAvailable(Context context) {
        // Each half fetches the active NetworkInfo separately, so the two checks can read
        // different snapshots if connectivity changes in between; null info makes the result
        // false.
        return isNetworkConnected(context) && isNetworkAvailable(context);
    }

    /**
     * 获取当前网络是什么类型
     *
     * @param context 上下文
     * @return 网络的类型，没有网络时为null
     */
    public static Integer getActiveNetworkType(
            Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // Null covers three cases alike: no active network, no ConnectivityManager, or a swallowed
        // exception. Callers that unbox the Integer into an int must check for null first.
        if (info == null) {
            return null;
        }
        return info.getType();
    }

    /**
     * 获取ConnectivityManager对象
     *
     * @param context 上下文
     * @return 连接管理者
     */
    private static ConnectivityManager getConnectivityManager(Context context) {
        return (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * 获取本机IP
     *
     * @param context 上下文
     * @return 第一个非回环地址，没有网络连接时为null
     */
    public static String getLocalIpAddress(Context context) {
        ConnectivityManager connectManager = getConnectivityManager(context);
        if (null == connectManager) {
            return null;
        }
        NetworkInfo activeInfo = null;
        try {
            activeInfo = connectManager.getActiveNetworkInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Interfaces are scanned only while the active network reports connected, but the scan is
        // not limited to that network's own interface.
        if (activeInfo != null && activeInfo.isConnected()) { // connection made
            Enumeration<NetworkInterface> en;
            try {
                en = NetworkInterface.getNetworkInterfaces();
                while (en.hasMoreElements()) {
                    NetworkInterface intf = en.nextElement();
                    Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                    while (enumIpAddr.hasMoreElements()) {
                        InetAddress address = enumIpAddr.nextElement();
                        String ipStr = address.getHostAddress();
                        // The first non-loopback address with non-empty text wins, in enumeration
                        // order, so the result is IPv4 or IPv6 depending on which the system lists
                        // first.
                        if (!address.isLoopbackAddress() && !TextUtils.isEmpty(ipStr)) {
                            return ipStr;
                        }
                    }
                }
            } catch (SocketException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 获取NetworkInfo对象
     *
     * @param context 上下文
     * @return 当前活动的网络信息
     */
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        // Shared null-safe path for getActiveNetworkType, isNetworkAvailable and
        // isNetworkConnected.
        ConnectivityManager connectivity = getConnectivityManager(context);
        if (null == connectivity) {
            return null;
        }
        NetworkInfo info = null;
        try {
            info = connectivity.getActiveNetworkInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * 获取已连接的网络类型
     *
     * @param context 上下文
     * @return 网络类型
     */
    public static int getNetworkClass(Context context) {
        ConnectivityManager connectivity = getConnectivityManager(context);
        if (null == connectivity) {
            return NETWORK_NONE;
        }
        // 获取代表联网状态的NetWorkInfo对象
        NetworkInfo info = null;
        try {
            info = connectivity.getActiveNetworkInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (info != null) {
            // 获取网络的类型
            int networkType = info.getType();
            int subType = info.getSubtype();
            // 返回值：没网(-1)，wifi(1)，2g或其他(2)，3g(3)，4g(5)
            if (networkType == ConnectivityManager.TYPE_WIFI
                    || networkType == TYPE_WIMAX
                    || networkType == TYPE_ETHERNET) {
                return NETWORK_WIFI;
            } else if (networkType == ConnectivityManager.TYPE_MOBILE || networkType == TYPE_BLUETOOTH && subType > 0) {
                // Worked cases: TYPE_MOBILE with subtype 13 (LTE) returns NETWORK_4G, 5; subtype
                // 15 returns NETWORK_3G, 3; a zero or unlisted subtype reaches default and counts
                // as 2G.
                switch (subType) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        return NETWORK_2G;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case SUBTYPE_EVDO_B:
                    case SUBTYPE_EHRPD:
                    case SUBTYPE_HSPAP:
                        return NETWORK_3G;
                    case SUBTYPE_LTE:
                        return NETWORK_4G;
                    default:
                        return NETWORK_2G;
                }
            } else if (networkType == TYPE_MOBILE_MMS
                    || networkType == TYPE_BLUETOOTH) {
                return NETWORK_NONE;
            }
            // Types not matched above end here and return 2, the same number as NETWORK_2G.
            return NETWORK_OTHER;
        }
        return NETWORK_NONE;
    }


    @SuppressLint("ObsoleteSdkInt")
    private static String getProxyHost(Context context) {
        ConnectivityManager connectivityManager = ((ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo activeNetworkInfo = connectivityManager
                .getActiveNetworkInfo();

        if (activeNetworkInfo != null) {
            // Only a TYPE_MOBILE active network reads the system proxy host. Wi-Fi and every other
            // type return null, which makes openHttpConnection connect directly.
            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    return Proxy.getDefaultHost();
                } else {
                    return Proxy.getHost(context);
                }
            }
        }
        return null;
    }

    @SuppressLint("ObsoleteSdkInt")
    private static int getProxyPort(Context context) {
        // The port is read whatever the network type; openHttpConnection treats -1 as no proxy and
        // uses the port only together with a non-null host.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return Proxy.getDefaultPort();
        } else {
            return Proxy.getPort(context);
        }
    }

    /**
     * This is coarser than getNetworkClass: every type except Wi-Fi, WiMAX, Ethernet, MMS and
     * Bluetooth counts as mobile. Without a manager it returns NETWORK_NONE.
     */
    public static int getNetworkTypeCategory(Context context) {
        ConnectivityManager connectivity = getConnectivityManager(context);
        if (null == connectivity) {
            return NETWORK_NONE;
        }
        NetworkInfo networkInfo = null;
        try {
            // 获取代表联网状态的NetWorkInfo对象
            networkInfo = connectivity.getActiveNetworkInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (networkInfo != null) {
            // 获取网络的类型
            int networkType = networkInfo.getType();
            // Only the type is compared, never the subtype, so every cellular generation maps to
            // NETWORK_MOBILE.
            if (networkType == ConnectivityManager.TYPE_WIFI
                    || networkType == TYPE_WIMAX
                    || networkType == TYPE_ETHERNET) {
                return NETWORK_WIFI;
            } else if (networkType == ConnectivityManager.TYPE_MOBILE) {
                return NETWORK_MOBILE;
            } else if (networkType == TYPE_MOBILE_MMS
                    || networkType == TYPE_BLUETOOTH) {
                return NETWORK_NONE;
            }
            // Unmatched types count as mobile here, while getNetworkClass reports them as
            // NETWORK_OTHER.
            return NETWORK_MOBILE;
        }
        return NETWORK_NONE;
    }



    /**
     * 判断网络是否可用
     *
     * @param context 上下文
     * @return true:可用
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo activeNetworkInfo = getActiveNetworkInfo(context);
        // isAvailable tells whether a connection is possible; isConnected, below, tells whether
        // one is established.
        return activeNetworkInfo != null && activeNetworkInfo.isAvailable();
    }

    /**
     * 判断网络是否连接
     *
     * @param context 上下文
     * @return true:连接
     */
    public static boolean isNetworkConnected(Context context) {
        NetworkInfo activeNetworkInfo = getActiveNetworkInfo(context);
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * 当前网络是否移动网络
     *
     * @param context 上下文
     * @return true:是
     */
    public static boolean isMobileNetwork(Context context) {
        // True for TYPE_MOBILE and for every type getNetworkTypeCategory does not recognise, since
        // both map to NETWORK_MOBILE.
        return NETWORK_MOBILE == getNetworkTypeCategory(context);
    }

    /**
     * 判断当前网络，是否为漫游
     *
     * @param context 上下文
     * @return true:漫游中
     */
    public static boolean isNetworkRoaming(Context context) {
        TelephonyManager tel = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Roaming is read from the telephony service, not from the active network, so the answer
        // does not depend on which network carries data.
        return tel.isNetworkRoaming();
    }

    /**
     * 判断是否关闭了数据漫游
     *
     * @param context 上下文
     * @return true: 没有开启数据漫游（或找不到该设置），false: 开启数据漫游
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static boolean isDataRoamingDisabled(Context context) {
        try {
            // Only the value 1 counts as roaming enabled; 0, any other number, or a missing
            // setting make the method return true.
            return Settings.Secure.getInt(context.getContentResolver(),
                    Settings.Secure.DATA_ROAMING) != 1;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            return true;
        }
    }


    /**
     * 打开HTTP连接，移动网络下有代理时通过代理连接
     *
     * @param context 上下文
     * @param strURL  地址
     * @return HttpURLConnection
     */
    public static HttpURLConnection openHttpConnection(Context context,
                                                       String strURL) throws IOException {
        // On a non-mobile network the host is null, so the direct branch runs even when a proxy
        // port is set.
        String proxyHost = getProxyHost(context);
        int port = getProxyPort(context);

        if (proxyHost != null && port != -1) {
            // An IllegalArgumentException, for example from InetSocketAddress when the port is
            // outside 0-65535, is logged and the request falls back to a direct connection.
            try {
                java.net.Proxy proxy = new java.net.Proxy(
                        java.net.Proxy.Type.HTTP,
                        new InetSocketAddress(proxyHost, port));
                URL url = new URL(strURL);
                return (HttpURLConnection) url.openConnection(proxy);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        // openConnection does not connect yet, so the caller can still set timeouts and headers. A
        // malformed strURL throws MalformedURLException, which is an IOException, on either path.
        return (HttpURLConnection) new URL(strURL).openConnection();
    }
}
