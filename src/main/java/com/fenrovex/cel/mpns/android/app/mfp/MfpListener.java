package com.fenrovex.cel.mpns.android.app.mfp;

/**
 * This is the callback interface for {@link MfpConnection}.
 * <p/>
 *
 */
public interface MfpListener 
{
    // -------------------------------- INVOKE --------------------------------
    
    /**
     * This method is invoked when the connection obtains an {@link MfpApi}.
     * <p/>
     * @param session The MFP that has become available
     */
    void onMfpConnected(MfpApi session);
    
    /**
     * This method is invoked when the connection releases the {@link MfpApi}
     * it previously obtained.
     * <p/>
     * @param session The MFP that is no longer available
     */
    void onMfpDisconnected(MfpApi session);
}
