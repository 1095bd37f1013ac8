/*
 * Decorates a Void callback so the activity's notification is cancelled before the wrapped
 * callback hears the outcome, on both error and success.
 */
package com.fenrovex.cel.mpns.android.app;

import com.fenrovex.cel.mpns.android.app.task.Callback;
import com.fenrovex.cel.mpns.android.app.task.CallbackDecorator;
import com.fenrovex.cel.mpns.android.app.mfp.MfpException;

final class CancelPrintTask extends CallbackDecorator<Void>
{
   private CancelPrintJobActivity activity;

   public CancelPrintTask(final CancelPrintJobActivity anActivity, final Callback<Void> aCallback)
   {
      super(aCallback);
      activity = anActivity;
   }

   @Override
   public final void onError(final MfpException aError)
   {
      // The cancellation comes first on both paths, so the delegate always runs with the
      // notification already gone.
      activity.cancelNotification();
      super.onError(aError);
   }

   @Override
   public final void onSuccess(final Void aResult)
   {
      activity.cancelNotification();
      super.onSuccess(aResult);
   }
   
}
