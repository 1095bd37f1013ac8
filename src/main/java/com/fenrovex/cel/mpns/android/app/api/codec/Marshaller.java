package com.fenrovex.cel.mpns.android.app.api.codec;

import com.fenrovex.cel.mpns.android.app.codec.json.JsonMarshalException;
import com.fenrovex.cel.mpns.android.app.media.KnownMediaType;
import com.fenrovex.cel.mpns.android.app.media.MediaTypeList;

/**
 * Marshals and unmarshals objects.
 * 
 * 
 */
public interface Marshaller {
    /**
     * Returns the format into which this marshaller marshals the objects.
     * 
     * @return The format into which this marshaller marshals the objects.
     */
    KnownMediaType getFormat();

    /**
     * Returns the media types supported by this marshaller.
     * 
     * @return The media types supported by this marshaller.
     */
    MediaTypeList getSpec();

    /**
     * Marshals an object into an array of bytes.
     * 
     * @param obj The object to marshal.
     * @return The marshalled object.
     * @throws JsonMarshalException raise in case of errors.
     */
    byte[] marshal(Object obj) throws JsonMarshalException;

    /**
     * Unmarshals an array of bytes containing the object.
     * 
     * @param data The data from which to unmarshal the object.
     * @return The unmarshalled object.
     * @throws JsonMarshalException raise in case of errors.
     */
    Object unmarshal(byte[] data) throws JsonMarshalException;
}
