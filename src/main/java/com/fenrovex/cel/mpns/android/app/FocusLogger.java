/*
 * Logs each focus gain or loss of a view at debug level, including whether the input method is
 * active for that view; for text views it adds the IME action id, action label and options.
 */
package com.fenrovex.cel.mpns.android.app;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.fenrovex.cel.mpns.android.util.AndroidUtils;

/**
 * Log focus change indications.
 *
 */
public final class FocusLogger implements View.OnFocusChangeListener {

    @Override
    public final void onFocusChange(final View view, final boolean focus) {
        // The input method manager is fetched from the view's own context, so the listener holds
        // no context of its own.
        final InputMethodManager inputMethodManager = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        final String message = view + (focus ? " Received" : " Lost")
                + " focus. Input is "
                + (inputMethodManager.isActive(view) ? "shown" : "hidden")
                + ".";
        if (view instanceof TextView) {
            final TextView textView = (TextView) view;
            Log.d(AndroidUtils.getClassName(this), message
                + " imeActionId=" + textView.getImeActionId()
                + ", imeActionLabel=" + textView.getImeActionLabel()
                + ", imeOptions=" + textView.getImeOptions());
        } else {
            Log.d(AndroidUtils.getClassName(this), message);
        }
    }
}
