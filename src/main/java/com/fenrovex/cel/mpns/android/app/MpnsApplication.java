package com.fenrovex.cel.mpns.android.app;

import android.app.Application;

import com.fenrovex.cel.mpns.android.app.image.ResourceStringResolver;
import com.fenrovex.cel.mpns.android.app.mfp.MfpApi;
import com.fenrovex.cel.mpns.android.app.mfp.MfpConnection;
import com.fenrovex.cel.mpns.android.app.mfp.MfpListener;

/**
 * The application: binds the MFP service for the life of the process and holds the one label
 * table.
 */
public class MpnsApplication extends Application implements MfpListener {
    private ResourceStringResolver stringResolver;

    @Override
    public void onCreate() {
        super.onCreate();
        stringResolver = new PrintLabelTable(this);
        new MfpConnection(this, this).bind();
    }

    @Override
    public void onMfpConnected(MfpApi mfp) {
    }

    @Override
    public void onMfpDisconnected(MfpApi mfp) {
    }

    public ResourceStringResolver getStringResolver() {
        return stringResolver;
    }
}
