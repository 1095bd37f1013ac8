/*
 * Gives callers typed access to the connect popup's widgets, so they can read the address and PIN
 * before the callback commits.
 */
package com.fenrovex.cel.mpns.android.app;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

/**
 * Popup with the MFP address (host) and PIN (token) fields. Its close button is the connect
 * button, which commits the callback.
 */
public class ConnectDialog extends BasePopup
{

   public ConnectDialog(final View mainLayoutView, final Context aContext,
         final int aLayout, final Committable aCallback)
   {
      super(mainLayoutView, aContext, aLayout, aCallback);
   }

   public Button getConnectButton()
   {
      return getButton();
   }

   public EditText getHostField()
   {
      // Each call looks the field up by id in the content view. The layout passed as aLayout must
      // hold EditText views with the ids host and token, or findViewById returns null.
      return (EditText) this.getContentView().findViewById(R.id.host);
   }

   public EditText getTokenField()
   {
      return (EditText) this.getContentView().findViewById(R.id.token);
   }
}
