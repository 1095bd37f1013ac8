/*
 * Handles the end of the task that comes before a download, working through the bound
 * DownloadActivity: cancelling only sets RESULT_CANCELED, and success either reports failure or
 * starts the download.
 */
package com.fenrovex.cel.mpns.android.app.scan;

import android.app.Activity;
import android.util.Log;

import com.fenrovex.cel.mpns.android.app.task.Callback;
import com.fenrovex.cel.mpns.android.app.task.InteractionTask;
import com.fenrovex.cel.mpns.android.util.AndroidUtils;

/**
 * Handle downloading from the MFP to a local file.
 */
final class ExportCallback extends Callback {

    private DownloadActivity activity;

    ExportCallback(DownloadActivity bound) {
        this.activity = bound;
    }

    @Override
    public final void onCancel() {
        Log.v(AndroidUtils.getClassName(this), "onCancellation()");
        this.activity.setResult(Activity.RESULT_CANCELED);
    }

    @Override
    public final void onSuccess(Object data) {
        Log.v(AndroidUtils.getClassName(this), "onSuccess()");
        if (this.activity.downloadTarget.isComplete()) {
            this.activity.reportFailure();
        }
        else {
            // The download starts only while the activity still holds a current task; if it holds
            // none, success does nothing further.
            InteractionTask currentTask = DownloadActivity.getCurrentTask(this.activity);
            if (currentTask != null) {
                this.activity.startDownload();
            }
        }
    }

}
