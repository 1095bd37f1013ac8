package com.fenrovex.cel.mpns.android.app.image;

import static com.fenrovex.cel.mpns.android.util.AndroidUtils.getClassName;

import android.util.Log;

import com.fenrovex.cel.mpns.android.app.printing.Page;

import java.util.Collection;
import java.util.HashSet;

/**
 * An image provider which deduplicates the requests issued to its delegate. As an example, two
 * users that request the same page to this implementation wil results into one that be forwarder to
 * the delegate, both clients being notified of the returned result once done.
 */
public final class DeduplicatingImageProvider extends DelegatingImageProvider {

  /**
   * Cache that allows to store the requests currently forwarded to the delegate.
   */
  final ImageCache cache;

  /** The constant {@link ImageListener} spied by this one. */
  private final ImageListener listener = new DeduplicationListener(this);

  /**
   * Constructor.
   * 
   * @param delegate
   *          not null image provider to request
   * @param cache
   *          cache in which the spied requests should be temporarily stored
   */
  public DeduplicatingImageProvider(final ImageProvider delegate, final ImageCache cache) {
    super(delegate);
    this.cache = cache;
  }

  @Override
  public final void requestBitmap(final Page page, final ImageListener listener) {
    boolean requested;

    // This cache holds a listener set per page, not bitmaps, so it must not be shared with a
    // bitmap cache. Its lock is shared with DeduplicationListener.
    synchronized (this.cache) {
      @SuppressWarnings("unchecked")
      Collection<ImageListener> listeners = (Collection<ImageListener>) this.cache
          .get(page);

      // No currently-running request, sending it to delegate.
      requested = listeners != null;
      // requested is true when a request for the page is already in flight.
      if (!requested) {
        listeners = new HashSet<>();
      }

      // Because this is a HashSet, a listener that asks twice for one page is notified once.
      listeners.add(listener);

      cache.put(page, listeners);
    }

    if (!requested) {
      // The delegate always receives the single shared listener, which later dispatches to the
      // whole set. The call is made outside the lock.
      super.requestBitmap(page, this.listener);
    } else {
      // The listener is still recorded and will be notified when the pending request completes.
      Log.v(getClassName(this), "Redundant request for page/listener " + page + " / " + listener
          + " is ignored");
    }
  }
}
