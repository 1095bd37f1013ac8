package com.fenrovex.cel.mpns.android.app.image;

import android.graphics.Bitmap;

import com.fenrovex.cel.mpns.android.app.printing.Page;

/**
 * Enables the retrieval of page bitmaps to display a thumbnail of the pages that will be send for
 * printing, whilst choosing the pages to be printed.
 */
public interface ImageProvider {

  /**
   * Retrieves a bitmap to be displayed for a given page.
   * 
   * @param page
   *          not null page for which a displayable object should be retrieved
   * @return the bitmap of the requested page, or {@code null} (if none exists)
   */
  Bitmap getBitmap(final Page page);

  /**
   * Retrieves a bitmap for a given page offering a listener scheme (see
   * {@link #getBitmap(Page)}).
   * 
   * @param page
   *          the non-null page to which a bitmap retrieval is requested
   * @param listener
   *          the non-null listener which should be notified
   */
  void requestBitmap(final Page page, final ImageListener listener);
}
