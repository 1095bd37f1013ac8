/*
 * Destination for a response body, which also carries the content type read from the response.
 */
package com.fenrovex.cel.mpns.android.app.entity;

import java.io.OutputStream;

public abstract class OutputTarget extends TypedHolder {

    public abstract OutputStream getOutputStream();

}
