/*
 * Serializable record of one trip: time, distance, cost, transport type, endpoints, name and an
 * untyped stop list.
 */
package com.welvevik.traffic.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Trip implements Serializable {

	public int time;
	public int distance;
    public double cost;
	public TransportType type;
	public String from;
	public String to;
	public String name;
	public ArrayList stops;

}
