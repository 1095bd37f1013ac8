/*
 * Runs getScanSettings on the task's worker thread. Any MfpException goes straight up to
 * InteractionTask, which hands it to each callback's onError.
 */
package com.fenrovex.cel.mpns.android.app.task;

import com.fenrovex.cel.mpns.android.app.mfp.MfpApi;
import com.fenrovex.cel.mpns.android.app.mfp.MfpException;

/**
 * Returns the MFP's scan settings. params are ignored.
 */
public final class RefreshInteraction extends Interaction {
	public RefreshInteraction(final MfpApi api) {
		super(api);
	}

	@Override
	public final Object execute(final Object[] params) throws MfpException {
		return getMfp().getScanSettings();
	}
}
