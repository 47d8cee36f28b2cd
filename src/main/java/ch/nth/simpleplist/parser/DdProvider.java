/*
 * Resolves typed plist values for a key, looked up inside the dictionary a Path points to from a
 * fixed root dictionary. Each getter first turns the Path into a dictionary with getRootForPath,
 * then hands key and dictionary to a DdParser. The numeric and boolean getters pick the parser's
 * generic variant when stringCompatibility is set and its strict variant otherwise. Dictionaries
 * resolved for a Path are cached in a map that lives as long as the provider.
 */
package ch.nth.simpleplist.parser;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * Implementation of Provider specifically for DD
 *
 */
class DdProvider implements Provider<NSDictionary, NSArray> {

	/**
	 * Maps a Path key to the dictionary it resolved to, so later lookups with that key skip
	 * walking the tree; the map is never cleared, so entries stay for the provider's whole life.
	 */
	private final Map<Path, NSDictionary> mDictionaryCache = new HashMap<Path, NSDictionary>();
	
	private final NSDictionary mRoot;
	
	private final Parser<NSDictionary, NSArray> mParser;

	public DdProvider(NSDictionary rootDictionary) {
		mRoot = rootDictionary;
		mParser = new DdParser();
	}

	@Override
	public NSDictionary getDictionary(String key, Path path) throws PlistParseException {
		return mParser.getDictionary(key, getRootForPath(path));
	}

	@Override
	public String getString(String key, Path path) throws PlistParseException {
		return mParser.getStringProperty(key, getRootForPath(path));
	}

	@Override
	public int getInt(String key, Path path, boolean stringCompatibility) throws PlistParseException {
		// With stringCompatibility the parser's generic method is called, otherwise its strict
		// integer method.
		return (stringCompatibility) ?
			      mParser.getGenericIntegerProperty(key, getRootForPath(path))
				: mParser.getIntegerProperty(key, getRootForPath(path));
	}

	@Override
	public float getFloat(String key, Path path, boolean stringCompatibility) throws PlistParseException {
		return (stringCompatibility) ?
				  mParser.getGenericFloatProperty(key, getRootForPath(path))
				: mParser.getFloatProperty(key, getRootForPath(path));
	}

	@Override
	public double getDouble(String key, Path path, boolean stringCompatibility) throws PlistParseException {
		return (stringCompatibility) ?
				  mParser.getGenericDoubleProperty(key, getRootForPath(path))
				: mParser.getDoubleProperty(key, getRootForPath(path));
	}

	@Override
	public boolean getBoolean(String key, Path path, boolean stringCompatibility) throws PlistParseException {
		return (stringCompatibility) ?
				  mParser.getGenericBooleanProperty(key, getRootForPath(path))
				: mParser.getBooleanProperty(key, getRootForPath(path));
	}

	@Override
	public NSArray getArray(String key, Path path) throws PlistParseException {
		return mParser.getArray(key, getRootForPath(path));
	}

	private NSDictionary getRootForPath(Path path) {
		NSDictionary rootForPath;

		// A null path means the key is read straight from the root dictionary, and nothing is
		// cached.
		if (path == null) {
			rootForPath = mRoot;
		} else {
			boolean inCache = mDictionaryCache.containsKey(path);
			if (!inCache) {
				// Whatever getRoot returns is cached, including a partial match or null, and is
				// reused on later calls with that key.
				mDictionaryCache.put(path, path.getRoot(mRoot));
			}
			rootForPath = mDictionaryCache.get(path);
		}

		return rootForPath;
	}
	
}
