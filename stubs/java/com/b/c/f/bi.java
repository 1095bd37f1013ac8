// Stand-in for the shrunk PDF library's base PDF object; holds an OpenPDF PdfObject.
package com.b.c.f;

import com.lowagie.text.pdf.PdfObject;

public abstract class bi {

    final PdfObject object;

    bi(PdfObject object) {
        this.object = object;
    }

    @Override
    public String toString() {
        return object.toString();
    }
}
