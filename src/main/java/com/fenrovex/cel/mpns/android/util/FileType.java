/*
 * Enum of supported file types, each named by its upper-case extension, with a static map giving
 * its MIME type. Lookups go from an extension or a MIME type to a constant.
 */
package com.fenrovex.cel.mpns.android.util;

import java.util.EnumMap;
import java.util.Locale;

/**
 * An enum to relate file extensions (keys) to MIME type strings
 */
public enum FileType
{
    JPG, JPEG, PDF, TIF, TIFF, XPS, PPTX, PNG;

    private static EnumMap mimeTypes = new EnumMap(
            FileType.class);
    static {
        // Every constant has an entry; JPG and JPEG share a type, and so do TIF and TIFF.
        mimeTypes.put(JPG, "image/jpeg");
        mimeTypes.put(JPEG, "image/jpeg");
        mimeTypes.put(PDF, "application/pdf");
        mimeTypes.put(TIF, "image/tiff");
        mimeTypes.put(TIFF, "image/tiff");
        mimeTypes.put(XPS, "application/vnd.ms-xpsdocument");
        mimeTypes.put(PPTX, "application/vnd.openxmlformats-" +
                "officedocument.presentationml.presentation");
        mimeTypes.put(PNG, "image/png");
    }

    public static FileType fromExtension(final String ext) {
        FileType fileType = null;
        try {
            // Locale.ROOT keeps the result independent of the device language, so "jpeg" always
            // becomes "JPEG".
            final String upperCase = (null == ext) ? null : ext.toUpperCase(Locale.ROOT);
            fileType = valueOf(upperCase);
        }
        catch (final IllegalArgumentException e) {
            // ignored
        }
        return fileType;
    }

    public static FileType fromMimeType(final String mimeType) {
        for (final FileType fileType : values()) {
            // This returns the first match in declaration order, so "image/jpeg" yields JPG rather
            // than JPEG.
            if (fileType.getMimeType().equals(mimeType)) {
                return fileType;
            }
        }
        return null;
    }

    public final String getMimeType() {
        return (String) mimeTypes.get(this);
    }

    public final String getExtension() {
        return name().toLowerCase(Locale.ROOT);
    }
}
