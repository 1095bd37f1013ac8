// Stand-in for the bundled PDF library's JBIG2 page: the segments of one page of a JBIG2 file.
package com.b.c.f.a;

import java.util.ArrayList;
import java.util.List;

public class f {

    /** Page width in pixels, from the page information segment. */
    public int a;
    /** Page height in pixels, from the page information segment. */
    public int b;

    private final List<e.Segment> segments = new ArrayList<>();

    f() {
    }

    void add(e.Segment segment) {
        segments.add(segment);
        if (segment.type == e.PAGE_INFORMATION && segment.data.length >= 8) {
            a = readInt(segment.data, 0);
            b = readInt(segment.data, 4);
        }
    }

    /** The page's segments, header and data each. */
    public byte[] a(boolean forEmbedding) {
        return e.join(segments, forEmbedding);
    }

    private static int readInt(byte[] data, int offset) {
        return (data[offset] & 0xff) << 24 | (data[offset + 1] & 0xff) << 16
                | (data[offset + 2] & 0xff) << 8 | (data[offset + 3] & 0xff);
    }
}
