/*
 * Contract for signing a Configuration. The only implementation shown writes the signature back
 * onto that configuration.
 */
package com.fenrovex.cel.mpns.android.app.e.session;

import com.fenrovex.cel.mpns.android.app.printing.Configuration;

/**
 * A signer used to cryptographically sign the configuration.
 */
public interface SessionSigner {
	void sign(Configuration configuration) throws SessionSignatureException;
}
