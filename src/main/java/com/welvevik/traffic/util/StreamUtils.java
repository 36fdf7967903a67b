/*
 * Stream helpers: a UTF-8 stream from a string, a whole stream read into a string, and closing
 * with failures only logged.
 */
package com.welvevik.traffic.util;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Scanner;

public class StreamUtils {

	public static InputStream toInputStream(String data) {
		ByteArrayInputStream stream = null;
		try {
			// Every Java platform must support UTF-8, so the catch is not expected to run.
			stream = new ByteArrayInputStream(data.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			TrafficLog.logException(TrafficLog.MASK_CONTROLLER, e);
		}

		return stream;
	}

	public static String readAll(InputStream stream) {
		// The \A delimiter matches only at input start, so next() returns the entire stream as one
		// token; an empty stream makes next() throw NoSuchElementException.
		return new Scanner(stream).useDelimiter("\\A").next();
	}

	public static void closeInputStream(InputStream stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (Exception e) {
				TrafficLog.logException(TrafficLog.MASK_CONTROLLER, e);
			}
		}
	}

	public static void closeOutputStream(OutputStream stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (Exception e) {
				TrafficLog.logException(TrafficLog.MASK_CONTROLLER, e);
			}
		}
	}

}
