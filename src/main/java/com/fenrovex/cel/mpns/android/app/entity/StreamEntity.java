/*
 * Wraps a request body of unknown length given as a stream, so it switches the connection to
 * chunked streaming.
 */
package com.fenrovex.cel.mpns.android.app.entity;

import com.fenrovex.cel.mpns.android.app.media.KnownMediaType;

import java.io.InputStream;

public final class StreamEntity extends HttpEntity {

    private final InputStream stream;

    public StreamEntity(final InputStream aStream, final KnownMediaType aContentType) {
        super(aContentType);
        stream = aStream;
    }

    @Override
    public final void writeTo(final Connection connection) {
        connection.setChunked(0);
    }

    @Override
    public final InputStream getContent() {
        // Returns the same stream every time, and the connection closes it after copying, so a
        // second send reads from a closed stream.
        return stream;
    }

}
