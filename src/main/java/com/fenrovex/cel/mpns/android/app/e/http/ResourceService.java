package com.fenrovex.cel.mpns.android.app.e.http;

import com.fenrovex.cel.mpns.android.app.entity.HttpEntity;
import com.fenrovex.cel.mpns.android.app.entity.OutputTarget;
import com.fenrovex.cel.mpns.android.app.media.MediaTypeList;

import java.net.URL;

/**
 * A service to retrieve resources using HTTP.
 */
public interface ResourceService {

	/**
	 * Opens a stream to read the resource data.
	 * 
	 * @param url the URL of the resource
	 * @param acceptedMimeType an optional list of MIME types accepted by the client. May be null.
	 * @return an input stream the resource data can be read from. Is never null
	 * @throws ResourceException If an error occurs while fetching the resource
	 */
	ResourceStream openResource(URL url, MediaTypeList acceptedMimeType) throws ResourceException;

	/**
	 * Deletes the resource.
	 * 
	 * @return true if a response was returned, false otherwise.
	 * @throws ResourceException If an error occurs while deleting the resource
	 */
	boolean delete(URL url) throws ResourceException;

	/**
	 * Sends the entity to replace the resource.
	 * 
	 * @param url the URL of the resource
	 * @param input the entity to send
	 * @param acceptedMimeType an optional list of MIME types accepted by the client. May be null.
	 * @param outputTarget the target keeping the response's content and headers. May be null.
	 * @return true if a response was returned, false otherwise.
	 * @throws ResourceException If an error occurs while saving the resource
	 */
	boolean put(URL url, HttpEntity input, MediaTypeList acceptedMimeType, OutputTarget outputTarget) throws ResourceException;

	/**
	 * Sends a GET request to the resource.
	 * 
	 * @param url the URL of the resource
	 * @param acceptedMimeType an optional list of MIME types accepted by the client. May be null.
	 * @param outputTarget the target keeping the response's content and headers. May be null.
	 * @return true if a response was returned, false otherwise.
	 * @throws ResourceException If an error occurs while accessing the resource
	 */
	boolean exists(URL url, MediaTypeList acceptedMimeType, OutputTarget outputTarget) throws ResourceException;

	/**
	 * Sends the entity to the service and expects the positive creation of a new resource.
	 * 
	 * A POST request is usually non-idempotent, and therefore should be used with caution: a
	 * retried request could result in the duplicate creation of resources.
	 * 
	 * @param url the URL of the service that can accept the entity
	 * @param input the entity to send
	 * @param acceptedMimeType an optional list of MIME types accepted by the client. May be null.
	 * @param outputTarget the target keeping the response's content and headers. May be null.
	 * @return the URL of the newly created resource in the service, or null if no response was
	 * returned
	 * @throws UnexpectedContentTypeException if the server did not indicate the creation of a
	 * resource
	 * @throws ResourceException If an error occurs while creating the resource
	 */
	URL post(URL url, HttpEntity input, MediaTypeList acceptedMimeType, OutputTarget outputTarget) throws ResourceException;

}
