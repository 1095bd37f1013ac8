package com.fenrovex.cel.mpns.android.pdf;

import android.util.Pair;

import com.b.c.J;
import com.b.c.f.bK;
import com.b.c.i;
import com.b.c.j;
import com.b.c.s;
import com.fenrovex.cel.mpns.android.app.mfp.MfpException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class PdfDocument {

    private File file;
    private Pair pageSize;
    private i document;
    private J margins;

    /**
     * Throws NullPointerException if create was never called.
     */
    public final void close() {
        document.c();
    }

    public final void appendImage(File imageFile) throws MfpException {
        // Images are accepted only while document.i() is true; otherwise this throws MfpException.
        if (document.i()) {
            try {
                s image = s.a(imageFile.toURI().toURL());
                image.c(margins.X(), margins.aa());
                document.a(image);
                document.b();
            } catch (IOException exception) {
                throw new MfpException(
                        "IOException appending image to pdf", exception);
            } catch (j exception) {
                throw new MfpException(
                        "DocumentException appending image to pdf", exception);
            }
        } else {
            throw new MfpException(
                    "Finalise() method already called on this pdf document");
        }
    }

    /**
     * Only the first successful call does anything, because later calls find document already
     * set. Both values of pageSize must be Integer or the casts throw ClassCastException.
     */
    public final void create(File file, Pair pageSize) throws MfpException {
        if (document == null) {
            this.file = file;
            this.pageSize = pageSize;

            // Create and set document properties
            J rect = new J(
                    (Integer) pageSize.first, (Integer) pageSize.second);

            // The same 30.0f is passed to both the margins rectangle and the document constructor.
            float defaultMarginSize = 30.0f;
            this.margins = new J(
                    rect.f(defaultMarginSize),
                    rect.l(defaultMarginSize),
                    rect.h(defaultMarginSize),
                    rect.j(defaultMarginSize));
            document = new i(
                    rect, defaultMarginSize, defaultMarginSize,
                    defaultMarginSize, defaultMarginSize);

            // Set up pdf file; a failure leaves no document, so create can be called again.
            FileOutputStream out = null;
            try {
                // The output file is opened before document.a() is called below.
                out = new FileOutputStream(file);
                bK.a(document, out);
            } catch (FileNotFoundException exception) {
                document = null;
                throw new MfpException(
                        "Pdf file access error", exception);
            } catch (j exception) {
                document = null;
                try {
                    out.close();
                } catch (IOException closeException) {
                    // the document exception is the one reported
                }
                throw new MfpException(
                        "Error creating new pdf document", exception);
            }
            document.a();
        }
    }

    public final File getFile() {
        return file;
    }

    public final Pair getPageSize() {
        return pageSize;
    }
}
