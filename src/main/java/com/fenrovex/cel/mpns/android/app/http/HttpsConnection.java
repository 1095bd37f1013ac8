/*
 * Opens a URL connection and, when it is HTTPS, makes it accept any host name. If a socket factory
 * is available, the connection also uses one that trusts every server certificate. That factory is
 * built once in the static block. If building it fails, the error is logged and connections keep
 * the default factory.
 */
package com.fenrovex.cel.mpns.android.app.http;

import android.util.Log;

import com.fenrovex.cel.mpns.android.app.e.http.HttpResourceService;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public final class HttpsConnection extends UrlConnection {

    /**
     * Trusts the MFPs' self-signed certificates. Set on each MFP connection, not as the process
     * default.
     */
    private static SSLSocketFactory trustAllFactory;

    public HttpsConnection(final URL url) throws IOException {
        super(url);
        final Class<HttpsURLConnection> connectionClass = HttpsURLConnection.class;
        final HttpURLConnection connection = super.getConnection();
        // Plain HTTP URLs yield a connection that is not HTTPS, so the TLS settings are skipped
        // for them.
        if (connectionClass.isAssignableFrom(connection.getClass())) {
            final HttpsURLConnection sslConnection = (HttpsURLConnection) connection;
            sslConnection.setHostnameVerifier(new AllowAllHostnameVerifier());
            if (trustAllFactory != null) {
                sslConnection.setSSLSocketFactory(trustAllFactory);
            }
        }
    }

    static {

        final TrustAllManager manager = new TrustAllManager();
        final TrustManager[] managers = new TrustManager[]{manager};
        try {
            final SSLContext sslcontext = SSLContext.getInstance("TLS");
            sslcontext.init(null, managers, new SecureRandom());
            trustAllFactory = sslcontext.getSocketFactory();
        } catch (final Throwable e) {
            // Catching Throwable leaves trustAllFactory null, so the constructor's null check
            // keeps the platform default.
            Log.e(HttpResourceService.class.getSimpleName(), "Could not set the SSL socket factory", e);
        }
    }
}
