// Stand-in for the shrunk PDF library's checked document exception; wraps OpenPDF's
// DocumentException, which is unchecked.
package com.b.c;

public class j extends Exception {

    public j(Exception cause) {
        super(cause.getMessage(), cause);
    }
}
