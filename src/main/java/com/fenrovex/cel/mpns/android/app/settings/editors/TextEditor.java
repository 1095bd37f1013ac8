package com.fenrovex.cel.mpns.android.app.settings.editors;

import android.content.Context;

import com.fenrovex.cel.mpns.android.app.image.ResourceStringResolver;
import com.fenrovex.cel.mpns.android.app.printing.Setting;

public class TextEditor
	extends ValueEditor {
	public TextEditor(final Context context, final Setting setting, final ResourceStringResolver labeler) {
		super(context, setting, labeler);
	}

	/**
	 * Just like {@link ValueEditor#commit()} but now the value is committed to the model.
	 */
	@Override public final void commit() {
		super.commit();
		super.getSetting().setValue(getEditText().getText().toString());
	}

}
