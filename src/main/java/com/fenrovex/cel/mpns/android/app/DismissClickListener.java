/*
 * Close-button handler for a BasePopup that commits the popup's callback, then hides the keyboard,
 * then dismisses the window, in that order.
 */
package com.fenrovex.cel.mpns.android.app;

import android.view.View;

final class DismissClickListener implements View.OnClickListener
{
   private BasePopup popup;

   DismissClickListener(final BasePopup aPopup)
   {
      popup = aPopup;
   }

   @Override
   public final void onClick(final View aV)
   {
      popup.callback.commit();
      popup.hideKeyboard(popup.context);
      popup.getWindow().dismiss();
   }
}
