/*
 * Runnable that hands a configuration to the owner's delegate through onStatusChanged, so
 * UiSessionListener can move that call onto the UI thread.
 */
package com.fenrovex.cel.mpns.android.app;

import com.fenrovex.cel.mpns.android.app.printing.Configuration;

final class SessionSuccessRunnable implements Runnable
{
   private UiSessionListener owner;
   private Configuration session;

   SessionSuccessRunnable(final UiSessionListener anOwner,
         final Configuration aSession)
   {
      owner = anOwner;
      session = aSession;
   }

   @Override
   public final void run()
   {
      owner.delegate.onStatusChanged(session);
   }
}
