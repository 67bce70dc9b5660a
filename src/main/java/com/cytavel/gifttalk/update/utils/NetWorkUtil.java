/*
 * Reports whether the device has a usable network through ConnectivityManager, either mobile or
 * Wi-Fi, or Wi-Fi alone. A link that is still CONNECTING counts as available, not only a CONNECTED
 * one.
 */
package com.cytavel.gifttalk.update.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;

/**
 * 网络工具类
 *
 */
public class NetWorkUtil {

	/**
	 * Checks the mobile network first and then Wi-Fi, returning true at the first one in either
	 * state. A null context, a missing ConnectivityManager or no info for either type all give
	 * false.
	 */
	public static boolean isNetworkAvailable(Context context) {
		if (null == context) {
			return false;
		}

		ConnectivityManager connectivityMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (null == connectivityMgr) {
			return false;
		}

		NetworkInfo curNetInfo = null;
		curNetInfo = connectivityMgr
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (null != curNetInfo) {
			NetworkInfo.State curNetState = curNetInfo.getState();
			if (curNetState == State.CONNECTED
					|| curNetState == State.CONNECTING) {
				return true;
			}
		}

		curNetInfo = connectivityMgr
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (null != curNetInfo) {
			NetworkInfo.State curNetState = curNetInfo.getState();
			if (curNetState == State.CONNECTED
					|| curNetState == State.CONNECTING) {
				return true;
			}
		}

		return false;
	}
	
	/**
	 * Looks only at Wi-Fi. When getNetworkInfo returns null the state stays null, matches neither
	 * constant, and the result is false.
	 */
	public static boolean isWifiNetworkAvailable(Context context){
		ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conMan == null) {
			return false;
		}else {
			NetworkInfo wifiInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			State wifi = wifiInfo == null ? null : wifiInfo.getState();
			return wifi == State.CONNECTED || wifi == State.CONNECTING;
		}
	}
}
