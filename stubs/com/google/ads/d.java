/*
 * Stand-in for the ad service's (not served) ad request, written in the obfuscated names the app
 * calls: holds the targeting and location the app sets, which nothing reads.
 */
package com.google.ads;

import android.location.Location;

public class d {

	private f targeting;
	private Location location;

	public void a(f targeting) {
		this.targeting = targeting;
	}

	public void a(Location location) {
		this.location = location;
	}
}
