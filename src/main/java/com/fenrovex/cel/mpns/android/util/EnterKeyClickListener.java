/*
 * Editor-action listener that clicks the wrapped button on the keyboard's Go action, but only if
 * the button is enabled.
 */
package com.fenrovex.cel.mpns.android.util;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

/** Listens for the "Go" action of the keyboard and clicks the wrapped button */
public final class EnterKeyClickListener implements TextView.OnEditorActionListener {

    final Button button;

    public EnterKeyClickListener(final Button button) {
        this.button = button;
    }

    /** {@inheritDoc} */
    public final boolean onEditorAction(final TextView v, final int actionId,
            final KeyEvent event) {
        if ((EditorInfo.IME_ACTION_GO == actionId) && button.isEnabled()) {
            // The click is posted to the view's queue and runs later, not inside this callback.
            v.post(new ButtonClickRunnable(this));
        }
        
        // Returning false means the action is never marked as consumed.
        return false;
    }
}
