/*
 * Takes a snapshot at construction: the document's pages go into one list and the settings into a
 * copied list. Because of that, later changes to either passed collection do not reach
 * buildDocument. execute ignores params and runs on the worker thread.
 */
package com.fenrovex.cel.mpns.android.app.task;

import com.fenrovex.cel.mpns.android.app.mfp.MfpApi;
import com.fenrovex.cel.mpns.android.app.mfp.MfpException;
import com.fenrovex.cel.mpns.android.app.printing.OptionCollection;
import com.fenrovex.cel.mpns.android.app.printing.Page;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Builds the document on the MFP from its pages and settings, stores its URL on the document,
 * and returns the same document.
 */
public final class UploadDocumentInteraction extends Interaction {
	private final ArrayList pages;
	private final ArrayList settings;
	private final OptionCollection document;

	public UploadDocumentInteraction(final MfpApi api,
			final OptionCollection document, final Collection settings) {
		super(api);
		if (document == null) {
			throw new NullPointerException(
					"Cannot build a physical document for a null one");
		}
		if (settings == null) {
			throw new NullPointerException(
					"Cannot build a physical document with null settings");
		}
		this.document = document;
		// Sized to count() so the list never grows. A non-Page element fails the cast here, in the
		// constructor, before any task starts.
		this.pages = new ArrayList(document.count());
		for (Iterator it = document.iterator(); it.hasNext();) {
			Page page = (Page) it.next();
			pages.add(page);
		}
		this.settings = new ArrayList(settings);
	}

	@Override
	public final Object execute(final Object[] params) throws MfpException {
		final URL url = getMfp().buildDocument(pages, settings);
		// The document object itself is changed on the worker thread, so callbacks receive it in
		// onSuccess with the new URL already set.
		document.setUrl(url);
		return document;
	}
}
