package ch.nth.simpleplist.parser;

/**
 * Looks up values by key in the dictionary a Path leads to (null path: the root).
 */
interface Provider<D, A> {

	D getDictionary(String key, Path path) throws PlistParseException;

	String getString(String key, Path path) throws PlistParseException;

	int getInt(String key, Path path, boolean stringCompatibility) throws PlistParseException;

	float getFloat(String key, Path path, boolean stringCompatibility) throws PlistParseException;

	double getDouble(String key, Path path, boolean stringCompatibility) throws PlistParseException;

	boolean getBoolean(String key, Path path, boolean stringCompatibility) throws PlistParseException;

	A getArray(String key, Path path) throws PlistParseException;

}
