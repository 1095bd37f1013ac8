/*
 * Single checked exception that the signer and the verifier use to wrap every I/O, certificate,
 * key and signature failure.
 */
package com.fenrovex.cel.mpns.android.app.e.session;

/**
 * An exception used to transport problems while generating or verifying the session signature.
 */
public final class SessionSignatureException extends Exception {
	public SessionSignatureException(Throwable cause) {
		super("Could not sign or verify the session", cause);
	}
}
