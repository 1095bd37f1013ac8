/*
 * Wraps an incoming Intent through AssetIntent to read the asset path, the data Uri and a shared
 * stream Uri. It also adds print settings as extras: SettingBundler flattens them into a Bundle
 * that is merged into the same intent.
 */
package com.fenrovex.cel.mpns.android.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.fenrovex.cel.mpns.android.app.printing.Setting;
import com.fenrovex.cel.mpns.android.app.printing.SettingBundler;
import com.fenrovex.cel.mpns.android.util.AndroidUtils;

import java.util.Collection;

/**
 * <code>Intent</code> wrapper carrying an asset and its settings.
 */
public final class JobIntent
{
   /**
    * Every read and write goes through this wrapper's intent, and getIntent returns that same
    * object.
    */
   private final AssetIntent assetIntent;
   
   public JobIntent(final Intent intent)
   {
      assetIntent = new AssetIntent(intent);
   }

   public final Intent getIntent()
   {
      return assetIntent.getIntent();
   }

   /**
    * Null settings add nothing. Otherwise the bundle is presized to the collection's size, and
    * putExtras merges it so that extras with the same names are overwritten.
    */
   public final void setSettings(final Collection<Setting> settings)
   {
      if (settings != null)
      {
         int length = settings.size();
         
         SettingBundler bundler = new SettingBundler();
         Bundle bundle = bundler.toBundle(settings, new Bundle(length));
         
         Log.v(AndroidUtils.getClassName(this), ".setSettings() adding " + bundle.size() + " items to the intent.");
         assetIntent.getIntent().putExtras(bundle);
      }
      else
      {
         Log.v(AndroidUtils.getClassName(this), ".setSettings() adding 0 items to the intent.");
      }
   }

   public final Uri getUri()
   {
      return assetIntent.getUri();
   }

   public final String getAssetFile()
   {
      return assetIntent.getAssetFile();
   }
   
   /**
    * Reads EXTRA_STREAM as ACTION_SEND senders set it. A value of another Parcelable type throws
    * ClassCastException on assignment, which is logged and turned into null. Callers therefore get
    * null both when the extra is absent and when it has the wrong type.
    */
   public final Uri getStream()
   {
      Uri streamUri = null;

      try
      {
         streamUri = assetIntent.getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
      }
      catch (ClassCastException e)
      {
         final String className = AndroidUtils.getClassName(this);
         
         Log.e(className, "Failed to convert a Uri into a URI", e);
      }
      
      return streamUri;
   }
}
