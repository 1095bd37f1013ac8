// Stand-in for the shrunk PDF library's PDF writer; hands on to OpenPDF's PdfWriter.
package com.b.c.f;

import com.b.c.i;
import com.b.c.j;
import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PdfIndirectObject;
import com.lowagie.text.pdf.PdfWriter;

import java.io.IOException;
import java.io.OutputStream;

public class bK {

    private final PdfWriter writer;

    private bK(PdfWriter writer) {
        this.writer = writer;
    }

    /** Attaches a writer to the document, so that its content goes to out as PDF. */
    public static bK a(i document, OutputStream out) throws j {
        try {
            return new bK(PdfWriter.getInstance(document, out));
        } catch (DocumentException e) {
            throw new j(e);
        }
    }

    /** Writes the dictionary to the file body as an indirect object. */
    public IndirectObject a(ax dictionary) throws IOException {
        return new IndirectObject(writer.addToBody(dictionary.object));
    }

    /** An object written to the file body; the app code does not name this type. */
    public static final class IndirectObject {

        private final PdfIndirectObject object;

        IndirectObject(PdfIndirectObject object) {
            this.object = object;
        }

        /** The reference to this object. */
        public aX a() {
            return new aX(object.getIndirectReference());
        }
    }
}
