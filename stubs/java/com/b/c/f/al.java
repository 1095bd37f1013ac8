// Stand-in for the shrunk PDF library's array; hands on to OpenPDF's PdfArray.
package com.b.c.f;

import com.lowagie.text.pdf.PdfArray;

public class al extends bi {

    public al() {
        super(new PdfArray());
    }

    /** Appends value. */
    public void a(bi value) {
        ((PdfArray) object).add(value.object);
    }
}
