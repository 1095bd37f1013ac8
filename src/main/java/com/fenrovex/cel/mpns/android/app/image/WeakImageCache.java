package com.fenrovex.cel.mpns.android.app.image;

import static com.fenrovex.cel.mpns.android.util.AndroidUtils.getClassName;

import android.util.Log;
import android.util.Pair;

import com.fenrovex.cel.mpns.android.app.printing.Page;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Implementation of a weak image cache.
 * 
 * Prevents strong memory leak associated to bad tuning of options but also
 * prevents long-term memory leak provoked by erroneous ImageCache
 * clean-up by clients.
 * 
 * Collected entries are evicted when a lookup finds a collected reference.
 * 
 */
public final class WeakImageCache implements ImageCache {

  /** Cache which references are weak. */
  private final Map cache;

  /**
   * Constructor.
   */
  public WeakImageCache() {
    this.cache = new HashMap();
  }

  /**
   * Called only from the synchronized get, so the lock is held. Entries are copied first so
   * removing from the map during the loop cannot raise ConcurrentModificationException.
   */
  private void evictCollected() {
    // Copying the entries so that the cache can be modified while iterating.
    final Set entries = new HashSet();
    // Iterating over the cache entries in search of collected weak references.
    entries.addAll(this.cache.entrySet());
    for (final Object potentialCollected : entries) {
      final Map.Entry entry = (Map.Entry) potentialCollected;

      // Checking for collected entry.
      final WeakReference reference = (WeakReference) entry.getValue();
      // The key is rebuilt into a Page only for the log line; both halves of the Pair must be
      // Strings.
      if (reference.get() == null) {
        // An entry has been collected: report to user.
        Log.v(getClassName(this), "Weak reference collected " + new Page((String) ((Pair) entry.getKey()).first, (String) ((Pair) entry.getKey()).second));
        this.cache.remove(entry.getKey());
      }
    }
  }

  @Override
  public final synchronized Object get(final Page pageKey) {
    // Retrieving the actual key.
    final Pair key = pageKey.toPair();

    // The value that will be returned.
    Object out = null;
    // Looking for current entry.
    final WeakReference currentReference = (WeakReference) this.cache.get(key);

    // Found something ?
    if (currentReference != null) {
      // A value reachable only through this cache may be collected at any time. A cleared
      // reference triggers a sweep of the whole map.
      out = currentReference.get();
      // Still no GC black hole?
      if (out != null) {
        Log.v(getClassName(this), "Cache hit on " + pageKey);
      } else {
        // Wups, get() returned null: an entry has been collected by GC.
        evictCollected();
      }
    }
    return out;
  }

  @Override
  public final synchronized void clear() {
    Log.v(getClassName(this), "Clearing the cache");
    this.cache.clear();
  }

  @Override
  public final synchronized void put(final Page key, final Object value) {
    final Pair cacheKey = key.toPair();
    // Storing null gives a reference that reads as collected, so the entry is evicted on a later
    // lookup.
    this.cache.put(cacheKey, new WeakReference(value));
  }

  @Override
  public final synchronized boolean remove(final Page key) {
    // Returns false both when nothing was stored and when the stored value had already been
    // collected; the entry is removed either way.
    final Pair cacheKey = key.toPair();
    // Checks whether the previous entry was not null.
    final Object retrieved = this.cache.remove(cacheKey);
    // CHeks whether previously collected.
    return retrieved != null && ((WeakReference) retrieved).get() != null;
  }
}
