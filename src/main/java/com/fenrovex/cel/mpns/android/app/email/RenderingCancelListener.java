package com.fenrovex.cel.mpns.android.app.email;

import android.content.DialogInterface;

/**
 * Listens to user pressing the Return button during HTML rendering. 
 * 
 */
final class RenderingCancelListener implements DialogInterface.OnCancelListener {

    private RenderingWebView webView;

    RenderingCancelListener( RenderingWebView webview) {
        this.webView = webview;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // The back button on the progress dialog cancels the running render through the web view's
        // task.
        this.webView.renderTask.cancelRender();
    }

}
