// Stand-in for the shrunk PDF library's indirect reference; holds an OpenPDF PdfIndirectReference.
package com.b.c.f;

import com.lowagie.text.pdf.PdfIndirectReference;

public class aX extends bi {

    aX(PdfIndirectReference reference) {
        super(reference);
    }
}
