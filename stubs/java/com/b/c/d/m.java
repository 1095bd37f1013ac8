// Stand-in for the bundled PDF library's random-access byte source.
package com.b.c.d;

import java.io.IOException;

public interface m {

    /** Returns the byte at position, or -1 past the end. */
    int a(long position) throws IOException;

    /** Reads up to length bytes from position into buffer; returns the count, or -1 at the end. */
    int a(long position, byte[] buffer, int offset, int length) throws IOException;

    /** Closes the source. */
    void a() throws IOException;

    /** Total length in bytes. */
    long b();
}
