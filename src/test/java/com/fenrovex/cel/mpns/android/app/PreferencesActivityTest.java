/*
 * Tests two settings on the preferences screen. The first is the nickname check, which refuses a
 * value by starting ErrorMessageActivity with the reason. The second is the HTTPS box, which
 * changes how ConnectionActivity reaches the MFP that MfpStandIn serves. Its test binds a real
 * MfpService and sets the box before it connects, so that order of calls matters.
 */
package com.fenrovex.cel.mpns.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.TextView;

import java.net.URL;
import java.nio.file.Paths;
import java.util.Properties;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;

import mfpstub.MfpStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferencesActivityTest {

    /**
     * Casts without checking, so the id must belong to a TextView in the activity's current
     * layout.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void nickname_rejectsBlankAnd33Characters() {
        // PreferencesActivity is opened the way the app opens it: a click on the connection
        // screen's menu, then built from the intent that click queued.
        Activity connection = Robolectric.setupActivity(ConnectionActivity.class);
        shadowOf(connection).clickMenuItem(R.id.connectionMenuItemPreferences);
        PreferencesActivity activity = Robolectric.buildActivity(PreferencesActivity.class,
                shadowOf(connection).getNextStartedActivity()).setup().get();
        Preference name = activity.findPreference(activity.getString(R.string.pref_default_name_key));
        Preference.OnPreferenceChangeListener check = name.getOnPreferenceChangeListener();
        // 32 characters is the longest accepted name. An accepted value starts no error screen,
        // which the null next intent checks.
        assertTrue(check.onPreferenceChange(name, "x".repeat(32)));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Returning false refuses the blank name, so the preference keeps its old value. The
        // refusal also starts an error screen whose ERROR_MSG extra is the input error title.
        assertFalse(check.onPreferenceChange(name, "  "));
        assertEquals(activity.getString(R.string.nickname_input_error_title),
                shadowOf(activity).getNextStartedActivity().getStringExtra("ERROR_MSG"));
        // One character over the limit is refused too. Its intent is kept and replayed in full
        // below.
        assertFalse(check.onPreferenceChange(name, "x".repeat(33)));
        Intent tooLong = shadowOf(activity).getNextStartedActivity();

        // The error screen shows the detail only with the detailed-error preference on.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putBoolean(activity.getString(R.string.preferenceKeyDetailedError), true).commit();
        // commit() writes synchronously, so the screen set up here reads the flag on creation. The
        // detail expected is the invalid message formatted with 32, the same limit as the accepted
        // case.
        Activity screen = Robolectric.buildActivity(ErrorMessageActivity.class, tooLong).setup().get();
        assertEquals(activity.getString(R.string.general_error_title), text(screen, R.id.errorTitle));
        assertEquals(activity.getString(R.string.nickname_input_invalid_title), text(screen, R.id.errorMsg));
        assertEquals(activity.getString(R.string.nickname_input_invalid_message, 32),
                text(screen, R.id.detailedErrorMessage));
    }

    @Test
    public void https_movesTheSessionTo8443() throws Exception {
        Properties httpsOnly = new Properties();
        httpsOnly.setProperty("http.port", "0");
        MfpStandIn mfp = MfpStandIn.start(Paths.get("stubs/mfp/data"), httpsOnly);
        try {
            TestMfp.bind(RuntimeEnvironment.getApplication());
            PreferencesActivity preferences = Robolectric.setupActivity(PreferencesActivity.class);
            ((CheckBoxPreference) preferences.findPreference(preferences.getString(R.string.pref_https_key)))
                    .setChecked(true);
            Activity activity = ConnectionActivityTest.start();
            ConnectionActivityTest.form("127.0.0.1", "1234").performClick();
            ConnectionActivityTest.assertConnected(activity);
            assertTrue(mfp.openSessions().contains("1234"));
            // The MFP's certificate is trusted on the app's own connections only.
            try {
                ((HttpsURLConnection) new URL("https://127.0.0.1:8443/mpasrest/printer/settings").openConnection())
                        .getResponseCode();
                // This line is reached only if the JVM's default trust accepted the handshake on
                // port 8443.
                fail();
            } catch (SSLException expected) {
            }
        } finally {
            // Stopping in finally frees the ports MfpStandIn holds, even when an assertion fails.
            mfp.stop();
        }
    }
}
