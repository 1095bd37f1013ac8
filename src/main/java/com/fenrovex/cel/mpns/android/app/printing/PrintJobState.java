package com.fenrovex.cel.mpns.android.app.printing;

/**
 * Represents the different states of a {@link Job}.
 * 
 */
public enum PrintJobState {
    /**
     * Unspecified state.
     */
    STATE_NOT_SET(true, false),

    /**
     * The job has completed successfully.
     */
    STATE_COMPLETE(true, false),

    /**
     * The job has been cancelled.
     */
    STATE_CANCELLED(true, false),

    /**
     * The job is being cancelled.
     */
    STATE_CANCELLING(true, false),

    /**
     * Cancelling upper limit.
     */
    STATE_CANCELLING_UPPER_LIMIT(true, false),

    /**
     * The job is being submitted.
     */
    STATE_SUBMITTING(false, false),

    /**
     * The job is paused,
     */
    STATE_PAUSED(false, false),

    /**
     * The job is being processed.
     */
    STATE_PROCESSING(false, false),

    /**
     * The job is waiting to be executed.
     */
    STATE_WAITING(false, false),

    /**
     * The job is being continued.
     */
    STATE_CONTINUING(false, false),

    /**
     * The job is being executed.
     */
    STATE_EXECUTING(false, false),

    /**
     * The job is unknown.
     */
    STATE_UNKNOWN(false, false),

    /**
     * The job has failed.
     */
    STATE_ERROR(false, true),

    /**
     * The job cannot be completed at this time.
     */
    STATE_OUT_OF_PAPER(false, true),

    /**
     * The job cannot be completed at this time.
     */
    STATE_OUT_OF_MEMORY(false, true),;

    /**
     * Holds the first constructor argument. STATE_NOT_SET, STATE_COMPLETE and the cancel states
     * are terminal. STATE_ERROR, STATE_OUT_OF_PAPER and STATE_OUT_OF_MEMORY report false.
     */
    private final boolean terminal;

    /**
     * JobBundleCodec stores constant names and restores them with valueOf. Renaming a constant
     * stops older bundles from decoding.
     */
    private PrintJobState(boolean pTerminal, boolean pIsError) {
        this.terminal = pTerminal;
    }

    /**
     * Returns true if this is a terminal state.
     * 
     * @return true if this is a terminal state.
     */
    public final boolean isTerminal() {
        return terminal;
    }
}
