/*
 * Represents a location inside a plist as a list of dictionary keys and walks a root NSDictionary
 * along it. Paths are built from a delimited string (default "/") or a list, and
 * withNewPathSegment returns a new Path with extra elements instead of changing this one. The
 * static rootFor helpers derive the path for an annotated property, array or dictionary from the
 * current path and the annotation's path and name.
 */
package ch.nth.simpleplist.parser;

import ch.nth.simpleplist.annotation.Array;
import ch.nth.simpleplist.annotation.Dictionary;
import ch.nth.simpleplist.annotation.Property;
import ch.nth.simpleplist.util.TextUtils;

import com.dd.plist.NSDictionary;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class Path {

	private static final String sDelimiter = "/";

	private List<String> mPathElements = new ArrayList<String>();
	
	public Path(List<String> pathElements) {
		// Copies the elements, so later changes to the caller's list, or a fixed-size
		// Arrays.asList result, do not affect this path.
		mPathElements.addAll(pathElements);
	}
	
	public Path(String fullPath) {
		this(fullPath, sDelimiter);
	}
	
	public Path(String fullPath, String delimiter) {
		this(getPathElements(fullPath, delimiter));
	}

	public NSDictionary getRoot(NSDictionary root) {
		return getRoot(root, mPathElements);
	}
	
	private NSDictionary getRoot(NSDictionary root, List<String> pathElements) {
		NSDictionary dict = root;
		for (String pathElement : pathElements) {
			// On a missing key the walk stops and returns the deepest dictionary reached, e.g. for
			// a/b/c with no c it returns the dictionary at a/b rather than null.
			if (dict == null || !dict.containsKey(pathElement)) {
				System.out.println("Couldn't find path element: " + pathElement + " in path: " + TextUtils.concatStringsWithSeparator(mPathElements, sDelimiter));
				break;
			}
			// The value must be a dictionary; any other plist type makes this cast throw
			// ClassCastException.
			dict = (NSDictionary) dict.objectForKey(pathElement);
		}
		
		return dict;
	}
	
	public Path withNewPathSegment(String newSegment) {
		Path path;
		if (TextUtils.isEmpty(newSegment)) {
			path = new Path(mPathElements);
		} else {
			List<String> newPathElements = new ArrayList<String>(mPathElements);
			newPathElements.addAll(getPathElements(newSegment));
			path = new Path(newPathElements);
		}
		
		return path;
	}
	
	public static List<String> getPathElements(String pathString) {
		return getPathElements(pathString, sDelimiter);
	}

	public static List<String> getPathElements(String pathString, String delimiter) {
		// split takes a regular expression, so a delimiter with regex meaning has to be escaped by
		// the caller; an empty or null string gives an empty, growable list.
		return TextUtils.isEmpty(pathString) ? new ArrayList<String>() : Arrays.asList(pathString.split(delimiter));
	}
	
	public static Path rootForProperty(Property property, Path currentRoot) {
		return (!TextUtils.isEmpty(property.path())) ?
			currentRoot.withNewPathSegment(property.path()) : currentRoot;
	}

	public static Path rootForProperty(Array array, Path currentRoot) {
		return (!TextUtils.isEmpty(array.path())) ?
			currentRoot.withNewPathSegment(array.path()) : currentRoot;
	}
	
	public static Path rootForDictionary(Dictionary dictionary, Path currentRoot) {
		// A dictionary's path always ends with its name: with annotation path x/y and name z the
		// result is current/x/y/z, without a path just current/z.
		return TextUtils.isEmpty(dictionary.path()) ? 
				currentRoot.withNewPathSegment(dictionary.name()) :
				  currentRoot.withNewPathSegment(dictionary.path())
				  			 .withNewPathSegment(dictionary.name());
	}
	
	@Override
	public String toString() {
		return "Path { " + TextUtils.concatStringsWithSeparator(mPathElements, sDelimiter) + " }";
	}
	
}
