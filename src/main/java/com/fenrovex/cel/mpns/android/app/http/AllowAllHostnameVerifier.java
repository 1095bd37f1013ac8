/*
 * Hostname check that accepts every host name for any TLS session by always returning true.
 */
package com.fenrovex.cel.mpns.android.app.http;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

public final class AllowAllHostnameVerifier implements HostnameVerifier {

    @Override
    public final boolean verify(final String host, final SSLSession session) {
        return true;
    }
}
