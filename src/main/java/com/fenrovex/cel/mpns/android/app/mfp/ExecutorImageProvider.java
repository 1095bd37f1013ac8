/*
 * Serves page bitmaps from an AsyncImageLoader only while the printer is connected.
 * onStatusChanged marks the provider as connected. onProgress marks it as disconnected and cancels
 * the loader task. While connected, each bitmap request first makes sure one loader task is
 * running on the executor, then asks the loader.
 */
package com.fenrovex.cel.mpns.android.app.mfp;

import android.graphics.Bitmap;

import com.fenrovex.cel.mpns.android.app.image.AsyncImageLoader;
import com.fenrovex.cel.mpns.android.app.image.ImageListener;
import com.fenrovex.cel.mpns.android.app.image.ImageProvider;
import com.fenrovex.cel.mpns.android.app.printing.Configuration;
import com.fenrovex.cel.mpns.android.app.printing.Page;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public final class ExecutorImageProvider
        implements ImageProvider, PrinterListener {

    private final AsyncImageLoader fetcher;
    private final ExecutorService executor;
    private boolean connected;
    /**
     * The loader task last submitted, so at most one is kept running. Null when none has been
     * started or after a cancel.
     */
    private Future pending;

    public ExecutorImageProvider(final ExecutorService exec,
            final AsyncImageLoader fetch) {
        if (exec == null) {
            throw new NullPointerException("Cannot schedule tasks onto a null Executor");
        }
        if (fetch == null) {
            throw new NullPointerException("Cannot delegate to a null ImageProvider");
        }
        executor = exec;
        fetcher = fetch;
    }

    @Override
    public Bitmap getBitmap(final Page url) {
        Bitmap data = null;
        // While disconnected this returns null without touching the loader.
        if (connected) {
            submitFetch();
            data = fetcher.getBitmap(url);
        }
        return data;
    }

    @Override
    public void onProgress(final Configuration config) {
        connected = false;
        if (pending != null) {
            // Passing true interrupts a task that is already running, not just one that is still
            // queued.
            pending.cancel(true);
            pending = null;
        }
    }

    // Starts the loader unless it is already running.
    private void submitFetch() {
        // A finished or cancelled task counts as done, so the loader is submitted again on the
        // next request.
        if ((pending == null) || pending.isDone()) {
            pending = executor.submit(fetcher);
        }
    }

    @Override
    public void onStatusChanged(final Configuration config) {
        connected = true;
    }

    @Override
    public void requestBitmap(final Page url, final ImageListener l) {
        // While disconnected the request is dropped, and the listener gets no callback from here.
        if (connected) {
            submitFetch();
            fetcher.requestBitmap(url, l);
        }
    }
}
