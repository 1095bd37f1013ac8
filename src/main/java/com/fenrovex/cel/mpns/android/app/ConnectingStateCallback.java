package com.fenrovex.cel.mpns.android.app;

import android.app.Activity;
import android.widget.LinearLayout;

import com.fenrovex.cel.mpns.android.app.mfp.MfpException;
import com.fenrovex.cel.mpns.android.app.task.FinishActivityCallback;

/**
 * Callback that, on error, hides the "connecting to MFP" group and shows the error group.
 */
final class ConnectingStateCallback extends FinishActivityCallback {

  private ConnectionActivity activity;

  /**
   * Callback constructor.
   * 
   * @param activity
   *          Connection activity
   * @param finishActivity
   *          Activity handed to the parent callback
   */
  public ConnectingStateCallback(final ConnectionActivity activity, final Activity finishActivity) {
    super(finishActivity);
    this.activity = activity;
  }

  /**
   * Replaces the parent's error handling, since super.onError is not called. GONE removes the
   * connect group from the layout so the error group takes its place. View changes must happen on
   * the UI thread.
   */
  @Override
  public final void onError(final MfpException e) {
    this.activity
      .findViewById(R.id.connectGroup)
      .setVisibility(LinearLayout.GONE);
    this.activity
      .findViewById(R.id.errorGroup)
      .setVisibility(LinearLayout.VISIBLE);
  }
}
