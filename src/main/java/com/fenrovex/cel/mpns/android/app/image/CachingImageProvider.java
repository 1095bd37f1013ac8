package com.fenrovex.cel.mpns.android.app.image;

import static com.fenrovex.cel.mpns.android.app.image.ResourceStringResolver.deliverBitmap;

import android.graphics.Bitmap;

import com.fenrovex.cel.mpns.android.app.printing.Page;

/**
 * Allows to cache the image provider that will be called later on to increase performance.
 */
public final class CachingImageProvider extends DelegatingImageProvider {

  /** The image cache used for the bitmap caching. */
  private final ImageCache cache;

  /**
   * Constructor.
   * 
   * @param delegate
   *          not null - image provider to request for images not found in the cache
   * @param cache
   *          not null instance of cache to be used for images retrieved using the delegate
   * @throws NullPointerException
   *           if {@code cache} is null
   */
  public CachingImageProvider(
      final ImageProvider delegate,
      final ImageCache cache) {
    super(delegate);
    if (cache == null) {
      throw new NullPointerException("Cannot use null as a cache");
    }
    this.cache = cache;
  }

  /**
   * The cache must hold only Bitmaps for these pages. Any other stored value, such as a listener
   * collection, fails this cast.
   */
  @Override
  public final Bitmap getBitmap(final Page page) {
    // Trying to retrieve the image from the cache.
    Bitmap result = (Bitmap) this.cache.get(page);

    // Not found, asking to the delegate.
    if (result == null) {
      // A null result is stored too, but get returns null for it, so the delegate is asked again
      // next time.
      result = super.getBitmap(page);

      // Eventually caching the result.
      this.cache.put(page, result);
    }

    return result;
  }

  @Override
  public final void requestBitmap(final Page key, final ImageListener listener) {
    // Trying to retrieve the image the cache.
    Bitmap result = (Bitmap) this.cache.get(key);

    // Not found in the cache.
    if (result == null) {
      // On a miss the listener is wrapped, so the loaded bitmap is cached before the caller hears
      // of it.
      super.requestBitmap(key, new CachingImageListener(this.cache, listener));
    }
    // Found, notifying the caller.
    else {
      // On a hit the listener is notified inline on the calling thread.
      deliverBitmap(key, result, listener);
    }
  }
}
