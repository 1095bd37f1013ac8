package com.fenrovex.cel.mpns.android.app.scan;

import android.view.View;

/**
 * Passes clicks on to {@link ScanActivity}'s scan handler.
 */
final class ScanClickListener implements View.OnClickListener 
{
  private ScanActivity activity;
  
  ScanClickListener(ScanActivity activity)
  {
    this.activity = activity;
  } // end constructor
  
  @Override
  public final void onClick( View v ) {
    // The clicked view is ignored. The activity is passed to the static handler.
    ScanActivity.onScanClick( activity );
  } // end onClick
} // end ScanClickListener
