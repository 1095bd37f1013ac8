package com.fenrovex.cel.mpns.android.app.image;

import static com.fenrovex.cel.mpns.android.util.AndroidUtils.getClassName;

import android.util.Log;
import android.util.Pair;

import com.fenrovex.cel.mpns.android.app.printing.Page;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Implementation of an image cache holding strong references.
 * 
 * Entries stay in the cache until they are removed or the cache is cleared.
 * 
 */
public final class StrongImageCache implements ImageCache {

  /** Cache which references are strong. */
  private final Map cache;

  /**
   * Constructor.
   */
  public StrongImageCache() {
    // The synchronized map makes each single get, put or remove atomic. Nothing is evicted until
    // remove or clear.
    this.cache = Collections.synchronizedMap(new HashMap());
  }

  @Override
  public final Object get(final Page pageKey) {
    // Retrieving the actual key.
    final Pair key = pageKey.toPair();
    // Looking for current entry.
    final Object out = this.cache.get(key);
    // Found something ?
    if (out != null) {
      Log.v(getClassName(this), "Cache hit on " + pageKey);
    }
    return out;
  }

  @Override
  public final void clear() {
    Log.v(getClassName(this), "Clearing the cache");
    this.cache.clear();
  }

  @Override
  public final void put(final Page key, final Object value) {
    // Pages are keyed by toPair(), so two pages with equal pairs share one entry.
    final Pair cacheKey = key.toPair();
    this.cache.put(cacheKey, value);
  }

  @Override
  public final boolean remove(final Page key) {
    // An entry stored with a null value is removed but reported as false. get cannot tell it apart
    // from an absent entry.
    final Pair cacheKey = key.toPair();
    // Checks whether the previous entry was not null.
    return this.cache.remove(cacheKey) != null;
  }
}
