package com.fenrovex.cel.mpns.android.app.email;

import android.os.Handler;
import android.view.View;
import android.webkit.JavascriptInterface;

class RenderingWebView$JavaScriptInterface
{
    private final Handler handler;
    private RenderingWebView webView;
    final View view;

    public RenderingWebView$JavaScriptInterface(RenderingWebView view, Handler handler, View view2)
    {
        this.webView = view;
        this.handler = handler;
        this.view = view2;
    }
    
    /**
     * Runs on a WebView background thread, so the update is posted to the UI thread through the
     * handler. A non-numeric value throws NumberFormatException.
     */
    @JavascriptInterface
    public void getContentWidth(String value)
    {
        webView.scale = Integer.parseInt(value);

        webView.pageLoaded = true;
        
        if (webView.renderTask != null)
        {
            handler.post(new JavaScriptUpdater(this));
        }
    }
}
