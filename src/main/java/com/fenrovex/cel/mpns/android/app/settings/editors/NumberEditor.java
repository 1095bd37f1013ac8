/*
 * Edits a range setting as a number in a text popup. The field accepts digits only, is capped at
 * as many characters as the maximum has, and is clamped to the range while typing. On commit the
 * text is parsed and written to both the row and the setting.
 */
package com.fenrovex.cel.mpns.android.app.settings.editors;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.fenrovex.cel.mpns.android.app.image.ResourceStringResolver;
import com.fenrovex.cel.mpns.android.app.printing.RangeSetting;
import com.fenrovex.cel.mpns.android.util.AndroidUtils;

public final class NumberEditor
	extends ValueEditor {
	public NumberEditor(final Context context, final RangeSetting setting, final ResourceStringResolver labeler) {
		super(context, setting, labeler);
	}

	@Override public final void commit() {
		final RangeSetting rangeSetting = (RangeSetting)super.getSetting();

		try {
			final String numberText = getEditText().getText().toString().trim();
			// Empty input commits 1. Text that does not parse leaves the row and the setting
			// unchanged and is only logged.
			final int value = numberText.isEmpty() ? 1 : Integer.parseInt(numberText);
			// Writing the parsed number back tidies the text, so 007 becomes 7 before the base
			// commit copies it into the row.
			getEditText().setText(new Integer(value).toString());
			super.commit();
			rangeSetting.setValue(value);
		} catch (NumberFormatException e) {
			Log.e(AndroidUtils.getClassName(this), "Could not parse number", e);
		}
	}

	@Override protected final void setupView(final View editor) {
		final EditText editText = (EditText)editor;
		super.setupView(editText);
		editText.setInputType(InputType.TYPE_CLASS_NUMBER);
		editText.setGravity(Gravity.RIGHT);
		// The cursor is placed after the current value.
		editText.setSelection(editText.getText().length());

		final RangeSetting rangeSetting = (RangeSetting)super.getSetting();

		final int upperLimit = rangeSetting.getMax();
		// A maximum of 100 gives 3 here, so at most three digits can be typed.
		final int digits = String.valueOf(upperLimit).length();

		editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(digits)});
		editText.addTextChangedListener(new RangeWatcher(rangeSetting));
	}
}
