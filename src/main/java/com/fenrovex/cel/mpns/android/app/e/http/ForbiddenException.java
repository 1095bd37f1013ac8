/*
 * Exception that HttpResourceService.checkStatus throws for status 403. It fixes both message and
 * code, and callers can also catch it as a ClientException.
 */
package com.fenrovex.cel.mpns.android.app.e.http;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Indicates that the client is not allowed to access the resource.
 * 
 * This is reported by the server using the 403 HTTP response code.
 */
public final class ForbiddenException extends ClientException {

	public ForbiddenException(URL url) {
		super("The access to the resource was denied", url, HttpURLConnection.HTTP_FORBIDDEN);
	}

}
