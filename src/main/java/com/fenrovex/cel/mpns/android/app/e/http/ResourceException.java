/*
 * Root of the package's exception tree. Every constructor runs the message through buildMessage,
 * so each message ends with the resource URL.
 */
package com.fenrovex.cel.mpns.android.app.e.http;

import java.net.URL;

/**
 * Exception used to indicate errors with fetching an HTTP resource.
 * 
 * This is usually used to transport errors regarding the connectivity, the server or the behaviour
 * of the client protocol.
 */
public class ResourceException extends Exception {

	public ResourceException(String message, URL resourceUrl) {
		super(buildMessage(message, resourceUrl));
	}

	public ResourceException(String message, URL resourceUrl, Throwable cause) {
		super(buildMessage(message, resourceUrl), cause);
	}

	/**
	 * Appends " URL=" and the URL's external form. A null URL yields "unknown" instead of
	 * throwing, so callers may pass null.
	 */
	private static String buildMessage(String baseMessage, URL url) {
		StringBuilder result = new StringBuilder();
		result.append(baseMessage).append(" URL=").append(
				url == null ? "unknown" : url.toExternalForm());
		return result.toString();
	}
}
