package com.fenrovex.cel.mpns.android.app.image;

import static com.fenrovex.cel.mpns.android.app.image.ResourceStringResolver.deliverBitmap;

import android.graphics.Bitmap;

import com.fenrovex.cel.mpns.android.app.printing.Page;

import java.util.Collection;

/**
 * Listener associated to a {@link DeduplicatingImageProvider}, it is notified when a bitmap has
 * been retrieved and dispatches it to the listeners that waited for it. This listener should not be
 * invoked when other listeners requests for a known-ongoing request.
 */
final class DeduplicationListener implements ImageListener {

  private DeduplicatingImageProvider owner;

  /** Constructor used by the owning provider. */
  DeduplicationListener(final DeduplicatingImageProvider owner) {
    this.owner = owner;
  }

  @Override
  public final void onBitmapLoaded(final Page key, final Bitmap bitmap) {
    Collection<ImageListener> listeners;

    // Removing the listener from the temporary cache.
    synchronized (this.owner.cache) {
      // Reading and removing under the provider's lock means a later request starts a new delegate
      // call. It cannot join a set that was already drained.
      listeners = (Collection<ImageListener>) this.owner.cache.get(key);
      this.owner.cache.remove(key);
    }

    // Dispatching the result.
    if (listeners != null) {
      // Listeners are notified after the lock is released. If the entry is absent, as after a
      // clear, no one is notified.
      for (final ImageListener currentListener : listeners) {
        deliverBitmap(key, bitmap, currentListener);
      }
    }
  }
}
