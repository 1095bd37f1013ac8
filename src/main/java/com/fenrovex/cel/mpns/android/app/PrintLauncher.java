package com.fenrovex.cel.mpns.android.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.fenrovex.cel.NameUtils;
import com.fenrovex.cel.mpns.android.app.printing.Configuration;

import java.util.Collection;

/**
 * Launches the print service from an activity.
 * 
 */
public final class PrintLauncher {
    private final Activity activity;

    /**
     * Create a PrintLauncher for a given Activity.
     * 
     * @param activity
     *            Activity from which the Print service will be controlled.
     */
    public PrintLauncher(Activity activity) {
        NameUtils.checkNotNull(activity, null);
        this.activity = activity;
    }

    /**
     * Report back the result of the flow and finish the activity.
     */
    public final void finishWithResult(boolean success) {
        // The activity is finished on both paths. The result code reports the outcome.
        if (!success) {
            ErrorMessages.showError(this.activity, R.string.print_service_error_title,
                R.string.print_service_error_message);
            this.activity.setResult(Activity.RESULT_CANCELED);
        } else {
            this.activity.setResult(Activity.RESULT_OK);
        }
        this.activity.finish();
    }

    /**
     * Launch the print service with a set of user options (settings) and a Uri to a file to be printed.
     * 
     * @return true on success, false on failure.
     */
    public final boolean launchPrintService(Uri printUri, Collection settings) {
        Intent intent = new Intent(activity, PrintService.class);
        // No action is set, so PrintService.onHandleIntent takes its null-action branch for this
        // Uri.
        intent.setData(printUri);
        JobIntent settingsWrapper = new JobIntent(intent);
        settingsWrapper.setSettings(settings);
        // startService returns null when no matching service could be started.
        return activity.startService(settingsWrapper.getIntent()) != null;
    }

    /**
     * If the printer is not available, report that the print service is not enabled.
     * 
     * @return true if the print service is not enabled, false otherwise.
     */
    public final boolean reportIfFailed(Configuration newStatus) {
        // A disabled configuration shows a message and finishes the activity. The caller should
        // stop when this returns true.
        boolean failure = !newStatus.isEnabled();
        if (failure) {
            Toast.makeText(activity, R.string.print_service_not_enabled, Toast.LENGTH_LONG).show();
            activity.finish();
        }
        return failure;
    }
}
