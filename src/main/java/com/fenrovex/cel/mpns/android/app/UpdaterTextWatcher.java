/*
 * Base TextWatcher that passes only the current text from onTextChanged to onTextUpdated and gives
 * subclasses the controller through getUpdater. The other two callbacks are final no-ops, so
 * subclasses cannot hook them.
 */
package com.fenrovex.cel.mpns.android.app;

import android.text.Editable;
import android.text.TextWatcher;

abstract class UpdaterTextWatcher implements TextWatcher
{
   private final ConnectButtonController updater;

   public UpdaterTextWatcher(final ConnectButtonController anUpdater)
   {
      if (anUpdater == null)
      {
         throw new NullPointerException("Can't update a null DialogUpdater");
      }
      
      updater = anUpdater;
   }

   protected final ConnectButtonController getUpdater()
   {
      return updater;
   }

   @Override
   public final void afterTextChanged(final Editable s)
   {
   }

   @Override
   public final void beforeTextChanged(final CharSequence s, final int start,
         final int count, final int after)
   {
   }

   @Override
   public final void onTextChanged(final CharSequence s, final int start,
         final int before, final int count)
   {
      onTextUpdated(s);
   }
   
   /**
    * Receives the whole current text of the field on every change, not just the edited part.
    */
   protected abstract void onTextUpdated(final CharSequence aText);
}
