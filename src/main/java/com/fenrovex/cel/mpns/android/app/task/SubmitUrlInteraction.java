/*
 * Asks the MFP to download from the URL with the ImageFormat fixed at construction and returns
 * downloadStream's result as is. params are ignored, so one instance always repeats the same
 * request.
 */
package com.fenrovex.cel.mpns.android.app.task;

import com.fenrovex.cel.mpns.android.app.mfp.ImageFormat;
import com.fenrovex.cel.mpns.android.app.mfp.MfpApi;
import com.fenrovex.cel.mpns.android.app.mfp.MfpException;

import java.net.URL;

public final class SubmitUrlInteraction extends Interaction {
	private final URL url;
	private final ImageFormat options;

	public SubmitUrlInteraction(final MfpApi mfp, final URL url,
			final ImageFormat options) {
		super(mfp);
		this.url = url;
		this.options = options;
	}

	@Override
	public final Object execute(final Object[] params) throws MfpException {
		return getMfp().downloadStream(url, options);
	}
}
