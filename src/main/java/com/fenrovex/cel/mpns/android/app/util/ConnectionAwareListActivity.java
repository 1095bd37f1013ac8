/*
 * List screen base whose helper never launches the connection screen by itself.
 */
package com.fenrovex.cel.mpns.android.app.util;

public abstract class ConnectionAwareListActivity extends AbstractConnectionAwareListActivity {
    @Override
    protected final ConnectionHelper createHelper() {
        return new SimpleConnectionHelper(this);
    }
}
