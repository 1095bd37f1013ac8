package com.fenrovex.cel.mpns.android.app.task;

import com.fenrovex.cel.mpns.android.app.mfp.MfpApi;
import com.fenrovex.cel.mpns.android.app.mfp.MfpException;

/**
 * Returns whether the MFP's feeder detects a manuscript. params are ignored.
 */
public final class StatusInteraction extends Interaction {
	public StatusInteraction(final MfpApi api) {
		super(api);
	}

	@Override
	public final Object execute(final Object[] params) throws MfpException {
		return getMfp().getFeederStatus().isEnabled();
	}
}
