/*
 * Lists the transport modes; UNDEFINED covers names that parseType does not recognize.
 */
package com.welvevik.traffic.model;

/**
 * Виды транспорта
 */

public enum TransportType {

	BUS,
	TRAM,
	TROLLEYBUS,
	BOAT,
	WALK,
	SUBWAY,
	UNDEFINED
	
}
