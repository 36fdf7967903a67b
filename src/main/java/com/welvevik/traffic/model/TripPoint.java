/*
 * Trip subtype that adds a label, line numbers and a point kind that defaults to UNDEFINED.
 */
package com.welvevik.traffic.model;

import java.io.Serializable;

public class TripPoint extends Trip implements Serializable {
	
	public String label;
	public int previousLineNumber;
	
	public int lineNumber;
	
	public PointKind kind = PointKind.UNDEFINED;
}
