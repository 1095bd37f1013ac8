package com.fenrovex.cel.mpns.android.app.printing;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import com.b.c.f.bQ;
import com.fenrovex.cel.mpns.android.pdf.UrlRandomAccessSource;
import com.lowagie.text.exceptions.BadPasswordException;
import com.lowagie.text.pdf.PdfReader;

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
        PdfReader stamper = null;
        try {
            UrlRandomAccessSource urlRandomAccessSource = new UrlRandomAccessSource(
                    new URL(getUrl()));
            bQ randomAccess = new bQ(urlRandomAccessSource);
            // The password is encoded with the platform default charset. A null password throws
            // here, and that failure is wrapped below.
            stamper = new PdfReader(randomAccess, password.getBytes());
            // Stays true when isEncrypted() is false.
            boolean lulz = true;
            if (stamper.isEncrypted()) {
                // 0x804 is 2052, so printing needs both bits 0x800 and 0x4 set, or in to be true.
                boolean in = stamper.isOwnerPasswordUsed();
                // Checks the permission flags of the encrypted document
                boolean printing = (stamper.getPermissions() & 0x804) == 2052 | in;
                if ((stamper.getPermissions() & 4) != 4) {
                    lulz = false;
                }
                // Net result: true when bit 0x4 of getPermissions() is set or in is true. For example,
                // getPermissions() = 0x800 with in false gives false.
                lulz |= printing;
            }
            return lulz;
        } catch (BadPasswordException e) {
            return false;
        } catch (Throwable t) {
            // Any other throwable, errors included, is wrapped.
            throw new ValidationException(t);
        } finally {
            if (stamper != null) {
                stamper.close();
            }
        }
    }
}
