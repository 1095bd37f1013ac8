/*
 * Wraps an Android Intent so a file asset can travel as a string extra plus a MIME type. Callers
 * either build a new explicit intent for a target class or wrap an existing non-null one, then
 * read back the data Uri and the asset path.
 */
package com.fenrovex.cel.mpns.android.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fenrovex.cel.mpns.android.util.FileInfo;

public final class AssetIntent
{
   private final Intent intent;
   
   public AssetIntent(final Context aContext, final Class aClass)
   {
      intent = new Intent(aContext, aClass);
   }

   public AssetIntent(final Intent aIntent)
   {
      if (aIntent == null)
      {
         throw new NullPointerException("Cannot deal with null intents");
      }
      
      intent = aIntent;
   }
   
   public final Intent getIntent()
   {
      return intent;
   }

   /**
    * The path goes under the same "assetFile" key that getAssetFile reads, and the intent's type
    * is replaced by the file's MIME type; aFile must not be null.
    */
   public final void setAsset(final FileInfo aFile)
   {
      String assetFile = aFile.getPath();
      String mimeType = aFile.getMimeType();
      
      intent.putExtra("assetFile", assetFile);
      intent.setType(mimeType);
   }

   public final Uri getUri()
   {
      return intent.getData();
   }

   public final String getAssetFile()
   {
      return intent.getStringExtra("assetFile"); 
   }
}
