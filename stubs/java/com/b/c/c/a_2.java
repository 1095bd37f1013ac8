// Stand-in for the shrunk PDF library's bad-password exception; hands on to OpenPDF's
// BadPasswordException.
package com.b.c.c;

import com.lowagie.text.exceptions.BadPasswordException;

public class a_2 extends BadPasswordException {

    public a_2(BadPasswordException cause) {
        super(cause.getMessage());
        initCause(cause);
    }
}
