package com.fenrovex.cel.mpns.android.app.image;

import com.fenrovex.cel.mpns.android.app.printing.Page;

/**
 * Defines methods for caching images used in page thumbnails.
 */
public interface ImageCache {

  /**
   * @param page
   *          non-null requested key
   * @return the cache most recent value stored for the passed page, or {@code null} if no page
   *         was found
   */
  Object get(Page page);

  /**
   * Empties the cache.
   */
  void clear();

  /**
   * Puts a new value in the cache for the passed key, replacing a possible previous one.
   * 
   * @param page
   *          non-null key to identify the image being cached
   * @param bitmap
   *          value associated with the key
   */
  void put(final Page page, Object bitmap);

  /**
   * Removes a given page from the cache.
   * 
   * @param page
   *          non-null page to be removed from cache
   * @return whether such cache entry could effectively be removed
   */
  boolean remove(Page page);
}
