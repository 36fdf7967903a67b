/*
 * Models the days of the week as seven enum constants and groups them into named preset sets. It
 * converts a set to and from an int bitmask in which bit n stands for the constant with ordinal n.
 * describe turns a set that exactly equals one preset into a localized label read through the
 * application context, and gives any other set a fallback label.
 */
package com.welvevik.traffic.model;

import com.welvevik.traffic.R;
import com.welvevik.traffic.TheApplication;

import java.util.EnumSet;

/**
 * Расписание работы транспорта
 */

public enum Schedule {

	D1, D2, D3, D4, D5, D6, D7;

	
	public static final EnumSet<Schedule> WEEKDAYS = EnumSet.of(D1, D2, D3, D4, D5);
	public static final EnumSet<Schedule> WEEKEND = EnumSet.of(D6, D7);
	public static final EnumSet<Schedule> FOUR_DAY_WEEK = EnumSet.of(D1, D2, D3, D4);
	public static final EnumSet<Schedule> SIX_DAY_WEEK = EnumSet.of(D1, D2, D3, D4, D5, D6);
	public static final EnumSet<Schedule> FIFTH_DAY = EnumSet.of(D5);
	public static final EnumSet<Schedule> SIXTH_DAY = EnumSet.of(D6);
	public static final EnumSet<Schedule> SEVENTH_DAY = EnumSet.of(D7);
	public static final EnumSet<Schedule> ALL_DAYS = EnumSet.allOf(Schedule.class);

	
	
	/**
	 * Each contained day adds its own power of two, so the sum equals a bitwise OR. For example,
	 * WEEKEND gives (1<<5)+(1<<6)=96 and ALL_DAYS gives 127; an empty set gives 0.
	 */
	public static int toBitmask(EnumSet<Schedule> schedule) {
		
		int bitmask = 0;
		for (Schedule day: Schedule.values()) {
			if (schedule.contains(day)) {
				bitmask += 1<<day.ordinal();
			}
		}
		
		return bitmask;
	}
	
	
	/**
	 * Inverse of toBitmask. Only bits 0 to 6 are tested and higher bits are ignored, so 96 yields
	 * {D6, D7} and 128 yields an empty set.
	 */
	public static EnumSet<Schedule> fromBitmask(int bitmask) {
		
		EnumSet<Schedule> schedule = EnumSet.noneOf(Schedule.class);
		for (Schedule day: Schedule.values()) {
			if (((1<<day.ordinal()) & bitmask) != 0) {
				schedule.add(day);
			}
		}
		
		return schedule;
	}
	
	
	/**
	 * Matching uses exact set equality, and the presets are all different, so the order of the
	 * checks does not change the result. A null schedule returns null, and a set such as {D1, D7}
	 * gets the fallback label.
	 */
	public static String describe(EnumSet<Schedule> schedule) {
		
		String res = null;
		
		if (schedule == null) {
			res = null;
		} else if (WEEKDAYS.equals(schedule)) {
			res = TheApplication.getAppContext().getString(R.string.label_schedule_week);
		} else if (WEEKEND.equals(schedule)) {
			res = TheApplication.getAppContext().getString(R.string.label_schedule_weekend);
		} else if (FOUR_DAY_WEEK.equals(schedule)) {
			res = TheApplication.getAppContext().getString(R.string.label_schedule_week4);
		} else if (FIFTH_DAY.equals(schedule)) {
			res = TheApplication.getAppContext().getString(R.string.label_schedule_w5);
		} else if (ALL_DAYS.equals(schedule)) {
			res = TheApplication.getAppContext().getString(R.string.label_schedule_weekall);
		} else if (SIX_DAY_WEEK.equals(schedule)) {
			res = TheApplication.getAppContext().getString(R.string.label_schedule_week6);
		} else if (SEVENTH_DAY.equals(schedule)) {
			res = TheApplication.getAppContext().getString(R.string.label_schedule_w7);
		} else if (SIXTH_DAY.equals(schedule)) {
			res = TheApplication.getAppContext().getString(R.string.label_schedule_w6);
		} else {
			res = TheApplication.getAppContext().getString(R.string.label_schedule_week_wtf);
		}
		
		return res;
	}
}
