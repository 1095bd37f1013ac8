// Stand-in for the shrunk PDF library's unchecked exception wrapper; hands on to OpenPDF's
// ExceptionConverter.
package com.b.c;

import com.lowagie.text.ExceptionConverter;

public class m extends ExceptionConverter {

    public m(Exception cause) {
        super(cause);
    }
}
