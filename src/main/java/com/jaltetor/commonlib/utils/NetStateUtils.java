/*
 * Reads the active network from ConnectivityManager and answers three things: whether it is
 * connected, whether it is wifi, and a type name. A null context or service counts as no network.
 */
package com.jaltetor.commonlib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetStateUtils {
    private static NetworkInfo activeInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, and every caller treats
        // that as not connected.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiNetwork(Context context) {
        NetworkInfo info = activeInfo(context);
        // Connection is checked before type, so a wifi network that is still connecting gives
        // false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * @return "wifi"、"mobile"或"none"
     */
    public static String getNetworkType() {
        // Uses the stored application context, so before CommonUtil.init this returns "none"; any
        // connected type other than wifi, such as ethernet, reports "mobile".
        NetworkInfo info = activeInfo(CommonUtil.getContext());
        if (info == null || !info.isConnected()) {
            return "none";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }
}
