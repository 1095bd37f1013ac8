/*
 * Lets the user pick scan size settings and returns them to ScanActivity, which starts the scan
 * job on RESULT_OK. PaperOptionRules links the list adapter with a SettingRegistry whose changes
 * drive a ScanButtonController. commit sends the chosen settings back in a fresh intent. Leaving
 * by back sets no result, so the caller sees RESULT_CANCELED and starts nothing.
 */
package com.fenrovex.cel.mpns.android.app.scan;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.fenrovex.cel.mpns.android.app.MpnsApplication;
import com.fenrovex.cel.mpns.android.app.R;
import com.fenrovex.cel.mpns.android.app.SettingsAdapter;
import com.fenrovex.cel.mpns.android.app.settings.SettingRowFactory;
import com.fenrovex.cel.mpns.android.app.printing.PaperOptionRules;
import com.fenrovex.cel.mpns.android.app.printing.SettingCollection;
import com.fenrovex.cel.mpns.android.app.printing.SettingRegistry;
import com.fenrovex.cel.mpns.android.util.AndroidUtils;

import java.util.Collection;

/**
 * Activity through which size settings for scanning can be displayed and
 * selected.
 */
public class ScanSizeActivity extends ListActivity {

	/**
	 * Observed by the button controller, so changes here refresh the scan button.
	 */
	SettingRegistry sizeChooser;

	View scanButton;

	private PaperOptionRules sizeSettings;

	public final Collection getSelectedItems() {
		return this.sizeSettings.getSettings();
	}

	public final void setSelectedItems(Collection selectedRows) {
		this.sizeSettings.setSettings(selectedRows);
	}
	
	public void commit(View v) {
		Log.v(AndroidUtils.getClassName(this), ".complete()");
		// A new empty intent carries only the settings, nothing from the launching intent.
		ScanSettingsIntent data = new ScanSettingsIntent(new Intent());
		data.setSettings(this.sizeSettings.getSettings());
		this.setResult(RESULT_OK, data.getIntent());
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v(AndroidUtils.getClassName(this), ".onCreate()");

		this.setContentView(R.layout.scan_size_screen);
		this.scanButton = this.findViewById(R.id.scan_button);
		MpnsApplication context = (MpnsApplication) this.getApplication();
		SettingsAdapter adapter = new SettingsAdapter(this,
				new SettingRowFactory(this, context.getStringResolver()));
		this.setListAdapter(adapter);

		ScanButtonController buttonController = new ScanButtonController(this);
		this.sizeChooser = new SettingRegistry();
		this.sizeChooser.addObserver(buttonController);
		this.sizeSettings = new PaperOptionRules(new SettingCollection(adapter),
				this.sizeChooser);

		ScanSizeStateStore restorer = new ScanSizeStateStore();
		restorer.restoreState(savedInstanceState, this);

		// Refreshed once after restoring state, so the button reflects a restored selection before
		// any change is observed.
		buttonController.refresh();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		new ScanSizeStateStore().saveState(this, outState);
		super.onSaveInstanceState(outState);
	}
}
