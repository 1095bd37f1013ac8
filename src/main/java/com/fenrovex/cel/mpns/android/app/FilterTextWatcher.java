/*
 * Keeps an EditTextPopup's field free of whatever PathSanitizer removes, rewriting the text after
 * each change.
 */
package com.fenrovex.cel.mpns.android.app;

import android.text.Editable;
import android.text.TextWatcher;

final class FilterTextWatcher implements TextWatcher
{
   private EditTextPopup owner;

   private final PathSanitizer filter;

   FilterTextWatcher(final EditTextPopup anOwner)
   {
      owner = anOwner;
      filter = new PathSanitizer();
   }

   @Override
   public final void afterTextChanged(final Editable s)
   {
   }

   @Override
   public final void beforeTextChanged(final CharSequence s, final int start,
         final int count, final int after)
   {
   }

   @Override
   public final void onTextChanged(final CharSequence s, final int start,
         final int before, final int count)
   {
      CharSequence sanitized = this.filter.sanitize(s);
      // setText calls this method again with the new text, which is rewritten only if it still
      // differs after sanitizing.
      if (!sanitized.toString().equals(s.toString()))
      {
         owner.getEditText().setText(sanitized);
      }
   }
}
