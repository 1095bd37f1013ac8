/*
 * Cuts a tall rendered view into horizontal strips, saves each strip as a PNG and hands it to the
 * PDF callback, running one task per strip. onPreExecute, on the UI thread, draws the host's view
 * into a bitmap reaching down to boundaries.bottom. doInBackground crops the current strip through
 * the scaler, skips a final strip that is entirely white, and passes the stored image's URI to
 * callback.writePdf. onPostExecute moves the shared Rect down by one strip height, capped at
 * maxBottom, and starts the next task through host.renderer. After the last strip, a failure or a
 * cancel, it clears host.renderer, hides the view and dismisses the dialog.
 */
package com.fenrovex.cel.mpns.android.app.email;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.view.View;

import com.fenrovex.cel.mpns.android.app.mfp.MfpException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/* package */ final class CapturePageTask extends AsyncTask<Void, Void, Boolean>{

    private PageRenderer                  host;
    /**
     * First holds the full drawing made in onPreExecute, then is replaced by the cropped strip.
     */
    private Bitmap                        bitmap;
    /**
     * Shared with every task in the chain and changed in place by onPostExecute, so the tasks must
     * run one after another.
     */
    private final Rect                    boundaries;
    private final Matrix                  scaler;
    private final PdfRenderHelper         callback;
    private final TempFileManager         fileStore;
    private final int                     height;
    /**
     * Lowest row to capture; the chain ends once boundaries.bottom reaches it.
     */
    private final int                     maxBottom;

    public CapturePageTask(PageRenderer           host,
                           Rect                   bounds,
                           int                    renderTarget,
                           Matrix                 matrix,
                           PdfRenderHelper        callback,
                           TempFileManager        fileStore) {
        super();

        this.host                 = host;
        this.boundaries           = bounds;
        // The first strip's height becomes the step size. For example, with bounds (0,0,800,1000)
        // and renderTarget 2500, the strips are 0–1000, 1000–2000 and 2000–2500.
        this.height               = this.boundaries.height();
        this.maxBottom            = renderTarget;
        this.scaler               = matrix;
        this.callback             = callback;
        this.fileStore            = fileStore;
    }

    private Boolean captureAndSave() {
        Boolean result = false;
        try {
            host.getCallbackHolder();

            // Crops the strip's rectangle from the full drawing and applies the scale with
            // filtering, so the new bitmap's size is the scaled strip size.
            bitmap = Bitmap.createBitmap(
                this.bitmap,
                 this.boundaries.left,
                 this.boundaries.top,
                 this.boundaries.width(),
                 this.boundaries.height(),
                 scaler,
                 true
            );

            // A trailing capture that is entirely white is not stored.
            boolean done = this.boundaries.top > 0 && this.boundaries.bottom >= maxBottom;

            // Scans only while done is still true, and each row stops at its first non-white
            // pixel.
            for( int y = 0; y < bitmap.getHeight() && done; y++ ) {
                for( int x = 0; x < bitmap.getWidth(); x++ ) {
                    if (bitmap.getPixel( x, y ) != Color.WHITE) {
                        done = false;
                        break;
                    }
                }
            }

            // The first strip (top 0) is always stored, even when blank.
            if (!done) {
                File image =  this.fileStore.getImageFile();

                image.deleteOnExit();

                host.getCacheHolder();

                FileOutputStream fos = new FileOutputStream(image);

                bitmap.compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, fos);

                fos.close();

                callback.writePdf (image.toURI());
            }

            bitmap.recycle();

            // Success is reported once, for the strip that reaches maxBottom.
            if (boundaries.bottom >= maxBottom) {
                callback.onRenderSuccess();
            }


            result = true;

        } catch(java.lang.OutOfMemoryError ex) {
            // result stays false here, so onPostExecute ends the chain instead of queuing another
            // strip.
            callback.onRenderError(new MfpException("The document is too large to fit in memory", ex));
        } catch (IOException ex) {
            callback.onRenderError(new MfpException("The capture could not be stored to a temporary file", ex));
        } finally {
            // A cancel forces false, which also stops the chain in onPostExecute.
            if (isCancelled()) {
                callback.finishActivity();
                result = false;
            }

            if( bitmap != null) {
                if(!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
        return result;
    }
    @Override
    protected final Boolean doInBackground(Void... paramArrayOfParams) {
        return captureAndSave();
    }

    @Override
    protected final void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // In the example, after strip 1000–2000 the next bounds become 2000–2500, because
        // 2000+1000 exceeds 2500.
        if (result && boundaries.bottom < maxBottom) {
            // increment the bounds for the next task.

            if (boundaries.bottom + height  > maxBottom) {
                boundaries.set(boundaries.left, boundaries.bottom, boundaries.right, maxBottom);
            } else {
                boundaries.set(boundaries.left, boundaries.bottom, boundaries.right, boundaries.bottom + height);
            }

            // A new instance is needed, since an AsyncTask can be executed only once.
            this.host.renderer = new CapturePageTask(this.host,
                                                     this.boundaries,
                                                     this.maxBottom,
                                                     this.scaler,
                                                     this.callback,
                                                     this.fileStore);

            // Start the next task.
            this.host.renderer.execute();
        } else {
            this.host.renderer = null;
            // Hides the rendered view from the screen.
            this.host.view.setVisibility(View.INVISIBLE);
            // Removes the progress dialog.
            this.host.progressDialog.dismiss();
        }
    }



    @Override
    protected final void onPreExecute () {
        super.onPreExecute();

        host.getCallbackHolder();

        // The bitmap covers the view from its origin to the strip's right and bottom edges, so the
        // crop rectangle lies inside it.
        bitmap = Bitmap.createBitmap(this.boundaries.right, boundaries.bottom, Bitmap.Config.ARGB_8888 );

        Canvas canvas = new Canvas(bitmap);

        this.host.view.draw(canvas);
    }
}
