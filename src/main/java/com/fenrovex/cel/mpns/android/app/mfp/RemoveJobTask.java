package com.fenrovex.cel.mpns.android.app.mfp;

import com.fenrovex.cel.mpns.android.app.printing.Job;

/**
 * Calls releaseDocument on the device inside a GuardedMfp. The Job is fixed when the task is
 * created.
 */
final class RemoveJobTask implements Runnable {
    private GuardedMfp guard;
    private Job job;

    RemoveJobTask(final GuardedMfp gmfp, final Job rj) {
        this.guard = gmfp;
        this.job = rj;
    }

    @Override
    public final void run() {
        guard.device.releaseDocument(job);
    }
}
