package ch.nth.simpleplist.parser;

/**
 * Typed lookups of one key in one dictionary. The plain getters need the matching plist type; the
 * Generic ones also accept a string holding the value.
 */
interface Parser<D, A> {

	D getDictionary(String key, D dictionary) throws PlistParseException;

	A getArray(String key, D dictionary) throws PlistParseException;

	String getStringProperty(String key, D dictionary) throws PlistParseException;

	int getIntegerProperty(String key, D dictionary) throws PlistParseException;

	int getGenericIntegerProperty(String key, D dictionary) throws PlistParseException;

	float getFloatProperty(String key, D dictionary) throws PlistParseException;

	float getGenericFloatProperty(String key, D dictionary) throws PlistParseException;

	double getDoubleProperty(String key, D dictionary) throws PlistParseException;

	double getGenericDoubleProperty(String key, D dictionary) throws PlistParseException;

	boolean getBooleanProperty(String key, D dictionary) throws PlistParseException;

	boolean getGenericBooleanProperty(String key, D dictionary) throws PlistParseException;

}
