/*
 * Trust manager whose client and server checks return without throwing, so every certificate chain
 * is accepted. It backs the socket factory built in HttpsConnection.
 */
package com.fenrovex.cel.mpns.android.app.http;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

final class TrustAllManager implements X509TrustManager {

    /**
     * accept all clients
     */
    @Override
    public final void checkClientTrusted(final X509Certificate[] certs, final String authType) {

    }

    /**
     * accept all certs
     */
    @Override
    public final void checkServerTrusted(final X509Certificate[] certs, final String authType) {
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        return null;
    }

}
