package com.fenrovex.cel.mpns.android.app.task;

import com.fenrovex.cel.mpns.android.app.mfp.MfpApi;
import com.fenrovex.cel.mpns.android.app.mfp.MfpException;

/**
 * Returns the status from the MFP's device info. params are ignored.
 */
public final class StatusInteraction extends Interaction {
	public StatusInteraction(final MfpApi api) {
		super(api);
	}

	@Override
	public final Object execute(final Object[] params) throws MfpException {
		return getMfp().getDeviceInfo().isEnabled();
	}
}
