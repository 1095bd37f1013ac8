/*
 * Abstracts one HTTP exchange. Entities call setFixedLength or setChunked to choose how a body is
 * streamed. execute then sends the request, while executeInto also copies a successful response
 * body into an output target.
 */
package com.fenrovex.cel.mpns.android.app.entity;

import com.fenrovex.cel.mpns.android.app.http.HttpRequest;
import com.fenrovex.cel.mpns.android.app.http.HttpResponse;

import java.io.IOException;
import java.io.InputStream;

public interface Connection {

    public HttpResponse execute(final HttpRequest request) throws IOException;

    public HttpResponse executeInto(final HttpRequest request, final OutputTarget target) throws IOException;

    public void setFixedLength(final int contentLength);

    public void setChunked(final int chunksize);

    public InputStream getInputStream() throws IOException;
}
