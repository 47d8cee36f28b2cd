/*
 * Argument keys for the reporter fragment's banner key and recipient address.
 */
package ch.nth.reporter.lib.utils;

public class Extras {
	
	public static final String EXTRA_BANNER_KEY = "banner_key";
	
	public static final String EXTRA_EMAIL = "emailTo";

}
