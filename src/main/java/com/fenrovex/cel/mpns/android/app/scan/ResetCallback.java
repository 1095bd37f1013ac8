package com.fenrovex.cel.mpns.android.app.scan;

import com.fenrovex.cel.mpns.android.app.task.Callback;

/**
 * Clears the activity's current job when the task starts.
 */
final class ResetCallback extends Callback
{
  private ScanActivity activity;
  
  ResetCallback(ScanActivity activity) 
  {
    this.activity = activity;
  } // end constructor

  /**
   * Only onStart is overridden, so the job is cleared as the task begins.
   */
  @Override
  public final void onStart() {
    // Clears the current job
    activity.setCurrentItem( null );
  } // end onStart
} // end ResetCallback
