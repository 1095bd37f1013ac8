package com.fenrovex.cel.mpns.android.app.mfp;

import com.fenrovex.cel.mpns.android.app.printing.Job;

/**
 * Calls cancelPrintJob on the device inside a GuardedMfp. The Job is fixed when the task is
 * created.
 */
final class RemoveJobTask implements Runnable {
    private GuardedMfp guard;
    private Job job;

    RemoveJobTask(final GuardedMfp guardedMfp, final Job job) {
        this.guard = guardedMfp;
        this.job = job;
    }

    @Override
    public final void run() {
        guard.device.cancelPrintJob(job);
    }
}
