/*
 * Static connectivity checks through ConnectivityManager's per-type NetworkInfo. A mobile or Wi-Fi
 * network counts as available when its state is CONNECTED or CONNECTING. Both methods return false
 * when the service or the network info is missing.
 */
package com.evsato.android.module.function.upgrade.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtil {

    /**
     * 判断是否有可用的网络
     * @return
     */
    public static boolean isNetworkAvailable(Context context){
        // A null context gives false instead of an exception.
        if(context == null) return false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        } else {
            NetworkInfo gprsInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (gprsInfo != null) {
                NetworkInfo.State gprs = gprsInfo.getState();
                // CONNECTING also counts, so true can come back before the link is actually
                // usable.
                if (gprs == NetworkInfo.State.CONNECTED ||
                        gprs == NetworkInfo.State.CONNECTING) {
                    return true;
                }
            }
            // Wi-Fi is checked only when mobile is absent or neither connected nor connecting;
            // other network types are never checked and so give false.
            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiInfo != null) {
                NetworkInfo.State wifi = wifiInfo.getState();
                if (wifi == NetworkInfo.State.CONNECTED ||
                        wifi == NetworkInfo.State.CONNECTING) {
                    return true;
                }
            }
        }

        return false;
    }

    public static boolean isWifiNetworkAvailable(Context context){
        // The context must be non-null. Mobile state is ignored, so the result is true only for
        // Wi-Fi that is connected or connecting.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        } else {
            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiInfo == null) {
                return false;
            }
            NetworkInfo.State wifi = wifiInfo.getState();
            if (wifi == NetworkInfo.State.CONNECTED ||
                    wifi == NetworkInfo.State.CONNECTING) {
                return true;
            }else {
                return false;
            }
        }
    }

}
