/*
 * Enumerates three area kinds, with UNDEFINED as the catch-all value.
 */
package com.welvevik.traffic.model;

public enum AreaType {

	URBAN,
	COUNTRY,
	UNDEFINED
}
