package com.fenrovex.cel.mpns.android.app.codec.json;

import com.fenrovex.cel.mpns.android.app.api.codec.MarshalException;

/**
 * JSON Parsing Exception
 * 
 * 
 */
public final class JsonMarshalException extends MarshalException {
    /**
     * Creates an exception using the specified message
     * 
     * @param mesage message used as the exception's message
     */
    public JsonMarshalException(String mesage) {
        super(mesage);
    }

    /**
     * Creates an exception using the specified inner exception
     * 
     * @param cause inner exception
     */
    public JsonMarshalException(Throwable cause) {
        // Wraps both org.json and charset errors; because it is a MarshalException, callers may
        // catch the base type.
        super(cause);
    }
}
