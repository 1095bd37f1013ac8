package com.fenrovex.cel.mpns.android.app.printing;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import com.b.c.f.bQ;
import com.fenrovex.cel.mpns.android.pdf.UrlRandomAccessSource;
import com.lowagie.text.exceptions.BadPasswordException;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;

import java.net.URL;
import java.security.Security;

public final class PdfValidator extends Validator {

    static {
        // Runs once, when the class is first loaded, before any validation.
        Security.addProvider(new BouncyCastleProvider());
    }

    public PdfValidator(String pUrl) {
        super(pUrl);
    }

    @Override
    public boolean validate(String password) throws ValidationException {
        PdfReader reader = null;
        try {
            UrlRandomAccessSource urlRandomAccessSource = new UrlRandomAccessSource(
                    new URL(getUrl()));
            bQ randomAccess = new bQ(urlRandomAccessSource);
            // The password is encoded with the platform default charset. A null password throws
            // here, and that failure is wrapped below.
            reader = new PdfReader(randomAccess, password.getBytes());
            // Stays true when isEncrypted() is false.
            boolean printAllowed = true;
            if (reader.isEncrypted()) {
                // Printing needs both ALLOW_PRINTING bits (0x800 and 0x4), or the owner password.
                boolean ownerPasswordUsed = reader.isOwnerPasswordUsed();
                // Checks the permission flags of the encrypted document
                boolean printing = (reader.getPermissions() & PdfWriter.ALLOW_PRINTING)
                        == PdfWriter.ALLOW_PRINTING | ownerPasswordUsed;
                if ((reader.getPermissions() & PdfWriter.ALLOW_DEGRADED_PRINTING)
                        != PdfWriter.ALLOW_DEGRADED_PRINTING) {
                    printAllowed = false;
                }
                // Net result: true when bit 0x4 is set or the owner password was used. For example,
                // permissions 0x800 without the owner password give false.
                printAllowed |= printing;
            }
            return printAllowed;
        } catch (BadPasswordException e) {
            return false;
        } catch (Throwable t) {
            // Any other throwable, errors included, is wrapped.
            throw new ValidationException(t);
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
    }
}
