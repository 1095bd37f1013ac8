/*
 * Chooses where the settings screen's selection comes from: the launching intent, read through
 * ScanSettingsIntent, on a fresh start, and that may yield null. After a restart it comes from the
 * saved state, which saveState writes flat into outState, so both methods must keep that layout.
 */
package com.fenrovex.cel.mpns.android.app.scan;

import android.os.Bundle;

import com.fenrovex.cel.mpns.android.app.printing.SettingBundler;

/**
 * Gives the scan settings screen its settings: from the launching intent on a fresh start,
 * otherwise from the saved state.
 */
final class ScanSettingsStateStore {
  private final SettingBundler settingsCodec = new SettingBundler();

  void restoreState(Bundle savedInstanceState, ScanSettingsActivity activity) {
    activity.setSelectedItems( (savedInstanceState == null)
        ? new ScanSettingsIntent( activity.getIntent() ).getSettings()
        : settingsCodec.fromBundle( savedInstanceState, null ) );
  } // end restoreState

  void saveState(ScanSettingsActivity activity, Bundle outState) {
    settingsCodec.toBundle( activity.getSelectedItems(), outState );
  } // end saveState
} // end ScanSettingsStateStore
