package com.fenrovex.cel.mpns.android.app.task;

import com.fenrovex.cel.mpns.android.app.mfp.MfpApi;
import com.fenrovex.cel.mpns.android.app.mfp.MfpException;

import java.util.Collection;

/**
 * Creates an MFP document from params[0]; params must be a Collection array.
 */
public final class CollectionInteraction extends Interaction {
	public CollectionInteraction( final MfpApi mfp ) {
		super( mfp );
	}

	@Override
	public final Object execute( final Object[] params ) throws MfpException {
		final Collection documents = (Collection) params[0];
		return getMfp().createDocument( documents );
	}
}
