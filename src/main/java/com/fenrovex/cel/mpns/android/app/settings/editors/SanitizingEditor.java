package com.fenrovex.cel.mpns.android.app.settings.editors;

import android.content.Context;
import android.text.Editable;

import com.fenrovex.cel.mpns.android.app.PathSanitizer;
import com.fenrovex.cel.mpns.android.app.image.ResourceStringResolver;
import com.fenrovex.cel.mpns.android.app.printing.Setting;

/**
 * Like any other setting editor but sanitizes the entered text.
 */
public final class SanitizingEditor
	extends ValueEditor {
	public SanitizingEditor(final Context context, final Setting docName, final ResourceStringResolver labeler) {
		super(context, docName, labeler);
	}

	/**
	 * Cleans up the entered text.
	 * <p/>
	 * ...then gets the final version into the setting.
	 */
	@Override public final void commit() {
		final Editable raw = getEditText().getText();
		final CharSequence cleaned = sanitizer.cleanName(raw);

		final String unchanged = raw.toString();
		final String clean = cleaned.toString();

		// Only rewrites the text when cleaning changed it.
		if (!unchanged.equals(clean)) {
			getEditText().setText(cleaned);
		}
		super.commit();
		super.getSetting().setValue(cleaned.toString());
	}

	private final PathSanitizer sanitizer = new PathSanitizer();
}
