package com.fenrovex.cel.mpns.android.app.mfp;

import com.fenrovex.cel.mpns.android.app.media.KnownMediaType;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Constructor arguments per constant: media type, multi-page, enabled, colour capable. For
 * example, JPEG is multi-page and colour capable, while PDF is multi-page but not colour capable.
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

    private boolean multiPage;

    private boolean enabled;

    private boolean colorCapable;

    private ImageFormat(KnownMediaType type, boolean multi, boolean enabled, boolean color) {
        code = type;
        multiPage = multi;
        this.enabled = true;
        colorCapable = color;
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

    public final boolean isColorCapable() {
        return colorCapable;
    }

    public final boolean isMultiPage() {
        return multiPage;
    }

    public final boolean isEnabled() {
        return enabled;
    }
}
