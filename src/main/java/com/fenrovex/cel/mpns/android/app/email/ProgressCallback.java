/*
 * Holds no state; the constructor ignores the renderer it is given.
 */
package com.fenrovex.cel.mpns.android.app.email;

public final class ProgressCallback
{
    public ProgressCallback(PageRenderer resources)
    {
        
    }
}
