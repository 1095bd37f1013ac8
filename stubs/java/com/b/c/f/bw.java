// Stand-in for the shrunk PDF library's PDF reader; hands on to OpenPDF's PdfReader.
package com.b.c.f;

import com.b.c.c.a_2;
import com.lowagie.text.exceptions.BadPasswordException;
import com.lowagie.text.pdf.PdfReader;

import java.io.IOException;

public class bw {

    private final PdfReader reader;

    /**
     * The password may be the user or the owner password.
     *
     * @throws a_2 if the document is encrypted and the password is neither.
     */
    public bw(bQ input, byte[] password) throws IOException {
        try {
            reader = new PdfReader(input, password);
        } catch (BadPasswordException e) {
            throw new a_2(e);
        }
    }

    /** Whether the document is encrypted. */
    public boolean d() {
        return reader.isEncrypted();
    }

    /** The permission bits of an encrypted document (PDF P entry); 0x4 allows printing. */
    public int e() {
        return reader.getPermissions();
    }

    /**
     * Whether the document was opened with its owner password, which grants every permission
     * whatever e() says.
     */
    public boolean h() {
        return reader.isOwnerPasswordUsed();
    }

    public void g() {
        reader.close();
    }
}
