/*
 * Tests PdfDocument by generating PNG files in a temporary folder, appending them to a new
 * document and reading the output back with OpenPDF's PdfReader. One test checks that a small
 * image and one far larger than the page give two pages holding one image each. The other checks
 * that appending after close throws MfpException. The helpers build single-colour PNGs and count
 * the image XObjects on a page.
 */
package com.fenrovex.cel.mpns.android.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.util.Pair;

import com.fenrovex.cel.mpns.android.app.mfp.MfpException;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class PdfDocumentTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void writesOneImagePerPage() throws Exception {
        final File file = folder.newFile("out.pdf");
        final PdfDocument document = new PdfDocument();
        // The pair 595, 842 matches an A4 portrait page in PDF points.
        document.create(file, new Pair<>(595, 842));
        document.appendImage(png("small.png", Color.RED, 200, 100));
        // Larger than the page: it must be scaled down to stay on its own page.
        document.appendImage(png("large.png", Color.BLUE, 1200, 2400));
        document.close();

        final PdfReader reader = new PdfReader(file.getPath());
        try {
            assertEquals(2, reader.getNumberOfPages());
            // PdfReader numbers pages from 1, so this loop covers exactly the two pages asserted
            // above.
            for (int page = 1; page <= 2; page++) {
                assertEquals("images on page " + page, 1, countImages(reader, page));
            }
        } finally {
            // Closed in finally so the file is released even when an assertion fails.
            reader.close();
        }
    }

    @Test
    public void refusesImagesAfterClose() throws Exception {
        final PdfDocument document = new PdfDocument();
        document.create(folder.newFile("closed.pdf"), new Pair<>(595, 842));
        document.appendImage(png("one.png", Color.GREEN, 10, 10));
        document.close();

        // The file is made outside assertThrows so the lambda holds only the appendImage call that
        // is expected to fail.
        final File image = png("two.png", Color.GREEN, 10, 10);
        assertThrows(MfpException.class, () -> document.appendImage(image));
    }

    /**
     * ImageIO.write returns false when it has no PNG writer, so assertTrue turns that into a test
     * failure instead of an empty file.
     */
    private File png(String name, Color color, int width, int height) throws IOException {
        final BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        final Graphics2D graphics = image.createGraphics();
        graphics.setColor(color);
        graphics.fillRect(0, 0, width, height);
        graphics.dispose();
        final File file = folder.newFile(name);
        assertTrue(ImageIO.write(image, "png", file));
        return file;
    }

    /**
     * Only XObjects whose /Subtype is /Image count, so form XObjects are ignored. A page without
     * resources or an /XObject dictionary makes getAsDict return null and the test fail with
     * NullPointerException.
     */
    private static int countImages(PdfReader reader, int page) {
        final PdfDictionary resources = reader.getPageN(page).getAsDict(PdfName.RESOURCES);
        final PdfDictionary xObjects = resources.getAsDict(PdfName.XOBJECT);
        int images = 0;
        for (PdfName key : xObjects.getKeys()) {
            // Resolves indirect references to the image stream, whose dictionary carries /Subtype.
            final PdfDictionary xObject = (PdfDictionary) PdfReader.getPdfObject(xObjects.get(key));
            if (PdfName.IMAGE.equals(xObject.get(PdfName.SUBTYPE))) {
                images++;
            }
        }
        return images;
    }
}
