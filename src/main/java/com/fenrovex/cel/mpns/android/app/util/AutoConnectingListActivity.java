/*
 * List screen base whose helper opens the connection screen whenever the MFP is not connected.
 */
package com.fenrovex.cel.mpns.android.app.util;

public abstract class AutoConnectingListActivity extends AbstractConnectionAwareListActivity {
    @Override
    protected final ConnectionHelper createHelper() {
        return new AutoConnectionHelper(this);
    }
}
