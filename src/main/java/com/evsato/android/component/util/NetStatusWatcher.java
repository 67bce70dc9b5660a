/*
 * Classifies the active network connection into a NetStatus value and hands it to registered
 * listeners. detectNetStatus maps the connectivity type and mobile subtype to NONE, WIFI, 2G, 3G,
 * 4G or UNKNOWN. When the system delivers a broadcast to this receiver, onReceive recomputes the
 * status and calls each listener in registration order. Listeners live in one static list shared
 * by all receiver instances, so they stay registered until removeListener is called.
 */
package com.evsato.android.component.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Net Status watcher
 */
public class NetStatusWatcher extends BroadcastReceiver {

    /**
     * Duplicates are allowed: adding a listener twice makes it notified twice per broadcast, and
     * each remove drops only one occurrence.
     */
    private static List<NetStatusListener> listeners;
  
    static {
        listeners = new ArrayList<NetStatusListener>();
    }

    public static void addListener(NetStatusListener listener) {
        listeners.add(listener);
    }

    public static void removeListener(NetStatusListener listener) {
        listeners.remove(listener);
    }

    /**
     * Net Status Notifier Listener
     */
    public interface NetStatusListener {
        public void onNetStatusChanged(NetStatus status);
    }

    /**
     * Network status
     */
    public static enum NetStatus {
        _NONE,          // Network unreachable
        _UNKNOWN,       // Unrecognized network type
        _WIFI,          // detected wifi
        _2G,            // detected 2G
        _3G,            // detected 3G
        _4G;            // detected 4G

        public String getName() {
            String name = name();
            // Drops the leading underscore, so _2G becomes "2G"; the underscore is there because a
            // Java identifier cannot start with a digit.
            return name.substring(1, name.length());
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NetStatus current_status = currentStatus(context);
        // Adding or removing a listener from inside a callback changes the list mid-iteration and
        // throws ConcurrentModificationException.
        for (NetStatusListener listener : NetStatusWatcher.listeners) {
            listener.onNetStatusChanged(current_status);
        }
    }

    public static NetStatus currentStatus(Context context) {
        return detectNetStatus(context);
    }

    /**
     * Detect current net status
     */
    public static NetStatus detectNetStatus(Context context) {
        // Stays _NONE when there is no active network, or when it is neither connected nor
        // connecting.
        NetStatus net_status = NetStatus._NONE;
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null && activeNetInfo.isConnectedOrConnecting()) {
            switch (activeNetInfo.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                net_status = NetStatus._WIFI;
                break;
            case ConnectivityManager.TYPE_MOBILE:
                // Mobile subtypes map to generations: LTE and TD-SCDMA are 4G; UMTS, the HSPA
                // family, EVDO and eHRPD are 3G; GPRS, EDGE, CDMA, 1xRTT and iDEN are 2G; any
                // other subtype is unknown.
                switch (activeNetInfo.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_LTE:
                // TD-SCDMA is treated as 4G, the same as LTE.
                case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                    net_status = NetStatus._4G;
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS: 
                case TelephonyManager.NETWORK_TYPE_HSPA: 
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    net_status = NetStatus._3G;
                    break;
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                    net_status = NetStatus._3G;
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    net_status = NetStatus._3G;
                    break;
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    net_status = NetStatus._2G;
                    break;
                default:
                    net_status = NetStatus._UNKNOWN;
                }
                break;
            // Any connected type other than Wi-Fi or mobile, e.g. Ethernet or Bluetooth, reports
            // _UNKNOWN rather than _NONE.
            default:
                net_status = NetStatus._UNKNOWN;
            }
        }
        return net_status;
    }

}
