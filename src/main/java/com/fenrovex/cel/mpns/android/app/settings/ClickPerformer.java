/*
 * Passes a click on one view on to another view through performClick, so that tapping a whole
 * settings row acts like tapping its checkbox or spinner.
 */
package com.fenrovex.cel.mpns.android.app.settings;

import android.util.Log;
import android.view.View;

import com.fenrovex.cel.mpns.android.util.AndroidUtils;

final class ClickPerformer implements View.OnClickListener {
	ClickPerformer(final View target) {
		this.target = target;
	}

	@Override public final void onClick(final View view) {
		Log.d(AndroidUtils.getClassName(this), ".onClick(" + view + ")");
		target.performClick();
	}

	private final View target;
}
