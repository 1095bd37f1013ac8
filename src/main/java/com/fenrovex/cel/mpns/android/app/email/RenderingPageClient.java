package com.fenrovex.cel.mpns.android.app.email;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenrovex.cel.mpns.android.app.R;

/**
 * 
 * Client for receiving the message that a page has completed
 */
public final class RenderingPageClient extends WebViewClient {

    /**
     * The application's WebView that will be rendering the page.
     */
    private RenderingWebView webView;

    /**
     * Create a new RenderingPageClient.
     * @param webView The WebView that will be monitored.
     */
    public RenderingPageClient(RenderingWebView webView) {
        super();
        this.webView = webView;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        // Loading the query URL also ends in onPageFinished. The string compare stops the query
        // from reissuing itself, so both strings must stay identical.
        if (!this.webView.pageLoaded &&
             // Skips the page finished by the content width query itself.
              ! url.equals( "javascript:window.MPNSDROID.getContentWidth(document.getElementsByTagName('html')[0].scrollWidth);" )) {

            // Sends the page's scroll width to getContentWidth of the MPNSDROID script interface.
            view.loadUrl(
                "javascript:window.MPNSDROID.getContentWidth(" +
                    "document.getElementsByTagName('html')[0].scrollWidth);"
            );
        }

        // Dismissed after every finish, including the width query.
        if (this.webView.progressDialog != null) {
            this.webView.progressDialog.dismiss();
        }
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        // A new dialog is shown on every page start and replaces the stored one, which is dismissed
        // first. It is cancelable, and a cancel reaches RenderingCancelListener.
        if (this.webView.progressDialog != null) {
            this.webView.progressDialog.dismiss();
        }
        this.webView.progressDialog = ProgressDialog.show( webView.getContext(),
                                                         "",
             webView.getContext().getText(R.string.wait_dialog_message),
                                                         true,
                                                         true,
                                                       new
                                           RenderingCancelListener(webView));

        // Only the back button can cancel the dialog, not a touch outside it.
        this.webView.progressDialog.setCanceledOnTouchOutside(false);
    }
}
