/*
 * Turns plist text or a stream into a dd-plist tree, requires a dictionary at its root, and fills
 * a new object from it by reflection. fill walks the class and each superclass below Object.
 * fillField handles each field by its Property, Dictionary or Array annotation: properties go
 * through getValue, nested dictionaries recurse into fill with a longer Path, and arrays go
 * through getArray. Lookups use one DdProvider over the root, addressed by Path, and isPresent
 * decides per key between skipping, reading and failing. Exceptions from parsing or filling reach
 * callers of the public read methods as PlistParseException.
 */
package ch.nth.simpleplist.parser;

import ch.nth.simpleplist.annotation.Array;
import ch.nth.simpleplist.annotation.Dictionary;
import ch.nth.simpleplist.annotation.Property;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Reader built on dd-plist. The class is created through its no-argument constructor, then its
 * annotated fields (those of its superclasses included) are filled from the root dictionary.
 */
public class DdReader implements Reader {

	/**
	 * Numbers and booleans are also read from string values, e.g. <string>5</string> for an int.
	 */
	private static final boolean STRING_COMPATIBILITY = true;

	@Override
	public <T> T read(Class<T> clazz, String plist) throws PlistParseException {
		// A null text gets its own message instead of the generic one from the catch below.
		if (plist == null) {
			throw new PlistParseException("No plist to read");
		}
		try {
			// The text is encoded as UTF-8 bytes, which is what PropertyListParser.parse receives.
			return read(clazz, PropertyListParser.parse(plist.getBytes(Charset.forName("UTF-8"))));
		} catch (PlistParseException e) {
			// Rethrown unchanged so an error that already has a specific message is not wrapped
			// again below.
			throw e;
		} catch (Exception e) {
			throw new PlistParseException("Couldn't parse plist", e);
		}
	}

	@Override
	public <T> T read(Class<T> clazz, InputStream plist) throws PlistParseException {
		try {
			return read(clazz, PropertyListParser.parse(plist));
		} catch (PlistParseException e) {
			throw e;
		} catch (Exception e) {
			throw new PlistParseException("Couldn't parse plist", e);
		}
	}

	private <T> T read(Class<T> clazz, NSObject root) throws PlistParseException {
		if (!(root instanceof NSDictionary)) {
			throw new PlistParseException("Plist root is not a dictionary");
		}
		NSDictionary rootDictionary = (NSDictionary) root;
		return fill(clazz, new Path(""), new DdProvider(rootDictionary), rootDictionary);
	}

	private <T> T fill(Class<T> clazz, Path path, DdProvider provider, NSDictionary root) throws PlistParseException {
		T object = newInstance(clazz);
		// The loop starts at clazz, so the subclass's own fields are set before the inherited
		// ones.
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				try {
					fillField(object, field, path, provider, root);
				} catch (IllegalAccessException e) {
					// Field.set throws IllegalArgumentException when the value does not fit the
					// field's type. Both reflection failures are reported with the field's name.
					throw new PlistParseException("Couldn't set field " + field.getName(), e);
				} catch (IllegalArgumentException e) {
					throw new PlistParseException("Couldn't set field " + field.getName(), e);
				}
			}
		}
		return object;
	}

	private void fillField(Object object, Field field, Path path, DdProvider provider, NSDictionary root)
			throws PlistParseException, IllegalAccessException {
		// Only the first annotation found in the order Property, Dictionary, Array is used, and a
		// field with none of them is skipped.
		Property property = field.getAnnotation(Property.class);
		Dictionary dictionary = field.getAnnotation(Dictionary.class);
		Array array = field.getAnnotation(Array.class);

		if (property != null) {
			Path propertyPath = Path.rootForProperty(property, path);
			if (isPresent(property.name(), property.required(), propertyPath, root)) {
				field.setAccessible(true);
				field.set(object, getValue(field.getType(), property.name(), propertyPath, provider));
			}
		} else if (dictionary != null) {
			// Path.getRoot stops at the parent on a missing key, so the key is checked here first: an
			// absent optional dictionary leaves the field null.
			Path parentPath = path.withNewPathSegment(dictionary.path());
			if (isPresent(dictionary.name(), dictionary.required(), parentPath, root)) {
				// The returned dictionary is not used; only the call itself, including any
				// PlistParseException it throws, happens before fill recurses.
				provider.getDictionary(dictionary.name(), parentPath);
				field.setAccessible(true);
				// The recursion creates a new instance of the field's declared type and fills it
				// with paths under this dictionary. The same provider and root are shared
				// throughout.
				field.set(object, fill(field.getType(), Path.rootForDictionary(dictionary, path), provider, root));
			}
		} else if (array != null) {
			Path arrayPath = Path.rootForProperty(array, path);
			if (isPresent(array.name(), array.required(), arrayPath, root)) {
				field.setAccessible(true);
				field.set(object, getArray(field.getType(), provider.getArray(array.name(), arrayPath)));
			}
		}
	}

	/**
	 * False for an absent optional key, so the field keeps its Java default.
	 */
	private boolean isPresent(String key, boolean required, Path path, NSDictionary root) throws PlistParseException {
		NSDictionary dictionary = path.getRoot(root);
		boolean present = (dictionary != null) && dictionary.containsKey(key);
		if (!present && required) {
			throw new PlistParseException("Missing required key: " + key + " in " + path);
		}
		return present;
	}

	private Object getValue(Class<?> type, String key, Path path, DdProvider provider) throws PlistParseException {
		if (type == String.class) {
			return provider.getString(key, path);
		} else if (type == int.class || type == Integer.class) {
			// Primitive and boxed types share one reader. Field.set unboxes the returned value for
			// a primitive field.
			return provider.getInt(key, path, STRING_COMPATIBILITY);
		} else if (type == float.class || type == Float.class) {
			return provider.getFloat(key, path, STRING_COMPATIBILITY);
		} else if (type == double.class || type == Double.class) {
			return provider.getDouble(key, path, STRING_COMPATIBILITY);
		} else if (type == boolean.class || type == Boolean.class) {
			return provider.getBoolean(key, path, STRING_COMPATIBILITY);
		}
		// Any other field type, such as long or a class marked with Property, fails the whole
		// read.
		throw new PlistParseException("Unsupported type " + type.getName() + " for key " + key);
	}

	private Object getArray(Class<?> type, NSArray array) throws PlistParseException {
		// The cast expects toJavaObject to yield an Object[] with one entry per element.
		Object[] values = (Object[]) array.toJavaObject();
		if (type.isArray()) {
			// Array.set unboxes and widens each element to the component type; an Integer goes
			// into an int[] field, for example. A mismatch such as a String element throws
			// IllegalArgumentException, which fill reports with the field's name.
			Object typed = java.lang.reflect.Array.newInstance(type.getComponentType(), values.length);
			for (int i = 0; i < values.length; i++) {
				java.lang.reflect.Array.set(typed, i, values[i]);
			}
			return typed;
		} else if (type.isAssignableFrom(ArrayList.class)) {
			// The copy gives the field a resizable list, unlike the fixed-size view that
			// Arrays.asList returns.
			return new ArrayList<Object>(Arrays.asList(values));
		}
		throw new PlistParseException("Unsupported array type " + type.getName());
	}

	private static <T> T newInstance(Class<T> clazz) throws PlistParseException {
		try {
			Constructor<T> constructor = clazz.getDeclaredConstructor();
			// setAccessible allows a private no-argument constructor to be used. A class without
			// one fails with NoSuchMethodException, which is wrapped below.
			constructor.setAccessible(true);
			return constructor.newInstance();
		} catch (Exception e) {
			throw new PlistParseException("Couldn't create " + clazz.getName(), e);
		}
	}

}
