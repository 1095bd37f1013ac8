/*
 * Checks a Configuration's RSA signature. It rebuilds the signed text from the start point, the
 * end point and the description, decodes the Base64 signature from the label, and verifies it with
 * the public key of an X.509 certificate asset. The certificate is reloaded on every call, and
 * checked failures are wrapped in SessionSignatureException. A mismatch is reported by returning
 * false, not by throwing.
 */
package com.fenrovex.cel.mpns.android.app.e.session;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Base64;

import com.fenrovex.cel.mpns.android.app.printing.Configuration;
import com.fenrovex.cel.mpns.android.app.printing.EndPoint;
import com.fenrovex.cel.mpns.android.app.printing.PreferenceStartPoint;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.text.MessageFormat;

/**
 * A verifier used to check the cryptographic session signature of the configuration.
 */
public class SessionVerifier {

	private final Context context;

	public SessionVerifier(Context context) {
		this.context = context;
	}

	/**
	 * Loads the public key certificate used for verifying the sessions.
	 */
	private PublicKey loadPublicKey() throws SessionSignatureException {
		try {
			final AssetManager assets = this.context.getAssets();
			// The asset is opened through the Context's AssetManager, so the certificate ships
			// inside the app package.
			final InputStream input = assets.open("certs/mpasmeappub.cer");
			final CertificateFactory factory = CertificateFactory.getInstance("X.509");
			final Certificate cert = factory.generateCertificate(input);
			return cert.getPublicKey();
		} catch (final CertificateException exception) {
			throw new SessionSignatureException(exception);
		} catch (final IOException exception) {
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
		// Joins five fields in a fixed order with literal labels. For example, names A and C,
		// models B and D and description E give
		// "remname:A:remmodel:B:mfpname:C:mfpmodel:D:sigtoken:E". Any change in order or labels
		// changes the bytes that are verified.
		final String message = MessageFormat.format(
				"remname:{0}:remmodel:{1}:mfpname:{2}:mfpmodel:{3}:sigtoken:{4}",
				preference.getDefaultName(), preference.getDeviceModel(),
				endPoint.getDeviceName(), endPoint.getDeviceModel(), configuration.getDescription());
		try {
			return message.getBytes("utf-8");
		} catch (UnsupportedEncodingException exception) {
			throw new SessionSignatureException(exception);
		}
	}

	/**
	 * Verify the session was signed for the configuration.
	 */
	public boolean verify(Configuration configuration)
			throws SessionSignatureException {
		final byte[] message = buildMessage(configuration);
		// NO_WRAP expects the signature as one unbroken Base64 line. Input that is not valid
		// Base64 makes Android's decoder throw an unchecked IllegalArgumentException, which is not
		// wrapped here.
		final byte[] signature = Base64.decode(configuration.getLabel(), Base64.NO_WRAP);
		final PublicKey key = loadPublicKey();
		try {
			// The algorithm must be the same SHA1withRSA the signer uses, or every check returns
			// false.
			final Signature engine = Signature.getInstance("SHA1withRSA");
			engine.initVerify(key);
			engine.update(message);
			// A wrong signature returns false. A malformed signature can instead raise
			// SignatureException, which is wrapped below.
			return engine.verify(signature);
		} catch (NoSuchAlgorithmException exception) {
			throw new SessionSignatureException(exception);
		} catch (InvalidKeyException exception) {
			throw new SessionSignatureException(exception);
		} catch (SignatureException exception) {
			throw new SessionSignatureException(exception);
		}
	}
}
