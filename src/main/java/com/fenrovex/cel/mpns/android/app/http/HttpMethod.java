/*
 * Request methods; UrlConnection passes the constant's name as the HTTP verb.
 */
package com.fenrovex.cel.mpns.android.app.http;

public enum HttpMethod {
    GET,
    PUT,
    POST,
    DELETE
}
