package com.fenrovex.cel.mpns.android.app.mfp;

/**
 * Calls disconnect on the device inside a GuardedMfp. It reads the package-private field, so it must
 * stay in this package.
 */
final class EndSessionTask implements Runnable {
    private GuardedMfp guard;

    EndSessionTask(GuardedMfp guardedMfp) {
        guard = guardedMfp;
    }

    @Override
    public final void run() {
        guard.device.disconnect();
    }
}
