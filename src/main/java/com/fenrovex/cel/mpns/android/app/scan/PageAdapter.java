package com.fenrovex.cel.mpns.android.app.scan;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ViewFlipper;

import java.util.Observable;
import java.util.Observer;

import com.fenrovex.cel.mpns.android.app.R;
import com.fenrovex.cel.mpns.android.app.image.ImageProvider;
import com.fenrovex.cel.mpns.android.app.printing.Page;
import com.fenrovex.cel.mpns.android.util.AndroidUtils;

/**
 * An adapter that shows {@link Page}s as thumbnails.
 */
public final class PageAdapter extends ArrayAdapter<Page> implements Observer 
{
  /**
   * Thumbnails are requested through this provider in getView, with the handler as the listener.
   */
  private final ImageProvider  imageProvider;
  private final LayoutInflater inflater;
  private final int            itemLayout;
  private final ThumbnailHandler thumbnailHandler;
  
  /**
   * Throws NullPointerException if activity or imageProvider is null. Every row is built from
   * R.layout.page_entry in getView.
   */
  public PageAdapter( Activity  activity,
              int       viewLayout,
              ImageProvider imageProvider ) {
    super( activity,
           android.R.layout.simple_list_item_checked );

    // Makes sure the adapter will refresh itself when it's data is changed.
    setNotifyOnChange( true );
    
    if( activity == null ) {
      throw new NullPointerException( "Can only work with a null context" );
    }
    
    if( imageProvider == null ) {
      throw new NullPointerException( "Can only work with a factory of views" );
    }
    
    this.imageProvider = imageProvider;
    inflater         = (LayoutInflater)activity.getSystemService(
                           Context.LAYOUT_INFLATER_SERVICE );
    itemLayout       = R.layout.page_entry;
    // The handler keeps this adapter so it can check that a page is still listed when its
    // thumbnail arrives.
    thumbnailHandler = new ThumbnailHandler( this, activity );
  } // end constructor

  /**
   * Looks for the position in the adapter of the page parameter.
   *
   * @param object The page to look for.
   * @return The position in the adapter's data set of this page.
   *     Returns -1 if no page with the same pair is found.
   */
  public final int indexOfPage(Page object)
  {
    // Pages match by equal toPair(), not by identity, so another Page object with the same pair is
    // found. The first match wins. object must not be null.
    int retrievedIndex = -1;

    // Iterates the adapter's elements to see which position has a page 
    //  with this one's pair
    for( int index = 0; index < getCount(); ++index ) {
      if( object.toPair().equals( getItem(index).toPair() ) ) {
        retrievedIndex = index;
        break;
      } // end if it's found
    } // end looking within all pages in the data set
    
    return retrievedIndex;
  } // end indexOfPage
  
  /** 
   * {@inheritDoc}
   */
  @Override
  public final int getPosition( Page object ) 
  {
    // Delegates so ArrayAdapter lookups also compare by pair.
    return indexOfPage( object );
  } // end getPosition

  /** 
   * {@inheritDoc} Only deals with {@link Page}s as it's items and 
   *      returns Views with a specific layout.
   */
  @Override
  public final View getView( int position, View convertView, ViewGroup parent ) 
  {
    Page page = getItem(position);
    
    Log.v( AndroidUtils.getClassName( this ), ".getView(" + position + ") for " + page );
      
    // A new row is inflated on every call, so each shown row has its own flipper bound to its
    // page.
    View thumbnail = inflater.inflate( itemLayout, null );
    
    ViewFlipper thumbnailContainer = 
      (ViewFlipper)thumbnail.findViewById( R.id.thumbnail_container );
    
    // Sets the handler to load the thumbnail when it's received
    thumbnailHandler.bindFlipper( page, thumbnailContainer );
    // Requested only after the flipper is bound, so onBitmapLoaded can find the container by the
    // page's pair even if the bitmap comes back at once.
    imageProvider   .requestBitmap( page, thumbnailHandler );
    
    return thumbnail;
  } // end getView

  /**
   * Replaces the adapter's pages with the ones of the notifying observable.
   */
  @Override
  public final void update( Observable observable, Object data ) 
  {
    Log.v( AndroidUtils.getClassName( this ), "Adding pages to the page adapter" );
    
    // The observable must itself be an Iterable of pages, or this throws ClassCastException.
    Iterable<Page> pagesToAdd = (Iterable<Page>)observable;
    
    // Adds the pages, one by one
    setNotifyOnChange( false );
    // Notification stays off while clearing and re-adding, so the list refreshes once instead of
    // after every add. The finally turns it back on and notifies even if iteration throws, which
    // may leave only part of the pages.
    try {
      clear();
      for( Page page : pagesToAdd ) {
        Log.v( AndroidUtils.getClassName( this ), "Adding " + page );
        add( page );
      }
    } // end won't notify on change independently
    finally {
      // ... including in case of exceptions, we will notify on changes
      setNotifyOnChange( true );
      notifyDataSetChanged();
    } // end notifying on changes 
  } // end update
} // end PageAdapter
