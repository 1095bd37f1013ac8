/*
 * Closes the given activity on the UI thread when a printer listener reports progress, which
 * ExecutorImageProvider and SwitchingImageProvider treat as losing the connection.
 */
package com.fenrovex.cel.mpns.android.app.mfp;

import android.app.Activity;

import com.fenrovex.cel.mpns.android.app.printing.Configuration;

public final class ActivityFinisher extends EmptyListener implements Runnable {
    private final Activity activity;

    public ActivityFinisher(final Activity activity) {
        super();
        if (activity == null) {
            throw new NullPointerException("Can't finish a null activity");
        }
        this.activity = activity;
    }

    @Override
    public void onProgress(final Configuration config) {
        // Listener callbacks may arrive on any thread, so the finish is posted to the UI thread
        // through run().
        activity.runOnUiThread(this);
    }

    @Override
    public void run() {
        activity.finish();
    }
}
