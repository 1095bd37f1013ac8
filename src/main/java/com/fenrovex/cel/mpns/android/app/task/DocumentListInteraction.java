/*
 * Runs as an Interaction on the task's worker thread. It turns the OptionCollection into a plain
 * list before calling the MFP.
 */
package com.fenrovex.cel.mpns.android.app.task;

import com.fenrovex.cel.mpns.android.app.mfp.MfpApi;
import com.fenrovex.cel.mpns.android.app.mfp.MfpException;
import com.fenrovex.cel.mpns.android.app.printing.OptionCollection;
import com.fenrovex.cel.mpns.android.app.printing.Page;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Collection;

/**
 * Expects an OptionCollection. Copies its pages and returns the document settings the MFP gives
 * for them.
 */
public final class DocumentListInteraction extends Interaction {
	public DocumentListInteraction(final MfpApi api) {
		super(api);
	}

	@Override
	public final Object execute(final Object[] params) throws MfpException {
		final OptionCollection options = (OptionCollection) params[0];
		// Sized to count() so the list never grows. An element that is not a Page fails the cast
		// with ClassCastException, which doInBackground does not catch because it catches only
		// MfpException.
		final ArrayList pages = new ArrayList(options.count());
		for (Iterator it = options.iterator(); it.hasNext();) {
			Page page = (Page) it.next();
			pages.add(page);
		}
		return getMfp().getDocumentSettings(pages);
	}
}
