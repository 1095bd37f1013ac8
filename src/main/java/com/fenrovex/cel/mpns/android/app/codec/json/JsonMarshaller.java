/*
 * Base for the JSON marshallers here: it fixes the format and spec to JSON and leaves fromJson and
 * toJson, which convert between Java objects and org.json values, to subclasses. It also offers
 * Base64 helpers over UTF-8 text.
 */
package com.fenrovex.cel.mpns.android.app.codec.json;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

import com.fenrovex.cel.mpns.android.app.media.KnownMediaType;
import com.fenrovex.cel.mpns.android.app.media.MediaTypeList;
import com.fenrovex.cel.mpns.android.app.api.codec.Marshaller;

/**
 * Helper base class to simplify implementing JSON-JAVA marshaling and un-marshaling.
 * 
 * 
 */
public abstract class JsonMarshaller implements Marshaller {
    /**
     * A null value passes through as null; NO_WRAP keeps the encoded text on one line with no line
     * breaks.
     */
    protected static String encodeBase64(String value) throws JsonMarshalException {
        String output = null;
        if (value != null) {
            try {
                byte[] rawBytes = value.getBytes("utf-8");

                output = Base64.encodeToString(rawBytes, Base64.NO_WRAP);

            } catch (UnsupportedEncodingException e) {
                throw new JsonMarshalException(e);
            }
        }

        return output;
    }

    /**
     * Reverses encodeBase64 with the same NO_WRAP flag, so a round trip returns the original text;
     * null again yields null.
     */
    protected static String decodeBase64(String value) throws JsonMarshalException {
        String output = null;
        if (value != null) {
            byte[] encodedBytes = Base64.decode(value, Base64.NO_WRAP);

            try {
                output = new String(encodedBytes, "utf-8");

            } catch (UnsupportedEncodingException e) {
                throw new JsonMarshalException(e);
            }
        }

        return output;
    }

    public abstract Object fromJson(Object json) throws JsonMarshalException;

    public abstract Object toJson(Object pojo) throws JsonMarshalException;

    public final KnownMediaType getFormat() {
        return KnownMediaType. JSON;
    }

    /**
     * Builds a new list on each call.
     */
    public final MediaTypeList getSpec() {
        return new MediaTypeList(KnownMediaType. JSON);
    }
}
