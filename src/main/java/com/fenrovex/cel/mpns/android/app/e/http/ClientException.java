/*
 * Exception for 4xx replies whose code is neither 403 nor 404. ForbiddenException narrows it
 * further, while NotFoundException sits beside it rather than below it.
 */
package com.fenrovex.cel.mpns.android.app.e.http;

import java.net.URL;

/**
 * Indicates that the HTTP server returned a status code in the 4xx range.
 * 
 * HTTP 4xx status codes are used for <i>client errors</i>, i.e. errors of the communication not
 * committed by the server but by the client. The various subcodes give indications of what has gone
 * wrong.
 */
public class ClientException extends HttpStatusException {

	public ClientException(String message, URL url, int statusCode) {
		super(message, url, statusCode);
	}

	/**
	 * Uses a generic message. HttpStatusException.getMessage appends the code later, so callers
	 * only supply the URL and the code.
	 */
	public ClientException(URL url, int statusCode) {
		this("A client error occured.", url, statusCode);
	}

}
