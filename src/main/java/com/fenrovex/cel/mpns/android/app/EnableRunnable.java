/*
 * Runnable that sets a view's enabled state when it runs, so the change can be posted to the
 * thread that owns the view.
 */
package com.fenrovex.cel.mpns.android.app;

import android.view.View;

final class EnableRunnable implements Runnable
{
   private View view;
   private boolean enabled;
   
   EnableRunnable(final CancelPrintJobActivity anActivity, final View aView, final boolean isEnabled)
   {
      view = aView;
      enabled = isEnabled;
   }
   
   @Override
   public final void run()
   {
      view.setEnabled(enabled);
   }
}
