package com.fenrovex.cel.mpns.android.pdf;

import android.util.Pair;

import com.fenrovex.cel.mpns.android.app.mfp.MfpException;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Image;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class PdfDocument {

    private File file;
    private Pair pageSize;
    private Document document;
    private Rectangle margins;

    /**
     * Throws NullPointerException if create was never called.
     */
    public final void close() {
        document.close();
    }

    public final void appendImage(File imageFile) throws MfpException {
        // Images are accepted only while document.isOpen() is true; otherwise this throws MfpException.
        if (document.isOpen()) {
            try {
                Image image = Image.getInstance(imageFile.toURI().toURL());
                image.scaleToFit(margins.getWidth(), margins.getHeight());
                document.add(image);
                document.newPage();
            } catch (IOException exception) {
                throw new MfpException(
                        "IOException appending image to pdf", exception);
            } catch (DocumentException exception) {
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
            Rectangle rect = new Rectangle(
                    (Integer) pageSize.first, (Integer) pageSize.second);

            // The same 30.0f is passed to both the margins rectangle and the document constructor.
            float defaultMarginSize = 30.0f;
            this.margins = new Rectangle(
                    rect.getLeft(defaultMarginSize),
                    rect.getBottom(defaultMarginSize),
                    rect.getRight(defaultMarginSize),
                    rect.getTop(defaultMarginSize));
            document = new Document(
                    rect, defaultMarginSize, defaultMarginSize,
                    defaultMarginSize, defaultMarginSize);

            // Set up pdf file; a failure leaves no document, so create can be called again.
            FileOutputStream out = null;
            try {
                // The output file is opened before document.open() is called below.
                out = new FileOutputStream(file);
                PdfWriter.getInstance(document, out);
            } catch (FileNotFoundException exception) {
                document = null;
                throw new MfpException(
                        "Pdf file access error", exception);
            } catch (DocumentException exception) {
                document = null;
                try {
                    out.close();
                } catch (IOException closeException) {
                    // the document exception is the one reported
                }
                throw new MfpException(
                        "Error creating new pdf document", exception);
            }
            document.open();
        }
    }

    public final File getFile() {
        return file;
    }

    public final Pair getPageSize() {
        return pageSize;
    }
}
