/*
 * Forwards a cancel of the rendering progress dialog to its PageRenderer, which hides the view and
 * cancels the running capture task.
 */
package com.fenrovex.cel.mpns.android.app.email;

import android.content.DialogInterface;

final class CancelListener
    implements DialogInterface.OnCancelListener
{
    private PageRenderer owner;
    
    CancelListener(PageRenderer owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onCancel(DialogInterface arg0)
    {
        owner.cancelRender();
    }
}
