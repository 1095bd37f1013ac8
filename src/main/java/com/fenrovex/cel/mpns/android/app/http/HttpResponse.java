/*
 * Holds the status code, header map and content type that a connection fills in after executing a
 * request.
 */
package com.fenrovex.cel.mpns.android.app.http;

import android.util.Log;

import com.fenrovex.cel.mpns.android.app.media.KnownMediaType;

import java.util.List;
import java.util.Map;

public final class HttpResponse {

    private KnownMediaType contentType;

    private int responseCode;

    private Map headers;

    public final String getLocation() {
        // The map comes from HttpURLConnection.getHeaderFields, where each name maps to a list of
        // values; only the first Location value is returned.
        final List paths = headers != null ? (List) headers.get("Location") : null;
        return (String) paths.get(0);
    }

    public final void setResponseCode(final int aResponseCode) {
        Log.d("", "Setting new response code " + aResponseCode);
        responseCode = aResponseCode;
    }

    public final void setContentType(final KnownMediaType aContentType) {
        contentType = aContentType;
    }

    public final void setHeaders(final Map aHeaders) {
        headers = aHeaders;
    }

    public final int getResponseCode() {
        return responseCode;
    }

    public final KnownMediaType getContentType() {
        return contentType;
    }

}
