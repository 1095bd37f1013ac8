package com.fenrovex.cel.mpns.android.app.task;

import android.util.Log;

import com.fenrovex.cel.mpns.android.app.mfp.MfpApi;
import com.fenrovex.cel.mpns.android.app.printing.Job;
import com.fenrovex.cel.mpns.android.util.AndroidUtils;

/**
 * Cancels the first Job in params through cancelScanJob and returns null. An empty array throws.
 */
public final class CancelJobInteraction extends Interaction {
	public CancelJobInteraction(final MfpApi api) {
		super(api);
	}

	@Override
	public final Object execute(final Object[] params) {
		final Job job = (Job) params[0];
		Log.v(AndroidUtils.getClassName(this), "Cancelling " + job);
		getMfp().cancelScanJob(job);
		return null;
	}
}
