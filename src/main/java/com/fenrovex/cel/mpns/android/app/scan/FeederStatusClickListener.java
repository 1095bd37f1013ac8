package com.fenrovex.cel.mpns.android.app.scan;

import android.view.View;

final class FeederStatusClickListener implements View.OnClickListener 
{
  private ScanActivity activity;
  
  FeederStatusClickListener(ScanActivity activity) {
    this.activity = activity;
  } // end constructor

  /**
   * The clicked view is passed on to the request.
   */
  @Override
  public final void onClick( View v ) {
    // Fetches the status of the printer's feeder
    activity.startGetFeederStatus( v );
  } // end onClick
} // end FeederStatusClickListener
