/*
 * Base exception carrying an HTTP status code. checkStatus throws it directly for codes outside
 * 2xx, 4xx and 5xx, and its subclasses fix the message for specific codes.
 */
package com.fenrovex.cel.mpns.android.app.e.http;

import java.net.URL;

/**
 * Exception used to indicate that the HTTP server returned an error code.
 */
public class HttpStatusException extends ResourceException {

	private final int statusCode;

	public HttpStatusException(String message, URL url, int statusCode) {
		super(message, url);
		this.statusCode = statusCode;
	}

	/**
	 * Add the HTTP status code to the error message.
	 */
	@Override
	public String getMessage() {
		// Appends the code after the URL text that ResourceException built, which gives for
		// example "The requested resource was not found. URL=<url>: 404".
		return super.getMessage() + ": " + this.statusCode;
	}

}
