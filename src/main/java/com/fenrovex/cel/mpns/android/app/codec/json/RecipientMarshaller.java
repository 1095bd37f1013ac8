/*
 * Reads an email recipient from a JSON object with the keys id, subject and emailaddress into an
 * EmailTarget; the reverse direction is not provided, as toJson throws.
 */
package com.fenrovex.cel.mpns.android.app.codec.json;

import com.fenrovex.cel.mpns.android.app.printing.EmailTarget;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Marshaller that deserialises a recipient from JSON.
 * 
 * 
 */
public final class RecipientMarshaller extends JsonBaseMarshaller {
    /**
     * All three keys must exist, but only id must carry text: a blank id is rejected, while a
     * blank subject or address is stored as null. For example an id of "  7 " is stored as "7".
     */
    private EmailTarget parseRecipient(JSONObject input) throws JsonMarshalException {
        EmailTarget output = new EmailTarget();

        try {
            String id = trimToNull(input.getString("id"));
            if (id == null) {
                throw new JsonMarshalException(
                        "This message " + input.toString() + "does not have a id or its id is empty");
            }
            output.setId(id);

            String subject = trimToNull(input.getString("subject"));
            output.setSubject(subject);

            String emailaddress = trimToNull(input.getString("emailaddress"));
            output.setEmailAddress(emailaddress);

        } catch (JSONException e) {
            throw new JsonMarshalException(e);
        }

        return output;
    }

    /**
     * Trims surrounding whitespace and turns null, empty or all-whitespace text into null.
     */
    private static String trimToNull(String value) {
        String result = (value == null ? null : value.trim());
        return (result == null || result.isEmpty() ? null : result);
    }

    public final Object fromJson(Object input) throws JsonMarshalException {
        return parseRecipient((JSONObject) input);
    }

    public final Object toJson(Object data) {
        throw new UnsupportedOperationException("Marshalling is not implemented for this json.");
    }
}
