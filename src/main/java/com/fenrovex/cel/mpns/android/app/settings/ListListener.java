package com.fenrovex.cel.mpns.android.app.settings;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.fenrovex.cel.mpns.android.app.printing.ListSetting;
import com.fenrovex.cel.mpns.android.util.AndroidUtils;

import java.io.Serializable;
import java.util.List;

/**
 * Maps the spinner's selected position back to the underlying value.
 */
final class ListListener implements AdapterView.OnItemSelectedListener {
	ListListener(@SuppressWarnings("unused") final SettingRowFactory unused, final List values, final List labels, final ListSetting setting) {
		this.values = values;
		this.labels = labels;
		this.setting = setting;
	}

	@Override public final void onItemSelected(final AdapterView<?> adapterView, @SuppressWarnings("unused") final View view, final int position, @SuppressWarnings("unused") final long id) {
		final String selected = (String)adapterView.getItemAtPosition(position);
		// The spinner shows the labels in the order of the values, so the position picks the value.
		final String value = (String)values.get(position);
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
