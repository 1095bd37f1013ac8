package com.fenrovex.cel.mpns.android.app;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

/**
 * Utility class to hold the possible pending intent in the execution of {@link ConnectionActivity}.
 */
public final class PendingIntentHolder<T> {
    /** Key used to store in the holding intent the possible pending intent. */
    private static final String PENDING_INTENT_KEY =
            ConnectionActivity.class.getName() + ".pendingIntent";
    /** The intent that holds the pending one. */
    private final Intent intent;

    /**
     * Constructor.
     * 
     * @param context
     *            - context of the activity (only used to create the holding intent)
     * @param targetClass
     *            - the target activity for the intent
     */
    public PendingIntentHolder(final Context context, final Class targetClass) {
        // Create a dummy intent to store the original one.
        this.intent = new Intent(context, targetClass);
    }

    /**
     * Constructor.
     * 
     * @param bypassedIntent
     *            - used to possibly read the pending intent
     */
    public PendingIntentHolder(final Intent bypassedIntent) {
        // Rejected here because every later call reads from this intent.
        if (bypassedIntent == null) {
            throw new NullPointerException("Cannot deal with null intents");
        }
        this.intent = bypassedIntent;
    }

    /**
     * Accessor to the holding intent.
     * 
     * @return The intent this wrapper holds
     */
    public final Intent getIntent() {
        // Returns the held intent itself, so extras added through it are seen by getPendingIntent.
        return this.intent;
    }

    /**
     * Stores the intent to start once the connection succeeds.
     * 
     * @param pendingIntent
     *            - the intent to start after the connection
     * @return this holder
     */
    public final PendingIntentHolder<T> setPendingIntent(final Intent pendingIntent) {
        this.intent.putExtra(PENDING_INTENT_KEY, pendingIntent);
        return this;
    }

    /**
     * Retrieves the possible pending intent.
     * 
     * @return the pending intent (null if none available)
     */
    public final Intent getPendingIntent() {
        // The key is built from ConnectionActivity's class name plus ".pendingIntent", whatever
        // the target class of the holding intent.
        final Parcelable out = this.intent.getParcelableExtra(PENDING_INTENT_KEY);

        // A missing extra, or a Parcelable of another type stored under the key, both yield null
        // rather than a ClassCastException.
        if (out == null || !(out instanceof Intent)) {
            return null;
        } else {
            return (Intent) out;
        }
    }
}
