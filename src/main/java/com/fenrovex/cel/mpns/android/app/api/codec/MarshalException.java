package com.fenrovex.cel.mpns.android.app.api.codec;

/**
 * Raised in case of errors marshalling or unmarshalling the data
 * 
 * 
 */
public class MarshalException extends Exception {
    /**
     * Constructor of MarshalException
     * 
     * @param msg - error message
     */
    public MarshalException(String msg) {
        super(msg);
    }

    /**
     * Constructor of MarshalException
     * 
     * @param cause - the cause of the exception
     */
    public MarshalException(Throwable cause) {
        // Uses a fixed message and keeps the original exception as the cause.
        super("Could not marshal/unmarshal the data.", cause);
    }
}
