/*
 * Shows a short toast for each printer event. Status changes show the online text joined to the
 * endpoint's device name, and progress events show the offline text.
 */
package com.fenrovex.cel.mpns.android.app;

import android.content.res.Resources;
import android.widget.Toast;

import com.fenrovex.cel.mpns.android.app.mfp.PrinterListener;
import com.fenrovex.cel.mpns.android.app.printing.Configuration;

final class ToastSessionListener implements PrinterListener
{
   private AbstractCommonActivity activity;

   ToastSessionListener(final AbstractCommonActivity anActivity)
   {
      activity = anActivity;
   }

   @Override
   public final void onStatusChanged(final Configuration aSession)
   {
      int messageID = R.string.api_online;

      Resources ress = activity.getResources();
      // For example, an online text of "Online" and a device named "P1" give "Online : P1".
      String msgToast = ress.getString(messageID) + " : "
            + aSession.getEndPoint().getDeviceName();

      Toast.makeText(activity, msgToast, Toast.LENGTH_SHORT).show();
   }

   @Override
   public final void onProgress(final Configuration aSession)
   {
      Resources res = activity.getResources();
      Toast.makeText(activity, res.getString(R.string.api_offline), Toast.LENGTH_SHORT).show();
   }
}
