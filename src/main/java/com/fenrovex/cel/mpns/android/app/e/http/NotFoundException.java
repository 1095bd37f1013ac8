/*
 * Exception that checkStatus throws for 404. It extends HttpStatusException directly, so catching
 * ClientException does not catch it.
 */
package com.fenrovex.cel.mpns.android.app.e.http;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Exception used to indicate that the resource is not found.
 * 
 * This is reported by the server using the 404 HTTP response code.
 */
public final class NotFoundException extends HttpStatusException {

	public NotFoundException(URL url) {
		super("The requested resource was not found.", url, HttpURLConnection.HTTP_NOT_FOUND);
	}

}
