/*
 * Collects timestamped log entries in memory and later writes them to the debug log, each prefixed
 * with the milliseconds elapsed since this debugger was created.
 */
package ch.nth.android.simpleplist.debug;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Debugger {

	private static final String TAG = Debugger.class.getSimpleName();

	private long startTime;

	private List<LogEntry> messageLog;

	public Debugger() {
		startTime = System.currentTimeMillis();
		messageLog = new ArrayList<LogEntry>();
	}

	public void addEntry(LogEntry entry) {
		messageLog.add(entry);
	}

	public void clearAllMessages() {
		messageLog.clear();
	}

	public void printAllMessages() {
		for (LogEntry entry : messageLog) {
			Log.d(TAG, padLeft((entry.getTimestamp() - startTime) + "ms - ", 10) + entry.getMessage());
		}
	}

	/**
	 * Right-aligns s to width n with spaces, e.g. padLeft("42ms - ", 10) gives three spaces then
	 * "42ms - "; a longer string is returned unshortened.
	 */
	public static String padLeft(String s, int n) {
	    return String.format("%1$" + n + "s", s);
	}

}
