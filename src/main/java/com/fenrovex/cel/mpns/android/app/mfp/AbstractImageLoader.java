/*
 * Turns page requests into bitmaps by handing each Page to the subclass's loadImage with the
 * device fixed at construction. getBitmap logs before and after the load and turns an MfpException
 * into a null result. requestBitmap calls getBitmap on the calling thread and passes whatever it
 * returns, null included, to ResourceStringResolver.deliverBitmap.
 */
package com.fenrovex.cel.mpns.android.app.mfp;

import android.graphics.Bitmap;
import android.util.Log;

import com.fenrovex.cel.mpns.android.app.image.ImageListener;
import com.fenrovex.cel.mpns.android.app.image.ImageProvider;
import com.fenrovex.cel.mpns.android.app.image.ResourceStringResolver;
import com.fenrovex.cel.mpns.android.app.printing.Page;
import com.fenrovex.cel.mpns.android.util.AndroidUtils;

abstract class AbstractImageLoader implements ImageProvider {
    private final MfpApi device;

    public AbstractImageLoader(MfpApi mfp) {
        // Rejected here so that loadImage never receives a null device.
        if (mfp == null) {
            throw new NullPointerException("Cannot retrieve images from a null MFP");
        }
        device = mfp;
    }

    @Override
    public final Bitmap getBitmap(Page page) {
        try {
            Log.v(AndroidUtils.getClassName(this), "Loading " + page);
            final Bitmap image = loadImage(device, page);
            Log.v(AndroidUtils.getClassName(this), "Loaded " + page);
            return image;
        } catch (final MfpException e) {
            Log.w(AndroidUtils.getClassName(this), "Communication problems", e);
            return null;
        }
    }

    protected abstract Bitmap loadImage(MfpApi device, Page page) throws MfpException;

    @Override
    public final void requestBitmap(Page page, ImageListener listener) {
        final Bitmap result = getBitmap(page);
        ResourceStringResolver.deliverBitmap(page, result, listener);
    }
}
