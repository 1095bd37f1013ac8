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
     * Copies of what was forwarded, kept only to verify both setters ran. Here sessionListener
     * holds the MFP listener and offlineListener the session listener.
     */
    private MfpListener sessionListener;
    private PrinterListener offlineListener;

    public SessionConnectionHelper(ConnectionHelper delegate) {
        super(delegate);
    }

    /**
     * Both setters must have been called before bind and before either start call. Forwarding
     * alone is never checked.
     */
    private void checkListenersSet() {
        NameUtils.checkNotNull(sessionListener, "Mfp Listener wasn't set");
        NameUtils.checkNotNull(offlineListener, "SessionListener wasn't set");
    }

    /** {@inheritDoc} */
    @Override
    public final void setSessionListener(PrinterListener sl) {
        super.setSessionListener(sl);
        this.offlineListener = sl;
    }

    /** {@inheritDoc} */
    @Override
    public final boolean bind() {
        checkListenersSet();
        return super.bind();
    }

    /** {@inheritDoc} */
    @Override
    public final void setMfpListener(MfpListener sessionListener) {
        super.setMfpListener(sessionListener);
        this.sessionListener = sessionListener;
    }

    /** {@inheritDoc} */
    @Override
    public final void startConnectionActivity() {
        checkListenersSet();
        super.startConnectionActivity();
    }

    /** {@inheritDoc} */
    @Override
    public final void startConnectionJob() {
        checkListenersSet();
        super.startConnectionJob();
    }
}
