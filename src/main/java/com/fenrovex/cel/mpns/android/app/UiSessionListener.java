/*
 * Printer listener that forwards each callback to a delegate on the activity's UI thread by
 * wrapping it in a runnable. Status changes go through SessionSuccessRunnable and progress events
 * through SessionErrorRunnable.
 */
package com.fenrovex.cel.mpns.android.app;

import android.app.Activity;

import com.fenrovex.cel.mpns.android.app.mfp.PrinterListener;
import com.fenrovex.cel.mpns.android.app.printing.Configuration;

/**
 * <p>A SessionListener that notifies on the UI thread.</p>
 */
public final class UiSessionListener implements PrinterListener
{
   /**
    * Package-private so both runnables can call it; it is checked non-null in the constructor and
    * never reassigned.
    */
   final PrinterListener delegate;
   private final Activity activity;

   public UiSessionListener(final Activity anActivity, final PrinterListener aDelegate)
   {
      if (anActivity == null)
      {
         throw new NullPointerException("can't use a null Activity");
      }
      
      if (aDelegate == null)
      {
         throw new NullPointerException("can't delegate to a null SessionListener");
      }
      
      this.activity = anActivity;
      this.delegate = aDelegate;
   }
   
   @Override
   public final void onStatusChanged(final Configuration aConfiguration)
   {
      final Runnable runnable = new SessionSuccessRunnable(this, aConfiguration);
      
      // runOnUiThread runs the delegate at once when already on the UI thread and otherwise posts
      // it, so the delegate may run after this method returns.
      activity.runOnUiThread(runnable);
   }
   
   @Override
   public final void onProgress(final Configuration aConfiguration)
   {
      final Runnable runnable = new SessionErrorRunnable(this, aConfiguration);
      
      activity.runOnUiThread(runnable);
   }
   
   @Override
   public final String toString()
   {
      return "UISessionListener [delegate=" + delegate + "]";
   }
}
