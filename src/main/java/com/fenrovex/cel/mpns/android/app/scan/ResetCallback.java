package com.fenrovex.cel.mpns.android.app.scan;

import com.fenrovex.cel.mpns.android.app.printing.Job;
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
   * The cast picks the Job overload of setCurrentItem for the null. Only onStart is overridden, so
   * the job is cleared as the task begins.
   */
  @Override
  public final void onStart() {
    // Clears the current job
    activity.setCurrentItem( (Job)null );
  } // end onStart
} // end ResetCallback
