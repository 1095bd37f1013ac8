package com.fenrovex.cel.mpns.android.app;

import com.fenrovex.cel.mpns.android.util.FileInfo;

import java.io.File;
import java.util.Locale;

public final class PathSanitizer {

	/**
	 * Replaces every character not listed with an underscore.
	 * @return a new valid name as a string
	 */
	public static String replaceInvalidChars(String aName) {
		// Only letters, digits, dot, underscore, braces, parentheses, hyphen and space are kept;
		// for example "a/b:c.txt" becomes "a_b_c.txt".
		return aName.replaceAll("[^A-Za-z0-9._{}()\\- ]", "_");
	}

	/**
	 * Removes every occurrence of the platform separator.
	 */
	private CharSequence removeSeparators(CharSequence aName) {
		boolean found = true;
		CharSequence result = aName;
		while(found) {
			StringBuilder path = new StringBuilder(result);
			int index = path.indexOf(File.separator);
			if(index >= 0) {
				result = path.deleteCharAt(index);
			} else {
				found = false;
			}
		}
		return result;
	}

	/**
	 * Removes only the first backslash, then every separator.
	 */
	private CharSequence removeBackslash(CharSequence aName) {
		CharSequence newName = aName;
		StringBuilder path = new StringBuilder(aName);
		int index = path.indexOf("\\");
		if(index >= 0) {
			path.deleteCharAt(index);
			newName = removeSeparators(path);
		}
		return newName;
	}

	/**
	 * Removes trailing dots.
	 */
	private CharSequence trimTrailingDots(CharSequence aName) {
		boolean cond = true;
		CharSequence result = aName;
		while(cond) {
			final int lastIndex = result.length() - 1;
			cond = lastIndex >= 0 && result.charAt(lastIndex) == '.';
			if(cond) {
				result = result.subSequence(0, lastIndex);
			}
		}

		return result;
	}

	/** Removes invalid characters in order to create valid names */
	public final CharSequence sanitize(CharSequence aName) {
		CharSequence toCheck = aName;

		toCheck = removeSeparators(toCheck);
		toCheck = removeBackslash(toCheck);

		StringBuilder path = new StringBuilder(toCheck);
		int index = path.indexOf("|");
		while(index >= 0) {
			path.deleteCharAt(index);
			toCheck = removeSeparators(path);
			index = path.indexOf("|");
		}

		return toCheck;
	}

	/**
	 * Repeats until trimming and dot removal change nothing. For example, " a. ." becomes "a", and
	 * "..." becomes the empty string.
	 */
	public final CharSequence cleanName(CharSequence aName) {
		CharSequence result = sanitize(aName);
		String newName = result.toString().trim();
		newName = trimTrailingDots(newName).toString();

		// Recursion until nothing has changed
		if(!newName.equals(result.toString())) {
			result = cleanName(newName);
		}
		return result;
	}

	/**
	 * Transforms a source file path to a clean file name with a lower case extension.
	 * 
	 * @param aPath source file path
	 */
	public final String toFileName(CharSequence aPath) {
		final FileInfo entry = new FileInfo(new File(aPath.toString()));

		CharSequence fileName = cleanName(entry.getBaseName());
		CharSequence fileExt = entry.getExtension();
		// The extension is trimmed and lower-cased but does not go through cleanName.
		fileExt = fileExt.toString().trim().toLowerCase(Locale.ROOT);
		fileExt = removeSeparators(fileExt);
		fileExt = removeBackslash(fileExt);

		final StringBuilder sb = new StringBuilder(fileName);
		// No dot is added when there is no extension.
		if(!fileExt.toString().isEmpty()) {
			sb.append('.').append(fileExt);
		}

		return sb.toString();
	}

}
