/*
 * Signs a Configuration with an RSA private key stored as an app asset. readKeyBytes copies the
 * asset into memory, loadPrivateKey parses it as PKCS#8 DER, and buildMessage renders fixed labels
 * plus the start point's name and model and the end point's token as UTF-8. sign then produces a
 * SHA1withRSA signature and stores it Base64-encoded on the configuration. The key is reloaded on
 * every sign call. Every checked failure along the way becomes a SessionSignatureException.
 */
package com.fenrovex.cel.mpns.android.app.e.session.keystore;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Base64;

import com.fenrovex.cel.mpns.android.app.printing.Configuration;
import com.fenrovex.cel.mpns.android.app.printing.EndPoint;
import com.fenrovex.cel.mpns.android.app.printing.PreferenceStartPoint;
import com.fenrovex.cel.mpns.android.app.e.session.SessionSignatureException;
import com.fenrovex.cel.mpns.android.app.e.session.SessionSigner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.MessageFormat;

/**
 * A signer used to cryptographically sign the configuration.
 */
public final class KeystoreSessionSigner implements SessionSigner {

	private final Context context;

	public KeystoreSessionSigner(Context context) {
		this.context = context;
	}

	/**
	 * Read the key from an asset file into a byte buffer.
	 */
	private byte[] readKeyBytes() throws SessionSignatureException {
		// The buffer collects the whole asset, because KeyFactory needs the complete encoded key
		// at once.
		final ByteArrayOutputStream output = new ByteArrayOutputStream();
		try {
			final AssetManager assets = this.context.getAssets();
			final InputStream input = assets.open("certs/mpns-client-1.1-DER.key");
			final byte[] buffer = new byte[1024];
			int bytesLen = 0;
			// Reads 1024-byte chunks until read returns -1, writing only the bytes actually read.
			// A short final chunk, say 300 bytes, adds just those 300.
			while (bytesLen >= 0) {
				bytesLen = input.read(buffer);
				if (bytesLen >= 0) {
					output.write(buffer, 0, bytesLen);
				}
			}
			// Closing a ByteArrayOutputStream has no effect, so toByteArray still works after the
			// try block.
			output.close();
		} catch (final IOException exception) {
			throw new SessionSignatureException(exception);
		}
		return output.toByteArray();
	}

	/**
	 * Loads the RSA private key used for signing the sessions.
	 */
	private PrivateKey loadPrivateKey() throws SessionSignatureException {
		try {
			byte[] key = readKeyBytes();
			// The bytes must be an unencrypted PKCS#8 DER key. PEM text or another format raises
			// InvalidKeySpecException.
			final PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(key);
			final KeyFactory f = KeyFactory.getInstance("RSA");
			return f.generatePrivate(keySpec);
		} catch (NoSuchAlgorithmException exception) {
			throw new SessionSignatureException(exception);
		} catch (InvalidKeySpecException exception) {
			throw new SessionSignatureException(exception);
		}
	}

	/**
	 * Build the message that is signed from the configuration properties.
	 */
	private static byte[] buildMessage(Configuration configuration)
			throws SessionSignatureException {
		PreferenceStartPoint preference = configuration.getStartPoint();
		EndPoint endPoint = configuration.getEndPoint();
		// The two device fields are left empty and only three values are filled in. For example,
		// name A, model B and token T give "remname:A:remmodel:B:mfpname::mfpmodel::acctoken:T".
		// The signature covers exactly this text.
		final String message = MessageFormat.format(
				"remname:{0}:remmodel:{1}:mfpname::mfpmodel::acctoken:{2}",
				preference.getDefaultName(), preference.getDeviceModel(),
				endPoint.getToken());
		try {
			return message.getBytes("utf-8");
		} catch (UnsupportedEncodingException exception) {
			throw new SessionSignatureException(exception);
		}
	}

	/**
	 * Sign the session for the configuration.
	 */
	@Override
	public final void sign(Configuration configuration) throws SessionSignatureException {
		// The key and the message are both prepared before the engine is created, so a missing
		// asset fails before any cryptographic setup.
		final PrivateKey key = loadPrivateKey();
		final byte[] buffer = buildMessage(configuration);
		final Signature engine;
		try {
			engine = Signature.getInstance("SHA1withRSA");
		} catch (NoSuchAlgorithmException exception) {
			throw new SessionSignatureException(exception);
		}
		try {
			// initSign must come before update and sign. Otherwise the Signature engine rejects
			// the calls.
			engine.initSign(key);
		} catch (InvalidKeyException exception) {
			throw new SessionSignatureException(exception);
		}
		byte[] bytes;
		try {
			engine.update(buffer);
			bytes = engine.sign();
		} catch (SignatureException exception) {
			throw new SessionSignatureException(exception);
		}
		// NO_WRAP gives a single line without breaks, which matches the NO_WRAP decoding on the
		// verifier side.
		String signature = Base64.encodeToString(bytes, Base64.NO_WRAP);
		// The result is returned by mutating the caller's configuration rather than by a return
		// value.
		configuration.setName(signature);
	}

}
