/*
 * Checks that AutomaticApplication opens an MFP session by itself at start-up. MfpStandIn runs
 * once for the class, and a system property points the app at the local machine. The test subclass
 * binds TestMfp before the real onCreate runs.
 */
package com.fenrovex.cel.mpns.android.app;

import java.nio.file.Paths;

import mfpstub.MfpStandIn;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = AutomaticApplicationTest.App.class)
public class AutomaticApplicationTest {
    private static MfpStandIn mfp;

    /** AutomaticApplication, with the real MfpService bound before it binds. */
    public static class App extends AutomaticApplication {
        @Override
        public void onCreate() {
            TestMfp.bind(this);
            super.onCreate();
        }
    }

    @BeforeClass
    public static void startMfp() throws Exception {
        // Set in class setup, before Robolectric creates the application for the test, so the app
        // reads it on start.
        System.setProperty("mpns.mfp.address", "127.0.0.1");
        mfp = MfpStandIn.start(Paths.get("stubs/mfp/data"));
    }

    @AfterClass
    public static void stopMfp() {
        mfp.stop();
    }

    @Test
    public void opensItsSessionOnceTheServiceIsBound() throws Exception {
        TestMfp.waitFor("the session", () -> mfp.openSessions().contains("1234"));
    }
}
