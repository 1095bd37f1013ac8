/*
 * Builds the settings screen from R.xml.preferences and vets changes to the nickname preference.
 */
package com.fenrovex.cel.mpns.android.app;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The user preferences: mobile nickname, HTTPS, high-resolution scan and detailed error messages.
 */
public class PreferencesActivity extends PreferenceActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        // Only the nickname preference, found by its key string, gets a change listener. The
        // listener's boolean return decides whether a new value is stored.
        findPreference(getString(R.string.pref_default_name_key))
            .setOnPreferenceChangeListener(new NameValidationListener(this));
    }
}
