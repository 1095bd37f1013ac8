package com.fenrovex.cel.mpns.android.app.mfp;

import android.graphics.Bitmap;

import com.fenrovex.cel.mpns.android.app.printing.Page;

/**
 * {@link com.fenrovex.cel.mpns.android.app.image.ImageProvider} that retrieves images from any
 * {@link MfpApi} device.
 */
public final class ImageLoader extends AbstractImageLoader {
    /**
     * A null device is rejected by the superclass constructor.
     */
    public ImageLoader(MfpApi device) {
        super(device);
    }

    /**
     * Uses the device passed in by getBitmap and only fetches the page image.
     */
    @Override
    protected Bitmap loadImage(MfpApi mfp, Page page) throws MfpException {
        return mfp.getPageImage(page);
    }
}
