/*
 * Declares no members, so it has no behaviour of its own.
 */
package com.fenrovex.cel.mpns.android.app.tiff;

public final class TiffUtils {
}
