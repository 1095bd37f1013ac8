package com.fenrovex.cel.mpns.android.app.task;

import com.fenrovex.cel.mpns.android.app.mfp.MfpApi;
import com.fenrovex.cel.mpns.android.app.mfp.MfpException;

import java.util.Collection;

/**
 * Creates an MFP scan job with the settings in params[0].
 */
public final class CollectionInteraction extends Interaction {
	public CollectionInteraction( final MfpApi mfp ) {
		super( mfp );
	}

	@Override
	public final Object execute( final Object[] params ) throws MfpException {
		return getMfp().createScanJob( (Collection) params[0] );
	}
}
