// Stand-in for the bundled PDF library's JBIG2 file reader. OpenPDF 2.0.5 has none, so this one
// splits a JBIG2 file (ITU-T T.88, annex D) into its segments and groups them by page.
package com.b.c.f.a;

import com.b.c.f.bQ;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class e {

    static final int PAGE_INFORMATION = 48;
    private static final int END_OF_PAGE = 49;
    private static final int END_OF_FILE = 51;

    private static final byte[] FILE_ID = {
            (byte) 0x97, 0x4A, 0x42, 0x32, 0x0D, 0x0A, 0x1A, 0x0A};

    private final bQ in;
    private final List<Segment> globals = new ArrayList<>();
    private final Map<Integer, f> pages = new TreeMap<>();

    public e(bQ in) {
        this.in = in;
    }

    /** Reads the file header and every segment. */
    public void a() throws IOException {
        in.seek(0);
        final byte[] id = new byte[FILE_ID.length];
        in.readFully(id);
        if (!Arrays.equals(id, FILE_ID)) {
            throw new IOException("Not a JBIG2 file");
        }
        final int flags = in.read();
        if ((flags & 2) == 0) {
            in.skipBytes(4); // page count
        }
        final boolean sequential = (flags & 1) != 0;
        final List<Segment> segments = new ArrayList<>();
        Segment segment = null;
        while (in.getFilePointer() < in.length()
                && (segment == null || segment.type != END_OF_FILE)) {
            segment = readHeader();
            if (sequential) {
                segment.data = readData(segment);
            }
            segments.add(segment);
        }
        for (Segment each : segments) {
            if (!sequential) {
                // Random-access organisation: all headers first, then all data in the same order.
                each.data = readData(each);
            }
            if (each.page == 0) {
                globals.add(each);
            } else {
                pages.computeIfAbsent(each.page, page -> new f()).add(each);
            }
        }
    }

    /** The page numbered page (from 1), or null if the file has none. */
    public f a(int page) {
        return pages.get(page);
    }

    /** The global segments, those that belong to no page. */
    public byte[] a(boolean forEmbedding) {
        return join(globals, forEmbedding);
    }

    private Segment readHeader() throws IOException {
        final int start = in.getFilePointer();
        final long number = in.readInt() & 0xffffffffL;
        final int flags = in.read();
        final Segment segment = new Segment();
        segment.type = flags & 0x3f;
        final boolean longPage = (flags & 0x40) != 0;

        long referred = in.read() >>> 5;
        if (referred == 7) {
            in.seek(in.getFilePointer() - 1);
            referred = in.readInt() & 0x1fffffff;
            in.skipBytes((int) ((referred + 8) / 8)); // retain bits
        }
        final int referenceSize = number <= 256 ? 1 : number <= 65536 ? 2 : 4;
        in.skipBytes((int) (referred * referenceSize));

        segment.pageOffset = in.getFilePointer() - start;
        segment.pageSize = longPage ? 4 : 1;
        segment.page = longPage ? in.readInt() : in.read();
        segment.length = in.readInt() & 0xffffffffL;
        if (segment.length == 0xffffffffL) {
            throw new IOException("JBIG2 segments of unknown length are not supported");
        }

        segment.header = new byte[in.getFilePointer() - start];
        in.seek(start);
        in.readFully(segment.header);
        return segment;
    }

    private byte[] readData(Segment segment) throws IOException {
        final byte[] data = new byte[(int) segment.length];
        in.readFully(data);
        return data;
    }

    /**
     * For embedding in a PDF (JBIG2Decode), end-of-page and end-of-file segments are dropped and
     * page segments are renumbered to page 1.
     */
    static byte[] join(List<Segment> segments, boolean forEmbedding) {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Segment segment : segments) {
            if (forEmbedding && (segment.type == END_OF_PAGE || segment.type == END_OF_FILE)) {
                continue;
            }
            final byte[] header = segment.header.clone();
            if (forEmbedding && segment.page != 0) {
                Arrays.fill(header, segment.pageOffset,
                        segment.pageOffset + segment.pageSize, (byte) 0);
                header[segment.pageOffset + segment.pageSize - 1] = 1;
            }
            out.writeBytes(header);
            out.writeBytes(segment.data);
        }
        return out.toByteArray();
    }

    static final class Segment {
        int type;
        int page;
        int pageOffset;
        int pageSize;
        long length;
        byte[] header;
        byte[] data;
    }
}
