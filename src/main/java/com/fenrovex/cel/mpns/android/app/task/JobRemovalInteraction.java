package com.fenrovex.cel.mpns.android.app.task;

import com.fenrovex.cel.mpns.android.app.mfp.MfpApi;
import com.fenrovex.cel.mpns.android.app.printing.Job;

/**
 * Releases the first Job in params and always returns null.
 */
public final class JobRemovalInteraction extends Interaction {
	public JobRemovalInteraction(final MfpApi api) {
		super(api);
	}

	@Override
	public final Object execute(final Object[] params) {
		final Job[] docs = { (Job) params[0] };
		getMfp().releaseDocument(docs[0]);
		return null;
	}
}
