/*
 * When the seek bar is clicked, its current progress goes straight into the editor's range
 * setting, read through the editor's package-visible field.
 */
package com.fenrovex.cel.mpns.android.app.settings.editors;

import android.view.View;
import android.widget.SeekBar;

final class SeekBarClickListener
	implements View.OnClickListener {
	SeekBarClickListener(final SeekBarEditor delegate) {
		owner = delegate;
	}

	@Override
	public final void onClick(final View view) {
		final SeekBar seekBar = (SeekBar)view;
		owner.setting.setValue(seekBar.getProgress());
	}

	private SeekBarEditor owner;
}
