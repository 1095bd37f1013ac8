/*
 * Wraps an Intent so scan settings travel as one Bundle extra, encoded and decoded by a
 * SettingBundler. The sender builds it with a target class and calls setSettings before starting
 * the screen. The receiver wraps the intent it was given and calls getSettings.
 */
package com.fenrovex.cel.mpns.android.app.scan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fenrovex.cel.mpns.android.app.printing.SettingBundler;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Carries scan settings to and from the settings and size screens. The settings sit in one nested
 * bundle, so setting them again on a reused intent replaces the earlier ones.
 */
final class ScanSettingsIntent {
  /**
   * The key carries the class name, so it does not share a name with extras keyed by other
   * classes.
   */
  private static final String SETTINGS_EXTRA = ScanSettingsIntent.class.getName() + ".settings";

  private final SettingBundler settingsCodec = new SettingBundler();

  private final Intent intent;

  ScanSettingsIntent(Context from, Class to) {
    intent = new Intent( from, to );
  } // end constructor

  /**
   * A null intent, as a result without data brings, is taken as one without settings.
   */
  ScanSettingsIntent(Intent intent) {
    this.intent = (intent == null) ? new Intent() : intent;
  } // end wrapper constructor

  Intent getIntent() {
    return intent;
  } // end getIntent

  void setSettings(Collection settings) {
    // A null collection is written as an empty list, so after this call the extra is always
    // present and getSettings decodes it instead of returning null.
    intent.putExtra( SETTINGS_EXTRA,
        settingsCodec.toBundle( (settings == null) ? new ArrayList() : settings, null ) );
  } // end setSettings

  /**
   * @return the settings, or null when the intent carries none.
   */
  Collection getSettings() {
    Bundle settings = intent.getBundleExtra( SETTINGS_EXTRA );
    return (settings == null) ? null : settingsCodec.fromBundle( settings, null );
  } // end getSettings
} // end ScanSettingsIntent
