package com.fenrovex.cel.mpns.android.app;

import android.preference.Preference;

/**
 * Validate input to the name field for the user preferences for the application.
 */
final class NameValidationListener implements Preference.OnPreferenceChangeListener {
    private PreferencesActivity activity;

    NameValidationListener(PreferencesActivity activity) {
        this.activity = activity;
    }

    /**
     * Trim the user input and display an error message if there's no value or the value is too long.
     * @see android.preference.Preference.OnPreferenceChangeListener#onPreferenceChange(Preference, Object)
     */
    @Override
    public final boolean onPreferenceChange(Preference preference, Object name) {
        // A null value is handled as an empty name.
        String sourceValue = name == null ? "" : name.toString();
        String trimmedValue = sourceValue.trim();

        // The blank check uses the trimmed text, but the length check uses the untrimmed text, so
        // surrounding spaces count toward the limit. Both errors can be shown for one input.
        boolean missingName = trimmedValue.isEmpty();
        if (missingName) {
            String title = activity.getString(R.string.nickname_input_error_title);
            String message = activity.getString(R.string.nickname_input_error_message);
            ErrorMessages.showErrorMessage(activity, activity.getString(R.string.general_error_title), title, message);
        }

        // Up to 32 characters are accepted; 33 is rejected.
        boolean invalid = sourceValue.length() > 32;
        if (invalid) {
            String title = activity.getString(R.string.nickname_input_invalid_title);
            String message = activity.getString(R.string.nickname_input_invalid_message,
                32);
            ErrorMessages.showErrorMessage(activity, activity.getString(R.string.general_error_title), title, message);
        }

        // Returning false keeps the previous preference value.
        return !missingName && !invalid;
    }

}
