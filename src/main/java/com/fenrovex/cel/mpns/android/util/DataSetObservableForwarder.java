package com.fenrovex.cel.mpns.android.util;

import android.database.DataSetObservable;
import android.database.DataSetObserver;

/**
 * a simple class that forwards data change propagation messages up the requested data model stack 
 */
public final class DataSetObservableForwarder extends DataSetObserver {

    /**
     * Every change or invalidation this observer receives is re-announced to all observers of this
     * observable.
     */
    private final DataSetObservable observable;

    public DataSetObservableForwarder(final DataSetObservable observable) {
        if (null == observable) {
            throw new NullPointerException("Can't work with a null propagator!");
        }
        this.observable = observable;
    }

    /** {@inheritDoc} */
    @Override
    public final void onChanged() {
        observable.notifyChanged();
    }

    /** {@inheritDoc} */
    @Override
    public final void onInvalidated() {
        observable.notifyInvalidated();
    }
}
