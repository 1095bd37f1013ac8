// Stand-in for the shrunk PDF library's tokeniser helpers; hands on to OpenPDF's PRTokeniser.
package com.b.c.f;

import com.lowagie.text.pdf.PRTokeniser;

public final class ae {

    private ae() {
    }

    /** The value of a hex digit, or -1 if c is not one. */
    public static int d(char c) {
        return PRTokeniser.getHex(c);
    }
}
