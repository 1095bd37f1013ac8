/*
 * Lists the row kinds a settings screen can show and lets each kind build its own View through
 * SettingRowFactory. Each constant overrides createView with a single factory call. Most of them
 * first cast the setting to the subtype their row edits, so a setting of another class throws
 * ClassCastException when its row is built. UNDEFINED and TEXT build the same text row.
 */
package com.fenrovex.cel.mpns.android.app.settings;

import android.view.View;
import android.view.ViewGroup;

import com.fenrovex.cel.mpns.android.app.printing.ListSetting;
import com.fenrovex.cel.mpns.android.app.printing.PaperSourceChoice;
import com.fenrovex.cel.mpns.android.app.printing.RangeSetting;
import com.fenrovex.cel.mpns.android.app.printing.Setting;

/**
 * The kinds of row a setting can be shown in; each builds its row through SettingRowFactory.
 */
public enum FieldType {
	UNDEFINED {
		@Override public View createView(final SettingRowFactory factory, final View convertView, final ViewGroup parent, final Setting setting) {
			return factory.inflateTextRow(parent, setting);
		}
	},
	INTEGER_RANGE {
		@Override public View createView(final SettingRowFactory factory, final View convertView, final ViewGroup parent, final Setting setting) {
			// Needs a RangeSetting; INTEGER_SLIDER takes the same type and differs only in the
			// factory method it calls.
			return factory.inflateRangeRow(parent, (RangeSetting)setting);
		}
	},
	/** A range edited with a seek bar. */
	INTEGER_SLIDER {
		@Override public View createView(final SettingRowFactory factory, final View convertView, final ViewGroup parent, final Setting setting) {
			return factory.inflateSeekBarRow(convertView, parent, (RangeSetting)setting);
		}
	},
	STRING_CHOICE {
		@Override public View createView(final SettingRowFactory factory, final View convertView, final ViewGroup parent, final Setting setting) {
			// The cast requires a ListSetting, so any other Setting fails here before the factory
			// is reached.
			return factory.inflateListRow(parent, (ListSetting)setting);
		}
	},
	PAPER_SOURCE {
		@Override public View createView(final SettingRowFactory factory, final View convertView, final ViewGroup parent, final Setting setting) {
			// Paper sources must be a PaperSourceChoice and get a choice row, not the plain list
			// row of STRING_CHOICE.
			return factory.inflateChoiceRow(parent, (PaperSourceChoice)setting);
		}
	},
	BOOLEAN {
		@Override public View createView(final SettingRowFactory factory, final View convertView, final ViewGroup parent, final Setting setting) {
			// BOOLEAN passes the setting uncast, as do TEXT, PASSWORD and DOCUMENT_NAME.
			return factory.inflateCheckRow(parent, setting);
		}
	},
	TEXT {
		@Override public View createView(final SettingRowFactory factory, final View convertView, final ViewGroup parent, final Setting setting) {
			return factory.inflateTextRow(parent, setting);
		}
	},
	PASSWORD {
		@Override public View createView(final SettingRowFactory factory, final View convertView, final ViewGroup parent, final Setting setting) {
			return factory.inflatePasswordRow(convertView, parent, setting);
		}
	},
	DOCUMENT_NAME {
		@Override public View createView(final SettingRowFactory factory, final View convertView, final ViewGroup parent, final Setting setting) {
			// Document names get their own sanitized row instead of the plain text row.
			return factory.inflateSanitizedRow(parent, setting);
		}
	};

	/**
	 * Builds a new row for the setting; the recycled view is not reused.
	 */
	public abstract View createView(SettingRowFactory factory, View convertView, ViewGroup parent, Setting setting);
}
