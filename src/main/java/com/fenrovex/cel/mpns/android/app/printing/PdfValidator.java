package com.fenrovex.cel.mpns.android.app.printing;

import a.a.d.a.a_2;

import com.b.c.f.bQ;
import com.b.c.f.bw;
import com.fenrovex.cel.mpns.android.pdf.UrlRandomAccessSource;

import java.net.URL;
import java.security.Security;

public final class PdfValidator extends Validator {

    static {
        // Runs once, when the class is first loaded, before any validation.
        Security.addProvider(new a_2());
    }

    public PdfValidator(String pUrl) {
        super(pUrl);
    }

    @Override
    public boolean validate(String password) throws ValidationException {
        bw stamper = null;
        try {
            UrlRandomAccessSource urlRandomAccessSource = new UrlRandomAccessSource(
                    new URL(getUrl()));
            bQ randomAccess = new bQ(urlRandomAccessSource);
            // The password is encoded with the platform default charset. A null password throws
            // here, and that failure is wrapped below.
            stamper = new bw(randomAccess, password.getBytes());
            // Stays true when d() is false.
            boolean lulz = true;
            if (stamper.d()) {
                // 0x804 is 2052, so printing needs both bits 0x800 and 0x4 set, or in to be true.
                boolean in = stamper.h();
                // Checks the permission flags of the encrypted document
                boolean printing = (stamper.e() & 0x804) == 2052 | in;
                if ((stamper.e() & 4) != 4) {
                    lulz = false;
                }
                // Net result: true when bit 0x4 of e() is set or in is true. For example, e() =
                // 0x800 with in false gives false.
                lulz |= printing;
            }
            return lulz;
        } catch (com.b.c.c.a_2 e) {
            return false;
        } catch (Throwable t) {
            // Any other throwable, errors included, is wrapped.
            throw new ValidationException(t);
        } finally {
            if (stamper != null) {
                stamper.g();
            }
        }
    }
}
