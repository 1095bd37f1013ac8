/*
 * Writes the print option picked in a spinner into a paper source choice each time the selection
 * changes, and logs the new value. When nothing is selected, the choice is set to null.
 */
package com.fenrovex.cel.mpns.android.app.settings;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.fenrovex.cel.mpns.android.app.printing.PaperSourceChoice;
import com.fenrovex.cel.mpns.android.app.printing.PrintOption;
import com.fenrovex.cel.mpns.android.util.AndroidUtils;

import java.io.Serializable;

final class ChoiceListener implements AdapterView.OnItemSelectedListener {
	/**
	 * The factory argument is ignored; only the choice is kept.
	 */
	ChoiceListener(@SuppressWarnings("unused") final SettingRowFactory unused, final PaperSourceChoice setting) {
		choice = setting;
	}

	@Override public final void onItemSelected(final AdapterView<?> adapterView, @SuppressWarnings("unused") final View view, final int position, @SuppressWarnings("unused") final long id) {
		// This cast holds only if the spinner's adapter holds PrintOption items, as the
		// PaperSourceAdapter built for this choice does.
		final PrintOption selected = (PrintOption)adapterView.getItemAtPosition(position);
		choice.setValue(selected);
		Log.d(AndroidUtils.getClassName(this), choice.getName() + " value is " + selected);
	}

	@Override public final void onNothingSelected(@SuppressWarnings("unused") final AdapterView<?> unused) {
		choice.setValue((Serializable)null);
	}

	private PaperSourceChoice choice;
}
