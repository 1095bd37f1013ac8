/*
 * Fans status and progress events out to registered PrinterListeners while holding them only
 * through WeakReferences, so a listener that nothing else references can be collected and silently
 * drop out. Every public method is synchronized on this object, and callbacks run while that lock
 * is held. During each broadcast, entries whose referent has been cleared are pruned, and a
 * RuntimeException from one listener is logged without stopping delivery to the rest.
 */
package com.fenrovex.cel.mpns.android.app.mfp;

import android.util.Log;

import com.fenrovex.cel.mpns.android.app.printing.Configuration;
import com.fenrovex.cel.mpns.android.util.AndroidUtils;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/** Manages a set of {@link WeakReference}d listeners and forwards events to them. */
public final class ListenerList implements PrinterListener {
    /** {@link Set} of {@link WeakReference}d listeners. */
    private final Set listeners = new HashSet();

    /**
     * Matches by equals on the live referent, not by reference identity, and skips cleared
     * entries; it relies on its caller holding the lock.
     */
    private boolean containsListener(PrinterListener listener) {
        for (Object o : listeners) {
            final WeakReference reference = (WeakReference) o;
            final PrinterListener old = (PrinterListener) reference.get();
            if (old != null && old.equals(listener)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final synchronized void onStatusChanged(final Configuration configuration) {
        final Iterator iterator = listeners.iterator();
        while (iterator.hasNext()) {
            final PrinterListener listener = (PrinterListener) ((WeakReference) iterator.next()).get();
            if (listener != null) {
                try {
                    listener.onStatusChanged(configuration);
                } catch (final RuntimeException e) {
                    Log.e(AndroidUtils.getClassName(this), listener + " threw an unexpected exception", e);
                }
            } else {
                // Removing through the iterator lets a cleared entry be dropped mid-loop without a
                // ConcurrentModificationException.
                iterator.remove();
            }
        }
    }

    public final synchronized void addListener(final PrinterListener listener) {
        Log.v(AndroidUtils.getClassName(this), "Adding listener " + listener);
        // Null is ignored, and an equal listener is never added twice, so each listener gets one
        // call per event.
        if (listener != null && !containsListener(listener)) {
            listeners.add(new WeakReference(listener));
        }
    }

    @Override
    public final synchronized void onProgress(final Configuration progress) {
        final Iterator iterator = listeners.iterator();
        while (iterator.hasNext()) {
            final PrinterListener listener = (PrinterListener) ((WeakReference) iterator.next()).get();
            if (listener != null) {
                try {
                    listener.onProgress(progress);
                } catch (final RuntimeException e) {
                    Log.e(AndroidUtils.getClassName(this), listener + " threw an unexpected exception", e);
                }
            } else {
                iterator.remove();
            }
        }
    }

    public final synchronized void removeListener(final PrinterListener listener) {
        Log.v(AndroidUtils.getClassName(this), "Removing listener " + listener);
        for (Object o : listeners) {
            final WeakReference reference = (WeakReference) o;
            final PrinterListener old = (PrinterListener) reference.get();
            if (old != null && old.equals(listener)) {
                // The break right after remove is required: another next() on that iterator would
                // throw ConcurrentModificationException. Cleared entries are not pruned here but
                // on the next broadcast.
                listeners.remove(reference);
                break;
            }
        }
    }
}
