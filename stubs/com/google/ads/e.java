/*
 * Stand-in for the ad service's (not served) error code, written in the obfuscated name the app
 * calls: the reason given to the listener when no ad comes.
 */
package com.google.ads;

public enum e {
	NO_FILL;

	@Override
	public String toString() {
		return "No ad to show (ad service stand-in)";
	}
}
