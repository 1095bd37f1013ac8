package com.fenrovex.cel.mpns.android.app.image;

import android.graphics.Bitmap;

import com.fenrovex.cel.mpns.android.app.printing.Page;

/**
 * Dedicated to add a given {@link Bitmap} in a cache when retrieved asynchronously.
 */
class CachingImageListener implements ImageListener {

  /** The image cache used for the bitmap caching. */
  private final ImageCache cache;

  /** Listener related to the given image task. */
  private final ImageListener listener;

  /**
   * Constructor.
   * 
   * @param cache
   *          the image cache
   * @param listener
   *          the image listener
   */
  public CachingImageListener(final ImageCache cache, final ImageListener listener) {
    this.cache = cache;
    this.listener = listener;
  }

  @Override
  public final void onBitmapLoaded(final Page key, final Bitmap bitmap) {
    // Caching first means a listener that asks for the same page from its callback finds it in the
    // cache. Null bitmaps are stored as well.
    this.cache.put(key, bitmap);
    this.listener.onBitmapLoaded(key, bitmap);
  }
}
