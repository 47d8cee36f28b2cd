/*
 * Implements the Parser lookups over dd-plist dictionaries. Every lookup goes through get, which
 * fetches the key and checks its plist class before casting. The plain typed getters accept only
 * the matching plist type. The Generic variants first look for a string value and parse it,
 * falling back to the typed getter when the value is not a string. getNumber lets float and double
 * reads take integers and reals but not booleans.
 */
package ch.nth.simpleplist.parser;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSObject;
import com.dd.plist.NSString;

/**
 * Parser over dd-plist objects. A missing key or a value of another plist type is a
 * PlistParseException.
 */
class DdParser implements Parser<NSDictionary, NSArray> {

	@Override
	public NSDictionary getDictionary(String key, NSDictionary dictionary) throws PlistParseException {
		return get(key, dictionary, NSDictionary.class);
	}

	@Override
	public NSArray getArray(String key, NSDictionary dictionary) throws PlistParseException {
		return get(key, dictionary, NSArray.class);
	}

	@Override
	public String getStringProperty(String key, NSDictionary dictionary) throws PlistParseException {
		return get(key, dictionary, NSString.class).getContent();
	}

	@Override
	public int getIntegerProperty(String key, NSDictionary dictionary) throws PlistParseException {
		NSNumber number = get(key, dictionary, NSNumber.class);
		// NSNumber holds integers, reals and booleans alike, so a real such as 2.5 is refused here
		// rather than truncated to 2.
		if (!number.isInteger()) {
			throw new PlistParseException("Value for key " + key + " is not an integer: " + number);
		}
		return number.intValue();
	}

	@Override
	public int getGenericIntegerProperty(String key, NSDictionary dictionary) throws PlistParseException {
		// getStringOrNull already throws on a missing key, so null here means the value exists but
		// is not a string.
		String text = getStringOrNull(key, dictionary);
		if (text == null) {
			return getIntegerProperty(key, dictionary);
		}
		try {
			// trim lets padded text such as " 42 " parse to 42. Text such as "4.0" still fails
			// with NumberFormatException.
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			throw new PlistParseException("Value for key " + key + " is not an integer: " + text, e);
		}
	}

	@Override
	public float getFloatProperty(String key, NSDictionary dictionary) throws PlistParseException {
		return getNumber(key, dictionary).floatValue();
	}

	@Override
	public float getGenericFloatProperty(String key, NSDictionary dictionary) throws PlistParseException {
		String text = getStringOrNull(key, dictionary);
		if (text == null) {
			return getFloatProperty(key, dictionary);
		}
		try {
			return Float.parseFloat(text.trim());
		} catch (NumberFormatException e) {
			throw new PlistParseException("Value for key " + key + " is not a number: " + text, e);
		}
	}

	@Override
	public double getDoubleProperty(String key, NSDictionary dictionary) throws PlistParseException {
		return getNumber(key, dictionary).doubleValue();
	}

	@Override
	public double getGenericDoubleProperty(String key, NSDictionary dictionary) throws PlistParseException {
		String text = getStringOrNull(key, dictionary);
		if (text == null) {
			return getDoubleProperty(key, dictionary);
		}
		try {
			return Double.parseDouble(text.trim());
		} catch (NumberFormatException e) {
			throw new PlistParseException("Value for key " + key + " is not a number: " + text, e);
		}
	}

	@Override
	public boolean getBooleanProperty(String key, NSDictionary dictionary) throws PlistParseException {
		NSNumber number = get(key, dictionary, NSNumber.class);
		if (!number.isBoolean()) {
			throw new PlistParseException("Value for key " + key + " is not a boolean: " + number);
		}
		return number.boolValue();
	}

	@Override
	public boolean getGenericBooleanProperty(String key, NSDictionary dictionary) throws PlistParseException {
		String text = getStringOrNull(key, dictionary);
		if (text == null) {
			return getBooleanProperty(key, dictionary);
		}
		text = text.trim();
		// The word forms ignore case (YES, True are accepted), but the digit forms must match
		// exactly. Only "1" and "0" count, so "01" or "2" throw.
		if ("true".equalsIgnoreCase(text) || "yes".equalsIgnoreCase(text) || "1".equals(text)) {
			return true;
		}
		if ("false".equalsIgnoreCase(text) || "no".equalsIgnoreCase(text) || "0".equals(text)) {
			return false;
		}
		throw new PlistParseException("Value for key " + key + " is not a boolean: " + text);
	}

	/**
	 * Integers and reals are both accepted where a float or double is asked for.
	 */
	private NSNumber getNumber(String key, NSDictionary dictionary) throws PlistParseException {
		NSNumber number = get(key, dictionary, NSNumber.class);
		// NSNumber also carries plist booleans, so a boolean entry is refused here rather than
		// read as a number.
		if (number.isBoolean()) {
			throw new PlistParseException("Value for key " + key + " is not a number: " + number);
		}
		return number;
	}

	/**
	 * The string content when the value is a string, else null (the typed lookup then decides).
	 */
	private String getStringOrNull(String key, NSDictionary dictionary) throws PlistParseException {
		// Asking for NSObject accepts every value type, so this lookup fails only on a missing
		// key.
		NSObject object = get(key, dictionary, NSObject.class);
		return (object instanceof NSString) ? ((NSString) object).getContent() : null;
	}

	private <O extends NSObject> O get(String key, NSDictionary dictionary, Class<O> type) throws PlistParseException {
		// A null dictionary is treated like an absent key, so callers get a PlistParseException
		// rather than a NullPointerException.
		NSObject object = (dictionary != null) ? dictionary.objectForKey(key) : null;
		if (object == null) {
			throw new PlistParseException("Key not found: " + key);
		}
		// isInstance also accepts subclasses of the requested type, which is how NSObject matches
		// any value in getStringOrNull.
		if (!type.isInstance(object)) {
			throw new PlistParseException("Value for key " + key + " is a " + object.getClass().getSimpleName()
					+ ", expected " + type.getSimpleName());
		}
		// The cast cannot fail after the isInstance check; it only hands the caller the typed
		// value.
		return type.cast(object);
	}

}
