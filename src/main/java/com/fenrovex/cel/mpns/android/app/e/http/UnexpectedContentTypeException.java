/*
 * Exception for a reply body that is not what the client expected.
 */
package com.fenrovex.cel.mpns.android.app.e.http;

import com.fenrovex.cel.mpns.android.app.media.KnownMediaType;
import com.fenrovex.cel.mpns.android.app.media.MediaTypeList;

import java.net.URL;

/**
 * Indicates that the MIME type of the HTTP response body is not the expected one.
 * 
 * MIME types are used to identify the type of a resource. A HTTP client will advertise a list of
 * preferred MIME types, the HTTP server returns the MIME type of its representation of the
 * resource.
 */
public class UnexpectedContentTypeException extends ResourceException {

	/**
	 * Used only by post when a 2xx reply other than 201 arrives. The message speaks of the missing
	 * location rather than a content type.
	 */
	public UnexpectedContentTypeException(URL url) {
		super("The server did not indicate a problem but did not provide a location for the created resource.", url);
	}

	/**
	 * Thrown by checkContentType. Either value may be null, in which case the message shows "null"
	 * inside the brackets.
	 */
	public UnexpectedContentTypeException(URL url, KnownMediaType actual, MediaTypeList expected) {
		super("Unexpected content type, expected [" + expected + "], received:[" + actual + "].", url);
	}

}
