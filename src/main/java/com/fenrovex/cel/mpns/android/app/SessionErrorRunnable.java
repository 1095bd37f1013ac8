/*
 * Runnable that hands a configuration to the owner's delegate through onProgress, so
 * UiSessionListener can move that call onto the UI thread.
 */
package com.fenrovex.cel.mpns.android.app;

import com.fenrovex.cel.mpns.android.app.printing.Configuration;

final class SessionErrorRunnable implements Runnable
{
   private UiSessionListener owner;
   private Configuration session;

   SessionErrorRunnable(final UiSessionListener anOwner,
         final Configuration aSession)
   {
      owner = anOwner;
      session = aSession;
   }

   @Override
   public final void run()
   {
      owner.delegate.onProgress(session);
   }
}
