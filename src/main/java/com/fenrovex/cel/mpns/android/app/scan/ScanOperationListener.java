/*
 * Decides the next step after the feeder check: only a result equal to Boolean.TRUE goes to the
 * size screen through ScanActivity.promptForSize, while false, null or any other value starts the
 * scan job at once.
 */
package com.fenrovex.cel.mpns.android.app.scan;

import com.fenrovex.cel.mpns.android.app.task.Callback;

/**
 * Goes on with a scan once the feeder is known: pages in the feeder get the size screen first,
 * otherwise the job starts at once.
 */
final class ScanOperationListener extends Callback {
  private final ScanActivity activity;

  ScanOperationListener(ScanActivity activity) {
    this.activity = activity;
  } // end constructor

  @Override
  public final void onSuccess(Object manuscriptDetected) {
    if( Boolean.TRUE.equals( manuscriptDetected ) ) {
      ScanActivity.promptForSize( activity );
    }
    else {
      activity.startScanJob();
    }
  } // end onSuccess
} // end ScanOperationListener
