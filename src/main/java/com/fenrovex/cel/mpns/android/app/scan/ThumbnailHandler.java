package com.fenrovex.cel.mpns.android.app.scan;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import com.fenrovex.cel.mpns.android.app.R;
import com.fenrovex.cel.mpns.android.app.image.ImageListener;
import com.fenrovex.cel.mpns.android.app.printing.Page;
import com.fenrovex.cel.mpns.android.util.AndroidUtils;
import com.fenrovex.cel.mpns.android.util.SafeRunnable;

/**
 * Receives the pages' thumbnails and shows them in the UI thread.
 */
final class ThumbnailHandler implements ImageListener, Runnable 
{
  private final Activity activity;
  
  /** The adapter to refresh when we receive a page's thumbnail */
  private final PageAdapter adapter;
  
  /** 
   * If a new thumbnail arrives, then that page's box will be in this map.
   */
  private final Map flippersByPage = Collections.synchronizedMap(new HashMap());
  
  /**
   * Creates an instance that will refresh the given adapter when it
   * receives thumbnails for pages that are in it.
   */
  public ThumbnailHandler(PageAdapter adapter, Activity activity) {
    if( adapter == null ) {
      throw new NullPointerException( "Can't notify a null adapter" );
    }
    
    if( activity == null ) {
      throw new NullPointerException( "Can only work with a null context" );
    }
    
    this.adapter  = adapter;
    this.activity = activity;
  } // end constructor

  /**
   * This may run off the UI thread, so view changes are posted through runOnUiThread. Pages no
   * longer in the adapter are skipped. A null bitmap is passed on and shows the broken-page child.
   */
  @Override
  public final void onBitmapLoaded( Page page, Bitmap bitmap ) {
    // If the display has already moved on to another page, we shouldn't
    // bother switching views here.
    if( adapter.indexOfPage( page ) < 0 ) {
      Log.w( AndroidUtils.getClassName( this ), 
             "Received thumbnail for " + page +
             " but won't refresh as the page is not in this adapter" );
    }
    else {
      Log.d( AndroidUtils.getClassName( this ), "Received thumbnail for " + page );
      
      // Looked up by pair, matching bindFlipper. The result is the last flipper bound for this
      // pair.
      final ViewFlipper thumbnailContainer =
        (ViewFlipper)flippersByPage.get( page.toPair() );
      final ImageView thumbnailView = 
        (ImageView)thumbnailContainer.findViewById( R.id.thumbnail );

      activity.runOnUiThread( new SafeRunnable( 
          new ThumbnailUpdater( this, thumbnailView, 
                                bitmap, thumbnailContainer) ) );
    } // end else
  } // end onBitmapLoaded

  /**
   * Retains the view that will show the given page's thumbnail.
   */
  public final void bindFlipper(Page p, ViewFlipper thumbnailContainer) {
    // Keyed by pair, so a later row for the same page replaces the earlier one.
    flippersByPage.put(p.toPair(), thumbnailContainer);
  } // end bindFlipper

  /**
   * Makes the adapter redraw itself.
   */
  @Override
  public final void run() {
    // Must run on the UI thread, because notifyDataSetChanged makes the list redraw its views.
    Log.d( AndroidUtils.getClassName( this ), "Adapter refreshing itself" );
    adapter.notifyDataSetChanged();
  } // end run
} // end ThumbnailHandler
