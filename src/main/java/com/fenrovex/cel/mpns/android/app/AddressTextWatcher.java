package com.fenrovex.cel.mpns.android.app;

import android.util.Log;

import com.fenrovex.cel.mpns.android.util.AndroidUtils;

/**
 * A <code>TextWatcher</code> that monitors who enables the Connect button on
 * the Connection screen according to the form validity.
 */
public final class AddressTextWatcher extends UpdaterTextWatcher
{
   public AddressTextWatcher(final ConnectButtonController anUpdater)
   {
      super(anUpdater);
   }
   
   @Override
   protected final void onTextUpdated(final CharSequence aText)
   {
      final String tag = AndroidUtils.getClassName(this);
      
      Log.d(tag, "New address sequence: " + '[' + aText + ']');
      
      // Whitespace-only text counts as empty, so "  " leaves the host unfilled.
      final boolean isHostFilled = ((aText != null) && !aText.toString().trim().isEmpty());
      
      getUpdater().setHostFilled(isHostFilled);
   }
}
