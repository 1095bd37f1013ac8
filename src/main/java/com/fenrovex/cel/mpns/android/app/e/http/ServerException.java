/*
 * Exception that checkStatus throws for every code from 500 to 599, with a fixed message. The
 * actual code is kept for getMessage.
 */
package com.fenrovex.cel.mpns.android.app.e.http;

import java.net.URL;

/**
 * Indicates that the server failed to perform the request.
 * 
 * This is reported by the server using the 5xx HTTP response codes.
 */
public final class ServerException extends HttpStatusException {

	public ServerException(URL url, int statusCode) {
		super("An internal server error occured", url, statusCode);
	}

}
