/*
 * Base list screen that hands all MFP connection work to a helper. The subclass supplies the
 * concrete helper, which is wrapped in a SessionConnectionHelper. The wrapper is given this screen
 * as the MFP listener and a UiSessionListener as the session listener. The helper is bound in
 * onCreate and unbound in onDestroy, and it sees each activity result before the default handling
 * does.
 */
package com.fenrovex.cel.mpns.android.app.util;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;

import com.fenrovex.cel.mpns.android.app.UiSessionListener;
import com.fenrovex.cel.mpns.android.app.mfp.MfpApi;
import com.fenrovex.cel.mpns.android.app.mfp.MfpListener;
import com.fenrovex.cel.mpns.android.app.mfp.PrinterListener;

abstract class AbstractConnectionAwareListActivity extends ListActivity implements MfpListener, PrinterListener {

    private ConnectionHelper helper;

    private ConnectionHelper getHelper() {
        // we use a lazy init because sub-classes may not be instantiated
        // inside our constructor
        if (null == helper) {
            final ConnectionHelper delegate = createHelper();
            // The wrapper makes bind and both start methods check the two listeners, so the two
            // setter calls below must run before bind.
            helper = new SessionConnectionHelper(delegate);
            helper.setMfpListener(this);
            helper.setSessionListener(new UiSessionListener(this, this));
        }
        return helper;
    }

    protected abstract String getFailureMessage();
    protected abstract ConnectionHelper createHelper();

    public final MfpApi getMfp() {
        return getHelper().getMfp();
    }

    public final void startConnectionActivity() {
        getHelper().startConnectionActivity();
    }

    public final void startReleaseJob() {
        getHelper().startReleaseJob();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
            final Intent data) {
        // A false return means the request code is not the helper's, so the default handling runs
        // instead.
        if (!getHelper().handleActivityResult(requestCode, getFailureMessage())) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getHelper().bind();
    }

    @Override
    protected void onDestroy() {
        getHelper().unbind();
        super.onDestroy();
    }
}
