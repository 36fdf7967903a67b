package com.welvevik.traffic.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable, so every object stored in items must also be serializable.
 */
public class Segment implements Serializable {

	public int id;
	public int seq;
	public int count;
    public double length;
	public String name;
	public String description;
	public ArrayList<Route> items;

}
