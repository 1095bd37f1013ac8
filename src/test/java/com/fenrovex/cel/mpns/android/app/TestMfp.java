package com.fenrovex.cel.mpns.android.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.fenrovex.cel.mpns.android.app.mfp.MfpService;

import java.net.BindException;
import java.nio.file.Paths;
import java.util.Properties;

import mfpstub.MfpStandIn;

import org.robolectric.Robolectric;

/** The MFP stand-in and the real MfpService for the app's tests. */
public final class TestMfp {
    /** Starts the stand-in, waiting up to a minute while another test run holds its ports. */
    public static MfpStandIn start(Properties overrides) throws Exception {
        for (int tries = 0; ; tries++) {
            try {
                return MfpStandIn.start(Paths.get("stubs/mfp/data"), overrides);
            } catch (BindException busy) {
                if (tries == 120) throw busy;
                Thread.sleep(500);
            }
        }
    }

    /** Robolectric binds no service by itself: this makes bindService hand out a real MfpService. */
    public static void bind(Application app) {
        Intent intent = new Intent(app, MfpService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(intent.getComponent(),
                Robolectric.setupService(MfpService.class).onBind(intent));
    }
}
