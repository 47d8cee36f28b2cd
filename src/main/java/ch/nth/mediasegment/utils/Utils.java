/*
 * Parses a decimal int from a string, giving 0 when unparseable.
 */
package ch.nth.mediasegment.utils;

public class Utils {
	
	public static int getIntValue(String str){
		int value = 0;
		try {
			value = Integer.valueOf(str);
		} catch (NumberFormatException e) {
			
		}
		return value;
		
	}

}
