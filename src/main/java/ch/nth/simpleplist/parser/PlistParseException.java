package ch.nth.simpleplist.parser;

/**
 * Thrown when a plist can't be read or doesn't fit the annotated class.
 */
public class PlistParseException extends Exception {

	private static final long serialVersionUID = 1L;

	public PlistParseException(String message) {
		super(message);
	}

	public PlistParseException(String message, Throwable cause) {
		super(message, cause);
	}

}
