/*
 * Serializable stop record. Its numeric fields start at -1 to mean not set, and its type starts as
 * UNDEFINED; parseType maps an uppercase name to a TransportType.
 */
package com.welvevik.traffic.model;

import java.io.Serializable;

/**
 * Остановки
 */

public class Stop implements Serializable {

	public long id = -1;
	public long routeStationId = -1;
	public int seqNo = -1;
	public String name;
    public String parkNumber;
	public double latitude = -1;
	public double longitude = -1;
	
	public long arrivalTime = -1;
	public TransportType type = TransportType.UNDEFINED;

    /**
     * Matching is exact and case-sensitive. TROLLEY maps to TROLLEYBUS, any other string gives
     * UNDEFINED, and a null name throws NullPointerException.
     */
    public static TransportType parseType(String name) {
        TransportType type = TransportType.UNDEFINED;

        if (name.equals("BUS")) {
            type = TransportType.BUS;
        } else if (name.equals("WALK")) {
            type = TransportType.WALK;
        } else if (name.equals("SUBWAY")) {
            type = TransportType.SUBWAY;
        } else if (name.equals("TROLLEY")) {
            type = TransportType.TROLLEYBUS;
        } else if (name.equals("TRAM")) {
            type = TransportType.TRAM;
        } else if (name.equals("BOAT")) {
            type = TransportType.BOAT;
        }

        return type;
    }
}
