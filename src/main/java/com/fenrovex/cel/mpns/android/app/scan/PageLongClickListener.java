package com.fenrovex.cel.mpns.android.app.scan;

import android.view.View;
import android.widget.AdapterView;

/**
 * Shows the page menu when the user long-touches a page.
 */
public final class PageLongClickListener implements AdapterView.OnItemLongClickListener 
{
  private ScanActivity activity;
  
  public PageLongClickListener(ScanActivity activity) {
    this.activity = activity;
  } // end constructor
  
  /**
   * Shows the actions we can perform on the long-clicked page.
   * Consider that this must return <code>true</code> 
   *     or the long click will be interpreted as a regular click
   */
  @Override
  public final boolean onItemLongClick( AdapterView<?> parent, 
                                        View clickedView,
                                        int position, 
                                        long id ) 
  {
    // The page is looked up in the activity by the position the list reported.
    ScanActivity.showPageMenu( activity, 
                               activity.getPageAt( position ), 
                               clickedView );
    return true;
  } // end onItemLongClick
} // end PageLongClickListener
