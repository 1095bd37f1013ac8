/*
 * Wakes a thread waiting on this observer's monitor, as FileDeletionTask does, once the watched
 * path is deleted; other events are only logged.
 */
package com.fenrovex.cel.mpns.android.app.scan;

import android.os.FileObserver;
import android.util.Log;

import com.fenrovex.cel.mpns.android.util.AndroidUtils;

/** Observes a file for deletion. */
final class FileDeletionObserver extends FileObserver {
    FileDeletionObserver(FileDeletionTask task, String path, int mask) {
        super(path, FileObserver.DELETE_SELF);
    }

    @Override
    public final void onEvent(int event, String path) {
        Log.d(AndroidUtils.getClassName(this), "Notified of event " + event + " on path " + path);
        if (event == FileObserver.DELETE_SELF) {
            // notify needs the monitor held and wakes a single waiter.
            synchronized (FileDeletionObserver.this) {
                FileDeletionObserver.this.notify();
            }
        }
    }
}
