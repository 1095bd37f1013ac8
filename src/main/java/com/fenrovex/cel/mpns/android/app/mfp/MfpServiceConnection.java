package com.fenrovex.cel.mpns.android.app.mfp;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Forwards the binding events of the {@link MfpService} to its
 * {@link MfpConnection}.
 * <p/>
 *
 */
final class MfpServiceConnection implements ServiceConnection
{
    // ---------------------------- DATA MEMBERS ----------------------------
    
    private final MfpConnection owner;
    
    // --------------------------- CONSTRUTORS --------------------------------
    
    /**
     * Plain old constructor
     * <p/>
     * @param owner The connection notified of the binding events
     */
    public MfpServiceConnection(MfpConnection owner)
    {
        this.owner = owner;
    }

    // ---------------------------- TRAIT ServiceConnection ---------------------------
    
    /**
     * @see android.content.ServiceConnection#onServiceConnected(android.content.ComponentName, android.os.IBinder)
     */
    @Override
    public final void onServiceConnected(ComponentName comp, IBinder binder)
    {
        // The cast works only when the binder implements MfpApi, as ForwardingMfp does in the same
        // process; otherwise it throws ClassCastException.
        this.owner.setMfp((MfpApi) binder);
    }

    /**
     * @see android.content.ServiceConnection#onServiceDisconnected(android.content.ComponentName)
     */
    @Override
    public final void onServiceDisconnected(ComponentName comp)
    {
        // Called when the service is lost unexpectedly; clearing the MFP tells the listener it is
        // gone.
        this.owner.setMfp(null);
    }
}
