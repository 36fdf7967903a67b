/*
 * Lazily creates and caches three ApiClient instances and picks one by an int connection type.
 * Each getter checks the field, then locks on the ApiClient class and checks again, so concurrent
 * first calls build only one client per kind. The slow client has the same settings as the default
 * one but a separate connection pool.
 */
package com.welvevik.traffic.net;

public class ClientPool {
	
	private static ApiClient DEFAULT_CLIENT;
	private static ApiClient FAST_CLIENT;
	private static ApiClient SLOW_CLIENT;
	
	public final static int DEFAULT_CONNECTION = 0;
	public final static int SLOW_CONNECTION = 1;
	public final static int FAST_CONNECTION = 2;
	
	/**
	 * All timeouts are in milliseconds. The default client allows 10 s to connect and 30 s per
	 * read; the fast client allows 4 s and 30000/5 = 6000 ms, with up to 6 connections in total
	 * instead of 3.
	 */
	private final static int DEFAULT_SOCKET_TIMEOUT = 30 * 1000;
	private final static int DEFAULT_CONNECT_TIMEOUT = 10 * 1000;
	private final static int DEFAULT_TOTAL_CONN = 3;
	private final static int DEFAULT_CONN_ROUTE = 3;
	
	private final static int FAST_SOCKET_TIMEOUT = DEFAULT_SOCKET_TIMEOUT/5;
	private final static int FAST_CONNECT_TIMEOUT = 4 * 1000;
	private final static int FAST_TOTAL_CONN = 6;
	private final static int FAST_CONN_ROUTE = DEFAULT_CONN_ROUTE;
	
	private static ApiClient getDefaultClient() {

		if (DEFAULT_CLIENT == null) {
			synchronized (ApiClient.class) {
				if (DEFAULT_CLIENT == null) {
					DEFAULT_CLIENT = ApiClient.create(DEFAULT_SOCKET_TIMEOUT, DEFAULT_CONNECT_TIMEOUT, DEFAULT_TOTAL_CONN, DEFAULT_CONN_ROUTE);
				}
			}
		}

		return DEFAULT_CLIENT;
	}
	
	private static ApiClient getSlowClient() {
		
		if (SLOW_CLIENT == null) {
			synchronized (ApiClient.class) {
				if (SLOW_CLIENT == null) {
					SLOW_CLIENT = ApiClient.create(DEFAULT_SOCKET_TIMEOUT, DEFAULT_CONNECT_TIMEOUT, DEFAULT_TOTAL_CONN, DEFAULT_CONN_ROUTE);
				}
			}
		}

		return SLOW_CLIENT;
	}
	
	private static ApiClient getFastClient() {
		
		if (FAST_CLIENT == null) {
			synchronized (ApiClient.class) {
				if (FAST_CLIENT == null) {
					FAST_CLIENT = ApiClient.create(FAST_SOCKET_TIMEOUT, FAST_CONNECT_TIMEOUT, FAST_TOTAL_CONN, FAST_CONN_ROUTE);
				}
			}
		}

		return FAST_CLIENT;
	}
	
	/**
	 * Any type other than the three constants returns null.
	 */
	public static ApiClient getClient(int type) {
		ApiClient client = null;
		
		switch (type) {
		case DEFAULT_CONNECTION:
			
			client = getDefaultClient();
			
			break;
		
		case SLOW_CONNECTION:
			
			client = getSlowClient();
			
			break;

		case FAST_CONNECTION:
			
			client = getFastClient();
			
			break;
		}
		
		return client;
	}
}
