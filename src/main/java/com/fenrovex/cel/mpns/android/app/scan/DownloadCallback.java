/*
 * Reacts to the outcome of a task that writes MFP data to a local file, reporting back through the
 * bound DownloadActivity. Every outcome clears downloadUnderWay and sets the activity result.
 * Cancel and error also delete the partial download, and error and success clear the activity's
 * current task. None of the handlers finishes the activity.
 */
package com.fenrovex.cel.mpns.android.app.scan;

import android.app.Activity;
import android.util.Log;

import com.fenrovex.cel.mpns.android.app.ErrorMessages;
import com.fenrovex.cel.mpns.android.app.R;
import com.fenrovex.cel.mpns.android.app.mfp.MfpException;
import com.fenrovex.cel.mpns.android.app.task.Callback;
import com.fenrovex.cel.mpns.android.util.AndroidUtils;

/**
 * Handle data coming from the MFP to be stored as a local file.
 */
final class DownloadCallback extends Callback {

	private DownloadActivity activity;

	DownloadCallback(DownloadActivity bound) {
		this.activity = bound;
	}

	@Override
	public final void onCancel() {
		Log.v(AndroidUtils.getClassName(this), "onCancellation()");
		this.activity.downloadUnderWay = false;
		this.activity.deleteDownload();
		this.activity.setResult(Activity.RESULT_CANCELED);
	}

	@Override
	public final void onError(MfpException error) {
		this.activity.downloadUnderWay = false;
		DownloadActivity.setCurrentTask(this.activity, null);
		this.activity.deleteDownload();
		// The message is built from the cause wrapped by the MfpException, not from the exception
		// itself.
		ErrorMessages.showErrorAndLog(
			this.activity,
			R.string.file_save_failure,
			R.string.file_save_error,
			error.getCause());
		this.activity.setResult(Activity.RESULT_CANCELED);
	}

	@Override
	public final void onSuccess(Object data) {
		Log.v(AndroidUtils.getClassName(this), "onSuccess()");
		this.activity.downloadUnderWay = false;
		DownloadActivity.setCurrentTask(this.activity, null);
		this.activity.setResult(Activity.RESULT_OK);
	}

}
