/*
 * Renders one mail item into a PDF and returns the file to the caller. onCreate reads the item and
 * print settings from the intent, configures and sizes the web view, and binds an MfpConnection.
 * Once connected, a SaveAttachmentInteraction saves the item through TempFileManager, and
 * RenderingLoadCallback handles the result. loadPage prepares the PDF through PdfRenderHelper,
 * gives the page size to the web view and loads the page; the web view, PageRenderer and
 * PdfRenderHelper then produce the file and set the result. The page size comes from the paper
 * size in the settings and is computed once.
 */
package com.fenrovex.cel.mpns.android.app.email;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;

import com.fenrovex.cel.mpns.android.app.ErrorMessages;
import com.fenrovex.cel.mpns.android.app.R;
import com.fenrovex.cel.mpns.android.app.task.ProgressTask;
import com.fenrovex.cel.mpns.android.app.task.SaveAttachmentInteraction;
import com.fenrovex.cel.mpns.android.app.mfp.MfpApi;
import com.fenrovex.cel.mpns.android.app.mfp.MfpConnection;
import com.fenrovex.cel.mpns.android.app.mfp.MfpException;
import com.fenrovex.cel.mpns.android.app.mfp.MfpListener;
import com.fenrovex.cel.mpns.android.app.printing.EmailTarget;
import com.fenrovex.cel.mpns.android.pdf.PdfDocument;

import java.io.File;
import java.net.URI;
import java.util.Collection;

public class RenderingActivity
    extends Activity
    implements MfpListener
{
    PdfRenderHelper renderCallback;
    private PdfDocument pdfDocument;
    private TempFileManager tempFileManager;
    private PaperSizeResolver paperSizeResolver;
    /**
     * Page width and height in points as a pair of Integers, cached by the first getPageSize call.
     */
    private Pair pageSize;
    private Collection printSettings;
    private EmailTarget mailItem;
    private MfpConnection mfpConnection;
    RenderingWebView webView;
    
    /**
     * This activity is passed as the listener, so it receives onMfpConnected.
     */
    private MfpConnection getMfpConnection()
    {
        if (mfpConnection == null)
        {
            mfpConnection = new MfpConnection(this, this);
        }
        
        return mfpConnection;
    }
    
    /**
     * Sets RESULT_CANCELED so the caller's onActivityResult takes its non-OK path.
     */
    final void finishWithError(int message, Throwable cause)
    {
        ErrorMessages.showErrorAndLog(this, R.string.unable_to_render_title, message, cause);
        setResult(RESULT_CANCELED);
        finish();
    }
    
    // Loads the page into the hidden web view, which renders it into the PDF file.
    final void loadPage(URI uri)
            throws MfpException
    {
        RenderingWebView view = webView;
        TempFileManager fileManager = getTempFileManager();
        Pair size = getPageSize();
        
        if (renderCallback == null)
        {
            renderCallback = new PdfRenderHelper(this);
        }
        
        // prepareFile must run before the web view gets the callback, because writing and closing
        // use the PdfDocument it creates. It throws MfpException when the temporary file cannot be
        // made.
        renderCallback.prepareFile();
        view.prepareRender(fileManager, size, renderCallback);
        
        // The view starts invisible; RenderingWebView starts a render only when the view turns
        // visible after the page has loaded.
        webView.setVisibility(View.INVISIBLE);
        webView.loadUrl(uri.toString());
    }
    
    final TempFileManager getTempFileManager()
    {
        if (tempFileManager == null)
        {
            tempFileManager = new TempFileManager(this);
        }
        
        return tempFileManager;
    }
    
    /**
     * Resolves a paper size string from printSettings, then its dimensions. The result is cached
     * after the first call, so printSettings must already be set, as onCreate does before sizing
     * the view.
     */
    final Pair getPageSize()
    {
        if (pageSize == null)
        {
            String paperSize = getPaperSizeResolver().getPaperSize(printSettings);
             
             pageSize = getPaperSizeResolver().getPaperDimensions(paperSize);
        }       
        
        return pageSize;
    }
    
    private PaperSizeResolver getPaperSizeResolver()
    {
        if (paperSizeResolver == null)
        {
            paperSizeResolver = new PaperSizeResolver();
        }
        
        return paperSizeResolver;
    }
    
    /**
     * A new PdfDocument is made when none exists, when the File differs (compared by reference,
     * not by path) or when the size differs. create is then called on the kept or new document in
     * every case.
     */
    final PdfDocument createPdf(File pdfFile, Pair size)
            throws MfpException
    {
        if ( 
            pdfDocument == null
            || pdfDocument.getFile() != pdfFile
            || !pdfDocument.getPageSize().equals(size)
            )
        {
            pdfDocument = new PdfDocument();
        }
        
        pdfDocument.create(pdfFile, size);
        
        return pdfDocument;
    }

    /**
     * Gives the item to TempFileManager before the save task runs, then saves the item with the
     * connected MfpApi; RenderingLoadCallback handles completion.
     */
    @Override
    public final void onMfpConnected(MfpApi mfp)
    {
        getTempFileManager().setMessage(mailItem);
        
        SaveAttachmentInteraction interaction = new SaveAttachmentInteraction(getMfpConnection().getMfp(), getTempFileManager());
        ProgressTask task = new ProgressTask(this, interaction);
        
        task.addCallback(new RenderingLoadCallback(this));
        task.execute(mailItem);
    }

    @Override
    public final void onMfpDisconnected(MfpApi mfp)
    {
    }
    
    /**
     * When the intent carries no item, the activity finishes with an error and skips the web view
     * and connection setup.
     */
    @Override
    protected void onCreate(Bundle outState)
    {
        RenderingIntentBuilder builder;
        
        super.onCreate(outState);
        
        setContentView(R.layout.email_render_layout);
        
        builder = new RenderingIntentBuilder(getIntent());
        mailItem = builder.getMessage();
        printSettings = builder.getSettings();

        if (mailItem == null)
        {
            finishWithError(R.string.file_not_emf, null);
        }
        else
        {
            if (webView == null)
            {
                webView = (RenderingWebView) findViewById(R.id.webView1);
            }
            
            WebSettings ws = webView.getSettings();
            ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            // Wide viewport with overview mode lays the page out at its own width and zooms out to
            // fit the view.
            ws.setUseWideViewPort(true);
            ws.setLoadWithOverviewMode(true);
            
            try
            {
                ViewGroup.LayoutParams params = webView.getLayoutParams();
                
                if (params != null)
                {
                    DisplayMetrics metrics = new DisplayMetrics();
     
                    getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    
                    // Pixels per inch of page width for the view. Example: a 612-point page needs
                    // 612*150/72 = 1275 pixels. On a 720-pixel screen at 240 dpi that is too wide,
                    // so 100 is used and the width becomes 612*100/72 = 850 with integer division.
                    // Screens above 320 dpi keep 150.
                    int preferredRenderingWidth = 150;
                    
                    // Page sizes are in points (72 per inch).
                    if (metrics.widthPixels < ((Integer)getPageSize().first) * preferredRenderingWidth / 72)
                    {
                        if (metrics.densityDpi <= 160)
                        {
                            preferredRenderingWidth = 72;
                        }
                        else if (metrics.densityDpi <= 240)
                        {
                            preferredRenderingWidth = 100;
                        }
                        else if (metrics.densityDpi <= 320)
                        {
                            preferredRenderingWidth = 120;
                        }
                    }

                    // PageRenderer falls back on this layout width when the view has not been
                    // measured yet.
                    params.width = ((Integer)getPageSize().first) * preferredRenderingWidth / 72;
                }
                
                // Binding comes after sizing. An IllegalArgumentException from sizing or binding
                // finishes with cannot_add_image_to_pdf.
                getMfpConnection().bind();
            }
            catch (IllegalArgumentException e)
            {
                finishWithError(R.string.cannot_add_image_to_pdf, e);
            }
        }
    }
    
    /**
     * Clears the web view cache, including disk files, and unbinds the connection. Nulling the
     * connection lets a later getMfpConnection build a new one.
     */
    @Override
    protected void onDestroy()
    {
        if (webView != null)
        {
            webView.clearCache(true);
        }
        
        if (mfpConnection != null)
        {
            mfpConnection.unbind();
            mfpConnection = null;
        }
        
        super.onDestroy();
    }
}
