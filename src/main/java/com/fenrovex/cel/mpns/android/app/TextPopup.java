/*
 * BasePopup that shows a message. getTextView returns the R.id.message view, and callers fill in
 * its text after the popup is already on screen.
 */
package com.fenrovex.cel.mpns.android.app;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public final class TextPopup extends BasePopup
{

   public TextPopup(final View mainLayoutView, final Context aContext,
         final int aLayout, final Committable aCallback)
   {
      super(mainLayoutView, aContext, R.layout.popup_layout, aCallback);
   }

   public final TextView getTextView()
   {
      return (TextView) getContentView().findViewById(R.id.message);
   }
}
