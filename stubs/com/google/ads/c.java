/*
 * Stand-in for the ad service's (not served) ad listener interface, written in the obfuscated
 * names the app calls.
 */
package com.google.ads;

public interface c {

	/** The full-screen ad was dismissed */
	void a(a_2 ad);

	/** No ad was received */
	void a(a_2 ad, e error);

	/** A tap on the ad leaves the application */
	void b(a_2 ad);

	/** A full-screen ad is shown */
	void c(a_2 ad);

	/** An ad was received */
	void d(a_2 ad);
}
