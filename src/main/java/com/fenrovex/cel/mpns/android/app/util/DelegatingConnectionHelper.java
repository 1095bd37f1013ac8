/*
 * Decorator base that forwards every ConnectionHelper call unchanged to the wrapped helper. The
 * setters, bind and the two start methods stay overridable, so subclasses can add checks around
 * them. handleActivityResult, unbind and getMfp are final and always pass straight through.
 */
package com.fenrovex.cel.mpns.android.app.util;

import com.fenrovex.cel.NameUtils;
import com.fenrovex.cel.mpns.android.app.mfp.MfpApi;
import com.fenrovex.cel.mpns.android.app.mfp.MfpListener;
import com.fenrovex.cel.mpns.android.app.mfp.PrinterListener;

/** 
 * basic delegate class for ConnectionHelper. 
 */
public abstract class DelegatingConnectionHelper implements ConnectionHelper {

    /**
     * The wrapped helper is set once and passed through NameUtils.checkNotNull in the constructor.
     */
    private final ConnectionHelper helper;

    public DelegatingConnectionHelper(final ConnectionHelper helper) {
        NameUtils.checkNotNull(helper, null);
        this.helper = helper;
    }

    /** {@inheritDoc} */
    @Override
    public void setSessionListener(final PrinterListener sl) {
        helper.setSessionListener(sl);
    }

    /** {@inheritDoc} */
    @Override
    public boolean bind() {
        return helper.bind();
    }

    /** {@inheritDoc} */
    @Override
    public final boolean handleActivityResult(final int requestCode,
            final String failureMessage) {
        // This is final, so a decorator cannot intercept activity results; the delegate alone
        // decides whether a request code is handled.
        return helper.handleActivityResult(requestCode, failureMessage);
    }

    /** {@inheritDoc} */
    @Override
    public final void unbind() {
        helper.unbind();
    }

    /** {@inheritDoc} */
    @Override
    public void setMfpListener(MfpListener mfpListener) {
        helper.setMfpListener(mfpListener);
    }

    /** {@inheritDoc} */
    @Override
    public final MfpApi getMfp() {
        return helper.getMfp();
    }

    /** {@inheritDoc} */
    @Override
    public void startConnectionActivity() {
        helper.startConnectionActivity();
    }

    /** {@inheritDoc} */
    @Override
    public void startReleaseJob() {
        helper.startReleaseJob();
    }
}
