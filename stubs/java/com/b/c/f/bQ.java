// Stand-in for the bundled PDF library's reader input built on a random-access source; hands on to
// OpenPDF's RandomAccessFileOrArray.
package com.b.c.f;

import com.b.c.d.m;
import com.lowagie.text.pdf.RandomAccessFileOrArray;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class bQ extends RandomAccessFileOrArray {

    /** Reads the whole source into memory, then closes the source. */
    public bQ(m source) throws IOException {
        super(readAll(source));
    }

    private static byte[] readAll(m source) throws IOException {
        try {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final byte[] buffer = new byte[8192];
            long position = 0;
            int count;
            while ((count = source.a(position, buffer, 0, buffer.length)) > 0) {
                out.write(buffer, 0, count);
                position += count;
            }
            return out.toByteArray();
        } finally {
            source.a();
        }
    }
}
