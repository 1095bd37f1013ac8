/*
 * Runs HTTP requests for a ResourceService through connections made by the injected
 * ConnectionFactory. Each public method builds an HttpRequest with a method, an optional body and
 * an Accept list. The private execute helper, or openResource directly, then runs the request.
 * After that, checkStatus maps non-2xx codes to the HttpStatusException subclasses, and
 * checkContentType rejects response media types outside the Accept list. IOExceptions become
 * ResourceExceptions, while the status and content-type exceptions pass through unchanged because
 * they are ResourceExceptions themselves. The only state is the factory, so calls do not depend on
 * each other.
 */
package com.fenrovex.cel.mpns.android.app.e.http;

import com.fenrovex.cel.mpns.android.app.http.ConnectionFactory;
import com.fenrovex.cel.mpns.android.app.http.HttpMethod;
import com.fenrovex.cel.mpns.android.app.http.HttpRequest;
import com.fenrovex.cel.mpns.android.app.http.HttpResponse;
import com.fenrovex.cel.mpns.android.app.entity.Connection;
import com.fenrovex.cel.mpns.android.app.entity.HttpEntity;
import com.fenrovex.cel.mpns.android.app.entity.OutputTarget;
import com.fenrovex.cel.mpns.android.app.media.KnownMediaType;
import com.fenrovex.cel.mpns.android.app.media.MediaTypeList;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * The default implementation of the resource service that fetches resources from a HTTP server.
 */
public class HttpResourceService implements ResourceService {

	/**
	 * Source of one new Connection per request. Every method calls createConnection, and no
	 * connection is reused.
	 */
	private final ConnectionFactory client;

	public HttpResourceService(ConnectionFactory client) {
		this.client = client;
	}

	/**
	 * Execute a request, optionally storing the result.
	 */
	private HttpResponse execute(URL url, HttpRequest request, OutputTarget outputTarget) throws ResourceException {
		try {
			Connection connection = this.client.createConnection(url);
			// The response body and headers go into the caller's outputTarget when one is given.
			// Otherwise the body is not stored.
			HttpResponse response = connection.executeInto(request, outputTarget);
			// A null response skips both checks and is handed back, so the public callers report
			// false or null instead of throwing.
			if (hasResponse(response)) {
				checkStatus(url, response.getResponseCode());
				// Check the content type of the stored output, if there is an output.
				if (outputTarget != null) {
					// The media type comes from what the outputTarget stored, not from the
					// response headers. With a null Accept list the check always fails, so a
					// non-null target needs one.
					checkContentType(url, outputTarget.getContentType(), request.getAccept());
				}
			}
			return response;
		} catch (final IOException exception) {
			throw new ResourceException("Could not execute the request.", url, exception);
		}
	}

	/**
	 * Verify the HTTP response code.
	 */
	private static void checkStatus(URL url, int statusCode) throws HttpStatusException {
		// Integer division picks the status class. For example, 201 / 100 = 2 passes, 404 / 100 =
		// 4 takes the client branch, and 302 / 100 = 3 falls to the generic exception.
		switch (statusCode / 100) {
		case 2:
			// Everything is "OK"
			return;
		case 4:
			// Every branch of this inner switch throws, so a 4xx code never falls through into the
			// 5xx case.
			switch (statusCode) {
			case HttpURLConnection.HTTP_FORBIDDEN:
				throw new ForbiddenException(url);
			case HttpURLConnection.HTTP_NOT_FOUND:
				throw new NotFoundException(url);
			default:
				throw new ClientException(url, statusCode);
			}
		case 5:
			throw new ServerException(url, statusCode);
		// Covers 1xx, 3xx and any code outside 100 to 599, such as a negative one, whose quotient
		// is 0 or below.
		default:
			throw new HttpStatusException("The server returned an unexpected response", url, statusCode);
		}
	}

	/**
	 * Verify the content type is of an accepted one.
	 */
	private static void checkContentType(URL url, KnownMediaType actualMediaType, MediaTypeList acceptedMimeType) throws UnexpectedContentTypeException {
		// Fails when either side is null as well as on a mismatch. The exception records both
		// values for the message.
		if (actualMediaType == null || acceptedMimeType == null || !acceptedMimeType.matchesAny(actualMediaType)) {
			throw new UnexpectedContentTypeException(url, actualMediaType, acceptedMimeType);
		}
	}

	/**
	 * True if a response was received.
	 */
	private static boolean hasResponse(HttpResponse response) {
		return response != null;
	}

	@Override
	public final ResourceStream openResource(URL url, MediaTypeList mimeType) throws ResourceException {
		KnownMediaType contentType = null;
		final HttpRequest request = new HttpRequest();
		request.setMethod(HttpMethod.GET);
		request.setAccept(mimeType);

		InputStream inputStream = null;
		try {
			Connection connection = this.client.createConnection(url);
			// Unlike execute, this path never stores the body. The connection stays open so its
			// input stream can be handed to the caller below.
			HttpResponse response = connection.execute(request);
			if (hasResponse(response)) {
				checkStatus(url, response.getResponseCode());
				contentType = response.getContentType();
				checkContentType(url, contentType, request.getAccept());
				// The stream is taken only after the status and media type have passed, so a
				// caller never reads an error body as data.
				inputStream = connection.getInputStream();
			}
		} catch (final IOException exception) {
			throw new ResourceException("Could not execute the request.", url, exception);
		}
		return new ResourceStream(inputStream, contentType);
	}

	@Override
	public final boolean delete(URL url) throws ResourceException {
		// Note: We don't do anything with the response, hence no use of outputTarget.
		final HttpRequest request = new HttpRequest();
		request.setMethod(HttpMethod.DELETE);
		// Returns true whenever any response came back. Failing codes never reach this return
		// because checkStatus throws first.
		return hasResponse(execute(url, request, null));
	}

	@Override
	public final boolean put(URL url, HttpEntity input, MediaTypeList acceptedMimeType, OutputTarget outputTarget) throws ResourceException {
		final HttpRequest request = new HttpRequest();
		request.setMethod(HttpMethod.PUT);
		request.setBody(input);
		request.setAccept(acceptedMimeType);
		return hasResponse(execute(url, request, outputTarget));
	}

	@Override
	public final boolean exists(URL url, MediaTypeList mimeType, OutputTarget outputTarget) throws ResourceException {
		final HttpRequest request = new HttpRequest();
		request.setMethod(HttpMethod.GET);
		request.setAccept(mimeType);
		return hasResponse(execute(url, request, outputTarget));
	}

	@Override
	public final URL post(URL url, HttpEntity input, MediaTypeList acceptedMimeType, OutputTarget outputTarget) throws ResourceException {
		final HttpRequest request = new HttpRequest();
		request.setMethod(HttpMethod.POST);
		request.setBody(input);
		// Output mime-type
		request.setAccept(acceptedMimeType);
		URL result = null;
		final HttpResponse response = execute(url,request, outputTarget);
		if (hasResponse(response)) {
			// checkStatus has already passed, so only 2xx codes arrive here. Of those, only 201
			// Created counts as success.
			switch (response.getResponseCode()) {
			case HttpURLConnection.HTTP_CREATED:
				String urlString = response.getLocation();
				try {
					// The Location value must be an absolute URL. A relative value such as
					// "/items/7" has no protocol and ends up as a ResourceException.
					result = new URL(urlString);
				} catch (MalformedURLException exception) {
					throw new ResourceException("Could not create a URL from the location", url, exception);
				}
				break;
			default:
				// A 200 or 204 reply lands here, even though the server reported success, because
				// no created resource was announced.
				throw new UnexpectedContentTypeException(url);
			}
		}
		return result;
	}

}
