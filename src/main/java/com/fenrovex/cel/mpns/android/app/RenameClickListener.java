/*
 * Confirms a rename: it builds the target file in the same directory from the activity's new name
 * and renames the current file to it. It then either shows an error or finishes with RESULT_OK.
 */
package com.fenrovex.cel.mpns.android.app;

import android.app.Activity;
import android.view.View;

import com.fenrovex.cel.mpns.android.util.FileInfo;

import java.io.File;

final class RenameClickListener implements View.OnClickListener
{
   private RenameActivity activity;

   RenameClickListener(final RenameActivity anActivity)
   {
      activity = anActivity;
   }

   @Override
   public final void onClick(final View aV)
   {
      File parent = activity.fileInfo.getParentFile();
      File newFile = new File(parent, RenameActivity.buildNewName(activity));

      FileInfo newFileInfo = new FileInfo(newFile);
      // A clash is reported only when the base name changes and the target already exists. When
      // the base name is unchanged, the existence check is skipped and renameTo decides.
      if (!activity.fileInfo.getBaseName().equals(newFileInfo.getBaseName())
            && newFile.exists())
      {
         ErrorMessages.showError(aV.getContext(), R.string.operation_failed,
               R.string.error_file_exists);
      }
      else
      {
         // new name is available. Proceed
         if (!activity.fileInfo.getFile().renameTo(newFile))
         {
            ErrorMessages.showError(aV.getContext(),
                  R.string.operation_failed, R.string.error_rename_failed);
         }
         else
         {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
         }
      }
   }
}
