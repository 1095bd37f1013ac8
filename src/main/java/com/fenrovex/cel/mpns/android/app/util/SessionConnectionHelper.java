/*
 * Decorator that records the two listeners as they are forwarded. Before forwarding bind,
 * startConnectionActivity and startReleaseJob, it checks both recorded listeners with
 * NameUtils.checkNotNull. handleActivityResult, unbind and getMfp are final in the parent, so they
 * pass through without this check.
 */
package com.fenrovex.cel.mpns.android.app.util;

import com.fenrovex.cel.NameUtils;
import com.fenrovex.cel.mpns.android.app.mfp.MfpListener;
import com.fenrovex.cel.mpns.android.app.mfp.PrinterListener;

/**
 * a decorator API that does error checking before establishing the connection.
 */
public final class SessionConnectionHelper extends DelegatingConnectionHelper
        implements ConnectionHelper {

    /**
     * Copies of what was forwarded, kept only to verify both setters ran.
     */
    private MfpListener mfpListener;
    private PrinterListener sessionListener;

    public SessionConnectionHelper(ConnectionHelper delegate) {
        super(delegate);
    }

    /**
     * This runs ahead of the forwarded call in bind and the two start methods, with a message
     * naming whichever listener is missing.
     */
    private void checkListenersSet() {
        NameUtils.checkNotNull(mfpListener, "Mfp Listener wasn't set");
        NameUtils.checkNotNull(sessionListener, "SessionListener wasn't set");
    }

    /** {@inheritDoc} */
    @Override
    public final void setSessionListener(PrinterListener sl) {
        // The value is forwarded before it is recorded, so if the delegate's setter throws, the
        // record stays unchanged.
        super.setSessionListener(sl);
        this.sessionListener = sl;
    }

    /** {@inheritDoc} */
    @Override
    public final boolean bind() {
        checkListenersSet();
        return super.bind();
    }

    /** {@inheritDoc} */
    @Override
    public final void setMfpListener(MfpListener mfpListener) {
        super.setMfpListener(mfpListener);
        this.mfpListener = mfpListener;
    }

    /** {@inheritDoc} */
    @Override
    public final void startConnectionActivity() {
        checkListenersSet();
        super.startConnectionActivity();
    }

    /** {@inheritDoc} */
    @Override
    public final void startReleaseJob() {
        checkListenersSet();
        super.startReleaseJob();
    }
}
