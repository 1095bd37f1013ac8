package com.fenrovex.cel.mpns.android.app.image;

import android.graphics.Bitmap;

import com.fenrovex.cel.mpns.android.app.printing.Page;

/**
 * Runnable notifying a given listener of a fetch bitmap operation termination.
 */
final class ListenerNotifier implements Runnable {

  /** Listener related to this task. */
  private ImageListener listener;

  /** Page request. */
  private Page request;

  /** Associated bitmap whose loading is signaled. */
  private Bitmap bitmap;

  /**
   * Constructor.
   * 
   * @param listener
   *          related listener
   * @param request
   *          request key
   * @param bitmap
   *          bitmap related to the request
   */
  ListenerNotifier(final ImageListener listener, final Page request, final Bitmap bitmap) {
    this.listener = listener;
    this.request = request;
    this.bitmap = bitmap;
  }

  @Override
  public final void run() {
    // The bitmap may be null; the listener receives it unchanged together with the requested page.
    this.listener.onBitmapLoaded(this.request, this.bitmap);
  }
}
