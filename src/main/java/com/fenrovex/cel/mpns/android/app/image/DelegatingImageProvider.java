package com.fenrovex.cel.mpns.android.app.image;

import android.graphics.Bitmap;

import com.fenrovex.cel.mpns.android.app.printing.Page;

/**
 * An {@link ImageProvider} which simply delegates its invocations to another {@link ImageProvider},
 * this allows to add functionalities (by inheritance) to image providers which would be ignorant of
 * these new functionalities.
 * 
 */
public class DelegatingImageProvider implements ImageProvider {

  /** The image provider this image provider delegates its calls to. */
  private ImageProvider delegate;

  /**
   * Constructor.
   * 
   * @param delegate
   *          image provider to delegate the calls to
   */
  public DelegatingImageProvider(final ImageProvider delegate) {
    // Routing through setDelegate rejects a null delegate at construction as well.
    this.setDelegate(delegate);
  }

  /**
   * Subclasses call super.getBitmap to reach the delegate after adding their own behaviour.
   */
  @Override
  public Bitmap getBitmap(final Page page) {
    return this.delegate.getBitmap(page);
  }

  /**
   * Allows to force the current delegate.
   * 
   * @param delegate
   *          not null - the new delegate to be applied
   * @throws NullPointerException
   *           if {@code delegate} is null
   */
  public final void setDelegate(final ImageProvider delegate) {
    // The delegate can be swapped later; calls made afterwards go to the new one.
    if (delegate == null) {
      throw new NullPointerException("Cannot delegate to a null ImageProvider");
    }
    this.delegate = delegate;
  }

  @Override
  public void requestBitmap(final Page key, final ImageListener listener) {
    this.delegate.requestBitmap(key, listener);
  }
}
