/*
 * Handles the outcome of a connection attempt to an end point on behalf of an activity. On failure
 * it logs a warning and opens the error activity through ErrorMessages, choosing a fixed no-token
 * explanation or a cause-based detail. On success it only sets the activity result to OK.
 */
package com.fenrovex.cel.mpns.android.app;

import static com.fenrovex.cel.mpns.android.app.ErrorMessages.showErrorMessage;
import static com.fenrovex.cel.mpns.android.app.ErrorMessages.showErrorWithException;
import static com.fenrovex.cel.mpns.android.util.AndroidUtils.getClassName;

import android.app.Activity;
import android.util.Log;

import com.fenrovex.cel.mpns.android.app.e.http.NotFoundException;
import com.fenrovex.cel.mpns.android.app.mfp.MfpException;
import com.fenrovex.cel.mpns.android.app.printing.EndPoint;
import com.fenrovex.cel.mpns.android.app.task.Callback;

final class ConnectCallback extends Callback {

  private final Activity activity;

  private final EndPoint endPoint;

  public ConnectCallback(final Activity activity, final EndPoint endPoint) {
    this.activity = activity;
    this.endPoint = endPoint;
  }

  @Override
  public final void onError(final MfpException e) {
    Log.w(getClassName(this), "Failed to connect", e);
    final String errorMsgTitle = this.activity.getString(R.string.error_check_host_name);
    // When endPoint is null, null is passed as the format argument for the address.
    final String errorMsg =
        this.activity.getString(R.string.error_check_host_name_description,
            this.endPoint == null ? null : this.endPoint.getMfpAddress());

    // Only the direct cause is tested, so a NotFoundException wrapped one level deeper takes the
    // generic branch; errorMsg, which names the address, is shown only by that generic branch.
    if (e.getCause() instanceof NotFoundException) {
      final String detailErrorMsg =
          this.activity.getString(R.string.error_authentication_no_token_number_registerd_pris);
      showErrorMessage(this.activity, errorMsgTitle, detailErrorMsg, "");
    } else {
      showErrorWithException(this.activity, errorMsgTitle, errorMsg, e.getCause());
    }
  }

  @Override
  public final void onSuccess(final Object result) {
    // Only the result code is set; the activity is not finished here.
    this.activity.setResult(Activity.RESULT_OK);
  }
}
