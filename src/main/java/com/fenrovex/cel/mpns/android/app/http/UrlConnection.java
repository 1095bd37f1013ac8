/*
 * Runs one request over a single HttpURLConnection and maps the reply into an HttpResponse.
 * execute and executeInto both set the method, headers and Accept. They then let the body entity
 * choose fixed-length or chunked mode before its bytes are streamed out. Cancellation is the
 * thread's interrupt flag, checked between buffer reads and around the response copy. Each
 * instance wraps one opened connection, so it serves one request.
 */
package com.fenrovex.cel.mpns.android.app.http;

import android.util.Log;

import com.fenrovex.cel.mime.MimeType;
import com.fenrovex.cel.mpns.android.app.entity.Connection;
import com.fenrovex.cel.mpns.android.app.entity.HttpEntity;
import com.fenrovex.cel.mpns.android.app.entity.OutputTarget;
import com.fenrovex.cel.mpns.android.app.media.KnownMediaType;
import com.fenrovex.cel.mpns.android.util.AndroidUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

public class UrlConnection implements Connection {

    /**
     * Buffer size for body copies in both directions; setChunked does not change it.
     */
    private int chunkSize = 10240;

    private final HttpURLConnection connection;

    /**
     * Reused to hold the response Content-Type before readContentType matches it to a
     * KnownMediaType.
     */
    private final MimeType contentTypeHolder;

    private CancelProbe cancelProbe;

    public UrlConnection(final URL url) throws IOException {
        contentTypeHolder = new MimeType();
        connection = (HttpURLConnection) url.openConnection();
        // Connecting and reading each give up after 60 seconds with a timeout exception.
        connection.setConnectTimeout(60000);
        connection.setReadTimeout(60000);
        cancelProbe = new CancelProbe();
    }

    private void sendBody(final HttpEntity entity) throws IOException {
        if (entity != null) {
            // writeTo must run before getOutputStream, because HttpURLConnection accepts a
            // streaming mode only before it connects.
            entity.writeTo(this);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", entity.getContentType().getMimeType());
            final InputStream input = entity.getContent();
            final OutputStream output = new BufferedOutputStream(connection.getOutputStream());
            Log.d(AndroidUtils.getClassName(this), "Sending content...");
            // copyStream closes both the entity's stream and the connection's output stream.
            copyStream(input, output);
            Log.d(AndroidUtils.getClassName(this), "done.");
        }
    }

    private void closeInput(final InputStream input) {
        try {
            input.close();
        } catch (final IOException e1) {
            Log.e(AndroidUtils.getClassName(this), "Could not close the input stream.", e1);
        }
    }

    private void copyStream(final InputStream input, final OutputStream output) throws IOException {
        // Starting at zero makes the loop run at least once; read returns -1 at the end of the
        // stream, which ends the loop.
        int count = 0;
        final byte[] buffer = new byte[chunkSize];
        try {
            // An interrupted thread stops the copy early, leaving the body partly sent or received
            // without any error.
            while (count >= 0 && isActive()) {
                count = input.read(buffer, 0, buffer.length);
                if (count >= 0) {
                    output.write(buffer, 0, count);
                }
            }
            output.flush();
        } catch (final IOException e1) {
            throw e1;
        } finally {
            closeInput(input);
            closeOutput(output);
        }
    }

    private void closeOutput(final OutputStream output) {
        try {
            output.close();
        } catch (final IOException e1) {
            Log.e(AndroidUtils.getClassName(this), "Could not close the output stream.", e1);
        }
    }

    /**
     * Each value is cast to String, so a header map holding other value types throws
     * ClassCastException.
     */
    private void applyHeaders(final Map headers) {
        for (final Iterator i = headers.entrySet().iterator(); i.hasNext(); ) {
            final Map.Entry entry = (Map.Entry) i.next();
            connection.setRequestProperty((String) entry.getKey(), (String) entry.getValue());
        }

    }

    private void applyAccept(final HttpRequest request) {
        connection.setRequestProperty("Accept", request.getAccept().joinTypes());
    }

    private boolean isActive() {
        return !cancelProbe.isCancelled();
    }

    /**
     * Integer division keeps only the hundreds digit. For example, 204 / 100 is 2, so any 2xx code
     * counts, while 302 gives 3.
     */
    private static boolean isSuccessful(final int responseCode) {
        return responseCode / 100 == 2;
    }

    private KnownMediaType readContentType() throws IOException {
        try {
            final String contentType = connection.getContentType();
            contentTypeHolder.setMimeType(contentType);
            return KnownMediaType.fromMimeType(contentTypeHolder.getMimeType());
        } catch (final IllegalArgumentException ie) {
            // An IllegalArgumentException from reading or matching the type becomes an
            // IOException, so callers handle one exception type.
            throw new IOException(ie.getMessage());
        }
    }

    @Override
    public final HttpResponse execute(final HttpRequest request) throws IOException {
        // Asks the server to close the connection after this reply instead of keeping it open for
        // reuse.
        connection.setRequestProperty("Connection", "close");
        connection.setRequestMethod(request.getMethod().name());
        applyHeaders(request.getHeaders());
        applyAccept(request);
        sendBody(request.getBody());
        final HttpResponse response = new HttpResponse();
        response.setResponseCode(connection.getResponseCode());
        response.setHeaders(connection.getHeaderFields());
        // Unlike executeInto, this passes the raw header straight to KnownMediaType.fromMimeType
        // without going through contentTypeHolder.
        response.setContentType(KnownMediaType.fromMimeType(connection.getContentType()));
        return response;
    }

    @Override
    public final HttpResponse executeInto(final HttpRequest request, final OutputTarget outputTarget)
            throws IOException {
        connection.setRequestProperty("Connection", "close");
        connection.setRequestMethod(request.getMethod().name());
        applyHeaders(request.getHeaders());
        applyAccept(request);
        sendBody(request.getBody());
        // If the thread was interrupted while sending, this returns null without reading any
        // response.
        if (isActive()) {
            final HttpResponse result = new HttpResponse();
            result.setResponseCode(connection.getResponseCode());
            result.setHeaders(connection.getHeaderFields());
            // The body is copied only for a 2xx status; other statuses return the code and headers
            // with no content type.
            if (outputTarget != null && isSuccessful(connection.getResponseCode())) {
                final KnownMediaType contentType = readContentType();
                outputTarget.setContentType(contentType);
                result.setContentType(contentType);
                final OutputStream output = outputTarget.getOutputStream();
                final InputStream input = new BufferedInputStream(connection.getInputStream());
                Log.d(AndroidUtils.getClassName(this), "Receiving content...");
                copyStream(input, output);
                Log.d(AndroidUtils.getClassName(this), "done.");

            }
            // An interrupt during the copy yields null, even though the status and part of the
            // content were received.
            return isActive() ? result : null;
        }
        return null;
    }

    @Override
    public final InputStream getInputStream() throws IOException {
        // Returns null when the thread is interrupted or the status is not 2xx, so callers must
        // check before reading.
        return isActive() && isSuccessful(connection.getResponseCode()) ? new BufferedInputStream(connection
                .getInputStream()) : null;
    }

    @Override
    public final void setFixedLength(final int contentLength) {
        connection.setFixedLengthStreamingMode(contentLength);
    }

    protected final HttpURLConnection getConnection() {
        return connection;
    }

    @Override
    public final void setChunked(final int chunksize) {
        // The requested size is ignored; 0 asks HttpURLConnection for its default chunk length.
        connection.setChunkedStreamingMode(0);
    }

}
