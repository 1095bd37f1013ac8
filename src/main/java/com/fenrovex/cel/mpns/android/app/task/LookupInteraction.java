package com.fenrovex.cel.mpns.android.app.task;

import com.fenrovex.cel.mpns.android.app.mfp.MfpApi;
import com.fenrovex.cel.mpns.android.app.mfp.MfpException;

/**
 * Lists the pages for params[0]; params must be a String array.
 */
public final class LookupInteraction extends Interaction {
	public LookupInteraction(final MfpApi api) {
		super(api);
	}

	@Override
	public final Object execute(final Object[] params) throws MfpException {
		final String[] args = { (String) params[0] };
		return getMfp().listPages(args[0]);
	}
}
