/*
 * Base for popups built around an inflated layout: the constructor looks up the title view and
 * close button, wraps the content in a focusable PopupWindow, shows it, and then wires the button.
 * Subclasses change placement through showWindow and keyboard handling through hideKeyboard. The
 * close button's listener commits the callback, hides the keyboard and dismisses the window.
 */
package com.fenrovex.cel.mpns.android.app;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

public abstract class BasePopup
{

   private final PopupWindow window;
   private Button button;
   private TextView titleView;
   /**
    * Package-private, like callback, so DismissClickListener can reach it when the close button is
    * pressed.
    */
   Context context;
   private final View contentView;
   Committable callback;

   public BasePopup(final View mainLayoutView, final Context aContext,
         final int aLayout, final Committable aCallback)
   {
      callback = aCallback;
      context = aContext;
      LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      contentView = inflater.inflate(aLayout, null);
      titleView = (TextView) contentView.findViewById(R.id.title);
      button = (Button) contentView.findViewById(R.id.button_close);

      PopupWindow popup = new PopupWindow(context);
      popup.setFocusable(true);
      popup.setContentView(contentView);
      popup.setBackgroundDrawable(new BitmapDrawable());

      // Both calls run inside this constructor, before any subclass constructor body and before
      // window is assigned. Overrides must therefore not depend on subclass fields or on
      // getWindow(); showWindow gets the popup as an argument for this reason.
      this.showWindow(popup, mainLayoutView, context);
      this.setupButton();

      this.window = popup;
   }

   protected final View getContentView()
   {
      return contentView;
   }

   protected void hideKeyboard(final Context aContext)
   {
      // default implementation does nothing
   }

   protected void showWindow(final PopupWindow aWindow,
         final View mainLayoutView, final Context aContext)
   {
      Resources ress = aContext.getResources();
      final DisplayMetrics dm = ress.getDisplayMetrics();

      aWindow.setWidth(dm.widthPixels);
      aWindow.setHeight(dm.heightPixels);

      aWindow.showAtLocation(mainLayoutView, Gravity.NO_GRAVITY, 0, 0);
   }

   protected final PopupWindow getWindow()
   {
      return window;
   }

   public final TextView getTitleView()
   {
      return this.titleView;
   }

   protected Button getButton()
   {
      return button;
   }

   protected void setupButton()
   {
      getButton().setOnClickListener(new DismissClickListener(this));
   }
}
