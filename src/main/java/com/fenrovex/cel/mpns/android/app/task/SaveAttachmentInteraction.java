/*
 * Runs on a task's worker thread. It casts params[0] to EmailTarget, asks the MFP to open that
 * e-mail and picks the temp file by MIME type: the text file for TEXT and the HTML file for any
 * other type. A null result from openEmail and every IOException become MfpException, so all of
 * these failures reach onError.
 */
package com.fenrovex.cel.mpns.android.app.task;

import com.fenrovex.cel.NameUtils;
import com.fenrovex.cel.mpns.android.app.email.TempFileManager;
import com.fenrovex.cel.mpns.android.app.media.KnownMediaType;
import com.fenrovex.cel.mpns.android.app.e.http.ResourceStream;
import com.fenrovex.cel.mpns.android.app.mfp.MfpApi;
import com.fenrovex.cel.mpns.android.app.mfp.MfpException;
import com.fenrovex.cel.mpns.android.app.printing.EmailTarget;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

/**
 * Fetches the e-mail for the first EmailTarget, saves the returned stream to a temp file, and returns
 * the file's URI.
 */
public final class SaveAttachmentInteraction extends Interaction {
	private final TempFileManager namer;

	public SaveAttachmentInteraction(final MfpApi mfp,
			final TempFileManager namer) {
		super(mfp);
		NameUtils.checkNotNull(namer, "File namer cannot be null!!");
		this.namer = namer;
	}

	private URI saveAttachment(final EmailTarget email)
			throws MfpException {
		try {
			final ResourceStream result = getMfp().openEmail(email);
			if (result != null) {

				final InputStream in = result.getStream();
				File tempFile;
				// getMimeType must not return null, or this equals call throws
				// NullPointerException.
				if (result.getMimeType().equals(KnownMediaType.TEXT)) {
					tempFile = namer.getTextFile();
				} else {
					tempFile = namer.getHtmlFile();

				}
				try {
					// Opening the FileOutputStream truncates any earlier content of the chosen
					// temp file.
					NameUtils.copyStream(in, new FileOutputStream(tempFile));
				} catch (final IOException ioe) {
					throw new MfpException("Could not read file storage", ioe);
				}
				return tempFile.toURI();
			}

			// Reached only when openEmail returns null.
			throw new MfpException("Could not get email from mfp");
			
		} catch (IOException e) {
			// Catches an IOException from the calls made before the copy; the copy itself has its
			// own catch above.
			throw new MfpException("Could not read file storage", e);
		}

	}

	@Override
	public final Object execute(final Object[] params) throws MfpException {
		return saveAttachment((EmailTarget) params[0]);
	}
}
