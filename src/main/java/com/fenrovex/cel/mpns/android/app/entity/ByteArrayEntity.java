/*
 * Holds a request body as a private copy of a byte array, so its length is known up front and the
 * connection can use fixed-length streaming.
 */
package com.fenrovex.cel.mpns.android.app.entity;

import com.fenrovex.cel.mpns.android.app.media.KnownMediaType;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Arrays;

public final class ByteArrayEntity extends HttpEntity {

    private final byte[] bytes;

    public ByteArrayEntity(final byte[] someBytes, final KnownMediaType aContentType) {
        super(aContentType);
        // Copying keeps later edits to the caller's array out of the body.
        bytes = Arrays.copyOf(someBytes, someBytes.length);
    }

    @Override
    public final void writeTo(final Connection connection) {
        connection.setFixedLength(bytes.length);
    }

    @Override
    public final InputStream getContent() {
        return new ByteArrayInputStream(bytes);
    }

}
