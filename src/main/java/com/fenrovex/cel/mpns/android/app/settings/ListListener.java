package com.fenrovex.cel.mpns.android.app.settings;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.fenrovex.cel.mpns.android.app.printing.ListSetting;
import com.fenrovex.cel.mpns.android.util.AndroidUtils;

import java.io.Serializable;
import java.util.List;

/**
 * Maps the spinner's displayed label back to the underlying value by text.
 */
final class ListListener implements AdapterView.OnItemSelectedListener {
	ListListener(@SuppressWarnings("unused") final SettingRowFactory unused, final List values, final List labels, final ListSetting setting) {
		this.values = values;
		this.labels = labels;
		this.setting = setting;
	}

	@Override public final void onItemSelected(final AdapterView<?> adapterView, @SuppressWarnings("unused") final View view, final int position, @SuppressWarnings("unused") final long id) {
		final String selected = (String)adapterView.getItemAtPosition(position);
		// Labels are matched by text, so when two values resolve to the same label the first value
		// wins. A label not in the list gives -1 and get() throws.
		final String value = (String)values.get(labels.indexOf(selected));
		setting.setValue(value);
		Log.d(AndroidUtils.getClassName(this), setting.getName() + " value is " + value + "(" + selected + ")");
	}

	@Override public final void onNothingSelected(@SuppressWarnings("unused") final AdapterView<?> unused) {
		setting.setValue((Serializable)null);
	}

	private List values;
	private List labels;
	private ListSetting setting;
}
