package com.fenrovex.cel.mpns.android.app.scan;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.ViewFlipper;

/**
 * Runs on the UI thread. It sets the bitmap, then shows child 1 for a loaded page or child 2 when
 * bitmap is null. The flipper's layout must have both children.
 */
final class ThumbnailUpdater implements Runnable {
  private ImageView thumbnail;
  
  /** 
   * If <code>null</code>, an error thumbnail will be shown instead.
   */
  private Bitmap    bitmap; 
  private ViewFlipper flipper;

  /**
   * parent is not stored.
   */
  ThumbnailUpdater(ThumbnailHandler parent, 
                   ImageView thumbnail, 
                   Bitmap bitmap, 
                   ViewFlipper flipper) {
    this.thumbnail = thumbnail;
    this.bitmap    = bitmap;
    this.flipper   = flipper;
  } // end constructor

  /**
   * Sets the thumbnail in the UI.
   */
  @Override
  public final void run() 
  {
    // When the bitmap is loaded, we can just set the image in the UI thread.
    thumbnail.setImageBitmap( bitmap );
    // Child 1 shows the page, child 2 the broken page
    flipper.setDisplayedChild( bitmap != null 
                                ? 1     
                                : 2 );
  } // end run
} // end ThumbnailUpdater
