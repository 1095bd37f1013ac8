package com.fenrovex.cel.mpns.android.app;

import com.fenrovex.cel.mpns.android.app.mfp.MfpException;
import com.fenrovex.cel.mpns.android.app.task.Callback;

import java.util.Collection;

/**
 * Listener for the get existing settings task. Updates the current print settings based on what the printer tells us.
 */

final class ExistingSettingsCallback extends Callback {
    private PrintActivity activity;

    /**
     * the constructor to take printactivity
     * @param activity
     * print activity
     */
    ExistingSettingsCallback(PrintActivity activity) {
        this.activity = activity;
    }

    /**
     * on success, restore the retrieved settings to the current settings being used.
     * @see com.fenrovex.cel.mpns.android.app.task.Callback#onSuccess(java.lang.Object)
     */
    @Override
    @SuppressWarnings("unchecked")
    public final void onSuccess(Object result) {
        Collection settings = (Collection) result;
        // restoreSettings applies the printer's settings only when the activity has none yet.
        activity.restoreSettings(settings);
    }

    /**
     * on failure, alert the user.
     * @see com.fenrovex.cel.mpns.android.app.task.Callback#onError(com.fenrovex.cel.mpns.android.app.mfp.MfpException)
     */
    @Override
    @SuppressWarnings("unchecked")
        public final void onError(MfpException e) {
        // Passes the exception itself, whereas the password and PDF callbacks pass its cause.
        ErrorMessages.showErrorAndLog(activity, R.string.configuration_failed_title,
            R.string.configuration_failed_message, e);
    }
}
