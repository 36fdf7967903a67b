package com.welvevik.traffic.model;

/**
 * Параметры точки маршрута
 */

public enum PointKind {
	
	START,
	FINISH,
	TRANSFER,
	/**
	 * Initial kind of a TripPoint until something assigns another value.
	 */
	UNDEFINED
}
