/*
 * Lists the MIME types the app recognizes and maps an exact MIME string back to its constant,
 * through a table that is filled once when the enum initializes.
 */
package com.fenrovex.cel.mpns.android.app.media;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum KnownMediaType
{
    JSON("application/json"),
    PDF("application/pdf"),
    DATA("application/data"),
    JPEG("image/jpeg"),
    TIFF("image/tiff"),
    PNG("image/png"),
    TEXT("text/plain"),
    HTML("text/html"),
    XPS("application/vnd.ms-xpsdocument"),
    OOXML("application/vnd.openxmlformats-officedocument.presentationml.presentation");

    private static final Map<String, KnownMediaType> BY_MIME_TYPE = new HashMap<String, KnownMediaType>();

    static
    {
        for (final KnownMediaType entry : EnumSet.allOf(KnownMediaType.class))
        {
            BY_MIME_TYPE.put(entry.mimeType, entry);
        }
    }

    /**
     * The lookup is exact and case-sensitive and returns null when nothing matches; for example
     * "image/png" gives PNG, while "Image/PNG" or "image/png; q=1" give null.
     */
    public static KnownMediaType fromMimeType(String mimeType)
    {
        return BY_MIME_TYPE.get(mimeType);
    }

    private final String mimeType;

    private KnownMediaType(String mimeType)
    {
        this.mimeType = mimeType;
    }

    public final String getMimeType()
    {
        return mimeType;
    }

    @Override
    public final String toString()
    {
        return mimeType;
    }
}
