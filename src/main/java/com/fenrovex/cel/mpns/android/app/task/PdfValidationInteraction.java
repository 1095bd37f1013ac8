/*
 * Validates the PDF at the URI given at construction with the stored password and returns the
 * validator's verdict as a Boolean, ignoring params. A ValidationException is logged and rethrown
 * inside an MfpException, so the task reports it through onError rather than as a false result.
 */
package com.fenrovex.cel.mpns.android.app.task;

import android.util.Log;

import com.fenrovex.cel.mpns.android.app.mfp.MfpApi;
import com.fenrovex.cel.mpns.android.app.mfp.MfpException;
import com.fenrovex.cel.mpns.android.app.printing.PdfValidator;
import com.fenrovex.cel.mpns.android.app.printing.ValidationException;
import com.fenrovex.cel.mpns.android.util.AndroidUtils;

import java.net.URI;

public final class PdfValidationInteraction extends Interaction {
	private final String password;
	private final URI uri;

	public PdfValidationInteraction(final URI uri, final String password,
			final MfpApi mfp) {
		super(mfp);
		this.uri = uri;
		this.password = password;
	}

	private Boolean checkPdf() throws MfpException {
		try {
			PdfValidator validator = new PdfValidator(uri.toString());
			return Boolean.valueOf(validator.validate(password));

		} catch (ValidationException se) {
	
			Log.d(AndroidUtils.getClassName(this), "Could not parse the PDF");
			throw new MfpException(se);
		}
	}

	@Override
	public final Object execute(final Object[] params) throws MfpException {
		return checkPdf();
	}
}
