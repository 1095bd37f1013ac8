package com.fenrovex.cel.mpns.android.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.fenrovex.cel.mpns.android.app.mfp.MfpService;

import org.robolectric.Robolectric;

/** Robolectric binds no service by itself: this makes bindService hand out a real MfpService. */
public final class TestMfp {
    public static void bind(Application app) {
        Intent intent = new Intent(app, MfpService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(intent.getComponent(),
                Robolectric.setupService(MfpService.class).onBind(intent));
    }
}
