package com.fenrovex.cel.mpns.android.app.settings.editors;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

import com.fenrovex.cel.mpns.android.app.printing.RangeSetting;
import com.fenrovex.cel.mpns.android.util.AndroidUtils;

/**
 * It clamps the text to only "in range" values.
 */
final class RangeWatcher
	implements TextWatcher {
	public RangeWatcher(final RangeSetting setting) {
		this.setting = setting;
	}

	/**
	 * If the text lies outside the allowed range, replaces it with the nearest bound.
	 *
	 * @param editable representing the input value thus far.
	 */
	@Override public final void afterTextChanged(final Editable editable) {
		// Replacing the text fires this again; by then the value is in range, so no further
		// replace happens.
		final String entered = editable.toString();

		try {
			final int selected = Integer.valueOf(entered);
			// For example, with range 1..999, "0" becomes "1".
			final int constrained = Math.max(Math.min(selected, setting.getMax()), setting.getMin());

			if (selected != constrained) {
				editable.replace(0, editable.length(), String.valueOf(constrained));
			}
		} catch (NumberFormatException e) {
			Log.w(AndroidUtils.getClassName(this), "Unexpected failure to parse '" + entered + "'");
		}
	}

	@Override public final void beforeTextChanged(final CharSequence sequence, final int arg1, final int arg2, final int arg3) {
	}

	@Override public final void onTextChanged(final CharSequence sequence, final int arg1, final int arg2, final int arg3) {
	}

	private final RangeSetting setting;
}
