/*
 * Holds two helpers the app tests share. bind registers a real MfpService binder for bindService
 * calls. waitFor polls a condition while running the main looper, so that posted work and
 * background threads can move on.
 */
package com.fenrovex.cel.mpns.android.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.fenrovex.cel.mpns.android.app.mfp.MfpService;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** Robolectric binds no service by itself: this makes bindService hand out a real MfpService. */
public final class TestMfp {
    public static void bind(Application app) {
        Intent intent = new Intent(app, MfpService.class);
        // Each call sets up a new MfpService and registers its onBind result under the service's
        // component name.
        shadowOf(app).setComponentNameAndServiceForBindService(intent.getComponent(),
                Robolectric.setupService(MfpService.class).onBind(intent));
    }

    /** Runs the main looper until the condition holds, failing after 20 s. */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        // The condition is checked before any idling, so one that already holds returns at once.
        // fail throws, which ends the loop.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }
}
