/*
 * Image provider that yields no images: getBitmap always returns null, and requestBitmap returns
 * without ever notifying its listener.
 */
package com.fenrovex.cel.mpns.android.app.image;

import android.graphics.Bitmap;

import com.fenrovex.cel.mpns.android.app.printing.Page;

/**
 * {@link ImageProvider} which will return nothing.
 */
public final class NullImageProvider implements ImageProvider {

  @Override
  public final Bitmap getBitmap(final Page pageKey) {
    return null;
  }

  @Override
  public final void requestBitmap(final Page page, final ImageListener listener) {
    // Do nothing.
  }
}
