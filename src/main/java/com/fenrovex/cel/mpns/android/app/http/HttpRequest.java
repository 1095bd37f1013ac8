/*
 * Describes an outgoing request before a Connection sends it. The method defaults to GET, Accept
 * defaults to every media type, and the body is optional.
 */
package com.fenrovex.cel.mpns.android.app.http;

import com.fenrovex.cel.mpns.android.app.entity.HttpEntity;
import com.fenrovex.cel.mpns.android.app.media.MediaType;
import com.fenrovex.cel.mpns.android.app.media.MediaTypeList;

import java.util.HashMap;
import java.util.Map;

public final class HttpRequest {

    private HttpEntity body;

    private HttpMethod method = HttpMethod.GET;

    private MediaTypeList accept = new MediaTypeList(MediaType.ALL);

    /**
     * Values must be Strings because applyHeaders casts each one when copying them onto the
     * connection.
     */
    private final Map headers = new HashMap();

    public final HttpMethod getMethod() {
        return method;
    }

    public final void setBody(final HttpEntity anHttpEntity) {
        body = anHttpEntity;
    }

    public final void setMethod(final HttpMethod aMethod) {
        method = aMethod;
    }

    public final void setAccept(final MediaTypeList accepted) {
        // No list (null) keeps accepting every type.
        accept = accepted != null ? accepted : new MediaTypeList(MediaType.ALL);
    }

    public final MediaTypeList getAccept() {
        return accept;
    }

    public final HttpEntity getBody() {
        return body;
    }

    public final Map getHeaders() {
        // Returns a copy, so callers cannot add headers through the returned map.
        return new HashMap(headers);
    }

}
