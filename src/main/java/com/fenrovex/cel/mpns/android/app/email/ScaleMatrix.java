package com.fenrovex.cel.mpns.android.app.email;

import android.graphics.Matrix;

/**
 * A matrix that keeps track of the accumulated scale factor.
 */
public final class ScaleMatrix  extends Matrix {


    private float scale;

    public ScaleMatrix( PageRenderer pageRenderer ) {
        scale = 1.0f;
    }

    /**
     * scale keeps the product of all factors, so scaling by 2 then 0.5 gives 1.
     */
    public final void scaleBy( float scale ) {
        super.preScale( scale, scale );
        this.scale *= scale;
    }


    @Override
    public final void reset() {
        super.reset();
        scale = 1.0f;
    }
}
