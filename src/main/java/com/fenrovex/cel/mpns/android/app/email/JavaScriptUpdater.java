package com.fenrovex.cel.mpns.android.app.email;

import android.view.View;

/**
 * Makes the view of a {@link RenderingWebView.JavaScriptInterface} visible
 * and redraws it.
 *
 */
final class JavaScriptUpdater implements Runnable {

    private RenderingWebView.JavaScriptInterface jsInterface;

    /* package */ JavaScriptUpdater(RenderingWebView.JavaScriptInterface jsInterface) {
        this.jsInterface = jsInterface;
    }

    @Override
    public final void run() {

        // The view is made visible before invalidate so that the redraw shows it.
        this.jsInterface.view.setVisibility( View.VISIBLE );

        this.jsInterface.view.invalidate();
    }
}
