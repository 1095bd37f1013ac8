/*
 * Receives the stream that a task opens on MFP data and passes it to the bound DownloadActivity
 * for saving. Cancel and error both clear downloadUnderWay, set RESULT_CANCELED and finish the
 * activity. Error first shows the failure using the exception's cause, and it also clears the
 * current task.
 */
package com.fenrovex.cel.mpns.android.app.scan;

import android.app.Activity;
import android.util.Log;

import com.fenrovex.cel.mpns.android.app.ErrorMessages;
import com.fenrovex.cel.mpns.android.app.R;
import com.fenrovex.cel.mpns.android.app.mfp.MfpException;
import com.fenrovex.cel.mpns.android.app.task.Callback;
import com.fenrovex.cel.mpns.android.util.AndroidUtils;

import java.io.InputStream;

/**
 * Handle data coming from the MFP to be stored as a local file.
 */
final class StreamCallback extends Callback {

    private DownloadActivity activity;

    StreamCallback(DownloadActivity bound) {
        this.activity = bound;
    }

    @Override
    public final void onCancel() {
        Log.v(AndroidUtils.getClassName(this), "onCancellation()");
        this.activity.downloadUnderWay = false;
        this.activity.setResult(Activity.RESULT_CANCELED);
        this.activity.finish();
    }

    @Override
    public final void onError(MfpException error) {
        ErrorMessages.showErrorAndLog(
            this.activity,
            R.string.file_save_failure,
            R.string.file_save_error,
            error.getCause());

        this.activity.downloadUnderWay = false;
        DownloadActivity.setCurrentTask(this.activity, null);
        this.activity.setResult(Activity.RESULT_CANCELED);
        this.activity.finish();
    }

    @Override
    public final void onSuccess(Object data) {
        // The task's result must be an InputStream; anything else throws ClassCastException here.
        InputStream result = (InputStream) data;
        Log.v(AndroidUtils.getClassName(this), "onSuccess()");
        // This handler leaves downloadUnderWay, the current task and the result code untouched.
        this.activity.saveStream(result);
    }

}
