/*
 * Shows the scan settings in a list and hands the edited selection back to the activity that
 * started it. A ScanOptionSet ties the selection to the list adapter and is built with the stored
 * high-resolution preference. The selection survives recreation through ScanSettingsStateStore and
 * is returned only when the user presses back.
 */
package com.fenrovex.cel.mpns.android.app.scan;

import android.app.ListActivity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.ListView;

import com.fenrovex.cel.mpns.android.app.FocusLogger;
import com.fenrovex.cel.mpns.android.app.MpnsApplication;
import com.fenrovex.cel.mpns.android.app.R;
import com.fenrovex.cel.mpns.android.app.SettingsAdapter;
import com.fenrovex.cel.mpns.android.app.settings.SettingRowFactory;
import com.fenrovex.cel.mpns.android.app.printing.ScanOptionSet;
import com.fenrovex.cel.mpns.android.util.AndroidUtils;

import java.util.Collection;

/**
 * Activity through which settings for scanning can be displayed and selected.
 */
public class ScanSettingsActivity extends ListActivity {

	/**
	 * Created in onCreate; the accessors below fail before then.
	 */
	private ScanOptionSet settings;

	public final Collection getSelectedItems() {
		return this.settings.getSettings();
	}

	public final void setSelectedItems(Collection selection) {
		this.settings.setSettings(selection);
	}

	/** Handle back button presses. */
	@Override
	public void onBackPressed() {
		// Wraps the launching intent, so the result goes back with its extras plus the current
		// settings.
		ScanSettingsIntent data = new ScanSettingsIntent(this.getIntent());
		data.setSettings(this.settings.getSettings());
		this.setResult(RESULT_OK, data.getIntent());
		// The result is set before the superclass handles back, which finishes the activity and
		// delivers it.
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v(AndroidUtils.getClassName(this), ".onCreate()");

		setContentView(R.layout.scan_settings_screen);
		ListView list = this.getListView();
		list.setOnFocusChangeListener(new FocusLogger());

		MpnsApplication context = (MpnsApplication) this.getApplication();
		SettingsAdapter listviewAdapter = new SettingsAdapter(this,
				new SettingRowFactory(this, context.getStringResolver()),
				new ScanDensityResolver());
		this.setListAdapter(listviewAdapter);

		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		String key = this.getString(R.string.prefkey_highres_scan);
		// Defaults to false when the preference has never been stored.
		boolean highQualityScans = preferences.getBoolean(key, false);

		this.settings = new ScanOptionSet(listviewAdapter, highQualityScans);
		// Runs after settings exists, so restored selections have somewhere to go.
		new ScanSettingsStateStore().restoreState(savedInstanceState, this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		new ScanSettingsStateStore().saveState(this, outState);
		super.onSaveInstanceState(outState);
	}
}
