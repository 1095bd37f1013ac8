/*
 * Creates connections for a URL, always as HttpsConnection, which also handles plain HTTP URLs.
 */
package com.fenrovex.cel.mpns.android.app.http;

import com.fenrovex.cel.mpns.android.app.entity.Connection;

import java.io.IOException;
import java.net.URL;

public class ConnectionFactory {

    public Connection createConnection(final URL url) throws IOException {
        return new HttpsConnection(url);
    }
}
