/*
 * Checked error for TIFF data that is malformed or truncated or that cannot be turned into a
 * bitmap.
 */
package com.fenrovex.cel.mpns.android.app.tiff;

public final class TiffException extends Exception {
	public TiffException(final String message) {
		super(message);
	}

	public TiffException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
