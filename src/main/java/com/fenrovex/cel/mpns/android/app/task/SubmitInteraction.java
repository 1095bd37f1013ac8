/*
 * Sets params[0], cast to EndPoint, as the MFP's endpoint and returns null, so each callback
 * receives null in onSuccess.
 */
package com.fenrovex.cel.mpns.android.app.task;

import com.fenrovex.cel.mpns.android.app.mfp.MfpApi;
import com.fenrovex.cel.mpns.android.app.mfp.MfpException;
import com.fenrovex.cel.mpns.android.app.printing.EndPoint;

public final class SubmitInteraction extends Interaction {
	public SubmitInteraction(final MfpApi api) {
		super(api);
	}

	@Override
	public final Object execute(final Object[] params) throws MfpException {
		getMfp().setEndpoint((EndPoint) params[0]);
		return null;
	}
}
