/*
 * Packages one scan-job cancellation as a Runnable, so it can run later against the device of a
 * GuardedMfp.
 */
package com.fenrovex.cel.mpns.android.app.mfp;

import com.fenrovex.cel.mpns.android.app.printing.Job;

/**
 * Calls cancelScanJob on the device inside a GuardedMfp. The Job is fixed when the task is
 * created.
 */
final class CancelScanJobTask implements Runnable {
    private GuardedMfp guard;
    private Job job;

    CancelScanJobTask(GuardedMfp guardedMfp, Job job) {
        this.guard = guardedMfp;
        this.job = job;
    }

    @Override
    public final void run() {
        // guard.device is read when run executes, not when the task is constructed.
        guard.device.cancelScanJob(job);
    }
}
