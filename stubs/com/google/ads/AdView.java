/*
 * Stand-in for the ad service's (not served) banner view, written in the obfuscated names the app
 * calls: an empty view of the banner's size. Asking for an ad (a(d)) loads nothing and tells the
 * listener, on the main thread, that no ad was received.
 */
package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements a_2 {

	private c listener;

	public AdView(Activity activity, g size, String publisherId) {
		super(activity);
		float density = getResources().getDisplayMetrics().density;
		setLayoutParams(new ViewGroup.LayoutParams((int) (size.width * density + 0.5f), (int) (size.height * density + 0.5f)));
	}

	public void setAdListener(c listener) {
		this.listener = listener;
	}

	/**
	 * Loads the ad for the request: none comes.
	 */
	public void a(d request) {
		// Always answers no fill and loads nothing, whereas the service's banner fetches an ad.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.a(AdView.this, e.NO_FILL);
				}
			}
		});
	}
}
