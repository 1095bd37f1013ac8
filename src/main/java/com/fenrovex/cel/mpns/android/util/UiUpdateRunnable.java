/*
 * Carries one update's observable and data, and replays them to the owner's delegate when run on
 * the UI thread.
 */
package com.fenrovex.cel.mpns.android.util;

import java.util.Observable;

final class UiUpdateRunnable implements Runnable {

    private UiThreadObserver owner;
    private Object data;
    private Observable observable;

    UiUpdateRunnable(final UiThreadObserver owner, final Observable observable, final Object data) {
        this.owner = owner;
        this.observable = observable;
        this.data = data;
    }

    /** {@inheritDoc} */
    public final void run() {
        // This reads the owner's package-private delegate field.
        owner.delegate.update(observable, data);
    }
}
