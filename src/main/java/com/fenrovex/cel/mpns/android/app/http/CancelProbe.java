/*
 * Reports cancellation as the current thread's interrupt flag, without clearing that flag.
 */
package com.fenrovex.cel.mpns.android.app.http;

public class CancelProbe {

    public boolean isCancelled() {
        return Thread.currentThread().isInterrupted();
    }
}
