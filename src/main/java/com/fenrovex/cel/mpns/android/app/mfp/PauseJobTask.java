package com.fenrovex.cel.mpns.android.app.mfp;

import com.fenrovex.cel.mpns.android.app.printing.Job;

/**
 * Calls updateDocument on the device inside a GuardedMfp. The Job is fixed when the task is
 * created.
 */
final class PauseJobTask implements Runnable {
    private GuardedMfp guard;
    private Job job;

    PauseJobTask(GuardedMfp guardedMfp, Job pauseJob) {
        this.guard = guardedMfp;
        this.job = pauseJob;
    }

    @Override
    public final void run() {
        guard.device.updateDocument(job);
    }
}
