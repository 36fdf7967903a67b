/*
 * Serializable record for a whole route: its totals, endpoints, transport type, name and untyped
 * lists of segments and stops.
 */
package com.welvevik.traffic.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Весь путь
 */

public class Route implements Serializable {

	public int stopCount;
	public int time;
    public double cost;
	public int distance;
	public TransportType type;
	public String from;
	public String to;
	public String name;
	public ArrayList segments;
	public ArrayList stops;

}
