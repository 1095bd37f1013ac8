/*
 * Checks a MIME string of the form "type/subtype" with optional "; name=value" parameters and
 * keeps only "type/subtype". For example, "text/html; charset=utf-8" is stored as "text/html".
 * Each type, subtype, parameter name and value must be a token, or IllegalArgumentException is
 * thrown.
 */
package com.fenrovex.cel.mime;

import com.fenrovex.cel.NameUtils;

import java.util.Properties;

public class MimeType {
	private String mimeType;

	public MimeType() {
		super();
	}

	private static String invalidTypeMessage(String mimeString) {
		return new StringBuffer("This '").append(mimeString).append(
				"' does not contain a valid MIME type.").toString();
	}

	private static String invalidParameterMessage(String mimeString) {
		return new StringBuffer("This '").append(mimeString).append(
				"' contains a invalid parameter.").toString();
	}

	/**
	 * A token contains none of the separator chars and no space, and is not empty. The -1 limit
	 * keeps trailing empty pieces, so "abc;" splits into two pieces and fails.
	 */
	private static boolean isToken(String maybeToken) {

		String[] maybeBits = maybeToken.split("[()<>@,;:\\\\\"/\\[\\]?={} ]",
				-1);

		if ((maybeBits.length == 1) && (maybeBits[0].length() > 0))
			return true;

		return false;
	}

	public final String getMimeType() {
		return this.mimeType;
	}

	public final void setMimeType(final String mimeString) {

		// A null string throws NullPointerException before any parsing.
		NameUtils.checkNotNull(mimeString, null);

		String[] mimeBits = mimeString.trim().split("/", 2);
		if (mimeBits.length < 2)
			throw new IllegalArgumentException(invalidTypeMessage(mimeString));

		String majorType = mimeBits[0];
		if (!isToken(majorType))
			throw new IllegalArgumentException(invalidTypeMessage(mimeString));

		String[] minorBits = mimeBits[1].trim().split(";", 2);
		String minorType = minorBits[0];
		if (!isToken(minorType))
			throw new IllegalArgumentException(invalidTypeMessage(mimeString));

		Properties properties = new Properties();
		String[] paramBits = minorBits;

		// Each pass takes one "name=value" and moves paramBits on to the rest. A trailing ";"
		// leaves an empty piece with no '=', which throws.
		while (paramBits.length > 1) {

			String[] nameBits = paramBits[1].trim().split("=", 2);
			if (nameBits.length < 2)
				throw new IllegalArgumentException(
						invalidParameterMessage(mimeString));

			String paramName = nameBits[0];
			if (!isToken(paramName))
				throw new IllegalArgumentException(
						invalidParameterMessage(mimeString));

			paramBits = nameBits[1].trim().split(";", 2);

			String paramValue = paramBits[0];
			if (!isToken(paramValue))
				throw new IllegalArgumentException(
						invalidTypeMessage(mimeString));

			properties.setProperty(paramName, paramValue);
		}

		this.mimeType = new StringBuffer().append(majorType).append("/")
				.append(minorType).toString();
	}
}
