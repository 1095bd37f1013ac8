/*
 * Converts a Flag to and from a JSON object holding the single boolean key MANUSCRIPT_DETECTED,
 * which carries the flag's enabled state.
 */
package com.fenrovex.cel.mpns.android.app.codec.json;

import com.fenrovex.cel.mpns.android.app.printing.Flag;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Marshaller that serialises and deserialises a given manuscript to/from JSON.
 * 
 * 
 */
public final class ManuscriptMarshaller extends JsonBaseMarshaller {
    /**
     * A missing key, or a value the JSON library cannot read as a boolean, throws and is rewrapped
     * as JsonMarshalException.
     */
    private static Flag parseManuscript(JSONObject input) throws JsonMarshalException {
        Flag flag = new Flag();

        try {
            flag.setEnabled(input.getBoolean("MANUSCRIPT_DETECTED"));

        } catch (JSONException e) {
            throw new JsonMarshalException(e);
        }

        return flag;
    }

    /**
     * Writes the key as a JSON boolean, so an enabled flag gives {"MANUSCRIPT_DETECTED":true},
     * which parses back to the same state.
     */
    private static JSONObject writeManuscript(Flag data) throws JsonMarshalException {
        JSONObject json = new JSONObject();

        try {
            json.put("MANUSCRIPT_DETECTED", data.isEnabled());

        } catch (JSONException e) {
            throw new JsonMarshalException(e);
        }

        return json;
    }

    public final Object fromJson(Object input) throws JsonMarshalException {
        return parseManuscript((JSONObject) input);
    }

    public final Object toJson(Object data) throws JsonMarshalException {
        return writeManuscript((Flag) data);
    }
}
