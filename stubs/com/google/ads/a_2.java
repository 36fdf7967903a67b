/*
 * Stand-in for the ad service's (not served) ad interface, written in the obfuscated name the app
 * calls: what the ad listener's callbacks are given (an AdView).
 */
package com.google.ads;

public interface a_2 {
}
