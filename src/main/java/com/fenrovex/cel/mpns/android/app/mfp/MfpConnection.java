package com.fenrovex.cel.mpns.android.app.mfp;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fenrovex.cel.NameUtils;
import com.fenrovex.cel.mpns.android.util.AndroidUtils;

/**
 * Maintains the connection with an {@link MfpApi}.
 * <p/>
 *
 */
public class MfpConnection 
{
    // -------------------------------- DATA MEMBERS --------------------------
    
    private final MfpServiceConnection serviceConnection;
    private final Context context;
    
    private MfpApi mfp;
    private MfpListener listener;
    private boolean bound;

    // ---------------------------- CONSTRUCTORS -----------------------------
    
    /**
     * Plain old constructor
     * <p/>
     * @param context The calling context
     */
    protected MfpConnection(Context context)
    {
        // check
        NameUtils.checkNotNull(context, "can't work without a calling context");

        // The service connection keeps a reference to this object and reports binding events to
        // it.
        this.serviceConnection = new MfpServiceConnection(this);
        this.context = context;
    }
    
    /**
     * Plain old constructor
     * <p/>
     * @param context The calling context
     * @param listener The component which will handle the callbacks on this MFP.
     */
    public MfpConnection(Context context, MfpListener listener)
    {
        this(context);
        setListener(listener);
    }

    // -----------------------------
    
    /**
     * The MFP connection service uses this method
     * <p/>
     * @param mfp The MFP being set for this connection
     */
    void setMfp(MfpApi mfp)
    {
        // Compared by identity, so receiving the same instance again sends no callbacks.
        if(this.mfp != mfp)
        {
            if(null != this.mfp)
            {
                // The old MFP is released before the new one is announced. The listener must
                // already be set.
                this.listener.onMfpDisconnected(this.mfp);
            }
            
            this.mfp = mfp;
         
            if(null != this.mfp)
            {
                this.listener.onMfpConnected(this.mfp);
            }            
        }
    }

    /**
     * Sets the listener of this connection.
     * <p/>
     * @param listener The listener the new listener for this connection
     */
    protected final void setListener(MfpListener listener)
    {
        // check
        NameUtils.checkNotNull(listener, "can't work without a listener to notify");

        this.listener = listener;
    }

    // ------------------------ CONNECTION UTILITIES --------------------------
    
    /**
     * Invoking this method requests to open a connection to the
     * {@link MfpApi} that this component represents. This method must be
     * invoked at least once to start the connection to the printer.
     * <p/>
     * @return <code>true</code> if the connection can be opened, false
     *         otherwise
     */
    public final boolean bind()
    {
        // Repeated calls while bound do nothing and return true.
        if(!this.bound)
        {
            NameUtils.checkNotNull(this.listener, "can't work without a listener to notify");

            final Intent connection = new Intent(this.context, MfpService.class);        
            // BIND_AUTO_CREATE starts the service if it is not running. The MFP arrives later
            // through onServiceConnected.
            this.bound = this.context.bindService(connection,
                    this.serviceConnection, Context.BIND_AUTO_CREATE);
            
            if(!this.bound)
            {
                // The exception is created only to log the call stack; it is never thrown.
                Log.e(AndroidUtils.getClassName(this.context), "Failed to create the MfpService", new Exception("Marking the call stack"));
            }
        }
        return this.bound;
    }

    /**
     * Invoke this method to disconnect from the {@link MfpApi} that this
     * component represents.
     */
    public final void unbind()
    {
        if(this.bound)
        {
            this.context.unbindService(this.serviceConnection);
            // unbindService does not trigger onServiceDisconnected, so the release callback is
            // sent here.
            setMfp(null);
            this.bound = false;
        }
    }
    
    /**
     * Returns the MFP that this connection represents. It may be
     * <code>null</code> if no connection was established or if the connection
     * is not yet ready.
     * <p/>
     * @return The {@link MfpApi}
     */
    public final MfpApi getMfp()
    {
        return this.mfp;
    }
}
