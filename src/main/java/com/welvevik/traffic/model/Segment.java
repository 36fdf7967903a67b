/*
 * Serializable leg of a journey: time, distance, number of changes, cost, start and finish
 * addresses, and its list of routes.
 */
package com.welvevik.traffic.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Segment implements Serializable {

	public int time;
	public int distance;
	public int changeCount;
    public double cost;
	public String startAddress;
	public String finishAddress;
	public ArrayList<Route> items;

}
