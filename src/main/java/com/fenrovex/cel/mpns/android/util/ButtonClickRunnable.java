/*
 * Runnable that clicks the button of the given EnterKeyClickListener when it runs, after being
 * posted.
 */
package com.fenrovex.cel.mpns.android.util;

final class ButtonClickRunnable implements Runnable {

    private EnterKeyClickListener listener;

    ButtonClickRunnable(EnterKeyClickListener listener) {
        this.listener = listener;
    }

    /** {@inheritDoc} */
    public final void run() {
        listener.button.performClick();
    }
}
