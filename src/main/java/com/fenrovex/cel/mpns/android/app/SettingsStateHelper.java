package com.fenrovex.cel.mpns.android.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.fenrovex.cel.mpns.android.app.printing.SettingBundler;
import com.fenrovex.cel.mpns.android.util.AndroidUtils;

import java.util.Collection;

/**
 * View/Store the state of the settings and the source file of the body being printed.
 */
final class SettingsStateHelper {
    /**
     * One fixed key for the settings bundle, derived from PrintActivity's class name.
     */
    private static final String settingsKey = PrintActivity.class.getName() + ".settings";
    private final SettingBundler settingsStore = new SettingBundler();

    private static Uri getUri(Intent intent) {
        return new AssetIntent(intent).getUri();
    }

    private Uri getStreamUri(Intent intent) {
        Uri stream = null;
        try {
            // A parcelable that is not a Uri throws ClassCastException. It is logged here and
            // yields a null source.
            stream = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        } catch (ClassCastException e) {
            Log.e(AndroidUtils.getClassName(this), "Failed to convert a Uri into a URI", e);
        }
        return stream;
    }

    /**
     * Get the state of the current activity.
     * 
     * @param inState
     *            the serialized state.
     * @param activity
     *            the current activity
     */
    public void restoreState(Bundle inState, PrintActivity activity) {
        Intent intent = activity.getIntent();
        Log.v(AndroidUtils.getClassName(this), "Received intent : " + intent);
        // Uses the same action mapping as PrintService.onHandleIntent, so the activity checks the
        // same source the service will print.
        if (Intent.ACTION_SEND.equals(intent.getAction())) {
            activity.setSourceUri(getStreamUri(intent));
        } else if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            activity.setSourceUri(getUri(intent));
        } else if (intent.getAction() == null) {
            Uri attachment = getUri(intent);
            if (attachment != null)
                activity.setSourceUri(attachment);
            else
                activity.setAssetName(new AssetIntent(intent).getAssetFile());
        } else {
            Log.e(AndroidUtils.getClassName(this), "Unsupported Action: " + intent.getAction());
        }
        // Saved settings are read only on recreation. If the state has no settings bundle,
        // saveSettings receives null.
        if (inState != null) {
            Bundle savedSettings = inState.getBundle(settingsKey);
            activity.saveSettings(savedSettings != null ? settingsStore.fromBundle(savedSettings, null) : null);
        }
    }

    /**
     * Save the state of the current activity. Nothing other than the settings are saved.
     * 
     * @param activity
     *            the current activity
     * @param outState
     *            the state to be saved to
     * 
     */
    public void saveState(PrintActivity activity, Bundle outState) {
        Collection settings = activity.getHelper();
        // Nothing is stored when there are no settings. restoreState then passes null on
        // recreation.
        if (settings != null) {
            Bundle settingsBundle = settingsStore.toBundle(settings, null);
            outState.putBundle(settingsKey, settingsBundle);
        }
    }

}
