/*
 * Finishes the activity when the task ends in success or error, and the base Callback logs any
 * error first. onStart and onCancel keep the empty defaults, so a cancel leaves the activity open.
 */
package com.fenrovex.cel.mpns.android.app.task;

import android.app.Activity;

import com.fenrovex.cel.mpns.android.app.mfp.MfpException;

public class FinishActivityCallback extends Callback {

	private final Activity activity;

	public FinishActivityCallback(final Activity activity) {
		if (activity == null) {
			throw new NullPointerException("Cannot uses a null activity to finish it");
		}
		this.activity = activity;
	}
	
	@Override
	public void onError(final MfpException error) {
		super.onError(error);
		activity.finish();
	}

	@Override
	public final void onSuccess(final Object raw) {
		activity.finish();
	}
}
