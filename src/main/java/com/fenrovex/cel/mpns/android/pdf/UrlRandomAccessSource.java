/*
 * Reads a URL stream lazily and serves random-position reads from the bytes already fetched. Each
 * read pulls 1024-byte chunks from the stream into a SegmentedBuffer until the requested position
 * is cached, so earlier positions can be read again without refetching. The length is found by a
 * separate full pass over a second stream.
 */
package com.fenrovex.cel.mpns.android.pdf;

import android.util.Log;

import com.b.c.d.m;
import com.fenrovex.cel.mpns.android.util.AndroidUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;

public final class UrlRandomAccessSource implements m {

	private final URL url;

	private SegmentedBuffer cache = new SegmentedBuffer();

	private final InputStream stream;

	private long length;

	/**
	 * Held weakly, so the scratch array can be reclaimed between calls; cache.append copies the
	 * bytes, so reusing or losing it is harmless.
	 */
	private WeakReference<byte[]> buffer;

	public UrlRandomAccessSource(URL anURL) throws IOException {
		super();

		this.url = anURL;
		this.stream = openStream();
	}

	private BufferedInputStream openStream() throws IOException {
		return new BufferedInputStream(url.openStream(), 1024);
	}

	private byte[] getBuffer() {
		byte[] localBuffer = buffer == null ? null : buffer.get();

		if(localBuffer == null) {
			localBuffer = new byte[1024];
			buffer = new WeakReference<byte[]>(localBuffer);
		}
		return localBuffer;
	}

	@Override
	public final int a(long aPosition) throws IOException {
		// Target position
		int targetPosition = (int) aPosition;

		// This local reference keeps the scratch buffer alive for the whole read loop.
		final byte[] buffer = getBuffer();

		// pull out bytes until enough count
		while(stream != null && targetPosition >= cache.getSize()) {
			final int byteCount = stream.read(buffer);

			if(byteCount <= 0) {
				// Stop
				return -1;
			} else {
				// Populate cache
				cache.append(buffer, 0, byteCount);
			}
		}

		// Masking turns the signed byte into 0..255, so -1 is left free to mean end of stream.
		return cache.byteAt(targetPosition) & 0xff;
	}

	@Override
	public final int a(long aPosition, byte[] aBuffer, int anOffset, int aLength) throws IOException {
		int _length = 0, _byte;
		boolean eof;
		do {
			_byte = a(aPosition);
			eof = _byte == -1;

			if(!eof) {
				// Store byte
				aBuffer[anOffset] = (byte) _byte;
				aPosition++;
				anOffset++;
				_length++;
			} else {
				System.out.println();
			}

		} while(_length < aLength && !eof);

		return (eof && _length == 0) ? -1 : _length;
	}

	@Override
	public final void a() throws IOException {
		// The cached bytes are dropped before the stream is closed.
		cache = new SegmentedBuffer();

		stream.close();
	}

	@Override
	public final long b() {
		// Zero means not yet counted, so a stream that really is empty is counted again on every
		// call.
		if(length == 0) {
			// The stream is closed whether or not the count completes
			try(BufferedInputStream bf = openStream()) {
				// May block until the whole stream has been read
				final byte[] buffer = getBuffer();
				// Kept only once the whole stream was counted, so a failed count is tried again
				long count = 0;
				int byteCount;
				do {
					byteCount = bf.read(buffer);
					if(byteCount > 0) {
						count += byteCount;
					}
				} while(byteCount > 0);
				length = count;
			} catch(IOException e) {
				Log.e(AndroidUtils.getClassName(this), "Failed to read the stream", e);
			}
		}
		return length;
	}
}
