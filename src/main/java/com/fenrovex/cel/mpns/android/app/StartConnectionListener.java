/*
 * Click listener that passes the clicked view to the activity's startConnection and leaves all
 * connection work to the activity.
 */
package com.fenrovex.cel.mpns.android.app;

import android.view.View;

final class StartConnectionListener implements View.OnClickListener
{
   private AbstractCommonActivity activity;

   StartConnectionListener(final AbstractCommonActivity anActivity)
   {
      activity = anActivity;
   }

   @Override
   public final void onClick(final View aV)
   {
      activity.startConnection(aV);
   }
}
