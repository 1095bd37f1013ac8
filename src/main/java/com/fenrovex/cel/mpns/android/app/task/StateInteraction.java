package com.fenrovex.cel.mpns.android.app.task;

import com.fenrovex.cel.mpns.android.app.mfp.MfpApi;
import com.fenrovex.cel.mpns.android.app.mfp.MfpException;

/**
 * Returns the MFP's print settings as they come. params are ignored.
 */
public final class StateInteraction extends Interaction {
	public StateInteraction(final MfpApi api) {
		super(api);
	}

	@Override
	public final Object execute(final Object[] params) throws MfpException {
		return getMfp().getPrintSettings();
	}
}
