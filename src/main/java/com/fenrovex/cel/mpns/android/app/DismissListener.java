/*
 * Finishes the connection activity when its dialog is dismissed without confirmation. The
 * one-element array is shared with PositiveClickListener, which sets the flag when the user
 * confirms.
 */
package com.fenrovex.cel.mpns.android.app;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnDismissListener
{
   
   private ConnectionActivity activity;
   private boolean[] confirmed;

   DismissListener(final ConnectionActivity activity,
         final boolean[] confirmed)
   {
      this.activity = activity;
      this.confirmed = confirmed;

   }

   @Override
   public final void onDismiss(final DialogInterface dialog)
   {
      if (!confirmed[0])
      {
         activity.finish();
      }
   }
}
