package com.fenrovex.cel.mpns.android.app.task;

import com.fenrovex.cel.mpns.android.app.mfp.MfpApi;
import com.fenrovex.cel.mpns.android.app.mfp.MfpException;
import com.fenrovex.cel.mpns.android.app.printing.OptionCollection;
import com.fenrovex.cel.mpns.android.app.printing.Page;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Collection;

/**
 * Expects an OptionCollection array. Copies its pages and returns the MFP documents fetched for
 * them.
 */
public final class DocumentListInteraction extends Interaction {
	public DocumentListInteraction(final MfpApi api) {
		super(api);
	}

	@Override
	public final Object execute(final Object[] params) throws MfpException {
		final OptionCollection options = (OptionCollection) params[0];
		final ArrayList pages = new ArrayList(options.count());
		for (Iterator it = options.iterator(); it.hasNext();) {
			Page page = (Page) it.next();
			// Every element must be a Page, or the cast throws.
			pages.add(page);
		}
		final Collection mfpDocuments = getMfp().fetchDocuments(pages);
		return mfpDocuments;
	}
}
