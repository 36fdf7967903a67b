/*
 * Stand-in for the ad service's (not served) targeting value that an ad request takes, written in
 * the obfuscated name the app calls. The app never makes one.
 */
package com.google.ads;

public class f {
}
