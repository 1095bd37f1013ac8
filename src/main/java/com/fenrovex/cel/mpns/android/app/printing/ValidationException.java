/*
 * Wraps any failure raised while checking a PDF, using a fixed message and keeping the cause.
 */
package com.fenrovex.cel.mpns.android.app.printing;

public final class ValidationException extends Exception {

    public ValidationException(Exception pE) {
	super("Could not check the pdf.", pE);
    }

    public ValidationException(Throwable pE) {
	super("Could not check the pdf.", pE);
    }

}
