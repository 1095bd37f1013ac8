/*
 * Builds the rows of the settings screen. Each inflate method inflates a layout (checkbox,
 * spinner, range or text), sets its label to the resolver's name for the setting, fills its value
 * view from the setting, and installs a listener that writes user changes back to the setting.
 * Checkbox and spinner rows write on every change through CheckedListener, ListListener or
 * ChoiceListener, and a ClickPerformer passes a tap anywhere on the row to the widget. Text,
 * range, password and seek bar rows instead open a popup editor on click, and that editor updates
 * both the row and the setting when it commits.
 */
package com.fenrovex.cel.mpns.android.app.settings;

import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenrovex.cel.mpns.android.app.FocusLogger;
import com.fenrovex.cel.mpns.android.app.R;
import com.fenrovex.cel.mpns.android.app.image.ResourceStringResolver;
import com.fenrovex.cel.mpns.android.app.printing.ListSetting;
import com.fenrovex.cel.mpns.android.app.printing.PaperSourceChoice;
import com.fenrovex.cel.mpns.android.app.printing.RangeSetting;
import com.fenrovex.cel.mpns.android.app.printing.Setting;
import com.fenrovex.cel.mpns.android.app.settings.editors.NumberEditor;
import com.fenrovex.cel.mpns.android.app.settings.editors.PasswordEditor;
import com.fenrovex.cel.mpns.android.app.settings.editors.SanitizingEditor;
import com.fenrovex.cel.mpns.android.app.settings.editors.SeekBarEditor;
import com.fenrovex.cel.mpns.android.app.settings.editors.TextEditor;

import java.util.ArrayList;
import java.util.List;

public class SettingRowFactory {
	/**
	 * The null check throws before getSystemService is called on the activity. The activity is
	 * also the context later given to each popup editor.
	 */
	public SettingRowFactory(final Activity activity, final ResourceStringResolver labeler) {
		if (activity == null) {
			throw new NullPointerException("Can only work without a context");
		}

		this.activity = activity;
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.labeler = labeler;
	}

	/**
	 * Reuses the plain text row, masks its shown value, and swaps the TextEditor set by
	 * inflateTextRow for a PasswordEditor. A view keeps only one click listener, so this later
	 * call replaces the earlier one.
	 */
	public View inflatePasswordRow(@SuppressWarnings("unused") final View unused, final ViewGroup parent, final Setting setting) {
		final View row = inflateTextRow(parent, setting);
		final TextView textView = (TextView)row.findViewById(R.id.print_setting_value);
		textView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		row.setOnClickListener(new PasswordEditor(activity, setting, labeler));
		return row;
	}

	/**
	 * Builds the same row as inflateRangeRow, but a SeekBarEditor replaces its NumberEditor as the
	 * click listener.
	 */
	public View inflateSeekBarRow(@SuppressWarnings("unused") final View unused, final ViewGroup parent, final RangeSetting setting) {
		final View row = inflateRangeRow(parent, setting);
		row.setOnClickListener(new SeekBarEditor(activity, setting, labeler));
		return row;
	}

	public View inflateCheckRow(final ViewGroup parent, final Setting setting) {
		final View row = inflater.inflate(R.layout.setting_row_check, parent, false);

		final TextView textView = (TextView)row.findViewById(R.id.print_setting_label);
		final CheckBox checkBox = (CheckBox)row.findViewById(R.id.print_setting_value);

		textView.setText(labeler.resolveName(setting.getName()));
		// The setting's value must be a non-null Boolean for this unboxing cast.
		checkBox.setChecked((Boolean)setting.getValue());
		// The listener is attached after setChecked, so filling in the starting state does not
		// write back to the setting.
		checkBox.setOnCheckedChangeListener(new CheckedListener(setting));
		row.setOnClickListener(new ClickPerformer(checkBox));
		return row;
	}

	public View inflateListRow(final ViewGroup parent, final ListSetting listSetting) {
		final View row = inflater.inflate(R.layout.setting_row_spinner, parent, false);

		final TextView textView = (TextView)row.findViewById(R.id.print_setting_label);
		final Spinner spinner = (Spinner)row.findViewById(R.id.print_setting_value);

		final String labelText = labeler.resolveName(listSetting.getName());

		textView.setText(labelText);

		// labels is kept parallel to values by index; ListListener maps a chosen position back to its
		// value.
		final List<String> values = listSetting.getAllowedValues();
		final List<String> labels = new ArrayList<String>();

		for (String value : values) {
			labels.add(labeler.resolveGroup(listSetting.getName(), value));
		}

		// The spinner shows the labels, not the raw values; the drop-down uses its own item
		// layout.
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(parent.getContext(), R.layout.setting_spinner_item, labels);
		adapter.setDropDownViewResource(R.layout.setting_spinner_dropdown_item);

		spinner.setAdapter(adapter);
		// The current value is found among the allowed values with indexOf, which uses equals. Its
		// position is also the position of its label, since labels were built in the same order.
		spinner.setSelection(listSetting.getAllowedValues().indexOf(listSetting.getValue()));

		spinner.setPrompt(labelText);
		spinner.setSelection(listSetting.getAllowedValues().indexOf(listSetting.getValue()));

		// ListListener gets the same values list the labels were built from, so a selected
		// position maps back to the right value.
		spinner.setOnItemSelectedListener(new ListListener(this, values, labels, listSetting));
		row.setOnClickListener(new ClickPerformer(spinner));
		return row;
	}

	/**
	 * Works like inflateListRow, except that the spinner holds the PrintOption objects themselves
	 * and shows them through PaperSourceAdapter. ChoiceListener can therefore store the chosen
	 * option directly, with no parallel label list.
	 */
	public View inflateChoiceRow(final ViewGroup parent, final PaperSourceChoice paperSourceChoice) {
		final View row = inflater.inflate(R.layout.setting_row_spinner, parent, false);

		final TextView textView = (TextView)row.findViewById(R.id.print_setting_label);
		final Spinner spinner = (Spinner)row.findViewById(R.id.print_setting_value);

		final String labelText = labeler.resolveName(paperSourceChoice.getName());
		textView.setText(labelText);

		final List values = paperSourceChoice.getAllowedValues();
		spinner.setAdapter(new PaperSourceAdapter(parent.getContext(), R.layout.setting_spinner_item, values, labeler));
		spinner.setSelection(paperSourceChoice.getAllowedValues().indexOf(paperSourceChoice.getValue()));

		spinner.setPrompt(labelText);
		spinner.setOnItemSelectedListener(new ChoiceListener(this, paperSourceChoice));
		// Focus changes of this spinner are handed to FocusLogger.
		spinner.setOnFocusChangeListener(new FocusLogger());
		row.setOnClickListener(new ClickPerformer(spinner));
		return row;
	}

	/**
	 * The value is shown only as text; it is edited in a NumberEditor popup opened by tapping the
	 * row.
	 */
	public View inflateRangeRow(final ViewGroup parent, final RangeSetting rangeSetting) {
		final View row = inflater.inflate(R.layout.setting_row_range, parent, false);

		final TextView textView = (TextView)row.findViewById(R.id.print_setting_label);
		final TextView valueView = (TextView)row.findViewById(R.id.print_setting_value);

		textView.setText(labeler.resolveName(rangeSetting.getName()));
		valueView.setText(String.valueOf(rangeSetting.getValue()));

		row.setOnClickListener(new NumberEditor(activity, rangeSetting, labeler));
		return row;
	}

	/**
	 * inflatePasswordRow builds on this method and needs this layout's print_setting_value to be a
	 * TextView.
	 */
	public View inflateTextRow(final ViewGroup parent, final Setting textSetting) {
		final View row = inflater.inflate(R.layout.setting_row_text, parent, false);

		final TextView label = (TextView)row.findViewById(R.id.print_setting_label);
		final TextView text = (TextView)row.findViewById(R.id.print_setting_value);

		label.setText(labeler.resolveName(textSetting.getName()));
		// The setting's value must be a CharSequence, or null, for this cast.
		text.setText((CharSequence)textSetting.getValue());

		row.setOnClickListener(new TextEditor(activity, textSetting, labeler));
		return row;
	}

	/**
	 * Same as inflateTextRow except for the click listener: SanitizingEditor cleans the entered
	 * text with PathSanitizer before storing it.
	 */
	public View inflateSanitizedRow(final ViewGroup parent, final Setting textSetting) {
		final View row = inflater.inflate(R.layout.setting_row_text, parent, false);

		final TextView label = (TextView)row.findViewById(R.id.print_setting_label);
		final TextView text = (TextView)row.findViewById(R.id.print_setting_value);

		label.setText(labeler.resolveName(textSetting.getName()));
		text.setText((CharSequence)textSetting.getValue());

		row.setOnClickListener(new SanitizingEditor(activity, textSetting, labeler));
		return row;
	}

	private final Activity activity;
	private final LayoutInflater inflater;
	private final ResourceStringResolver labeler;
}
