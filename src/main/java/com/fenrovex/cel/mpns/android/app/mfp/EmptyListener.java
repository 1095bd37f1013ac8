/*
 * Both callbacks do nothing; onStatusChanged is final, so subclasses can override only onProgress.
 */
package com.fenrovex.cel.mpns.android.app.mfp;

import com.fenrovex.cel.mpns.android.app.printing.Configuration;

/** {@link PrinterListener} with empty implementations. */
public class EmptyListener implements PrinterListener {
    @Override
    public final void onStatusChanged(final Configuration s) {

    }

    @Override
    public void onProgress(final Configuration p) {

    }
}
