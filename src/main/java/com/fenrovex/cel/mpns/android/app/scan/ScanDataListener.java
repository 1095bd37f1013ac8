/*
 * Takes the MFP's answer to a new scan and makes it the activity's current item; the answer is
 * cast to Job, so any other non-null type throws ClassCastException.
 */
package com.fenrovex.cel.mpns.android.app.scan;

import com.fenrovex.cel.mpns.android.app.printing.Job;
import com.fenrovex.cel.mpns.android.app.task.Callback;

/**
 * Makes the scan job the MFP created the screen's current one.
 */
final class ScanDataListener extends Callback {
  private final ScanActivity activity;

  ScanDataListener(ScanActivity activity) {
    this.activity = activity;
  } // end constructor

  @Override
  public final void onSuccess(Object job) {
    activity.setCurrentItem( (Job)job );
  } // end onSuccess
} // end ScanDataListener
