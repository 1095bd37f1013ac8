package com.fenrovex.cel.mpns.android.app.task;

import com.fenrovex.cel.mpns.android.app.mfp.MfpApi;
import com.fenrovex.cel.mpns.android.app.printing.Job;

/**
 * Cancels the print job first in params and always returns null.
 */
public final class JobRemovalInteraction extends Interaction {
	public JobRemovalInteraction(final MfpApi api) {
		super(api);
	}

	@Override
	public final Object execute(final Object[] params) {
		getMfp().cancelPrintJob((Job) params[0]);
		return null;
	}
}
