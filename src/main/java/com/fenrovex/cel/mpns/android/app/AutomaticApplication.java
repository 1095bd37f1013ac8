package com.fenrovex.cel.mpns.android.app;

import com.fenrovex.cel.mpns.android.app.mfp.MfpApi;
import com.fenrovex.cel.mpns.android.app.printing.EndPoint;

/**
 * Starts a session with a fixed end point once the MFP is connected.
 */
public class AutomaticApplication extends MpnsApplication {

	@Override
	public final void onMfpConnected(MfpApi aPrinter) {
		super.onMfpConnected(aPrinter);

		final EndPoint endpoint = new EndPoint();
		// The system property "mpns.mfp.address" points runs and tests at another MFP.
		endpoint.setMfpAddress(System.getProperty("mpns.mfp.address", "192.168.16.104"));
		endpoint.setToken("1234");

		final SessionStarter startSession = new SessionStarter(this, aPrinter, endpoint);

		new Thread(startSession).start();
	}

}
