package com.fenrovex.cel.mpns.android.app.image;

import android.graphics.Bitmap;

import com.fenrovex.cel.mpns.android.app.printing.Page;

/**
 * Notified when an asynchronous call to
 * {@link ImageProvider#requestBitmap(Page, ImageListener)} has returned.
 */
public interface ImageListener {

  /**
   * Warns the listener that a new Bitmap has been retrieved.
   * 
   * @param key
   *          not null key identifying the bitmap retrieval
   * @param bitmap
   *          eventually {@code null} bitmap retrieved asynchronously
   */
  void onBitmapLoaded(final Page key, final Bitmap bitmap);
}
