/*
 * Image provider that passes requests to one of two delegates depending on printer state. It
 * starts with the disconnected provider. onStatusChanged switches to the connected provider, and
 * onProgress switches back.
 */
package com.fenrovex.cel.mpns.android.app.mfp;

import com.fenrovex.cel.mpns.android.app.image.DelegatingImageProvider;
import com.fenrovex.cel.mpns.android.app.image.ImageProvider;
import com.fenrovex.cel.mpns.android.app.printing.Configuration;

public final class SwitchingImageProvider extends DelegatingImageProvider
        implements PrinterListener {

    private final ImageProvider connectedProvider;
    private final ImageProvider disconnectedProvider;

    public SwitchingImageProvider(final ImageProvider disconnected, final ImageProvider connected) {
        // The superclass starts out delegating to the disconnected provider, so requests made
        // before any status callback never reach the connected one.
        super(disconnected);
        if (disconnected == null) {
            throw new NullPointerException("Cannot delegate to a null disconnected ImageProvider");
        }
        if (connected == null) {
            throw new NullPointerException("Cannot delegate to a null connected ImageProvider");
        }
        disconnectedProvider = disconnected;
        connectedProvider = connected;
    }

    @Override
    public void onProgress(final Configuration config) {
        // Progress is treated here as losing the connection, the same reading
        // ExecutorImageProvider and ActivityFinisher use.
        setDelegate(disconnectedProvider);
    }

    @Override
    public void onStatusChanged(final Configuration config) {
        setDelegate(connectedProvider);
    }

}
