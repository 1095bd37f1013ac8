/*
 * Tests whether PdfValidator judges PDFs printable for a given password, using one-page documents
 * written with the PDF library into temporary files. pdf() writes the document and, when a user
 * password is given, encrypts it with AES-128 under USER and OWNER and the given permissions.
 * validator() passes the file's URL as a string. The assertions fix the rules: a plain file passes
 * with an empty password. An encrypted one passes with the owner password always, and with the
 * user password only when printing is permitted. Any other password fails. The last test feeds
 * UrlRandomAccessSource a URL whose second opening drops partway.
 */
package com.fenrovex.cel.mpns.android.app.printing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenrovex.cel.mpns.android.pdf.UrlRandomAccessSource;
import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.SequenceInputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

@RunWith(RobolectricTestRunner.class)
public class PdfValidatorTest {

    /**
     * The user and owner passwords for every encrypted test document.
     */
    private static final String USER = "user";
    private static final String OWNER = "owner";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void plainPdfIsPrintable() throws Exception {
        // An unencrypted file passes even with the empty password.
        assertTrue(validator(pdf(null, 0)).validate(""));
    }

    @Test
    public void encryptedPdfThatAllowsPrinting() throws Exception {
        final PdfValidator validator = validator(pdf(USER, PdfWriter.ALLOW_PRINTING));
        assertTrue(validator.validate(USER));
        assertTrue(validator.validate(OWNER));
    }

    @Test
    public void encryptedPdfThatForbidsPrintingNeedsOwnerPassword() throws Exception {
        // Only copying is permitted, so the user password opens the file but does not make it
        // printable.
        final PdfValidator validator = validator(pdf(USER, PdfWriter.ALLOW_COPY));
        assertFalse(validator.validate(USER));
        assertTrue(validator.validate(OWNER));
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        final PdfValidator validator = validator(pdf(USER, PdfWriter.ALLOW_PRINTING));
        assertFalse(validator.validate("wrong"));
        // On an encrypted file the empty password fails like any wrong one.
        assertFalse(validator.validate(""));
    }

    @Test
    public void lengthIsCountedAgainAfterAReadFailedPartway() throws Exception {
        // The content is never read as a PDF; only the 3000 bytes matter.
        final byte[] document = new byte[3000];
        // A one-element array lets the anonymous stream handler count openings across calls.
        final int[] opened = {0};
        // A custom handler serves the URL without a file or network; every opening goes through
        // the shared counter.
        URL url = new URL(null, "test:document", new URLStreamHandler() {
            protected URLConnection openConnection(URL u) {
                return new URLConnection(u) {
                    public void connect() {
                    }

                    public InputStream getInputStream() {
                        // The second opening is the first count; its connection drops after 1000 bytes.
                        if (++opened[0] != 2) {
                            return new ByteArrayInputStream(document);
                        }
                        // The second opening gives the first 1000 bytes, then throws on the next
                        // read.
                        return new SequenceInputStream(new ByteArrayInputStream(document, 0, 1000), new InputStream() {
                            public int read() throws IOException {
                                throw new IOException("connection reset");
                            }
                        });
                    }
                };
            }
        });
        UrlRandomAccessSource source = new UrlRandomAccessSource(url);
        // Whatever this call got from the failing opening, the next one must report all 3000
        // bytes.
        source.b();
        assertEquals(3000, source.b());
    }

    private static PdfValidator validator(File file) throws Exception {
        // PdfValidator takes the document's location as a URL string.
        return new PdfValidator(file.toURI().toURL().toString());
    }

    /** A one-page PDF; encrypted with USER and OWNER and the given permissions unless user is null. */
    private File pdf(String user, int permissions) throws Exception {
        final File file = folder.newFile();
        final Document document = new Document();
        try (OutputStream out = new FileOutputStream(file)) {
            // The writer must be attached, and encryption set, before document.open, or the
            // library writes the file unencrypted or refuses.
            final PdfWriter writer = PdfWriter.getInstance(document, out);
            if (user != null) {
                writer.setEncryption(user.getBytes(), OWNER.getBytes(), permissions,
                        PdfWriter.ENCRYPTION_AES_128);
            }
            document.open();
            document.add(new Paragraph("Hello"));
            document.close();
        }
        return file;
    }
}
