// Stand-in for the shrunk PDF library's dictionary; hands on to OpenPDF's PdfDictionary.
package com.b.c.f;

import com.lowagie.text.pdf.PdfDictionary;

public class ax extends bi {

    public ax() {
        super(new PdfDictionary());
    }

    /** Puts value under key. */
    public void a(bd key, bi value) {
        ((PdfDictionary) object).put(key.name(), value.object);
    }
}
