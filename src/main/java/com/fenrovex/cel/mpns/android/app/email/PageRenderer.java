/*
 * Captures a web view's content as page images for a PDF. startRender shows a cancelable progress
 * dialog and fits the view width to the page's aspect ratio to decide how much height one page
 * covers. It then sets the scale from view pixels to page pixels and starts a CapturePageTask with
 * that helper, the PdfRenderHelper and the TempFileManager. Cancelling the dialog reaches
 * cancelRender through CancelListener, which hides the view and cancels the task.
 */
package com.fenrovex.cel.mpns.android.app.email;

import android.app.ProgressDialog;
import android.graphics.Rect;
import android.view.View;

import com.fenrovex.cel.mpns.android.app.R;

public class PageRenderer
{
    /**
     * Target page size in pixels, as built by RenderingWebView.prepareRender.
     */
    private final Rect pageRect;
    final View view;
    private final TempFileManager fileStore;
    private final PdfRenderHelper pdfHelper;
    private ScaleMatrix pageSizeHelper;
    private RenderCache cacheHolder;
    private ProgressCallback callbackHolder;
    /**
     * The most recent capture task; it stays null until startRender runs, which is why
     * cancelRender checks it.
     */
    CapturePageTask renderer;
    ProgressDialog progressDialog;
    
    public PageRenderer(
            Rect pageRect, 
            View view, 
            TempFileManager fileStore, 
            PdfRenderHelper pdfHelper)
    {
        this.pageRect = pageRect;
        this.fileStore = fileStore;
        this.pdfHelper = pdfHelper;
        this.view = view;
    }
    
    private ScaleMatrix getPageSizeHelper()
    {
        if (pageSizeHelper == null)
        {
            pageSizeHelper = new ScaleMatrix(this);
        }
        
        return pageSizeHelper;
    }

    /**
     * Hiding the view first means RenderingWebView.invalidate later sees it as invisible, so a new
     * change to visible can start another render.
     */
    public final void cancelRender()
    {
        view.setVisibility(View.INVISIBLE);
        
        if (renderer != null)
        {
            renderer.cancel(true);
        }
    }
 
    /**
     * For example, a 1000x1500 page and a 400-pixel view give 600 rows per page. With
     * contentHeight 450 the rectangle becomes 400x450, and the scale is 1000/400 = 2.5.
     */
    public final void startRender(int contentHeight)
    {
        progressDialog = ProgressDialog.show(
                view.getContext(), 
                "", 
                view.getContext().getText(R.string.loading_email_body), 
                true, 
                true, 
                new CancelListener(this));
        
        // Touches outside the dialog do not cancel it; Back still does, because the dialog is
        // created cancelable.
        progressDialog.setCanceledOnTouchOutside(false);
        
        int viewWidth = view.getWidth();
        
        // Width is 0 before layout, so the width set in the layout parameters by
        // RenderingActivity.onCreate is used instead.
        if (viewWidth == 0)
        {
            viewWidth = view.getLayoutParams().width;
        }
        
        // Max allowed height.
        int contentToRender = Math.round(((float)viewWidth) * pageRect.height() / pageRect.width());
        
        // Limit to the content height.
        if (contentToRender > contentHeight)
        {
                contentToRender = contentHeight;
        }
        
        Rect contentToRenderRect = new Rect(
               0, 
               0, 
               viewWidth,
               contentToRender);
        
        // Define the size of what to render onto the maximum size Pdf page.
        getPageSizeHelper().scaleBy((float)pageRect.width() / contentToRenderRect.width());

        // Start rendering.
        renderer = new CapturePageTask(
                this, 
                contentToRenderRect, 
                contentHeight, 
                getPageSizeHelper(), 
                pdfHelper, 
                fileStore);
        
        // The task is kept in renderer so a later cancelRender reaches it.
        renderer.execute();
    }

    /**
     * Created once per renderer and reused on later calls.
     */
    public final ProgressCallback getCallbackHolder()
    {
        if (callbackHolder == null)
        {
            callbackHolder = new ProgressCallback(this);
        }
        
        return callbackHolder;
    }

    public final RenderCache getCacheHolder()
    {
        if (cacheHolder == null)
        {
            cacheHolder = new RenderCache();
        }
        
        return cacheHolder;
    }
}
