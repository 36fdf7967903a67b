/*
 * Immutable, serializable value for one timetable row: the route station id it was read for, its
 * day mask and its time text.
 */
package com.welvevik.traffic.model;

import java.io.Serializable;

/**
 * One schedule row: the hour with its minutes ("7:5,35") and the Schedule day mask it runs on.
 */
public class ScheduleEntry implements Serializable {

	public final int id;
	public final int day;
	public final String time;

	public ScheduleEntry(int id, int day, String time) {
		this.id = id;
		this.day = day;
		this.time = time;
	}
}
