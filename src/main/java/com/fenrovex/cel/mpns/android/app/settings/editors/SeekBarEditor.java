/*
 * Edits a range setting with a seek bar in a popup. A click on a row builds the popup, titles it
 * with the setting's name, sets the progress to the current value, and sets up steps of ten up to
 * the setting's maximum. On commit the progress is rounded to the nearest ten, shown in the
 * clicked row and stored in the setting. A click on the bar itself stores the raw progress,
 * without rounding.
 */
package com.fenrovex.cel.mpns.android.app.settings.editors;

import android.content.Context;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenrovex.cel.mpns.android.app.Committable;
import com.fenrovex.cel.mpns.android.app.R;
import com.fenrovex.cel.mpns.android.app.SeekBarPopup;
import com.fenrovex.cel.mpns.android.app.image.ResourceStringResolver;
import com.fenrovex.cel.mpns.android.app.printing.RangeSetting;

/**
 * Close over a seek bar.
 * <p>
 * It rounds values to a multiple of ten and starts the progress at the current value.
 */
public final class SeekBarEditor
	extends EditorClickHandler
	implements Committable {
	public SeekBarEditor(final Context context, final RangeSetting setting, final ResourceStringResolver labeler) {
		this.context = context;
		this.setting = setting;
		this.labeler = labeler;
	}

	/**
	 * Replaces the value displayed in the clicked row.
	 * <p>
	 * Ensures that the value is a multiple of ten.
	 */
	@Override
	public final void commit() {
		final SeekBar seekBar = holder.getSeekBar();

		// For example, progress 47 gives 4.7, which rounds to 5, so 50 is committed; progress 44
		// gives 4.4, which rounds to 4, so 40 is committed.
		final long roundedTen = Math.round(seekBar.getProgress() * .1);
		final int selected = (int)(roundedTen * 10L);
		final String valueText = new Integer(selected).toString();

		((TextView)view.findViewById(R.id.print_setting_value)).setText(valueText);

		setting.setValue(selected);
	}

	@Override
	protected final void attachView(final View view) {
		this.view = view;
		// Every click builds a new popup, with this editor as the object it commits through.
		holder = new SeekBarPopup(view, context, R.layout.seekbar_layout, this);
	}

	@Override
	protected final void showValue() {
		final SeekBar seekBar = holder.getSeekBar();
		// The setting's value must be a non-null Integer for this cast.
		seekBar.setProgress((Integer)setting.getValue());
	}

	@Override
	protected final void setupView(final View editor) {
		final SeekBar seekBar = (SeekBar)editor;
		// Arrow keys move the bar by ten, matching the rounding in commit.
		seekBar.setKeyProgressIncrement(10);
		seekBar.setMax(setting.getMax());

		seekBar.setOnClickListener(new SeekBarClickListener(this));
	}

	@Override
	protected final void showLabel() {
		holder.getTitleView().setText(labeler.resolveName(setting.getName()));
	}

	@Override
	protected final View getEditor() {
		return holder.getSeekBar();
	}

	private SeekBarPopup holder;
	private final Context context;
	/**
	 * Package-visible so that SeekBarClickListener can write to it.
	 */
	final RangeSetting setting;
	private final ResourceStringResolver labeler;
	private View view;
}
