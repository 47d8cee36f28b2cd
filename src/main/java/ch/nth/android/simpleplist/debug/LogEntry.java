package ch.nth.android.simpleplist.debug;

/**
 * One Debugger message, stamped with System.currentTimeMillis() when created.
 */
public class LogEntry {

	private final String mMessage;
	private final long mTimestamp;

	public LogEntry(String message) {
		mMessage = message;
		mTimestamp = System.currentTimeMillis();
	}

	public String getMessage() {
		return mMessage;
	}

	public long getTimestamp() {
		return mTimestamp;
	}

}
