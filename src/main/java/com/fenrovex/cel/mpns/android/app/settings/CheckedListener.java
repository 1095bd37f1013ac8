/*
 * Forwards each check-state change of a compound button straight into the setting given at
 * construction, as a boolean value, with no checking or buffering.
 */
package com.fenrovex.cel.mpns.android.app.settings;

import android.widget.CompoundButton;

import com.fenrovex.cel.mpns.android.app.printing.Setting;

final class CheckedListener implements CompoundButton.OnCheckedChangeListener {
	CheckedListener(final Setting setting) {
		this.setting = setting;
	}

	@Override public final void onCheckedChanged(final CompoundButton view, final boolean isChecked) {
		setting.setValue(isChecked);
	}

	private final Setting setting;
}
