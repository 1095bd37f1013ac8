/*
 * Passes params[0], cast to String, to listEmails and returns the answer. A non-String first
 * parameter throws ClassCastException instead of MfpException.
 */
package com.fenrovex.cel.mpns.android.app.task;

import com.fenrovex.cel.mpns.android.app.mfp.MfpApi;
import com.fenrovex.cel.mpns.android.app.mfp.MfpException;

/**
 * Lists the e-mails for the ticket in params[0].
 */
public final class LookupInteraction extends Interaction {
	public LookupInteraction(final MfpApi api) {
		super(api);
	}

	@Override
	public final Object execute(final Object[] params) throws MfpException {
		return getMfp().listEmails((String) params[0]);
	}
}
