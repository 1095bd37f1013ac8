/*
 * Supplies byte-level unmarshal and marshal for marshallers whose payload is one JSON object:
 * bytes are read as UTF-8 text, parsed into a JSONObject and handed to the subclass's fromJson,
 * and in reverse the toJson result is stringified and encoded as UTF-8.
 */
package com.fenrovex.cel.mpns.android.app.codec.json;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class for marshallers that convert a single JSON object.
 * 
 * 
 */
public abstract class JsonBaseMarshaller extends JsonMarshaller {
    @Override
    public Object unmarshal(byte[] inputBuf) throws JsonMarshalException {
        // Zero-length input returns null without calling fromJson.
        Object output = null;

        if (inputBuf.length > 0) {
            try {
                String text = new String(inputBuf, "utf-8");

                JSONObject json = new JSONObject(text);

                output = this.fromJson(json);

            } catch (UnsupportedEncodingException e) {
                throw new JsonMarshalException(e);

            } catch (JSONException e) {
                throw new JsonMarshalException(e);
            }
        }

        return output;
    }

    @Override
    public byte[] marshal(Object inputObject) throws JsonMarshalException {
        // The subclass's toJson must return a JSONObject, as this cast requires.
        JSONObject json = (JSONObject) this.toJson(inputObject);

        try {
            String text = json.toString();

            return text.getBytes("utf-8");

        } catch (UnsupportedEncodingException e) {
            throw new JsonMarshalException(e);
        }
    }
}
