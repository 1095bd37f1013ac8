/*
 * Connection helper that, on each connection event, does the base work and also adds the session
 * listener as a fallback listener. It handles no activity results.
 */
package com.fenrovex.cel.mpns.android.app.util;

import android.app.Activity;

import com.fenrovex.cel.mpns.android.app.mfp.MfpApi;

public final class SimpleConnectionHelper extends BaseConnectionHelper {

    public SimpleConnectionHelper(final Activity activity) {
        super(activity);
    }

    /** {@inheritDoc} */
    @Override
    protected final void setMfp(final MfpApi mfp) {
        super.setMfp(mfp);
        getMfp().addFallbackListener(getSessionListener());
    }

    /** {@inheritDoc} */
    public final boolean handleActivityResult(final int requestCode, final String failureMessage) {
        return false; // we don't handle any activity result
    }
}
