/*
 * Drives the rename screen's confirm button and the cleaning of its input. Each edit is sanitized
 * in place, and afterwards the button is enabled only for a non-empty cleaned name that differs
 * from the current one.
 */
package com.fenrovex.cel.mpns.android.app;

import android.text.Editable;
import android.text.TextWatcher;

final class RenameTextWatcher implements TextWatcher
{
   private RenameActivity activity;

   RenameTextWatcher(final RenameActivity anActivity)
   {
      activity = anActivity;
   }

   @Override
   public final void afterTextChanged(final Editable aText)
   {
      // The raw comparison skips cleaning when nothing changed. The cleaned name is then checked
      // again, because cleaning can turn a different text back into the current name or into an
      // empty one.
      boolean isEnabled = !activity.currentName.equals(aText.toString());

      if (isEnabled)
      {
         CharSequence newName = activity.renameHelper.cleanName(aText);
         isEnabled = (newName.length() > 0);
         isEnabled = isEnabled
               && !activity.currentName.equals(newName.toString());
      }

      activity.confirmButton.setEnabled(isEnabled);
   }

   @Override
   public final void beforeTextChanged(final CharSequence aS, final int aStart,
         final int aCount, final int aAfter)
   {
      /** empty declaration to satisfy interface **/
   }

   @Override
   public final void onTextChanged(final CharSequence aS, final int aStart,
         final int aBefore, final int aCount)
   {
      CharSequence cleanSequence = activity.renameHelper.sanitize(aS);
      // setText triggers this watcher again, so the text is replaced only when sanitizing changed
      // it; this stops the loop.
      if (!cleanSequence.toString().equals(aS.toString()))
      {
         activity.nameInput.setText(cleanSequence);
      }
   }
}
