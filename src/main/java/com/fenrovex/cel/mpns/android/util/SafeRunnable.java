/*
 * Runnable wrapper that runs the delegate and catches anything it throws, Errors included. It logs
 * what it caught under this class's name, so nothing escapes run().
 */
package com.fenrovex.cel.mpns.android.util;

import android.util.Log;

public final class SafeRunnable implements Runnable {
    private final Runnable delegate;

    public SafeRunnable(final Runnable delegate) {
        if (null == delegate) {
            throw new NullPointerException("Can't guard a null Runnable");
        }
        this.delegate = delegate;
    }

    /** {@inheritDoc} */
    public final void run() {
        try {
            delegate.run();
        } catch (final Throwable t) {
            // The message names the throwable's type and text, and the full trace is logged with
            // it.
            final String message = "Caught a leaked " + t.getClass().getSimpleName() + ": " + t.getMessage();
            Log.e(AndroidUtils.getClassName(this), message, t);
        }
    }
}
