/*
 * Copies the InputStream in params[0] into the OutputStream given at construction, in 8192-byte
 * chunks through buffered wrappers, then closes both streams and returns null. Copying ends at end
 * of stream or once the current thread is interrupted, so a cancelled task stops early, leaving
 * partial output and raising no error. A read or write IOException becomes an MfpException, which
 * InteractionTask passes to each callback's onError.
 */
package com.fenrovex.cel.mpns.android.app.task;

import android.util.Log;

import com.fenrovex.cel.mpns.android.app.mfp.MfpApi;
import com.fenrovex.cel.mpns.android.app.mfp.MfpException;
import com.fenrovex.cel.mpns.android.util.AndroidUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class DownloadInteraction extends Interaction {
    private final OutputStream output;

    public DownloadInteraction(final MfpApi mfp, final OutputStream output) {
        super(mfp);
        this.output = output;
    }

    private Void download(final InputStream... raw) throws MfpException {
        Log.v(AndroidUtils.getClassName(this), "Download started");
        try {
            // Only raw[0] is used, and execute always passes exactly one stream.
            pipe(new BufferedInputStream(raw[0],
                    8192), new BufferedOutputStream(
                    output, 8192));
            Log.d(AndroidUtils.getClassName(this), "Download complete");
        } finally {
            Log.d(AndroidUtils.getClassName(this), "Download finished");
        }
        return null;
    }

    private void pipe(final InputStream input, final OutputStream out)
            throws MfpException {
        try {
            byte[] buffer = new byte[8192];
            int size;
            // read returns -1 at end of stream, and that ends the loop.
            do {
                size = input.read(buffer);
                // A chunk read after an interrupt is dropped rather than written, and the loop
                // then exits.
                if (size > 0 && !Thread.currentThread().isInterrupted()) {
                    out.write(buffer, 0, size);
                }
            } while (size > 0 && !Thread.currentThread().isInterrupted());
        } catch (final IOException ioe) {
            throw new MfpException("Failed to pipe data", ioe);
        } finally {
            try {
                input.close();
            } catch (final IOException ioe) {
                Log.d(AndroidUtils.getClassName(this),
                        "Failed to close the document data stream");
            }
            try {
                // Closing the buffered wrapper flushes what remains and also closes the output
                // passed to the constructor, so one instance serves one download.
                out.close();
            } catch (final IOException ioe) {
                Log.d(AndroidUtils.getClassName(this),
                        "Failed to close the file stream");
            }
        }
    }

    @Override
    public final Object execute(final Object[] params) throws MfpException {
        return download((InputStream) params[0]);
    }
}
