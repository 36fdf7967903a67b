/*
 * Reads the system ConnectivityManager through the application context. It classifies the active
 * network as none, Wi-Fi, EDGE or 3G, and detects roaming while the data-roaming setting is off.
 * isNetworkAvailable combines the two checks; each call reads the current system state and caches
 * nothing.
 */
package com.welvevik.traffic.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.welvevik.traffic.TheApplication;

public class NetworkUtils {
	
	public static boolean isNetworkAvailable() {
		// For example, a connected mobile link that is roaming while data roaming is off counts as
		// unavailable, even though a network type is found.
		return getNetworkType() != NETWORK_TYPE_NONE && getRoamingState() != ROAMING_STATE_DISABLED;
	}
	
	public static int getNetworkType() {
		int type = NETWORK_TYPE_NONE;
		
		Context ctx = TheApplication.getAppContext();
		ConnectivityManager cm = ((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE));
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A link that is still connecting counts as present, so a network that is coming up is not
		// reported as NETWORK_TYPE_NONE.
		if (info != null && info.isConnectedOrConnecting()) {
			// Mobile counts as 3G unless its subtype is GPRS or EDGE; every other connected type
			// is reported as Wi-Fi.
			if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
				boolean edge = info.getSubtype() == TelephonyManager.NETWORK_TYPE_GPRS || info.getSubtype() == TelephonyManager.NETWORK_TYPE_EDGE;

				type = NETWORK_TYPE_3G;
				if (edge) {
					type = NETWORK_TYPE_EDGE;
				}
			} else {
				type = NETWORK_TYPE_WIFI;
			}
		}

		return type;
	}
	
	public final static int NETWORK_TYPE_NONE = 0;
	public final static int NETWORK_TYPE_WIFI = 1;
	public final static int NETWORK_TYPE_EDGE = 2;
	public final static int NETWORK_TYPE_3G = 3;

	public static void reset() {
	}
	
	public final static int ROAMING_STATE_ENABLED = 1;
	public final static int ROAMING_STATE_DISABLED = 2;
	
	public static int getRoamingState() {
		// 0 means not roaming or not connected and matches neither ROAMING_STATE constant, so
		// isNetworkAvailable does not block on it.
		int state = 0;
		
		Context context = TheApplication.getAppContext();
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null && info.isConnected() && info.isRoaming()) {
			boolean isRoamingEnabled = false;
			
			try {
				// A missing setting is treated as roaming disabled.
				isRoamingEnabled = (Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.DATA_ROAMING) > 0);
			} catch (Settings.SettingNotFoundException e) {
				isRoamingEnabled = false;
			}
			
			state = isRoamingEnabled ? ROAMING_STATE_ENABLED : ROAMING_STATE_DISABLED;
		}

		return state;
	}
}
