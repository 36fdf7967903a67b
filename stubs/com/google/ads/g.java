/*
 * Stand-in for the ad service's (not served) ad size, written in the obfuscated names the app
 * calls: b is the phone banner, d the tablet banner, in dp.
 */
package com.google.ads;

public final class g {

	public static final g b = new g(320, 50);
	public static final g d = new g(728, 90);

	final int width;
	final int height;

	private g(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
