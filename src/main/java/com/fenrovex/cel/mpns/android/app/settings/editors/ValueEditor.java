package com.fenrovex.cel.mpns.android.app.settings.editors;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrovex.cel.mpns.android.app.Committable;
import com.fenrovex.cel.mpns.android.app.EditTextPopup;
import com.fenrovex.cel.mpns.android.app.R;
import com.fenrovex.cel.mpns.android.app.image.ResourceStringResolver;
import com.fenrovex.cel.mpns.android.app.printing.Setting;

/**
 * Base for editing the value of a setting in a text popup.
 *
 */
public abstract class ValueEditor
	extends EditorClickHandler
	implements Committable {
	public ValueEditor(final Context context, final Setting setting, final ResourceStringResolver labeler) {
		this.context = context;
		this.setting = setting;
		this.labeler = labeler;
	}

	/**
	 * Replaces the value displayed in the clicked row.
	 * <p/>
	 * Just extracts the entered value from the edit text and shows it in the
	 * value view of the clicked row.
	 */
	@Override public void commit() {
		final EditText editText = holder.getEditText();
		final TextView display = (TextView)clickedView.findViewById(R.id.print_setting_value);
		display.setText(editText.getText());
	}

	@Override protected final void attachView(final View view) {
		holder = new EditTextPopup(view, context, R.layout.edit_text_popup, this);
	}

	@Override protected final void showValue() {
		final EditText editText = holder.getEditText();
		// The setting value must be non-null.
		editText.setText(setting.getValue().toString());
	}

	@Override protected void setupView(final View editor) {
	}

	@Override protected final void showLabel() {
		holder.getTitleView().setText(labeler.resolveName(setting.getName()));
	}

	@Override protected final View getEditor() {
		return holder.getEditText();
	}

	@Override public void onClick(final View view) {
		// Kept before super.onClick so commit() can find this row's value view.
		clickedView = view;
		super.onClick(view);
	}

	protected final Setting getSetting() {
		return setting;
	}

	protected final EditText getEditText() {
		return holder.getEditText();
	}

	private final Context context;
	private final Setting setting;
	private final ResourceStringResolver labeler;
	private EditTextPopup holder;
	private View clickedView;
}
