package com.fenrovex.cel.mpns.android.app.task;

import com.fenrovex.cel.mpns.android.app.mfp.MfpApi;
import com.fenrovex.cel.mpns.android.app.mfp.MfpException;

import java.util.Collection;

/**
 * Returns the MFP's document list as it comes. params are ignored.
 */
public final class StateInteraction extends Interaction {
	public StateInteraction(final MfpApi api) {
		super(api);
	}

	@Override
	public final Object execute(final Object[] params) throws MfpException {
		final Collection docs = getMfp().listDocuments();
		return docs;
	}
}
