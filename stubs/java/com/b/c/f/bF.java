// Stand-in for the shrunk PDF library's string object; hands on to OpenPDF's PdfString.
package com.b.c.f;

import com.lowagie.text.pdf.PdfString;

public class bF extends bi {

    /** A null encoding means PDFDocEncoding, or UTF-16 when the text needs it. */
    public bF(String value, String encoding) {
        super(new PdfString(value, encoding));
    }
}
