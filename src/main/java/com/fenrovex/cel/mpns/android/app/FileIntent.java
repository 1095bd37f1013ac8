package com.fenrovex.cel.mpns.android.app;

import android.app.Activity;
import android.content.Intent;

import java.io.File;

/**
 * Wrapper for a file-carrying {@link Intent}.
 */
public final class FileIntent
{
   /**
    * Shared by all instances. Its value is "com.fenrovex.cel.mpns.android.app.FileIntent.file".
    */
   private static String extraKey;

   private final Intent intent;

   /**
    * Creates a new intent tied to the specified caller.
    * 
    * @param caller
    *           the caller activity
    * 
    * @throws NullPointerException
    *            if caller is null
    */
   public FileIntent(final Activity caller)
   {
      if (caller == null)
      {
         throw new NullPointerException("Cannot work on null callers");
      }

      // Explicitly targets RenameActivity.
      intent = new Intent(caller, RenameActivity.class);
   }

   /**
    * Wraps the given intent.
    * 
    * @param intent
    *           to be wrapped
    * 
    * @throws NullPointerException
    *            if null is provided
    */
   public FileIntent(final Intent intent)
   {
      if (intent == null)
      {
         throw new NullPointerException("Cannot work on null intents");
      }
      this.intent = intent;
   }

   /**
    * Lazily creates a String key to be used when saving data to the inner
    * intent object.
    * 
    * @return the newly created String key
    */
   private synchronized String getExtraKey()
   {
      if (extraKey == null)
      {
         // FileIntent is final, so getClass() always names this class and the key is the same for
         // every instance.
         extraKey = this.getClass().getName() + ".file";
      }

      return extraKey;

   }

   /**
    * Returns the intent this object wraps.
    * 
    * @return the intent this object wraps
    */
   public final Intent getIntent()
   {
      return intent;
   }

   /**
    * Sets the file to the intent.
    * 
    * @param file
    *           the file to be set
    */
   public final void setFile(final File file)
   {
      // Stores the absolute path. Passing null removes the extra, so getFile then returns null.
      if (file != null)
      {
         String absolutePath = file.getAbsolutePath();
         intent.putExtra(getExtraKey(), absolutePath);
      }
      else
      {
         intent.removeExtra(getExtraKey());
      }
   }

   /**
    * Retrieves the file from the intent.
    * 
    * @return the file inside the intent
    */
   public final File getFile()
   {
      String file = intent.getStringExtra(getExtraKey());
      // A missing extra gives null rather than a File with an empty path.
      return (file == null) ? null : new File(file);
   }
}
