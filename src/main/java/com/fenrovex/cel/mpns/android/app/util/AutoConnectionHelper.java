/*
 * Connection helper that reacts when the MFP connection event arrives. If the MFP is not connected
 * it launches the connection screen; if it is, it adds the session listener as a fallback
 * listener. It then reads the connection screen's result, and if the MFP is still not connected it
 * shows a failure toast and closes the activity.
 */
package com.fenrovex.cel.mpns.android.app.util;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.fenrovex.cel.mpns.android.app.R;
import com.fenrovex.cel.mpns.android.app.mfp.MfpApi;
import com.fenrovex.cel.mpns.android.util.AndroidUtils;

public final class AutoConnectionHelper extends BaseConnectionHelper {

    public AutoConnectionHelper(final Activity activity) {
        super(activity);
    }

    @Override
    protected final void setMfp(final MfpApi mfp) {
        // A screen that closed itself in onCreate (MailListActivity's licence check) gets no
        // connection work.
        if (getActivity().isFinishing()) {
            return;
        }
        super.setMfp(mfp);
        // The result of this launch comes back through handleActivityResult.
        if (!getMfp().isConnected()) {
            super.startConnectionActivity();
        } else {
            getMfp().addFallbackListener(getSessionListener());
        }
    }

    /** {@inheritDoc} */
    public final boolean handleActivityResult(final int requestCode, final String failureMessage) {
        // 10 is the request code used by startConnectionActivity()
        if (10 == requestCode) {
            if (null == getMfp() || !getMfp().isConnected()) {
                String message = failureMessage;
                // A null message falls back to the stock string and logs a stack trace showing
                // which caller passed it.
                if (null == message) {
                    message = getActivity().getString(R.string.connection_failed_message);
                    Log.wtf(AndroidUtils.getClassName(this),
                            "Cannot log a null failed connection message. Here is the stack trace",
                            new Exception());
                }
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                getActivity().finish();
            }
            // Code 10 is reported as handled even on success, so the activity's default handling
            // is skipped.
            return true;
        } else {
            return false;
        }
    }
}
