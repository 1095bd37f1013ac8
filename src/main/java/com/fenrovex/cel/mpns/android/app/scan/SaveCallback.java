/*
 * Handles the outcome of a save task: success hands the returned option collection to the
 * activity's saveByFormat, and failure shows the saving error message.
 */
package com.fenrovex.cel.mpns.android.app.scan;

import com.fenrovex.cel.mpns.android.app.ErrorMessages;
import com.fenrovex.cel.mpns.android.app.R;
import com.fenrovex.cel.mpns.android.app.mfp.MfpException;
import com.fenrovex.cel.mpns.android.app.printing.OptionCollection;
import com.fenrovex.cel.mpns.android.app.task.Callback;

final class SaveCallback extends Callback {
  private SaveActivity activity;

  SaveCallback(SaveActivity activity) {
    this.activity = activity;
  } // end constructor
  
  @Override
  public final void onError(MfpException e) {
    // Passes the wrapped cause, not the MfpException itself, to be shown and logged.
    ErrorMessages.showErrorAndLog( activity,
                     R.string.error_saving_message_head,
                     R.string.error_saving_message_body,
                     e.getCause() );
  } // end onError

  @Override
  public final void onSuccess(Object result) {
    // The task's result must be an OptionCollection, or this cast throws ClassCastException.
    activity.saveByFormat( (OptionCollection)result );
  } // end onSuccess
} // end SaveCallback
