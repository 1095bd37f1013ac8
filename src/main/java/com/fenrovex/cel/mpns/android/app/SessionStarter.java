/*
 * Runnable that sets the API's endpoint to the given request when it runs, so the call can happen
 * off the caller's thread. An MfpException is logged with Log.wtf and not rethrown, so the code
 * that started it is never told of the failure.
 */
package com.fenrovex.cel.mpns.android.app;

import android.util.Log;

import com.fenrovex.cel.mpns.android.app.mfp.MfpApi;
import com.fenrovex.cel.mpns.android.app.mfp.MfpException;
import com.fenrovex.cel.mpns.android.app.printing.EndPoint;
import com.fenrovex.cel.mpns.android.util.AndroidUtils;

final class SessionStarter implements Runnable
{
   private MfpApi sessionManager;
   private EndPoint request;
   
   SessionStarter(final AutomaticApplication anOwner, final MfpApi aSessionManager, final EndPoint aRequest)
   {
      sessionManager = aSessionManager;
      request = aRequest;
   }
   
   @Override
   public final void run()
   {
      try
      {
         sessionManager.setEndpoint(request);
      }
      catch (MfpException e)
      {
         final String message = "Cold not start a session";
         
         Log.wtf(AndroidUtils.getClassName(this), message, e);
      }
   }

}
