/*
 * Cancels the ProgressTask it holds, asking for the worker thread to be interrupted, when its
 * dialog is cancelled.
 */
package com.fenrovex.cel.mpns.android.app.task;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener {
	private ProgressTask task;

	DialogCancelListener(final ProgressTask task) {
		this.task = task;
	}

	@Override
	public final void onCancel(final DialogInterface dialog) {
		task.cancel(true);
	}
}
