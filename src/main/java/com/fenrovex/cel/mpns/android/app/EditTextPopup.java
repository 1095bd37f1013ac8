/*
 * Popup with an editable text field. After the base constructor has shown it, a FilterTextWatcher
 * is attached to rewrite unwanted characters. The Enter key triggers the close button, and closing
 * hides the soft keyboard for the field's window.
 */
package com.fenrovex.cel.mpns.android.app;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.fenrovex.cel.mpns.android.util.EnterKeyClickListener;

public class EditTextPopup extends BasePopup
{

   public EditTextPopup(final View mainLayoutView, final Context aContext,
         final int aLayout, final Committable aCallback)
   {
      super(mainLayoutView, aContext, aLayout, aCallback);
      // The watcher can only be attached here, once the base constructor has inflated the layout
      // that holds the field.
      this.getEditText().addTextChangedListener(new FilterTextWatcher(this));
   }

   @Override
   protected final void hideKeyboard(final Context context)
   {
      InputMethodManager keyboard = (InputMethodManager) (context
            .getSystemService(Context.INPUT_METHOD_SERVICE));
      keyboard.hideSoftInputFromWindow(getEditText().getWindowToken(), 0);
   }

   @Override
   protected void showWindow(final PopupWindow aWindow,
         final View mainLayoutView, final Context aContext)
   {
      Resources ress = aContext.getResources();
      final DisplayMetrics dm = ress.getDisplayMetrics();

      aWindow.setWidth(dm.widthPixels);
      // The window spans the full width and 35% of the screen height, placed 18% down from the
      // top. On a 1920-pixel-tall screen that gives a height of 672 and a y offset of 345.
      aWindow.setHeight((int) (dm.heightPixels * 0.35));

      aWindow.showAtLocation(mainLayoutView, Gravity.NO_GRAVITY,
            (int) (0 * dm.widthPixels), (int) (dm.heightPixels * 0.18));
   }

   @Override
   protected final void setupButton()
   {
      super.setupButton();
      // This runs from the BasePopup constructor, so getEditText resolves through the content view
      // that was already inflated there.
      this.getEditText().setOnEditorActionListener(
            new EnterKeyClickListener(this.getButton()));
   }

   public EditText getEditText()
   {
      return (EditText) this.getContentView().findViewById(R.id.data);
   }
}
