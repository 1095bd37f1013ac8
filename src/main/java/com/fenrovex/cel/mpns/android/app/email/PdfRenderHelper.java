/*
 * Collects page images into one PDF file for a RenderingActivity and returns the file as that
 * activity's result. prepareFile must run first, because it creates the temporary PDF through the
 * activity. writePdf then appends each captured image and deletes the image file. onRenderSuccess
 * closes the document and returns its file URI with RESULT_OK, while onRenderError shows an error
 * and returns RESULT_CANCELED.
 */
package com.fenrovex.cel.mpns.android.app.email;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.fenrovex.cel.mpns.android.app.ErrorMessages;
import com.fenrovex.cel.mpns.android.app.R;
import com.fenrovex.cel.mpns.android.app.mfp.MfpException;
import com.fenrovex.cel.mpns.android.pdf.PdfDocument;

import java.io.File;
import java.io.IOException;
import java.net.URI;

public class PdfRenderHelper
{
    final RenderingActivity activity;
    private PdfDocument pdfDocument;
    
    PdfRenderHelper(RenderingActivity owner)
    {
        this.activity = owner;
    }

    /**
     * Closes the document before its URI is returned, so the caller opens or prints a finished
     * file.
     */
    public void onRenderSuccess()
    {
        Uri fileUri;
        Intent intent;
        
        pdfDocument.close();
        
        fileUri = Uri.fromFile(pdfDocument.getFile());
        intent = new Intent();
        intent.setData(fileUri);
        
        activity.setResult(Activity.RESULT_OK, intent);
        
        activity.finish();
    }
    
    /**
     * An OutOfMemoryError cause selects the memory message; any other failure uses file_not_emf.
     */
    public void onRenderError(MfpException ex)
    {
        int errorMessage = R.string.file_not_emf;
        
        if (ex.getCause() instanceof OutOfMemoryError)
        {
            errorMessage = R.string.not_enough_memory;
        }
        
        ErrorMessages.showErrorAndLog(activity, R.string.unable_to_render_title, errorMessage, ex);
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
    
    /**
     * Synchronized so appends happen one at a time. The image file is deleted whether or not the
     * append worked, and a failure ends the activity through onRenderError.
     */
    public synchronized void writePdf(URI location)
    {  
        File imageFile = new File(location);
        
        try
        {
            pdfDocument.appendImage(imageFile);
        }
        catch (MfpException e) 
        {
            onRenderError(e);
        }
        finally
        {
            imageFile.delete();
        }
    }
    
    public void finishActivity()
    {
        activity.finish();
    }
    
    /**
     * Creates the document only once; later calls do nothing. The file is marked for deletion when
     * the JVM exits.
     */
    public void prepareFile()
            throws MfpException
    {
        if (pdfDocument == null)
        {
            File file;
            
            try
            {
                file = activity.getTempFileManager().getPdfFile();
                file.deleteOnExit(); 
                pdfDocument = activity.createPdf(file, activity.getPageSize());
            }
            catch (IOException ex)
            {
                throw new MfpException("pdfFile IOException", ex);
            }
        }
    }
}
