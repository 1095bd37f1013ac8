package com.fenrovex.cel.mpns.android.app.util;

import com.fenrovex.cel.mpns.android.app.mfp.MfpApi;
import com.fenrovex.cel.mpns.android.app.mfp.MfpListener;
import com.fenrovex.cel.mpns.android.app.mfp.PrinterListener;

/**
 * interface to decouple connection logic from any Activity implementation
 * (this allows for easier testing)
 */
public interface ConnectionHelper {

    /**
     * sets the session listener that the helper will register on the mfp object.
     */
    void setSessionListener(PrinterListener sessionListener);

    /**
     * replays the onActivityResult Activity callback
     * @param requestCode like the parameter that was passed to the Activity's onActivityResult method
     * @param connectionFailedLogMessage the failed connection message
     * @return <code>true</code> iff this request was indeed handled, false otherwise.
     */
    boolean handleActivityResult(int requestCode, String connectionFailedLogMessage);

    /** replays the onCreate Activity runnable */
    boolean bind();

    /** replays the onDestroy Activity runnable */
    void unbind();

    /** gets the mfp that this Helper connected to. May be null */
    MfpApi getMfp();

    /**
     * sets the listener that will be called for connection and disconnection.
     * This method should be called prior to call of #bind()
     * @param mfpListener
     */
    void setMfpListener(MfpListener mfpListener);
    
    /**
     * replay this from the Activity runnable that initiates a user-driven
     * connection
     */
    void startConnectionActivity();

    /**
     * replay this from the Activity runnable that initiates a silent release of
     * the MFP
     */
    void startReleaseJob();
}
