/*
 * Shared base that keeps an optional media type for bodies and targets. The no-argument
 * constructor leaves it null until setContentType is called, as executeInto does for targets.
 */
package com.fenrovex.cel.mpns.android.app.entity;

import com.fenrovex.cel.mpns.android.app.media.KnownMediaType;

public abstract class TypedHolder {

    private KnownMediaType contentType;

    public TypedHolder() {
    }

    public TypedHolder(final KnownMediaType someContentType) {
        contentType = someContentType;
    }

    public final KnownMediaType getContentType() {
        return contentType;
    }

    public final void setContentType(final KnownMediaType aContentType) {
        contentType = aContentType;
    }
}
