package com.fenrovex.cel.mpns.android.app;

import android.view.View;

/**
 * Listener of the exit button of the error message activity.
 */
final class FinishClickListener implements View.OnClickListener {

  /** The current Activity. */
  private ErrorMessageActivity activity;

  /**
   * Constructor.
   * 
   * @param activity
   *          - Activity which holds to message
   */
  FinishClickListener(final ErrorMessageActivity activity) {
    // The listener keeps this activity and closes it on click.
    this.activity = activity;
  }

  @Override
  public final void onClick(final View v) {
    // Any click on the bound view closes the error activity.
    this.activity.finish();
  }
}
