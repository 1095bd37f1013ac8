/*
 * Collects a response body in memory: the connection writes into the buffer from getOutputStream,
 * and toByteArray returns a copy of everything written so far.
 */
package com.fenrovex.cel.mpns.android.app.entity;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

public final class ByteArrayTarget extends OutputTarget {

    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    @Override
    public final OutputStream getOutputStream() {
        return buffer;
    }

    public final byte[] toByteArray() {
        return buffer.toByteArray();
    }
}
