/*
 * Listener that BaseConnectionHelper installs on itself: a connection calls the owner's setMfp,
 * and a disconnection calls onMfpDisconnected.
 */
package com.fenrovex.cel.mpns.android.app.util;

import com.fenrovex.cel.mpns.android.app.mfp.MfpApi;
import com.fenrovex.cel.mpns.android.app.mfp.MfpListener;

/** Forwards connection events to the owning helper. */
class DelegatingMfpListener implements MfpListener {

    final BaseConnectionHelper owner;

    DelegatingMfpListener(final BaseConnectionHelper owner) {
        this.owner = owner;
    }

    /** {@inheritDoc} */
    public void onMfpConnected(final MfpApi mfp) {
        // This dispatches to setMfp, which subclasses may override, so their reactions run.
        owner.setMfp(mfp);
    }

    /** {@inheritDoc} */
    public void onMfpDisconnected(final MfpApi mfp) {
        owner.onMfpDisconnected(mfp);
    }
}
