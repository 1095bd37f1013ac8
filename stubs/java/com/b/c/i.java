// Stand-in for the shrunk PDF library's document; hands on to OpenPDF's Document.
package com.b.c;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;

public class i extends Document {

    public i(J pageSize, float marginLeft, float marginRight, float marginTop,
            float marginBottom) {
        super(pageSize, marginLeft, marginRight, marginTop, marginBottom);
    }

    /** Opens the document; a writer must be attached first. */
    public void a() {
        open();
    }

    /** Adds an image to the current page. */
    public void a(s image) throws j {
        try {
            add(image.image);
        } catch (DocumentException e) {
            throw new j(e);
        }
    }

    /** Starts a new page; an empty current page is not emitted. */
    public void b() {
        newPage();
    }

    /** Closes the document, which finishes the PDF file. */
    public void c() {
        close();
    }

    public boolean i() {
        return isOpen();
    }
}
