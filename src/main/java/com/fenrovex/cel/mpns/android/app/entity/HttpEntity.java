/*
 * Base for request bodies: writeTo lets a body pick the connection's streaming mode before
 * getContent supplies the bytes to send.
 */
package com.fenrovex.cel.mpns.android.app.entity;

import com.fenrovex.cel.mpns.android.app.media.KnownMediaType;

import java.io.InputStream;

public abstract class HttpEntity extends TypedHolder {

    public HttpEntity(final KnownMediaType aContentType) {
        super(aContentType);
    }

    public abstract void writeTo(final Connection connection);

    public abstract InputStream getContent();

}
