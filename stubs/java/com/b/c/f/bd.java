// Stand-in for the shrunk PDF library's name object; hands on to OpenPDF's PdfName.
package com.b.c.f;

import com.lowagie.text.pdf.PdfName;

public class bd extends bi {

    /** /Limits: first and last key under a name tree node. */
    public static final bd cK = new bd(PdfName.LIMITS);
    /** /Names: key/value pairs of a name tree leaf. */
    public static final bd dd = new bd(PdfName.NAMES);
    /** /Kids: child references of a name tree node. */
    public static final bd cy = new bd(PdfName.KIDS);

    private bd(PdfName name) {
        super(name);
    }

    PdfName name() {
        return (PdfName) object;
    }
}
