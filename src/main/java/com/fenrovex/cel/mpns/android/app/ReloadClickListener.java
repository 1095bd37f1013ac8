package com.fenrovex.cel.mpns.android.app;

import android.view.View;

/**
 * Listener of the click action on the restart-search button.
 */
final class ReloadClickListener implements View.OnClickListener {

  /**
   * Activity that holds the restart-search button.
   */
  private ConnectionActivity activity;

  /**
   * Constructor to set up listener of the restart action.
   * 
   * @param activity
   *          - activity associated with this listener
   */
  ReloadClickListener(final ConnectionActivity activity) {
    this.activity = activity;
  }

  /**
   * The clicked view is ignored, so the same listener can serve several views.
   */
  @Override
  public final void onClick(final View v) {
    // Passes null instead of an end point; every click triggers a new showConnectForm call.
    this.activity.showConnectForm(null);
  }
}
