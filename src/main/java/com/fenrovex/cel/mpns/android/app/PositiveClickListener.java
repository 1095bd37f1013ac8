/*
 * Positive-button handler that marks the shared flag as confirmed before showing the form, so the
 * DismissListener that fires as the dialog closes does not finish the activity.
 */
package com.fenrovex.cel.mpns.android.app;

import android.content.DialogInterface;

final class PositiveClickListener implements android.content.DialogInterface.OnClickListener
{
   private ConnectionActivity activity;
   private boolean[] confirmed;

   PositiveClickListener(final ConnectionActivity anActivity,
         final boolean[] aConfimed)
   {
      activity = anActivity;
      confirmed = aConfimed;
   }
   
   @Override
   public final void onClick(final DialogInterface dialog, final int which)
   {
      confirmed[0] = true;
      activity.showFormView();
   }
}
