package com.fenrovex.cel.mpns.android.app.task;

import com.fenrovex.cel.mpns.android.app.mfp.MfpApi;

/**
 * Ends the session with the MFP and always returns null. params are ignored.
 */
public final class ReleaseInteraction extends Interaction {
	public ReleaseInteraction(final MfpApi api) {
		super(api);
	}

	@Override
	public final Object execute(final Object[] params) {
		getMfp().disconnect();
		return null;
	}
}
