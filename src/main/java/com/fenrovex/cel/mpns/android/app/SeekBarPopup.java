/*
 * Popup showing a seek bar in a band across the middle of the screen. Closing commits the callback
 * through the base close button, hides the keyboard tied to the seek bar's window, and dismisses
 * the popup.
 */
package com.fenrovex.cel.mpns.android.app;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.SeekBar;

public final class SeekBarPopup extends BasePopup
{
   public SeekBarPopup(final View mainLayoutView, final Context aContext,
         final int aLayout, final Committable aCallback)
   {
      super(mainLayoutView, aContext, R.layout.seekbar_layout, aCallback);
   }

   @Override
   protected final void hideKeyboard(final Context context)
   {
      InputMethodManager keyboard = (InputMethodManager) (context
            .getSystemService(Context.INPUT_METHOD_SERVICE));
      keyboard.hideSoftInputFromWindow(getSeekBar().getWindowToken(), 0);
   }

   @Override
   protected final void showWindow(final PopupWindow aWindow,
         final View mainLayoutView, final Context aContext)
   {
      Resources ress = aContext.getResources();
      final DisplayMetrics dm = ress.getDisplayMetrics();

      aWindow.setWidth(dm.widthPixels);
      // Same geometry as EditTextPopup: full width, 35% of the height, placed 18% from the top. On
      // an 800-pixel-tall display that gives a height of 280 at a y offset of 144.
      aWindow.setHeight((int) (dm.heightPixels * 0.35));

      aWindow.showAtLocation(mainLayoutView, Gravity.NO_GRAVITY,
            (int) (0 * dm.widthPixels), (int) (dm.heightPixels * 0.18));
   }

   @Override
   protected final void setupButton()
   {
      super.setupButton();
   }

   /**
    * Looks up R.id.data in the content view on each call instead of caching it, and hideKeyboard
    * uses it too.
    */
   public final SeekBar getSeekBar()
   {
      return (SeekBar) this.getContentView().findViewById(R.id.data);
   }
}
