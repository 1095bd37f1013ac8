/*
 * Immutable pair of the body stream and its checked media type, returned by
 * HttpResourceService.openResource. The caller owns the stream and must read and close it.
 */
package com.fenrovex.cel.mpns.android.app.e.http;

import com.fenrovex.cel.NameUtils;
import com.fenrovex.cel.mpns.android.app.media.KnownMediaType;

import java.io.InputStream;

/**
 * A resource data stream, as returned from a HTTP service.
 */
public final class ResourceStream {

	private final InputStream stream;

	private final KnownMediaType mimeType;

	/**
	 * Passes both arguments to NameUtils.checkNotNull with a message before storing them. Callers
	 * are expected to supply a stream and a media type.
	 */
	public ResourceStream(InputStream stream, KnownMediaType mimeType) {
		NameUtils.checkNotNull(stream, "input stream cannot be null!!");
		NameUtils.checkNotNull(mimeType, "mimeType cannot be null!!");
		this.stream = stream;
		this.mimeType = mimeType;
	}

	public final InputStream getStream() {
		return this.stream;
	}

	public final KnownMediaType getMimeType() {
		return this.mimeType;
	}

}
