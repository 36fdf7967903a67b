/*
 * Static Android logging front end gated by one bitmask that must hold both a level bit and a
 * module bit for a call to log. Each public log call resolves the calling frame, joins its
 * arguments into text split into 2048-character chunks and writes every chunk to android.util.Log
 * under a module tag, prefixed with caller class, method and line. Failures inside logging are
 * swallowed so they do not reach the caller.
 */
package com.welvevik.traffic.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public final class TrafficLog {

	/**
	 * Level bits (0x0001 to 0x0010) and module bits (0x0020 upward) do not overlap, so one mask
	 * can hold both.
	 */
	public static final int MASK_ERROR = 0x0001;
	public static final int MASK_WARNING = 0x0002;
	public static final int MASK_DEBUG = 0x0008;
	public static final int MASK_VERBOSE = 0x0010;

	public static final int MASK_UI = 0x0020;
	public static final int MASK_HTTP = 0x0040;
	public static final int MASK_CONTROLLER = 0x0080;
	public static final int MASK_DB = 0x0100;
	public static final int MASK_PARSER = 0x0200;
	public static final int MASK_MEMORY = 0x0400;
	public static final int MASK_ADS = 0x0800;
	public static final int MASK_NETWORK = 0x1000;

	// no level and no module enabled: all logging is off
	private static int enabledMask = 0;

	private static final int MAX_LOG_MESSAGE_LENGTH = 2048;

	public static String arrayToString(final Object[] objects) {
		StringBuilder sb = new StringBuilder();
		if (objects == null) {
			sb.append("null");
		} else {
			sb.append('[');
			for (Object obj : objects) {
				// Each element is followed by a comma, so {a, b} prints as [a,b,].
				sb.append(obj).append(',');
			}
			sb.append(']');
		}
		return sb.toString();
	}

	private static boolean isEnabled(int level, int module) {
		// Both checks must pass: a mask of 0x0108 (DEBUG | DB) enables logDebug for MASK_DB only,
		// and logError stays off because MASK_ERROR is unset.
		return (enabledMask & level) > 0 && (enabledMask & module) > 0;
	}

	private static String simpleName(String name) {
		int p = name.lastIndexOf('.');
		// p > 0 strips the package, e.g. a.b.Foo becomes Foo; a name with no dot is kept.
		if (p > 0) {
			name = name.substring(p + 1);
		}
		return name;
	}

	private static String tagForModule(int module) {
		String tag;

		// Matches single module bits only; a combined or unknown module value gets the plain tag.
		switch (module) {
		case MASK_UI:
			tag = "AmberTraffic.UI";
			break;
		case MASK_HTTP:
			tag = "AmberTraffic.HTTP";
			break;
		case MASK_CONTROLLER:
			tag = "AmberTraffic.CONTROLLER";
			break;
		case MASK_DB:
			tag = "AmberTraffic.DATABASE";
			break;
		case MASK_PARSER:
			tag = "AmberTraffic.PARSER";
			break;
		case MASK_MEMORY:
			tag = "AmberTraffic.MEMORY";
			break;
		case MASK_NETWORK:
			tag = "AmberTraffic.NETWORK";
			break;
		case MASK_ADS:
			tag = "AmberTraffic.ADS";
			break;
		default:
			tag = "AmberTraffic";
			break;
		}

		return tag;
	}

	private static String formatMessage(StackTraceElement caller, String message) {
		StringBuilder sb = new StringBuilder();
		sb.append(simpleName(caller.getClassName())).append('.');
		sb.append(caller.getMethodName()).append(':').append(caller.getLineNumber());
		if (message != null) {
			sb.append(' ').append(message);
		}

		return sb.toString();
	}

	private static String[] splitMessage(Object... args) {
		StringBuilder sb = new StringBuilder();
		if (args != null) {
			for (Object arg : args) {
				if (sb.length() > 0) {
					sb.append(' ');
				}

				// Array arguments are expanded element by element instead of printing the array
				// identity.
				if (arg instanceof Object[]) {
					sb.append(arrayToString((Object[]) arg));
				} else {
					sb.append(arg != null ? arg.toString() : "null");
				}
			}
		}

		String completeMessage = sb.toString();

		// Chunk count is length/2048 + 1: 5000 chars give 3 chunks (0–2048, 2048–4096, 4096–5000);
		// an exact multiple such as 4096 adds an empty last chunk, and an empty message gives one
		// empty chunk.
		String messages[] = new String[(completeMessage.length() / MAX_LOG_MESSAGE_LENGTH) + 1];
		for (int i = 0; i < messages.length; i++) {
			messages[i] = completeMessage.substring(i * MAX_LOG_MESSAGE_LENGTH,
					Math.min((i + 1) * MAX_LOG_MESSAGE_LENGTH, completeMessage.length()));
		}

		return messages;
	}

	private static StackTraceElement callerFrame() {
		StackTraceElement frames[] = Thread.currentThread().getStackTrace();
		// Takes a fixed depth of the current stack, so it works only when called directly from the
		// public log methods; logging through a wrapper such as UiLog reports the wrapper's frame.
		return frames[4];
	}

	public static void logException(int module, Throwable t, Object... message) {
		if (TrafficLog.isEnabled(TrafficLog.MASK_ERROR, module)) {
			try {
				StackTraceElement caller = TrafficLog.callerFrame();
				String messages[] = TrafficLog.splitMessage(message);
				String tag = TrafficLog.tagForModule(module);
				for (String m : messages) {
					// The Throwable is attached to every chunk, so a long message repeats the
					// stack trace once per chunk.
					Log.e(tag, TrafficLog.formatMessage(caller, m), t);
				}
			} catch (Throwable ignored) {
			}
		}
	}

	public static void logError(int module, Object... message) {
		if (TrafficLog.isEnabled(TrafficLog.MASK_ERROR, module)) {
			try {
				StackTraceElement caller = TrafficLog.callerFrame();
				String messages[] = TrafficLog.splitMessage(message);
				String tag = TrafficLog.tagForModule(module);
				for (String m : messages) {
					Log.e(tag, TrafficLog.formatMessage(caller, m));
				}
			} catch (Throwable ignored) {
			}
		}
	}

	public static void logWarning(int module, Object... message) {
		if (TrafficLog.isEnabled(TrafficLog.MASK_WARNING, module)) {
			try {
				StackTraceElement caller = TrafficLog.callerFrame();
				String messages[] = TrafficLog.splitMessage(message);
				String tag = TrafficLog.tagForModule(module);
				for (String m : messages) {
					Log.w(tag, TrafficLog.formatMessage(caller, m));
				}
			} catch (Throwable ignored) {
			}
		}
	}

	public static void logDebug(int module, Object... message) {
		if (TrafficLog.isEnabled(TrafficLog.MASK_DEBUG, module)) {
			try {
				StackTraceElement caller = TrafficLog.callerFrame();
				String messages[] = TrafficLog.splitMessage(message);
				String tag = TrafficLog.tagForModule(module);
				for (String m : messages) {
					Log.d(tag, TrafficLog.formatMessage(caller, m));
				}
			} catch (Throwable ignored) {
			}
		}
	}

	public static void logVerbose(int module, Object... message) {
		if (TrafficLog.isEnabled(TrafficLog.MASK_VERBOSE, module)) {
			try {
				StackTraceElement caller = TrafficLog.callerFrame();
				String messages[] = TrafficLog.splitMessage(message);
				String tag = TrafficLog.tagForModule(module);
				for (String m : messages) {
					Log.v(tag, TrafficLog.formatMessage(caller, m));
				}
			} catch (Throwable ignored) {
			}
		}
	}

	public static File createHttpLogFile() {
		// Files go into an httplogs folder on external storage, each named by System.nanoTime().
		String folder = Environment.getExternalStorageDirectory().toString() + "/httplogs";

		File dir = new File(folder);

		if (!dir.exists()) {
			dir.mkdir();
		}

		String filename = folder + "/" + System.nanoTime();
		File file = new File(filename);
		try {
			file.createNewFile();
		} catch (IOException e) {
			// passed on to the caller without being declared
			throw TrafficLog.<RuntimeException> rethrowUnchecked(e);
		}

		return file;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		// Type erasure makes this cast a no-op at run time, so the original checked exception is
		// thrown unchanged while the caller's choice of T = RuntimeException satisfies the
		// compiler; the return type only lets callers write throw.
		throw (T) thrown;
	}
}
