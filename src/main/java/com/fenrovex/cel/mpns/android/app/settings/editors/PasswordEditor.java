/*
 * A text editor whose popup field hides the typed characters. It keeps TextEditor's commit, which
 * stores the entered text in the setting, and only changes the input type once the base setup has
 * run.
 */
package com.fenrovex.cel.mpns.android.app.settings.editors;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.fenrovex.cel.mpns.android.app.image.ResourceStringResolver;
import com.fenrovex.cel.mpns.android.app.printing.Setting;

public final class PasswordEditor
	extends TextEditor {
	public PasswordEditor(final Context context, final Setting setting, final ResourceStringResolver labeler) {
		super(context, setting, labeler);
	}

	@Override protected final void setupView(final View editor) {
		final EditText editText = (EditText)editor;
		super.setupView(editText);

		editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
	}
}
