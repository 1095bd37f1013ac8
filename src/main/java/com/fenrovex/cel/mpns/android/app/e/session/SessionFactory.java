/*
 * Hands out the signer and the verifier, both built over the same Android Context, so that both
 * can read their key material from the app's assets.
 */
package com.fenrovex.cel.mpns.android.app.e.session;

import android.content.Context;

import com.fenrovex.cel.mpns.android.app.e.session.keystore.KeystoreSessionSigner;

public class SessionFactory {

	private final Context context;

	public SessionFactory(Context context) {
		this.context = context;
	}

	public SessionSigner createSigner() {
		return new KeystoreSessionSigner(this.context);
	}
	
	public SessionVerifier createVerifier() {
		return new SessionVerifier(this.context);
	}
}
