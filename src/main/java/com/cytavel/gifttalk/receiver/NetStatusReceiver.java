/*
 * Reports the device's connection type to registered listeners whenever this receiver gets a
 * broadcast. The type is looked up fresh on each receive from ConnectivityManager's active
 * network. Wi-Fi maps directly, mobile networks are bucketed into 2G, 3G or 4G by radio subtype,
 * and everything else becomes unknown. No active or connecting network gives _NONE. The listener
 * list is static, so every registration outlives any single receiver instance until removeListener
 * is called.
 */
package com.cytavel.gifttalk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

public class NetStatusReceiver extends BroadcastReceiver {
    /**
     * Shared by all instances and unsynchronized. Listeners are notified in the order they were
     * added, and adding the same listener twice notifies it twice.
     */
    private static List<NetStatusListener> listeners = new ArrayList<>();

    public static void addListener(NetStatusListener listener) {
        listeners.add(listener);
    }

    public static void removeListener(NetStatusListener listener) {
        listeners.remove(listener);
    }

    public enum NetStatus{
        _NONE,_UNKNOWN,_WIFI,_2G,_3G,_4G;

        /**
         * Drops the leading underscore that lets names like 2G be enum constants, e.g. _2G gives
         * "2G" and _WIFI gives "WIFI".
         */
        public String getName(){
            String name = this.name();
            return name.substring(1,name.length());
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NetStatus netStatus = getNetStatus(context);

        // The broadcast's intent is ignored; the status is always recomputed, so listeners get the
        // current state rather than what the broadcast described.
        for (NetStatusReceiver.NetStatusListener listener : listeners){
            listener.onNetStatusChanged(netStatus);
        }
    }

    public interface NetStatusListener{
        void onNetStatusChanged(NetStatus netStatus);
    }


    public static NetStatus getNetStatus(Context context){
        return detectNetStatus(context);
    }

    public static NetStatus detectNetStatus(Context context){
        NetStatus ns = NetStatus._NONE;

        ConnectivityManager conn = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conn.getActiveNetworkInfo();

        // A network that is still connecting counts as connected here, so a Wi-Fi link
        // mid-handshake already reports _WIFI.
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            int nType = networkInfo.getType();
            switch (nType) {
                case ConnectivityManager.TYPE_WIFI:
                    ns = NetStatus._WIFI;
                    break;
                case ConnectivityManager.TYPE_MOBILE:
                    // For example an LTE subtype lands in the _4G group, and its getName() gives
                    // "4G".
                    switch (networkInfo.getSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                            ns = NetStatus._2G;
                            break;
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            ns = NetStatus._3G;
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                        case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                            ns = NetStatus._4G;
                            break;
                        default:
                            ns = NetStatus._UNKNOWN;
                    }
                    break;
                // Connected types other than Wi-Fi and mobile fall here, so they report _UNKNOWN
                // rather than _NONE.
                default:
                    ns = NetStatus._UNKNOWN;
            }
        }

        return ns;
    }
}
