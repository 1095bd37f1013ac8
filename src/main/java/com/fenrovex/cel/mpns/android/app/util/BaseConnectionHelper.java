/*
 * MfpConnection tied to one Activity that routes its own connection events into setMfp and
 * onMfpDisconnected, through a DelegatingMfpListener. Those methods tell the registered MFP
 * listener and add or remove the session listener on the held MFP. Subclasses override setMfp to
 * decide what follows a connection. Both listeners must be set before the first event, since they
 * are used without a null check.
 */
package com.fenrovex.cel.mpns.android.app.util;

import android.app.Activity;
import android.content.Intent;

import com.fenrovex.cel.NameUtils;
import com.fenrovex.cel.mpns.android.app.ConnectionActivity;
import com.fenrovex.cel.mpns.android.app.mfp.MfpApi;
import com.fenrovex.cel.mpns.android.app.mfp.MfpConnection;
import com.fenrovex.cel.mpns.android.app.mfp.MfpListener;
import com.fenrovex.cel.mpns.android.app.mfp.PrinterListener;
import com.fenrovex.cel.mpns.android.app.task.Callback;
import com.fenrovex.cel.mpns.android.app.task.ProgressTask;
import com.fenrovex.cel.mpns.android.app.task.ReleaseInteraction;

abstract class BaseConnectionHelper extends MfpConnection implements ConnectionHelper {

    private final Activity activity;
    private MfpListener mfpListener;
    private PrinterListener sessionListener;

    public BaseConnectionHelper(final Activity activity) {
        super(activity);
        this.activity = activity;
        // The listener loops back into this object, so subclass overrides of setMfp run on each
        // connection event.
        super.setListener(new DelegatingMfpListener(this));
    }

    protected final Activity getActivity() {
        return activity;
    }

    protected final PrinterListener getSessionListener() {
        return sessionListener;
    }

    /** {@inheritDoc} */
    public final void setMfpListener(final MfpListener mfpListener) {
        NameUtils.checkNotNull(mfpListener, null);
        this.mfpListener = mfpListener;
    }

    /** {@inheritDoc} */
    public final void setSessionListener(final PrinterListener sessionListener) {
        NameUtils.checkNotNull(sessionListener, null);
        this.sessionListener = sessionListener;
    }

    protected void setMfp(final MfpApi mfp) {
        mfpListener.onMfpConnected(mfp);
        // The session listener goes onto getMfp(), the MFP this connection holds, after the MFP
        // listener has been told.
        getMfp().addListener(sessionListener);
    }

    protected final void onMfpDisconnected(final MfpApi mfp) {
        // This is the reverse of the order in setMfp: the session listener is removed before the
        // disconnection is reported.
        getMfp().removeListener(sessionListener);
        mfpListener.onMfpDisconnected(mfp);
    }

    /** {@inheritDoc} */
    @Override
    public void startConnectionActivity() {
        final Intent intent = new Intent(activity, ConnectionActivity.class);
        // request code 10 is matched in handleActivityResult()
        activity.startActivityForResult(intent, 10);
    }

    /** {@inheritDoc} */
    @Override
    public void startReleaseJob() {
        // The release runs as a ProgressTask on this activity and wraps the currently held MFP.
        final ReleaseInteraction interaction = new ReleaseInteraction(this.getMfp());
        final ProgressTask task = new ProgressTask(activity, interaction);
        task.addCallback(new Callback());
        task.execute();
    }
}
