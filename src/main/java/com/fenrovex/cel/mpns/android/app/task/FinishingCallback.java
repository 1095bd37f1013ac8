/*
 * Wraps a FinishActivityCallback for the same activity, so an error calls finish() twice, once in
 * the wrapped callback and again here, while success finishes once.
 */
package com.fenrovex.cel.mpns.android.app.task;

import android.app.Activity;

import com.fenrovex.cel.mpns.android.app.mfp.MfpException;

public final class FinishingCallback extends CallbackDecorator {
	private final Activity activity;

	public FinishingCallback(final Activity activity) {
		super(new FinishActivityCallback(activity));
		this.activity = activity;
	}

	@Override
	public final void onError(final MfpException error) {
		super.onError(error);	
		activity.finish();
	}
}
