/*
 * Base for one unit of MFP work. It holds a non-null MfpApi for subclasses, and InteractionTask
 * calls execute on its worker thread with the task's params.
 */
package com.fenrovex.cel.mpns.android.app.task;

import com.fenrovex.cel.mpns.android.app.mfp.MfpApi;
import com.fenrovex.cel.mpns.android.app.mfp.MfpException;

public abstract class Interaction {
    private final MfpApi mfp;

    public Interaction(final MfpApi mfp) {
        if (mfp == null) {
            throw new NullPointerException("Cannot interact with a null MFP");
        }
        this.mfp = mfp;
    }

    public MfpApi getMfp() {
        return mfp;
    }

    public abstract Object execute(Object... params) throws MfpException;
}
