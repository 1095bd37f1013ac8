package com.fenrovex.cel.mpns.android.app.image;

import static com.fenrovex.cel.mpns.android.util.AndroidUtils.getClassName;

import android.graphics.Bitmap;
import android.util.Log;
import android.util.Pair;

import com.fenrovex.cel.mpns.android.app.printing.Page;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Asynchronous image loader.
 * 
 * This image loader aims at providing asynchronous access to images.
 * 
 */
public final class AsyncImageLoader extends DelegatingImageProvider implements Runnable {

  /** List of image-listeners, indexed by key. */
  private Map listenersByKey;

  /** Map associating keys with their requests. */
  private Map requestsByKey;

  /** Queue of Image request keys that must still be satisfied. */
  private BlockingQueue pendingQueue;

  /**
   * Constructor.
   * 
   * @param provider
   *          image provider to be contacted (should not be null)
   */
  public AsyncImageLoader(final ImageProvider provider) {
    super(provider);
    initialize();
  }

  /**
   * Retrieves a pending request for a given key, returning {@code null} if none could be found.
   * 
   * @param key
   *          the key the request must be returned
   * @return the request matching the passed key (eventually {@code null})
   */
  private synchronized Page getRequest(final Pair key) {
    // Holds the most recently requested Page for each key; pages with equal toPair() share one
    // entry.
    return (Page) this.requestsByKey.get(key);
  }

  /**
   * Empties the parameters.
   */
  private synchronized void initialize() {
    this.listenersByKey = new HashMap();
    this.requestsByKey = new HashMap();
    this.pendingQueue = new LinkedBlockingQueue();
  }

  /**
   * Retrieves the listeners associated to a given key.
   * 
   * @param queuedKey
   *          not null - key to retrieve the listeners for
   * @return the registered listeners for the passed key
   */
  private synchronized ImageListener[] getListeners(final Pair queuedKey) {
    // Copies the live list under the lock, so delivery can iterate without blocking new requests.
    // A listener list must exist for the key. The copied listeners are served, so they leave the
    // list; a key queued again meanwhile keeps its entries for its next round.
    final Collection listeners = (Collection) this.listenersByKey.get(queuedKey);
    final ImageListener[] served = (ImageListener[]) listeners.toArray(new ImageListener[listeners.size()]);
    listeners.clear();
    if (!this.pendingQueue.contains(queuedKey)) {
      this.listenersByKey.remove(queuedKey);
      this.requestsByKey.remove(queuedKey);
    }
    return served;
  }

  /**
   * Synchronous access is not offered. Callers must use requestBitmap and run this loader on its
   * own thread.
   */
  @Override
  public final Bitmap getBitmap(final Page ignored) {
    return null;
  }

  @Override
  public final void requestBitmap(final Page key, final ImageListener listener) {
    // Adding the listener.
    final Pair queuedKey = key.toPair();
    // Listener, request and queue entry are registered under one lock so run sees the three
    // structures consistent.
    synchronized (this) {
      Collection listeners = (Collection) this.listenersByKey.get(queuedKey);

      // Initiating a list, if first request for that key.
      if (listeners == null) {
        listeners = new ArrayList();
        this.listenersByKey.put(queuedKey, listeners);
      }

      listeners.add(listener);

      // Associating the key with the associated request.
      this.requestsByKey.put(queuedKey, key);

      // And adding this key as a pending one.
      // Making sure this key is not already waiting
      // for the queue to be starve in order to avoid
      // redundant requests.
      if (!this.pendingQueue.contains(queuedKey)) {
        // The contains check keeps one queue entry per key; later listeners for that key join the
        // pending one.
        try {
          // Asking for the request to be fullfilled.
          this.pendingQueue.put(queuedKey);
        } catch (final InterruptedException ignored) {
          // put on an unbounded LinkedBlockingQueue never waits for space, so this occurs only
          // when the thread is already interrupted. The registration just made is undone.
          Log.w(getClassName(this), "Request to download an image interrupted!");

          // Removing the key from the request queue.
          this.requestsByKey.remove(queuedKey);
          // Removing the requested listener since nothing will be done with it.
          ((Collection) this.listenersByKey.get(queuedKey)).remove(listener);
        }
      }
    }
  }

  /**
   * Requests are served one at a time, and listeners are called on this thread.
   */
  @Override
  public final void run() {
    try {
      // Runs until interrupted. take blocks while the queue is empty and throws if interrupted
      // while waiting.
      while (!Thread.currentThread().isInterrupted()) {
        // Retrieving the next pending key.
        // This call is blocking until the queue is not starve again.
        final Pair queuedKey = (Pair) this.pendingQueue.take();

        if (queuedKey != null) {
          // Retrieving the requested page.
          final Page requestedPage = getRequest(queuedKey);

          // Let's ask our delegate for that image: blocking call.
          final Bitmap bitmap = super.getBitmap(requestedPage);

          // Dispatch the bitmap to each subscribed listener.
          final ImageListener[] listeners = getListeners(queuedKey);
          for (int index = 0; index < listeners.length; index++) {
            ResourceStringResolver.deliverBitmap(
                requestedPage,
                bitmap,
                listeners[index]);
          }
        }
      }
    } catch (final InterruptedException thrown) {
      Log.i(getClassName(this), "Loading of images interrupted");
    } finally {
      // Resetting drops every pending key and listener, so requests still queued when the loop
      // stops are never answered.
      initialize();
    }
  }
}
