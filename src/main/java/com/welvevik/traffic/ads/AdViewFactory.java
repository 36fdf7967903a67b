/*
 * Creates an AdView sized for phone or tablet and adds it to the given container. It then builds a
 * request with optional targeting and a cached last-known location, attaches a logging listener
 * and passes the request to the view. The location lookup runs at most once per process, guarded
 * by locationChecked.
 */
package com.welvevik.traffic.ads;

import android.app.Activity;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.view.ViewGroup;
import android.webkit.WebViewDatabase;

import com.welvevik.traffic.TheApplication;
import com.welvevik.traffic.util.TrafficLog;
import com.google.ads.AdView;
import com.google.ads.d;
import com.google.ads.f;
import com.google.ads.g;

public class AdViewFactory {
	/** Location for advertisements */
	private static Location lastKnownLocation;
	/** Targeting for ads */
	private static f targeting;
	/** Is location checked */
	private static boolean locationChecked = false;

	/**
	 * Returns null when either argument is null or the Froyo-era WebView database check fails;
	 * otherwise the returned view is already attached to adContainer.
	 */
	public static AdView a(Activity activity, ViewGroup adContainer) {
		
		if ((activity == null) || (adContainer == null)) {
			return null;
		}

		// on Froyo and older, skip ads when the WebView database is unavailable
		try {
			// Any Throwable from this check is logged and ignored, and ad creation continues.
			if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.FROYO) {
				TrafficLog.logDebug(TrafficLog.MASK_ADS, "API " + android.os.Build.VERSION.SDK_INT + " <= FROYO");
				WebViewDatabase webViewDB = WebViewDatabase.getInstance(activity);
				if (webViewDB == null) {
					TrafficLog.logError(TrafficLog.MASK_ADS, "webViewDB == null");
					return null;
				}
			}
		} catch (Throwable e) {
			TrafficLog.logException(TrafficLog.MASK_ADS, e, "workaround failed");
		}

		g adSize = g.b;
		if (TheApplication.isTablet) {
			adSize = g.d;
		}
		
		AdView adView = new AdView(activity, adSize, "YOUR_ADMOB_PUBLISHER_ID");
		adContainer.addView(adView);


		d request = new d();

		// The flag is set before the lookup, so a null location, missing provider or absent
		// service is not retried on later calls.
		if (!locationChecked) {
			locationChecked = true;
			LocationManager locManager = (LocationManager) activity.getApplicationContext()
					.getSystemService(Context.LOCATION_SERVICE);
			if (locManager != null) {
				Criteria criteria = new Criteria();
				criteria.setAccuracy(Criteria.ACCURACY_COARSE);
				String provider = locManager.getBestProvider(criteria, true);
				if (provider != null) {
					lastKnownLocation = locManager.getLastKnownLocation(provider);
				}
			}
		}

		if (targeting != null) {
			request.a(targeting);
		}
		
		if (lastKnownLocation != null) {
			request.a(lastKnownLocation);
		}
		adView.setAdListener(new AdLogListener());
		adView.a(request);
		
		return adView;
	}
}
