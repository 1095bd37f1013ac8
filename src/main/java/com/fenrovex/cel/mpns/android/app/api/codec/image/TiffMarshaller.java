/*
 * Turns image bytes into an Android Bitmap, and only in that direction: unmarshal hands the bytes
 * to decodeBitmap, which first tries the platform decoder and, if that yields null, parses a TIFF
 * header and decodes uncompressed black-and-white or RGB data itself. Decoding failures are logged
 * rather than thrown, so callers receive null when no bitmap could be built. The media type list
 * given at construction is only stored and returned by getSpec.
 */
package com.fenrovex.cel.mpns.android.app.api.codec.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.fenrovex.cel.mpns.android.app.api.codec.Marshaller;
import com.fenrovex.cel.mpns.android.app.media.KnownMediaType;
import com.fenrovex.cel.mpns.android.app.media.MediaType;
import com.fenrovex.cel.mpns.android.app.media.MediaTypeList;
import com.fenrovex.cel.mpns.android.app.tiff.TiffDecoder;
import com.fenrovex.cel.mpns.android.app.tiff.TiffException;
import com.fenrovex.cel.mpns.android.app.tiff.TiffHeader;
import com.fenrovex.cel.mpns.android.app.tiff.TiffUtils;
import com.fenrovex.cel.mpns.android.util.AndroidUtils;

import java.io.ByteArrayInputStream;

/**
 * Un-marshalls TIFF bytes to Bitmap
 * 
 * 
 */
public final class TiffMarshaller implements Marshaller {
    private final MediaTypeList spec;

    /**
     * Creates a new marshaller that decodes a bitmap from a TIFF file.
     */
    public TiffMarshaller() {
        this(new MediaTypeList(MediaType. IMAGE_ALL));
    }

    /**
     * Creates a new marshaller that decodes a bitmap from a TIFF file.
     * 
     * @param spec the media types supported by this marshaller
     */
    public TiffMarshaller(MediaTypeList spec) {
        this.spec = spec;
    }

    /**
     * Returns null on each failure path: a null from BitmapFactory followed by a compression other
     * than 1, or a TiffException from header parsing or from an unknown photometric value, which
     * is logged and swallowed.
     */
    private Bitmap decodeBitmap(byte[] data) {
        Bitmap bitmap = BitmapFactory. decodeStream(new ByteArrayInputStream(data));
        if (bitmap != null) {
            return bitmap;
        }

        TiffUtils tiffUtil = new TiffUtils();

        try {
            TiffDecoder tiffDecoder = new TiffDecoder();
            TiffHeader header = tiffDecoder.parseHeader(data);

            // only compression type 1 (uncompressed) is decoded
            if (header.compression != 1) {
                Log.e(AndroidUtils.getClassName(tiffUtil), "Unsupported TIFF compression: " + header.compression);
                return bitmap;
            }

            // Photometric values 0 and 1 share the black-and-white path and 2 takes the RGB path;
            // any other value throws, so the catch below logs it and null is returned.
            switch (header.photometric) {
            case 0:
            case 1:
                bitmap = TiffDecoder.decodeBwBitmap(data, header);
                break;

            case 2:
                bitmap = TiffDecoder.decodeRgbBitmap(data, header);
                break;

            default:
                throw new TiffException("Unknown tiff photometric type");
            }

        } catch (TiffException e) {
            Log.e(AndroidUtils.getClassName(this), "Could not extraxt the TIFF image.", e);
        }

        return bitmap;
    }

    public final KnownMediaType getFormat() {
        throw new UnsupportedOperationException();
    }

    public final byte[] marshal(Object obj) {
        throw new UnsupportedOperationException();
    }

    public final Object unmarshal(byte[] data) {
        return decodeBitmap(data);
    }

    public final MediaTypeList getSpec() {
        return spec;
    }
}
