/*
 * Observer adapter that passes each update to the delegate on the activity's UI thread. This lets
 * the delegate touch views even when the Observable notifies from another thread.
 */
package com.fenrovex.cel.mpns.android.util;

import android.app.Activity;

import java.util.Observable;
import java.util.Observer;

public final class UiThreadObserver implements Observer {
    private final Activity activity;
    final Observer delegate;

    public UiThreadObserver(final Activity activity, final Observer delegate) {
        if (null == activity) {
            throw new NullPointerException("can't use a null Activity");
        }
        if (null == delegate) {
            throw new NullPointerException("can't delegate to a null Observer");
        }
        this.activity = activity;
        this.delegate = delegate;
    }

    @Override
    public final String toString() {
        return "UIObserver [delegate=" + delegate + "]";
    }

    /** {@inheritDoc} */
    public final void update(final Observable observable,
            final Object data) {
        // runOnUiThread runs the update at once when already on the UI thread and posts it
        // otherwise.
        activity.runOnUiThread(new UiUpdateRunnable(this, observable, data));
    }
}
