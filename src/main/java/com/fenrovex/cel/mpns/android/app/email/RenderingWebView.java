/*
 * Loads a mail page invisibly and starts a PageRenderer when the view becomes visible after the
 * page has loaded. prepareRender must run before loading to set the target page rectangle and
 * create the renderer. Page JavaScript reports the content width through the MPNSDROID interface,
 * which sets scale and pageLoaded and posts a JavaScriptUpdater to the view's handler. invalidate
 * then starts the render on the next change from invisible to visible.
 */
package com.fenrovex.cel.mpns.android.app.email;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenrovex.cel.mpns.android.util.AndroidUtils;

public class RenderingWebView
    extends WebView
{
    PageRenderer renderTask;
    private Rect contentRect;
    private Handler handler;
    ProgressDialog progressDialog;
    /**
     * Starts as INVISIBLE so the first visible invalidate after loading counts as a transition.
     */
    private int lastVisibility = View.INVISIBLE;
    boolean pageLoaded;
    /**
     * Content width reported by the page; it stays 0 until reported.
     */
    float scale;
    
    /**
     * Calls super.setWebViewClient because this class's own override refuses other clients.
     */
    public RenderingWebView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
      
        super.setWebViewClient(new RenderingPageClient(this));
        
        handler = new Handler();
        
        addJavascriptInterface(new JavaScriptInterface(this, handler, this), "MPNSDROID");
        
        getSettings().setJavaScriptEnabled(true);
        
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false); 
    }
    
    public final void prepareRender(TempFileManager fileWrapper, Pair size, PdfRenderHelper renderCallback)
    {
        // Page size in points scaled to 150 dpi (150 / 72).
        contentRect = new Rect(
        0, 
        0, 
        (int)(((Integer)size.first) * 2.0833333F), 
        (int)(((Integer)size.second) * 2.0833333F));
        
        this.renderTask = new PageRenderer(contentRect, this, fileWrapper, renderCallback);
    }
    
    /**
     * Renders once for each change from INVISIBLE to VISIBLE. Content height is converted to view
     * pixels: a width of 800, a reported width of 400 and a content height of 3000 give
     * (800/400)*3000 = 6000.
     */
    @Override
    public void invalidate()
    {
        super.invalidate();
        
        if (renderTask != null)
        {
            if (lastVisibility == View.INVISIBLE 
                    && getVisibility() == View.VISIBLE
                    && pageLoaded)
            {
                renderTask.startRender((int)((((float)getWidth()) / scale) * getContentHeight()));
            }
            
            lastVisibility = getVisibility();
        }
    }
    
    /**
     * Resetting pageLoaded and scale before loading stops invalidate from rendering with the
     * previous page's values before the new page reports its width.
     */
    @Override
    public void loadUrl(String url)
    {
        pageLoaded = false;
        scale = 0;
        
        invalidate();
        
        super.loadUrl(url);
    }

    /**
     * Ignores the client and logs an error, so the RenderingPageClient set in the constructor
     * stays in place.
     */
    @Override
    public void setWebViewClient(WebViewClient client)
    {
        Log.e(AndroidUtils.getClassName(this), "Cannot setWebViewClient - not supported by RenderingWebView");
    }

    static class JavaScriptInterface
    {
        private final Handler handler;
        private RenderingWebView webView;
        final View view;

        public JavaScriptInterface(RenderingWebView webView, Handler handler, View view)
        {
            this.webView = webView;
            this.handler = handler;
            this.view = view;
        }

        /**
         * Called from page JavaScript on a WebView background thread, so the follow-up work is
         * posted to the handler. A value that is not an integer throws NumberFormatException.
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
}
