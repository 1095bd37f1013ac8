package com.fenrovex.cel.mpns.android.app;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.Toast;

import com.fenrovex.cel.mpns.android.util.FileInfo;

/**
 * Committable whose commit ends the session and refreshes the owning activity.
 */
public class ShareDialog implements Committable
{
   final AbstractCommonActivity activity;

   ShareDialog(final AbstractCommonActivity anActivity)
   {
      activity = anActivity;
   }

   // Opens a market search for an application able to handle the file
   static void searchMarket(final Context aContext, final FileInfo aFile,
         final String anAction)
   {
      // The action picks the query, compared ignoring case. VIEW searches by the file's extension,
      // SEND uses a fixed query, and any other action sends an empty query.
      String uri = anAction.compareToIgnoreCase(Intent.ACTION_VIEW) == 0
            ? "market://search?q=" + aContext.getResources().getString(R.string.market_query_open, aFile.getExtension())
            : anAction.compareToIgnoreCase(Intent.ACTION_SEND) == 0
                  ? "market://search?q=" + aContext.getResources().getString(R.string.market_query_share)
                  : "market://search?q=";
      Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(uri));
      // Without an app that handles market: URIs, startActivity throws. A short toast is shown
      // instead.
      try
      {
         aContext.startActivity(intent);
      }
      catch (ActivityNotFoundException e)
      {
         Toast.makeText(aContext, aContext.getResources().getString(R.string.market_not_found),
               Toast.LENGTH_SHORT).show();
      }
   }

   /**
    * The title and message follow the action: VIEW uses the open-in texts, SEND the share texts,
    * and every other action the edit-in texts. anAction must not be null.
    */
   public static void showShareDialog(final Context aContext, final FileInfo aFile,
         final String anAction, final ListView list)
   {
      // The popup is shown inside its constructor, so the title and message are filled in while it
      // is already visible. MarketSearchTask is committed when the close button is pressed.
      TextPopup popup = new TextPopup(list, aContext,
            R.layout.popup_layout, new MarketSearchTask(aContext, aFile, anAction));

      // .. Le titre
      String title;
      if (anAction.compareToIgnoreCase(Intent.ACTION_VIEW) == 0)
      {
         title = aContext.getString(R.string.open_in_format, aFile.getExtension());
      }
      else if (anAction.compareToIgnoreCase(Intent.ACTION_SEND) == 0)
      {
         title = aContext.getString(R.string.share);
      }
      else
      {
         title = aContext.getString(R.string.edit_in_format, aFile.getExtension());
      }
      popup.getTitleView().setText(title);

      // .. le message

      String message;
      if (anAction.compareToIgnoreCase(Intent.ACTION_VIEW) == 0)
      {
         message = aContext.getString(R.string.open_in_confirmation, aFile.getExtension());
      }
      else if (anAction.compareToIgnoreCase(Intent.ACTION_SEND) == 0)
      {
         message = aContext.getString(R.string.share_desc);
      }
      else
      {
         message = aContext.getString(R.string.edit_in_confirmation, aFile.getExtension());
      }
      popup.getTextView().setText(message);
   }

   @Override
   public void commit()
   {
      activity.startReleaseJob();
      activity.refresh();
   }
}
