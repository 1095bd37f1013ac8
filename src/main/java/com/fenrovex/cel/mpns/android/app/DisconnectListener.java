/*
 * Click listener that passes the clicked view to the activity's confirmDisconnection and leaves
 * the whole confirmation flow to the activity.
 */
package com.fenrovex.cel.mpns.android.app;

import android.view.View;

final class DisconnectListener implements View.OnClickListener
{
   private AbstractCommonActivity activity;

   DisconnectListener(final AbstractCommonActivity anActivity)
   {
      activity = anActivity;
   }
   
   @Override
   public final void onClick(final View aView)
   {
      activity.confirmDisconnection(aView);
   }
}
