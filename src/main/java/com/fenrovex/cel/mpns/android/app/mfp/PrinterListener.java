package com.fenrovex.cel.mpns.android.app.mfp;

import com.fenrovex.cel.mpns.android.app.printing.Configuration;

/**
 * Listener for printer events.
 *
 * @see Configuration
 */
public interface PrinterListener {
    /**
     * Invoked when the status of the printer changes.
     *
     * @param config Printer configuration with the new status
     */
    void onStatusChanged(Configuration config);

    /**
     * Invoked when the progress of the printer changes.
     *
     * @param progress Printer configuration with the new progress
     */
    void onProgress(Configuration progress);
}
