package com.fenrovex.cel.mpns.android.app.mfp;

import com.fenrovex.cel.mpns.android.app.media.KnownMediaType;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Constructor arguments per constant: media type, printable, enabled, image. For example, JPEG is
 * printable and an image, while PDF is printable but not an image.
 */
public enum ImageFormat {
    /** Portable Document Format. */
    PDF(KnownMediaType.PDF, true, true, false),
    /** Joint Photographic Experts Group format. */
    JPEG(KnownMediaType.JPEG, true, true, true),
    /** Tagged Image File Format. */
    TIFF(KnownMediaType.TIFF, true, true, true),
    /** XML Paper Specification format. */
    XPS(KnownMediaType.XPS, true, true, false),
    /** Office Open XML format. */
    OOXML(KnownMediaType.OOXML, false, true, false),
    ;

    /**
     * Filled in the static block because enum constants are constructed before static fields are
     * initialised, so the constructor cannot reach this map.
     */
    private static final Map codeMap;

    static {
        codeMap = new HashMap();
        // EnumSet iterates in declaration order. If two constants shared a media type, the later
        // one would win.
        for (ImageFormat format: EnumSet.allOf(ImageFormat.class)) {
            codeMap.put(format.code, format);
        }
    }

    private KnownMediaType code;

    private boolean printable;

    private boolean enabled;

    private boolean image;

    private ImageFormat(KnownMediaType type, boolean printable, boolean enabled, boolean image) {
        code = type;
        this.printable = printable;
        this.enabled = true;
        this.image = image;
    }

    /**
     * Returns null for a media type without a constant, including null itself.
     */
    public static ImageFormat fromCode(KnownMediaType code) {
        return (ImageFormat) codeMap.get(code);
    }

    public final KnownMediaType getCode() {
        return code;
    }

    public final boolean isImage() {
        return image;
    }

    public final boolean isPrintable() {
        return printable;
    }

    public final boolean isEnabled() {
        return enabled;
    }
}
