// Stand-in for the shrunk PDF library's licence-key exception.
package com.b.b;

public class c extends Exception {

    public c(String message) {
        super(message);
    }
}
